/*
 * Runs execute() once, a delay after the latest startCountdown call, from a low-priority daemon
 * thread that polls every 50 ms. start() must run first for anything to fire. Each new
 * startCountdown pushes the deadline back, so a burst of calls leads to one execution. stop()
 * clears the thread field, which ends the loop at its next check.
 */
package com.eldera.sevenedit.util;

public abstract class Timer implements Runnable {

	int executionDelay = 2000;
	Thread thread;
	long scheduledExecutionTime;

	public Timer() {
	}

	public Timer(int executeDelay) {
		this.executionDelay = executeDelay;
	}

	@Override
	public void run() {
		try {
			while (thread != null) {
				if (scheduledExecutionTime > 0 && System.currentTimeMillis() >= scheduledExecutionTime) {
					// The deadline is cleared before execute so it fires once per countdown;
					// exceptions from execute are swallowed.
					scheduledExecutionTime = 0;
					try {
						execute();
					} catch (Exception e) { }
				}

				Thread.sleep(50);
			}
		} catch (Exception e) { }
	}

	public abstract void execute();

	public synchronized void start() {
		thread = new Thread(this);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.setDaemon(true);
		thread.start();
	}

	public synchronized void stop() {
		thread = null;
	}

	public void startCountdown() {
		scheduledExecutionTime = System.currentTimeMillis() + executionDelay;
	}

	public void cancelCountdown() {
		scheduledExecutionTime = 0;
	}

	public long getScheduledExecutionTime() {
		return scheduledExecutionTime;
	}
}
