/*
 * Modal dialog that asks for a MessageSorter sort field and sort order from two combo boxes filled
 * with all enum values. The previous choice is read from an IConfig when the window opens and
 * written back on OK. setConfig must be called before the dialog is shown and before OK, because
 * both paths read getConfig(). After an affirmed close, getSortParameters returns the new
 * Parameters built from the two selections; otherwise it stays null.
 */
package com.eldera.sevenedit.view.frames.messages.dialogs;

import com.eldera.sevenedit.util.MessageSorter;
import com.eldera.sevenedit.util.config.Config;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.util.swing.dialog.StandardDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import ua.net.tortalin.swing.CComboxBox;
import ua.net.tortalin.swing.GridPane;

public class SortMessagesDialog extends StandardDialog {
	/**
	 * Config keys for the last-used order and field. main writes the same literal strings.
	 */
	private static final String SORT_ORDER = "sort.order";
	private static final String SORT_BY = "sort.by";
	private static Logger log = Logger.getGlobal();
	
	CComboxBox<MessageSorter.Parameters.SortBy> sortByComboxBox;
	CComboxBox<MessageSorter.Parameters.SortOrder> sortOrderComboxBox;

	MessageSorter.Parameters sortParameters;
	IConfig config;

	public SortMessagesDialog() throws HeadlessException {
		init();
	}

	public SortMessagesDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	public SortMessagesDialog(Dialog owner) throws HeadlessException {
		super(owner);
		init();
	}

	private void init(){
		setTitle("Sort Messages");
		GridPane gridPane = new GridPane(5, 8);
		// Column 1, which holds the combo boxes, gets a 100 percent width, so the boxes take the
		// width that the labels in column 0 leave.
		gridPane.setColumnWidth(1, GridPane.WidthType.PERCENT, 100);
		
		gridPane.add(new JLabel("Sort By:"), 0, 0);
		
		sortByComboxBox = new CComboxBox<MessageSorter.Parameters.SortBy>();
		sortByComboxBox.setItems(MessageSorter.Parameters.SortBy.values());
		// Each combo box shows the enum's getLabel text rather than its constant name.
		sortByComboxBox.setLabelProvider((item) -> item.getLabel());
		gridPane.setFillWidth(sortByComboxBox, true);
		gridPane.add(sortByComboxBox, 1, 0);
		
		gridPane.add(new JLabel("Order:"), 0, 1);
		
		sortOrderComboxBox = new CComboxBox<MessageSorter.Parameters.SortOrder>();
		sortOrderComboxBox.setLabelProvider((item) -> item.getLabel());
		sortOrderComboxBox.setItems(MessageSorter.Parameters.SortOrder.values());
		gridPane.setFillWidth(sortOrderComboxBox, true);
		gridPane.add(sortOrderComboxBox, 1, 1);

		setDialogContent(gridPane);
		pack();
		setLocationRelativeTo(getParent());
		
		// Selections load on windowOpened rather than in init, so a config supplied through
		// setConfig after construction is still applied.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				dialogOpened();
			}
		});
	}
	
	private void dialogOpened(){
		try {
			// Missing keys fall back to NAME and ASCENDING. If config is null or reading fails,
			// the exception is logged at SEVERE and the combo boxes keep their current state.
			sortByComboxBox.setSelectedItem(getConfig().getEnum(SORT_BY, MessageSorter.Parameters.SortBy.class, MessageSorter.Parameters.SortBy.NAME));
			sortOrderComboxBox.setSelectedItem(getConfig().getEnum(SORT_ORDER, MessageSorter.Parameters.SortOrder.class, MessageSorter.Parameters.SortOrder.ASCENDING));
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error", e);
		}
	}

	@Override
	public void okPressed() {
		// Both selections are checked before anything is saved. An empty selection shows a message
		// and returns, leaving the dialog open.
		MessageSorter.Parameters.SortBy sortBy = sortByComboxBox.getSelection();
		if( sortBy == null ){
			JOptionPane.showMessageDialog(this, "'Sort By' required.");
			return;
		}
		MessageSorter.Parameters.SortOrder sortOrder = sortOrderComboxBox.getSelection();
		if( sortOrder == null ){
			JOptionPane.showMessageDialog(this, "'Sort Order' required.");
			return;
		}
		
		// getConfig() is used without a null check, so a config must have been set before OK is
		// pressed.
		getConfig().setEnum(SORT_BY, sortBy);
		getConfig().setEnum(SORT_ORDER, sortOrder);
		
		// sortParameters is assigned before the base okPressed runs, so it is ready by the time a
		// caller sees the affirmed result.
		sortParameters = new MessageSorter.Parameters(sortBy, sortOrder);
		super.okPressed();
	}

	public MessageSorter.Parameters getSortParameters() {
		return sortParameters;
	}

	public void setConfig(IConfig config) {
		this.config = config;
	}

	public IConfig getConfig() {
		return config;
	}
	
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			// Seeds CONTROL_ID and DESCENDING so that dialogOpened preselects them, showing that
			// stored values override the defaults.
			Config config = new Config();
			config.setEnum("sort.by", MessageSorter.Parameters.SortBy.CONTROL_ID);
			config.setEnum("sort.order", MessageSorter.Parameters.SortOrder.DESCENDING);
			
			SortMessagesDialog dlg = new SortMessagesDialog();
			dlg.setConfig(config);
			dlg.setVisible(true);
			// A dialog result other than RESULT_AFFIRMED is treated as cancellation here.
			if( dlg.getDialogResult() != RESULT_AFFIRMED ){
				return;
			}
			// Reached only when the dialog was affirmed, so sortParameters holds the selections
			// made on OK.
			System.out.println(dlg.getSortParameters());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
