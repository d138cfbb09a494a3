package com.eldera.sevenedit.conn.sender.model;

import com.eldera.sevenedit.conn.common.data.IDataRecord;

import java.util.List;

/**
 * A sending job that can be interrupted and collects sent and received data.
 */
public interface ISender {

	/** Reads messages and sends them to the MLLP receiver
	 */
	void send();
	
	/**
	 * Asks the job to stop; when it actually stops is up to the implementation.
	 */
	void interrupt();

	void removeListener(ISenderListener messageRetriever);

	void addListener(ISenderListener messageRetriever);

	List<IDataRecord> getDataRecords();

	/** returns true if the sender is waiting for something (e.g. for delay)
	 */
	boolean isSleeping();

}
