/*
 * Handles the validator frame's user actions. It exports the current message's problems to an .xls
 * workbook, edits and saves the validator options, and validates every message in a background
 * task before showing a problem overview. It can also jump from the selected problem to the editor
 * text or to the structure frame. Every action works through the shared ValidatorFrame and App
 * singleton, and catches its own exceptions so that they are logged and never propagate to the
 * caller.
 */
package com.eldera.sevenedit.view.frames.validator;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.util.file.FileHelper;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.frames.validator.dialogs.ProblemsOverviewDialog;
import com.eldera.sevenedit.view.frames.validator.dialogs.ProblemsOverviewDialog.ProblemDescriptor;
import com.eldera.sevenedit.view.frames.validator.dialogs.ValidatorOptionsDialog;
import com.eldera.sevenedit.view.frames.validator.model.Location;
import com.eldera.sevenedit.view.frames.validator.model.Problem;
import com.eldera.sevenedit.view.frames.validator.model.ProblemLocationComparator;
import com.eldera.sevenedit.view.frames.validator.model.Validator;
import com.eldera.sevenedit.view.frames.validator.model.ValidatorModel;
import com.eldera.sevenedit.view.frames.validator.model.ValidatorOptions;
import com.eldera.sevenedit.view.util.filechooser.FileChooser;

import java.awt.Desktop;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import ua.net.tortalin.swing.task.ITask;
import ua.net.tortalin.swing.task.ITaskMonitor;
import ua.net.tortalin.swing.task.TaskRunner;

public class ValidatorController {
	
	private static Logger log = Logger.getGlobal();

	ValidatorFrame frame;
	
	public ValidatorController(ValidatorFrame frame) {
		this.frame = frame;
	}

	/**
	 * Writes one header row and one row per problem of the current message, then opens the file.
	 * Any failure along the way shows an error dialog and is logged.
	 */
	public void saveReport() {
		try {
			Document document = frame.getDocument();
			// An index of -1 means no message is selected, so there is nothing to export.
			if (document == null || document.getCurrentMessageIndex() == -1) {
				return;
			}
			List<Problem> problems = document.getMessage(document.getCurrentMessageIndex()).getProblems();
			if (problems == null) {
				return;
			}
			// Proposes "problems.xls" and remembers the chosen folder in the config under the
			// given key.
			File file = FileChooser.getInstance().selectSaveFile(App.getInstance().getView(), App.getInstance().getConfig(), 
					"validator.report.save.folder", "", new File("problems.xls"), FileChooser.getXLSFileFilters());
			if (file == null) {
				return;
			}
			// The extension is added before the existence check, so the overwrite prompt is about
			// the file that will actually be written.
			file = FileHelper.appendExtensionIfNecessary(file, "xls");
			if (file.exists()) {
				int ret = JOptionPane.showConfirmDialog(App.getInstance().getView(), 
						"File '" + file.getName() + "' exists.\nOverwrite?", "Confirm", JOptionPane.YES_NO_OPTION);
				if (ret != JOptionPane.YES_OPTION) {
					return;
				}
			}
			WorkbookSettings ws = new WorkbookSettings();
			WritableWorkbook workbook = Workbook.createWorkbook(file, ws);
			workbook.createSheet("Sheet-1", 0);
			WritableSheet sheet1 = workbook.getSheet(0);
			// Column widths are in characters: two wide text columns and a narrow location column.
			sheet1.setColumnView(0, 50);
			sheet1.setColumnView(1, 50);
			sheet1.setColumnView(2, 10);
			int rowCnt = 0;
			// The headers take row 0 and the problems start at row 1, so three problems fill rows
			// 1 to 3.
			sheet1.addCell(new Label(0, rowCnt, "Description"));
			sheet1.addCell(new Label(1, rowCnt, "Element"));
			sheet1.addCell(new Label(2, rowCnt, "Location"));
			rowCnt++;
			for (int i = 0, n = problems.size(); i < n; i++) {
				Problem problem = problems.get(i);
				sheet1.addCell(new Label(0, rowCnt, problem.getDescription()));
				sheet1.addCell(new Label(1, rowCnt, String.format("%s (%s)", problem.getElementName(), problem.getElementDescription())));
				sheet1.addCell(new Label(2, rowCnt, locationToString(problem.getLocation())));
				rowCnt++;
			}
			// The workbook must be written and closed before the desktop opens it with the default
			// application.
			workbook.write();
			workbook.close();
			Desktop.getDesktop().open(file);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(getView(), "Error saving report.", "Error", JOptionPane.ERROR_MESSAGE);
			logError("Error saving report.", e);
		}
	}
	
	private String locationToString(Location location) {
		if (location == null) {
			return "";
		}
		return (location.getLine() + 1) + ":" + (location.getColumn() + 1);
	}

