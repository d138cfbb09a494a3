/*
 * Runs a message round trip over TCP/IP on localhost. A receiver is set up from a ReceiverProfile
 * through ReceiverController, and a SenderTask sends it two ADT messages and collects each
 * acknowledgement. Every session the receiver opens is wrapped in a ReceiverTask and added to a
 * list, so the test thread can check what the receiver got and what it answered. One case uses the
 * profile's default acknowledgement. The other reads an error acknowledgement from a template
 * file, with the sender set to stop at the first rejected message.
 */
package com.eldera.sevenedit.view.frames.receiver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldera.sevenedit.ScratchHome;
import com.eldera.sevenedit.conn.api.ReceiverEvent;
import com.eldera.sevenedit.conn.api.tcpip.TCPIPDataReceiver;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.frames.receiver.model.ReceiverProfile;
import com.eldera.sevenedit.view.frames.receiver.model.ReceiverTask;
import com.eldera.sevenedit.view.frames.sender.MessageStatus;
import com.eldera.sevenedit.view.frames.sender.model.SenderProfile;
import com.eldera.sevenedit.view.frames.sender.model.SenderTask;
import com.eldera.sevenedit.view.frames.sender.model.SenderTaskStatus;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReceiverControllerTest {

	/**
	 * The control ids C001 and C002, and APPA/FACA in MSH-3 and MSH-4, are what the
	 * acknowledgements are checked against.
	 */
	static final List<String> MESSAGES = Arrays.asList(
			"MSH|^~\\&|APPA|FACA|APPB|FACB|20230105101010||ADT^A01^ADT_A01|C001|P|2.5\rEVN|A01\rPID|1||111||DOE^JOHN",
			"MSH|^~\\&|APPA|FACA|APPB|FACB|20230105101011||ADT^A01^ADT_A01|C002|P|2.5\rEVN|A01\rPID|1||222||ROE^JANE");

	/**
	 * A new instance is made for each test and closed after each test by restoreHome.
	 */
	ScratchHome home = new ScratchHome();

	@AfterEach
	void restoreHome() {
		home.close();
	}

	/** Starts a receiver set up from the profile the way the receiver frame does, on a free local port. */
	private static TCPIPDataReceiver startReceiver(ReceiverProfile profile, List<ReceiverTask> tasks) throws Exception {
		// Port 0 makes the OS pick a free port for the probe. The probe is closed at the end of
		// the try block, before the receiver binds that same port.
		try (ServerSocket probe = new ServerSocket(0)) {
			profile.setTcpPort(probe.getLocalPort());
		}
		TCPIPDataReceiver receiver = new TCPIPDataReceiver();
		new ReceiverController(null).configureReceiver(receiver, profile);
		// The listener is added before start(), so the first session's SESSION_OPENED event cannot
		// come before anything is listening.
		receiver.addListener(e -> {
			if (e.getId() == ReceiverEvent.SESSION_OPENED)
				tasks.add(new ReceiverTask(e.getSession(), profile, null));
		});
		receiver.start();
		return receiver;
	}

	/**
	 * Builds a sender for the given port with a 5000 ms timeout and sends messages 0 and 1 of
	 * MESSAGES. run() is called on the test thread, so the task has finished by the time it
	 * returns. connect() has to come first.
	 */
	private static SenderTask send(int port, boolean stopOnRejected) {
		SenderProfile profile = new SenderProfile("Test");
		profile.setTcpHost("localhost");
		profile.setTcpPort(port);
		profile.setTcpTimeout(5000);
		profile.setStopOnRejectedMessage(stopOnRejected);
		SenderTask task = new SenderTask(new Document(MESSAGES), Arrays.asList(0, 1), profile);
		task.connect();
		task.run();
		return task;
	}

	@Test
	void messagesSentOverMllpAreReceivedAndAcknowledged() throws Exception {
		// The listener adds tasks from the receiver's thread while the test thread reads them, so
		// a thread-safe list is used.
		List<ReceiverTask> tasks = new CopyOnWriteArrayList<>();
		ReceiverProfile profile = new ReceiverProfile("Test");
		TCPIPDataReceiver receiver = startReceiver(profile, tasks);
		try {
			SenderTask task = send(profile.getTcpPort(), false);

			assertEquals(SenderTaskStatus.DONE, task.getStatus());
			assertEquals(2, task.getAcceptedMessageCounter());
			assertTrue(task.getMessageItems().get(1).getAck().contains("MSA|AA|C002"), task.getMessageItems().get(1).getAck());
			// Polls up to 50 times at 100 ms, about 5 seconds, until the first session exists and
			// is finished. The sender can hold both acknowledgements before the receiver side has
			// finished.
			for (int i = 0; i < 50 && (tasks.isEmpty() || !tasks.get(0).isFinished()); i++)
				Thread.sleep(100);
			assertEquals(2, tasks.get(0).getMessageItems().size());
			assertEquals(MESSAGES.get(1), tasks.get(0).getMessageItems().get(1).getMessage());
			// The default acknowledgement swaps the two sides: the message's APPA and FACA show up
			// as MSH-5 and MSH-6, and MSH-3 and MSH-4 stay empty.
			assertTrue(tasks.get(0).getMessageItems().get(1).getAck().startsWith("MSH|^~\\&|||APPA|FACA|"));
		} finally {
			receiver.stop();
		}
	}

	@Test
	void anErrorAcknowledgeFromAFileRejectsAndStopsTheSender(@TempDir File dir) throws Exception {
		File ackFile = new File(dir, "ack.hl7");
		// The ${...} placeholders in the template are filled from each incoming message. MSA-1 set
		// to AE makes every acknowledgement an error acknowledgement.
		Files.write(ackFile.toPath(), "MSH|^~\\&|X|Y|${sending.app}|${sending.facility}|${now}||ACK|${message.control.id}|P|2.5\rMSA|AE|${message.control.id}".getBytes());
		ReceiverProfile profile = new ReceiverProfile("Test");
		profile.setAckType(ReceiverProfile.ACK_TYPE_FILE);
		profile.setAckFile(ackFile.getPath());
		TCPIPDataReceiver receiver = startReceiver(profile, new CopyOnWriteArrayList<>());
		try {
			// With stop-on-rejected set, the AE answer to the first message stops the task, so
			// only one message is counted as sent.
			SenderTask task = send(profile.getTcpPort(), true);

			assertEquals(1, task.getSentMessageCounter());
			assertEquals(1, task.getRejectedMessageCounter());
			assertEquals(MessageStatus.REJECTED, task.getMessageItems().get(0).getStatus());
			// ${sending.app} and ${sending.facility} were filled with APPA and FACA from the
			// message that was sent.
			assertTrue(task.getMessageItems().get(0).getAck().startsWith("MSH|^~\\&|X|Y|APPA|FACA|"));
		} finally {
			receiver.stop();
		}
	}
}
