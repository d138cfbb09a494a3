/*
 * Wraps the validator report table in a scroll pane with a white viewport and gives access to the
 * table and to the validator controller. getTable creates the table lazily, but the constructor
 * triggers it through intialize, so the table exists once construction ends. The actions must be
 * stored before that call because the table is built with them.
 */
package com.eldera.sevenedit.view.frames.validator;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.view.frames.validator.actions.EditValidatorActions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ValidatorPanel extends JPanel {

    private static Logger log = Logger.getGlobal();

    // dependencies
    EditValidatorActions actions;

    // components
    ValidatorReportTable validatorReportTable;

    public ValidatorPanel(EditValidatorActions actions) {
        this.actions = actions;
        intialize();
    }

    private void intialize() {
        setLayout(new BorderLayout());
        // getTable turns on fills-viewport-height, so clicks below the last row still reach the
        // table, and the white viewport makes that empty area look like part of it.
        JScrollPane sp = new JScrollPane(getTable());
        sp.getViewport().setBackground(Color.WHITE);
        add(sp);
    }

    public ValidatorReportTable getTable() {
        if (validatorReportTable == null) {
            validatorReportTable = new ValidatorReportTable(actions);
            validatorReportTable.setFillsViewportHeight(true);
        }
        return validatorReportTable;
    }

    /**
     * Looks the controller up through the application singleton on each call instead of holding a
     * reference.
     */
    public ValidatorController getController() {
        return App.getInstance().getView().getValidatorFrame().getController();
    }

    class SelectItemOnRightClick extends MouseAdapter {

        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            if (e.getButton() == MouseEvent.BUTTON3) {
                selectItem(e.getPoint());
            }
        }

        private void selectItem(Point pos) {
            int row = getTable().rowAtPoint(pos);
            if (row != -1) {
                getTable().changeSelection(row, 0, false, false);
            }
        }
    }

}
