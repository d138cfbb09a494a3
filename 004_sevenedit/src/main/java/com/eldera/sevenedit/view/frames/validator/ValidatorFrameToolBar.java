/*
 * Builds the validator frame's fixed toolbar from the frame's shared action set, so each button's
 * enabled state follows its Action. It also passes the frame's model and controller through to
 * callers. The frame's actions must already exist when the constructor runs.
 */
package com.eldera.sevenedit.view.frames.validator;

import com.eldera.sevenedit.view.frames.validator.model.ValidatorModel;

import java.awt.Dimension;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

public class ValidatorFrameToolBar extends JToolBar {

    private static Logger log = Logger.getGlobal();

    ValidatorFrame frame;

    public ValidatorFrameToolBar(ValidatorFrame frame) {
        this.frame = frame;
        setFloatable(false);
        setBorder(new EmptyBorder(0, 0, 2, 0));

        addAction(frame.getActions().getEditOptionsAction(), "Edit Options");

        addSeparator(new Dimension(4, 18));

        addAction(frame.getActions().getFindAction(), "Overview");
        addAction(frame.getActions().getSaveReportAction(), "Save Report");


        addSeparator(new Dimension(4, 18));

        addAction(frame.getActions().getRevalidateAction(),"Revalidate");
    }

    /**
     * Buttons are made non-focusable so clicking one leaves keyboard focus where it was, and each
     * gets a fixed tooltip text of its own.
     */
    private void addAction(Action action, String tooltip) {
        JButton button = add(action);
        button.setFocusable(false);
        button.setToolTipText(tooltip);
    }

    public ValidatorModel getModel() {
        return frame.getModel();
    }

    public ValidatorController getController() {
        return frame.getController();
    }




}
