/*
 * Observable model holding the sender's tasks, the selected task, the saved profiles, the selected
 * profile and a lock flag. Each setter, add method and remove method calls setChanged() and then
 * notifyObservers() with a SenderModelEvent. The event's numeric id names the kind of change, and
 * entries such as "row" and "task" are added where a task is involved. notifyObservers is
 * overridden so that an observer's exception is printed rather than thrown back into the method
 * that made the change.
 */
package com.eldera.sevenedit.conn.sender.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

public class SenderModel extends Observable {
	ArrayList<SenderTask> tasks;
	SenderTask selectedTask; // task selected from the list
	SenderProfile selectedProfile;
	List<SenderProfile> profiles;
	boolean sending;
	boolean locked;
	boolean notifying;
	
	public SenderModel(){
	}

	public SenderTask getSelectedTask() {
		return selectedTask;
	}

	public void setSelectedTask(SenderTask task) {
		if(selectedTask == task){
			return;
		}
		SenderModelEvent event = new SenderModelEvent(this, 1);
		event.put("old.task", selectedTask);
		event.put("new.task", task);
		selectedTask = task;
		// "row" is looked up after the assignment and is left out for a null task; a task that is
		// not in the list gives -1.
		if(task != null){
			event.put("row", new Integer(getTasks().indexOf(task)));
		}
		setChanged();
		notifyObservers(event);
	}
	
	public int getTaskIndex(SenderTask task){
		if(tasks == null) return -1;
		return tasks.indexOf(task);
	}
	
	public SenderTask getTask(int idx){
		if(tasks == null)  return null;
		return tasks.get(idx);
	}

	public int getTasksCount() {
		if(tasks == null) return 0;
		return tasks.size();
	}

	public ArrayList<SenderTask> getTasks() {
		if(tasks == null){
			tasks = new ArrayList<SenderTask>();
		}
		return tasks;
	}

	public void removeTask(SenderTask task){
		if(tasks == null || task == null) return;
		SenderModelEvent event = new SenderModelEvent(this, 2);
		// The row is taken before removal, because indexOf would no longer find the task
		// afterwards.
		event.put("row", new Integer(tasks.indexOf(task)));
		event.put("task", task);
		tasks.remove(task);
		setChanged();
		notifyObservers(event);
		
		// Clearing the selection fires a second event, with id 1, after the removal event.
		if(selectedTask == task){
			setSelectedTask(null);
		}
	}
	
	public int getCompletedTasksCount(){
		// Counts finished tasks without removing any; getTasks() creates an empty list when none
		// exists yet.
		ArrayList<SenderTask> tasks = getTasks();
		if(tasks == null) return 0;
		ArrayList<SenderTask> toRemoveList = new ArrayList<SenderTask>();
		Iterator<SenderTask> iter = tasks.iterator();
		while(iter.hasNext()){
			SenderTask task = iter.next();
			if(task.isFinished()){ // completed task
				toRemoveList.add(task);
			}
		}
		return toRemoveList.size();
	}

	public SenderProfile getSelectedProfile() {
		return selectedProfile;
	}

	public void setSelectedProfile(SenderProfile config) {
		this.selectedProfile = config;
		setChanged();
		notifyObservers(new SenderModelEvent(this, 3));			
	}
	
	public void addProfile(SenderProfile profile){
		if(profiles == null){
			profiles = new ArrayList<SenderProfile>(2);
		}
		// New profiles go to the front, so index 0 holds the most recently added one.
		profiles.add(0, profile);
		setChanged();
		notifyObservers(new SenderModelEvent(this, 9));
	}
	
	public void removeProfile(SenderProfile profile){
		profiles.remove(profile);
		// If the removed profile was selected, the selection event with id 3 fires before the
		// removal event with id 4.
		if(selectedProfile == profile){
			setSelectedProfile(null);
		}
		setChanged();
		notifyObservers(new SenderModelEvent(this, 4));			
	}

	public void updateConfiguration(SenderProfile oldConfig, SenderProfile newConfig){
		setChanged();
		notifyObservers(new SenderModelEvent(this, 5));			
	}

	public List<SenderProfile> getProfiles() {
		return profiles;
	}

	public void setProfiles(List<SenderProfile> profiles) {
		this.profiles = profiles;
		setChanged();
		notifyObservers(new SenderModelEvent(this, 6));			
	}

	public boolean isSending() {
		// Depends only on the selected task: true while one is selected and not yet finished.
		return selectedTask != null && !selectedTask.isFinished();
	}


	public void addTask(SenderTask task) {
		// add the task
		getTasks().add(task);
		// notify observers
		SenderModelEvent event = new SenderModelEvent(this, 8);
		event.put("row", new Integer(getTasks().indexOf(task)));
		event.put("task", task);
		
		setChanged();
		notifyObservers(event);		
	}

	/**
	 * Overridden to catch exceptions thrown during notification
	 */
	@Override
	public void notifyObservers(Object arg) {
		try{
			// notifying stays true for the whole observer pass, so isNotifying() lets code tell
			// that it is running inside a notification.
			notifying = true;
			super.notifyObservers(arg);
		}catch (Exception e) {
			// ignore anyway
			e.printStackTrace();
		}finally{
			notifying = false;
		}
	}
	
	public boolean isNotifying(){
		return notifying;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
		setChanged();
		notifyObservers(new SenderModelEvent(this, 10));			
	}

	public SenderProfile findProfileByName(String name) {
		if(profiles == null || name == null) return null;
		for(int i = 0; i < profiles.size(); i++){
			SenderProfile o = profiles.get(i);
			// The match ignores case, and the first match in list order wins.
			if(name.equalsIgnoreCase(o.getName())){
				return o;
			}
		}		
		return null;
	}
}
