/*
 * Holds the sender's task list and its selected task as an Observable. Each change (add, remove,
 * select, lock) calls setChanged and then notifyObservers with a SenderModelEvent. The event
 * carries its own numeric code and keyed values such as "row" and "task", so views can update one
 * row.
 */
package com.eldera.sevenedit.view.frames.sender.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;

public class SenderModel extends Observable {
	
	/**
	 * Created on first use by getTasks; the read-only accessors treat null as an empty list
	 * without creating it.
	 */
	ArrayList<SenderTask> tasks;
	SenderTask selectedTask;
	boolean sending;
	boolean locked;
	boolean notifying;
	
	public SenderTask getSelectedTask() {
		return selectedTask;
	}
	
	public void setSelectedTask(SenderTask task) {
		// Compared by reference, so selecting the task that is already selected sends no event.
		if(selectedTask == task)
			return;
			
		SenderModelEvent event = new SenderModelEvent(this, 1);
		event.put("old.task", selectedTask);
		event.put("new.task", task);
		selectedTask = task;
		// When the selection is cleared, the event has no "row" key.
		if(task != null)
			event.put("row", new Integer(getTasks().indexOf(task)));
		
		setChanged();
		notifyObservers(event);
	}

	public int getTaskIndex(SenderTask task) {
		if(tasks == null)
			return -1;
		return tasks.indexOf(task);
	}

	public SenderTask getTask(int idx) {
		if(tasks == null)
			return null;
		return tasks.get(idx);
	}
	
	public int getTasksCount() {
		if(tasks == null)
			return 0;
		return tasks.size();
	}
	
	public ArrayList<SenderTask> getTasks() {
		if(tasks == null)
			tasks = new ArrayList<SenderTask>();
		
		return tasks;
	}
	
	public void removeTask(SenderTask task) {
		if(tasks == null || task == null)
			return;
		
		SenderModelEvent event = new SenderModelEvent(this, 2);
		// The row is taken before removal, so observers get the index the task had; a task not in
		// the list gives -1.
		event.put("row", new Integer(tasks.indexOf(task)));
		event.put("task", task);
		
		tasks.remove(task);
		setChanged();
		notifyObservers(event);
		
		// Observers first get the removal event, then a separate selection event that clears the
		// selection.
		if(selectedTask == task)
			setSelectedTask(null);
	}
	
	/**
	 * Counts tasks whose isFinished is true; with 5 tasks of which 3 are finished, it returns 3.
	 */
	public int getCompletedTasksCount() {
		ArrayList<SenderTask> tasks = getTasks();
		
		if(tasks == null)
			return 0;
		
		ArrayList<SenderTask> toRemoveList = new ArrayList<SenderTask>();
		Iterator<SenderTask> iter = tasks.iterator();
		while(iter.hasNext()) {
			SenderTask task = iter.next();
			if(task.isFinished())
				toRemoveList.add(task);
		}
		
		return toRemoveList.size();
	}
	
	/**
	 * Worked out from the selected task each time; the sending field is not read.
	 */
	public boolean isSending() {
		return selectedTask != null && !selectedTask.isFinished();
	}

	public void addTask(SenderTask task) {
		getTasks().add(task);
		SenderModelEvent event = new SenderModelEvent(this, 8);
		// indexOf returns the first match, so if the same task is added twice the row is the
		// earlier index.
		event.put("row", new Integer(getTasks().indexOf(task)));
		event.put("task", task);
		
		setChanged();
		notifyObservers(event);
	}
	
	@Override
	public void notifyObservers(Object arg) {
		try {
			notifying = true;
			super.notifyObservers(arg);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			notifying = false;
		}
	}
	
	public boolean isNotifying() {
		return notifying;
	}

	public boolean isLocked() {
		return locked;
	}

	/**
	 * Sends an event even when the value does not change.
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
		this.setChanged();
		this.notifyObservers(new SenderModelEvent(this, 10));
	}
	
	
}
