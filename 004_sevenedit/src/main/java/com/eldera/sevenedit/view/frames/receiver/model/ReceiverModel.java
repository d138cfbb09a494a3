/*
 * Observable model holding a task list, the selected task, a lock flag and a TCP/IP data receiver.
 * Each mutator fires a ReceiverModelEvent with its own code through the overridden
 * notifyObservers. That override sets notifying to true only while observers run.
 */
package com.eldera.sevenedit.view.frames.receiver.model;

import com.eldera.sevenedit.conn.api.tcpip.TCPIPDataReceiver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.logging.Logger;

public class ReceiverModel extends Observable {
	private static Logger log = Logger.getLogger("Main-Logger");
	
	ArrayList<ReceiverTask> tasks;
	ReceiverTask selectedTask;
	TCPIPDataReceiver dataReceiver = new TCPIPDataReceiver();
	boolean notifying;
	boolean locked;
	
	public ReceiverTask getSelectedTask() {
		return selectedTask;
	}
	
	public void setSelectedTask(ReceiverTask task) {
		// The check is by reference, so re-selecting the same task, or null when none is selected,
		// fires nothing.
		if(selectedTask == task) { return; }
		ReceiverModelEvent event = new ReceiverModelEvent(this, 1);
		// Observers receive the previous task under "old.task" and the new one under "new.task".
		event.put("old.task", selectedTask);
		event.put("new.task", task);
		this.selectedTask = task;
		super.setChanged();
		notifyObservers(event);
	}
	
	public ArrayList<ReceiverTask> getTasks() {
		// The list is created lazily, so getTasks never returns null, whereas getTask returns null
		// before any list exists.
		if(tasks==null) { tasks=new ArrayList<ReceiverTask>(); }
		return tasks;
	}
	
	public int getTaskIndex(ReceiverTask task) {
		if(tasks==null) { return -1; }
		return tasks.indexOf(task);
	}
	
	public boolean isListening() {
		return dataReceiver!=null && dataReceiver.isActive();
	}
	
	public TCPIPDataReceiver getReceiver() {
		return dataReceiver;
	}
	
	public void addTask(ReceiverTask task) {
		if(tasks==null) { tasks=new ArrayList<ReceiverTask>(); }
		tasks.add(task);
		ReceiverModelEvent event = new ReceiverModelEvent(this, 8);
		event.put("task", task);
		setChanged();
		notifyObservers(event);
	}
	
	public void removeTask(ReceiverTask task) {
		if(tasks==null) { return; }
		getTaskIndex(task);		
		this.tasks.remove(task);	
		ReceiverModelEvent event = new ReceiverModelEvent(this, 2);
		event.put("task", task);
		setChanged();
		notifyObservers(event);
		// The selection is cleared after the remove event, so observers first see the removal and
		// then a separate selection event with a null new task.
		if(selectedTask == task) {
			setSelectedTask(null);
		}
	}
	
	public int getTasksCount() {
		if(tasks==null) { return 0; }
		return tasks.size();
	}
	
	public ReceiverTask getTask(int idx) {
		if(tasks==null) { return null; }
		// An index out of range throws IndexOutOfBoundsException from ArrayList.
		return tasks.get(idx);
	}
	
	/**
	 * Counts the tasks whose isFinished is true; the collected list is only used for counting, and
	 * nothing is removed.
	 */
	public int getCompletedTasksCount() {
		ArrayList<ReceiverTask> tasks = getTasks();
		if(tasks == null) { return 0; }		
		ArrayList<ReceiverTask> toRemoveList = new ArrayList<ReceiverTask>();	
		Iterator<ReceiverTask> iter = tasks.iterator();
		while(iter.hasNext()) {
			ReceiverTask task = iter.next();
			if(task.isFinished()) {
				toRemoveList.add(task);
			}			
		}				
		return toRemoveList.size();
	}
	
	public boolean isNotifying() {
		return notifying;
	}
	
	public void notifyObservers(Object arg) {
		try {
			notifying = true;
			super.notifyObservers(arg);
		} catch(Exception e) {
			// exceptions thrown by observers are swallowed
			return;
		} finally {
			// The flag is reset in finally, so it returns to false even when an observer throws.
			notifying = false;
		}		
	}
	
	public boolean isLocked() {
		return this.locked;
	}
	
	public void setLocked(boolean locked) {
		this.locked = locked;
		// Observers are notified even when the value did not change.
		setChanged();
		notifyObservers(new ReceiverModelEvent(this, 12));
	}
	
}
