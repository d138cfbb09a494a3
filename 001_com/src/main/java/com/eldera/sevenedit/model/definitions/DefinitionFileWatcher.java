/*
 * Polls one definition file about once a second on a low-priority daemon thread, and when its
 * modification time changes, rebuilds the definition factory and passes it to the application's
 * model. The thread field is the run flag: start sets it, stop clears it, run loops while it is
 * non-null. lastModificationTime is shared with reinitDefinitionFactory, and zero means no
 * baseline yet, so a first tick only records the time.
 */
package com.eldera.sevenedit.model.definitions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DefinitionFileWatcher implements Runnable
{
    Application application;
    private static Logger log=Logger.getLogger("com.eldera.sevenedit");
    Thread thread;
    long lastModificationTime;
    File file;

    public DefinitionFileWatcher(Application application,File file)
    {
        this.application=application;
        this.file=file;
    }

    public void start()
    {
        this.thread=new Thread(this);
        this.thread.setPriority(Thread.MIN_PRIORITY);
        this.thread.setDaemon(true);
        this.thread.start();
    }

    /**
     * Only clears the flag, so the thread can finish one more tick and one-second sleep before it
     * ends.
     */
    public void stop()
    {
        this.thread=null;
    }

    public void run()
    {
        try
        {
            while (this.thread!=null)
            {
                try
                {
                    this.nextTick();
                }
                catch (Exception e)
                {
                    // A failing tick is printed and polling goes on.
                    e.printStackTrace();
                }
                Thread.sleep(1000);
            }
        }
        catch (InterruptedException e)
        {

        }
        catch (Exception e)
        {
            log.log(Level.SEVERE,"Unexpected eror.",e);
        }

    }

    private void nextTick() throws InterruptedException
    {
        System.out.println("nextTick()");
        if (this.file==null || !this.file.exists())
        {
            return;
        }

        if (this.lastModificationTime==0)
        {
            this.lastModificationTime=file.lastModified();
        }

        long ts=file.lastModified();

        // File.lastModified gives 0 when the time can't be read, so such ticks are skipped. For
        // example, with a baseline of 1000 and a file time of 2000, it waits 250 ms and reloads,
        // and the reload stores the newer time.
        if (this.lastModificationTime>0 && ts>0 && ts!=lastModificationTime)
        {
            Thread.sleep(250);
            this.reinitDefinitionFactory();
        }
    }

    /**
     * Synchronized so an outside call cannot interleave with the watcher's reload. A missing file
     * or a failed load both set a null factory, replacing the previous one.
     */
    public synchronized void reinitDefinitionFactory()
    {
        try
        {
            System.out.println("reinitDefinitionFactory()");
            if (this.file==null || !this.file.exists())
            {
                application.getModel().setDefinitionFactory(null);
                return;
            }

            this.lastModificationTime=file.lastModified();

            DefinitionFileFactory definitionFactory=null;

            try
            {
                definitionFactory=new DefinitionFileFactory(this.file);
            }
            catch (Exception e)
            {
                log.log(Level.SEVERE,"Error loading definitions from file.",e);
            }

            application.getModel().setDefinitionFactory(definitionFactory);
        }
        catch (Exception e)
        {
            log.log(Level.SEVERE,"Error initializing definition factory.",e);
        }
    }

    /**
     * Resets the baseline without reloading, so the next tick only records the new file's time.
     */
    public void setFile(File file)
    {
        this.file=file;
        this.lastModificationTime=0;

    }
}
