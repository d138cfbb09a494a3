/*
 * Shows validation problems in a read-only table that allows several rows to be selected, backed
 * by ValidatorReportTableModel. Callers work in Problem objects, not row indexes. setProblems and
 * removeProblem delegate to the model, and selection is read and set as Problem instances.
 * Right-click selects the row under the cursor, and a left-click outside any row clears the
 * selection.
 */
package com.eldera.sevenedit.view.frames.validator;

import com.eldera.sevenedit.util.swing.CTable;
import com.eldera.sevenedit.util.swing.SelectTableItemOnRightClick;
import com.eldera.sevenedit.view.frames.validator.actions.EditValidatorActions;
import com.eldera.sevenedit.view.frames.validator.model.Problem;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.ListSelectionModel;

public class ValidatorReportTable extends CTable {

    private static Logger log = Logger.getGlobal();

    // data
    ValidatorReportTableModel model = new ValidatorReportTableModel();

    // dependencies
    EditValidatorActions actions;


    public ValidatorReportTable(EditValidatorActions actions) {
        this.actions = actions;
        setModel(model);
        setRowHeight(20);
        setBackground(Color.WHITE);
        setRowSelectionAllowed(true);
        SelectTableItemOnRightClick.install(this); // select the row under the cursor on right mouse click
        addMouseListener(new ClearSelectionIfEmptyAreaClicked());
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        getTableHeader().setReorderingAllowed(false);
        initColumns();
    }

    /**
     * Must run after setModel, since it indexes the three columns the model reports; column 0 gets
     * width 400 and its own renderer.
     */
    public  void initColumns() {
        getColumnModel().getColumn(0).setPreferredWidth(400);
        getColumnModel().getColumn(1).setPreferredWidth(200);
        getColumnModel().getColumn(2).setPreferredWidth(80);
        getColumnModel().getColumn(0).setCellRenderer(new DescriptionCellRenderer());
    }



    /**
     * Clears the selection if the user clicks an area which doesn't represent a table row
     */
    private class ClearSelectionIfEmptyAreaClicked extends MouseAdapter {

        public void mousePressed(MouseEvent e) {
            // Only the left button clears the selection. rowAtPoint returns -1 for points below
            // the last row, which the panel's fills-viewport-height setting makes clickable.
            if (e.getButton()!= MouseEvent.BUTTON1) return;
            int row = rowAtPoint(e.getPoint());
            if (row==-1) {
                clearSelection();
            }
        }


    }

    public void setProblems(List<Problem> problems) {
        model.setRows(problems);
    }

    public void removeProblem(Problem problem) {
        model.remove(problem);
    }

    public Problem getSelectedProblem() {
        // getSelectedRow gives the first selected index, so with several rows selected only that
        // problem is returned; null means nothing is selected.
        int row = getSelectedRow();
        if (row==-1) return null;
        return model.getRowAt(row);
    }

    public void setSelectedProblem(Problem problem) {
        // findRow matches with equals through indexOf. A problem not in the list clears the
        // selection; otherwise the selection becomes exactly that one row.
        int row = model.findRow(problem);
        if (row==-1) {
            clearSelection();
        } else {
            getSelectionModel().setSelectionInterval(row, row);
        }
    }

}
