/*
 * Callback that receives each StatusEvent reporting progress of an action.
 */
package com.eldera.sevenedit.db.legacy.v1x.model;

public interface StatusListener
{
    public void statusUpdate(StatusEvent statusEvent);
}
