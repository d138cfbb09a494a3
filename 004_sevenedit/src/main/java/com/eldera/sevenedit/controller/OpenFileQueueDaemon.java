/*
 * Collects file-open requests that arrive close together and passes them to the Swing event thread
 * as one batch. Callers enqueue files, and each call moves a deadline to 200 ms ahead. A
 * low-priority daemon thread checks every 100 ms, holding the same lock as the enqueue methods.
 * Once the deadline has passed, it drains the list and posts a runnable to the event thread. That
 * runnable locks the controller and re-posts itself twice. It then restores and raises the window,
 * opens the files and unlocks the controller.
 */
package com.eldera.sevenedit.controller;

import com.eldera.sevenedit.App;

import java.awt.Frame;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class OpenFileQueueDaemon extends Thread
{
    private static final int DELAY = 200;
    /**
     * The loop ends only when this flag is set, or when an exception escapes the loop.
     */
    boolean terminate;
    List<File> files;
    /**
     * Zero means nothing is pending; otherwise it holds the wall-clock time after which the batch
     * may be opened.
     */
    long targetTimestamp;
    App application;
    

    public OpenFileQueueDaemon(App application)
    {
        files = new ArrayList<File>();
        this.application = application;
        setPriority(Thread.MIN_PRIORITY);
        setDaemon(true);
    }
    
    public void run()
    {
        try
        {
            while (!terminate)
            {
                nextTick();
                Thread.sleep(100);
            }
        }
        catch (Exception e)
        {
            // The catch is outside the while loop, so any exception logged here stops the polling
            // for good.
            this.application.getLog().logError("Unexpected error.",e);
        }
    }
    private synchronized void nextTick() throws InterruptedException, InvocationTargetException
    {
        // For example, an enqueue at t=1000 sets the deadline to 1200, and another at 1150 moves
        // it to 1350. A tick at 1300 returns early, and a tick at 1400 opens both files together.
        if (targetTimestamp == 0 || targetTimestamp > System.currentTimeMillis())
        {
            return;
        }
        
        if (files.size() == 0) return;  
        
        // Copying before clearing gives the runnable its own array, while later enqueues start a
        // fresh batch in the list.
        File[] filesAry = files.toArray(new File[files.size()]);
        files.clear();
        
        // Resetting to zero means a batch is posted only once.
        targetTimestamp = 0;
        
        SwingUtilities.invokeLater(new LockAppRunnable(new OpenFilesRunnable(filesAry)));
    }

    
    private class OpenFilesRunnable implements Runnable
    {
        File[] files;
        public OpenFilesRunnable(File[] files)
        {
            this.files = files;
        }
        
        public void run()
        {
            try
            {
                restoreAndShowApplication();
                application.getController().openFiles(files);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return;
            }
            finally
            {
                // This runs even when opening fails, so it always pairs with the lock() taken in
                // LockAppRunnable.
                application.getController().unlock();
            }
            
        }
        
    }
    private class LockAppRunnable implements Runnable
    {
        Runnable runWhenDone;
        
        public LockAppRunnable(Runnable runWhenDone)
        {
            this.runWhenDone = runWhenDone;
        }
        
        /**
         * The lock is taken at once. The work is then posted twice more, so any events already
         * queued on the event thread run before the files are opened.
         */
        public void run()
        {
            application.getController().lock();

            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    SwingUtilities.invokeLater(runWhenDone);
                }
            });
           
        }
    };
    
    private void restoreAndShowApplication()
    {
        if (application.getView().getState() == Frame.ICONIFIED)
        {
            application.getView().setState(Frame.NORMAL);
        }
        application.getView().toFront();
    }
    
    /**
     * A null or empty list changes nothing and leaves the deadline where it was.
     */
    public synchronized void enqueeFiles(List<File> list)
    {
        if (list == null || list.size() == 0) return;
        files.addAll(list);
        
        targetTimestamp = System.currentTimeMillis() + DELAY;
    }
    
    public synchronized void enqueeFile(File file)
    {
        if (file == null) return;
        
        files.add(file);
        
        targetTimestamp = System.currentTimeMillis() + DELAY;
    }
    
}
