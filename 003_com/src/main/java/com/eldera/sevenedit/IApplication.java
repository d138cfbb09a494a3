/*
 * Declares what an application object provides: the main model, view and controller, configuration
 * lookups (a default one and one chosen by a string key), the temporary, root and config folders,
 * version, log, actions and files, plus exit. Actions such as SendAction use getController() to
 * reach the feature controllers.
 */
package com.eldera.sevenedit;

import com.eldera.sevenedit.actions.Actions;
import com.eldera.sevenedit.controller.ControllerImpl;
import com.eldera.sevenedit.log.ILog;
import com.eldera.sevenedit.misc.Files;
import com.eldera.sevenedit.model.ModelImpl;
import com.eldera.sevenedit.view.ViewImpl;
import com.renlano.util.config.IConfig;

import java.io.File;

/**
 * Application interface
 */
public interface IApplication
{
    ModelImpl getModel();

    ViewImpl getView();

    ControllerImpl getController();

    void exit();

    File getTemporaryFolder();

    File getRootFolder();

    File getConfigFolder();

    IConfig getConfig();

    IConfig getConfig(String s);

    String getVersion();

    ILog getLog();

    Actions getActions();
    
    Files getFiles();
}