	public void editOptions() {
		try {
			// The dialog receives this options instance, and the same instance is written to the
			// options file and passed back to the frame if the user confirms.
			ValidatorOptions options = frame.getOptions();
			ValidatorOptionsDialog dlg = new ValidatorOptionsDialog(App.getInstance().getView());
			dlg.setOptions(options);
			dlg.setVisible(true);
			if (dlg.getDialogResult() != JOptionPane.OK_OPTION) {
				return;
			}
			// Options are saved first. The frame is then invalidated, given the options and
			// refreshed, in that order.
			options.write(frame.getOptionsFile());
			frame.invalidateAll();
			frame.setOptions(options);
			frame.refresh();
		} catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}
	
	public void overview() {
		try {
			// Works on the application's active document, not on frame.getDocument().
			Document document = App.getInstance().getView().getActiveDocument();
			if (document == null) {
				return;
			}
			TaskRunner taskRunner = new TaskRunner(App.getInstance().getView());
			// The progress popup appears only if the task runs longer than 250 ms.
			taskRunner.setMillisToPopup(250);
			taskRunner.run(new CollectDataTask(document));
		} catch (Exception e) {
			logError("Unexpected error.", e);
		}
	}
	
	/**
	 * run validates messages and records cancelled and error in fields, and done reads those
	 * fields to decide what UI to show.
	 */
	class CollectDataTask implements ITask {
		
		Document document;
		boolean cancelled;
		Exception error;
		
		public CollectDataTask(Document document) {
			this.document = document;
		}
		
		@Override
		public void run(ITaskMonitor monitor) {
			try {
				int step = 0;
				// The total is the message count, but step advances only for messages that are
				// validated now, so skipped messages leave the progress short of the total.
				monitor.begin("Collecting data...", document.getMessagesCount());
				Validator validator = new Validator();
				validator.setDefinitionFactory(document.getSchema());
				validator.setOptions(frame.getOptions());
				for (int i = 0; i < document.getMessagesCount(); i++) {
					if (monitor.isCancelled()) {
						cancelled = true;
						break;
					}
					// Messages already marked validated keep their stored problems.
					if (!document.getMessage(i).isValidated()) { //no need for revalidation
						validator.validate(document.getMessage(i).getText());
						List<Problem> problems = validator.getProblems();
						// Problems are sorted by location before they are stored on the message
						// and the message is marked validated.
						Collections.sort(problems, new ProblemLocationComparator());
						document.getMessage(i).setProblems(problems);
						document.getMessage(i).setValidated(true);
						monitor.update(step++);
					}
				}
				// On an exception done() is skipped, and the error is kept for the done()
				// callback.
				monitor.done();
			} catch (Exception e) {
				log.log(Level.SEVERE, "Error.", e);
				error = e;
			}
		}

		@Override
		public void cancel() {
			//abandon
		}

		@Override
		public void done() {
			try {
				// An error takes priority over cancellation, and a cancelled run shows nothing.
				if (error != null) {
					JOptionPane.showMessageDialog(App.getInstance().getView(), "Unexpected error.");
					return;
				}
				if (cancelled) {
					return;
				}
				if (document.countProblems() == 0) {
					JOptionPane.showMessageDialog(App.getInstance().getView(), "No problems were found.", "Info", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				ProblemsOverviewDialog dlg = new ProblemsOverviewDialog(App.getInstance().getView());
				dlg.setConfig(App.getInstance().getConfig("problems-overview-dialog"));
				dlg.setDocument(document);
				// Preselects the frame's current problem in the dialog, pairing it with the
				// current message index.
				if (frame.getSelectedProblem() != null) {
					dlg.setInitialSelection(new ProblemDescriptor(document.getCurrentMessageIndex(), frame.getSelectedProblem()));
				}
				dlg.setVisible(true);
				if (dlg.getDialogResult() != JOptionPane.OK_OPTION) {
					return;
				}
				ProblemDescriptor rec = dlg.getSelectedValue();
				// The message is switched and the frame refreshed before the problem is selected,
				// so the selection is made in the list of the message just chosen.
				document.setCurrentMessage(rec.getMsgIdx());
				frame.refresh();
				frame.setSelectedProblem(rec.getProblem());
				frame.getTablePanel().getTable().grabFocus();
			} catch (Exception e) {
				log.log(Level.SEVERE, "Error.", e);
			}
		}
		
	}

	public ValidatorFrame getView() {
		return frame;
	}
	
	public ValidatorModel getModel() {
		return frame.getModel();
	}

	/**
	 * Selects the selected problem's data range in the frame's document. It does nothing when no
	 * problem is selected.
	 */
	public void showInEditor() {
		try {
			Problem problem = frame.getSelectedProblem();
			if (problem == null) {
				return;
			}
			Document doc = frame.getDocument();
			doc.selectTextRange(problem.getDataRange());
		} catch (Exception e) {
			logError("Error.", e);
		}
	}

	public void showInMessage() {
		try {
			Problem problem = frame.getSelectedProblem();
			if (problem == null) {
				return;
			}
			// The structure frame is shown before the problem's element path is selected in it.
			App.getInstance().getView().showStructureFrame();
			App.getInstance().getView().getStructureFrame().selectElementByPath(problem.getElementPath());
		} catch (Exception e) {
			logError("Error.", e);
		}
	}
	
	private void logError(String message, Exception e) {
		log.log(Level.SEVERE, message, e);
	}

}
