/*
 * A modal Swing dialog for editing an HL7 timestamp. It offers a date spinner, an HH:mm:ss time
 * spinner, a 0–9999 milliseconds spinner and timezone hour/minute combo boxes, plus two checkboxes
 * that decide whether milliseconds and timezone are written out. Every widget is built lazily by
 * its getter, and StandardDialog collects them through the createContentPanel and
 * createButtonPanel overrides. Callers fill the fields with setTimestampFromString or the
 * individual setters, optionally call setConfig, then call setVisible(true). When it returns they
 * check the dialog result and read getTimestampAsString. OK validates the inputs and saves the two
 * checkbox states to the config before closing.
 */
package com.eldera.sevenedit.view.editor.datetime;

import com.eldera.sevenedit.model.util.DataHelper;
import com.eldera.sevenedit.model.util.ts.HL7Timestamp;
import com.eldera.sevenedit.model.util.ts.HL7TimestampFormatException;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.SwingUtil;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.JideButton;
import com.renlano.util.config.IConfig;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * Date/Time editor dialog. Usage: 
 * JTimestampEditor dlg = new JTimestampEditor(owner);
 * setXXXX(...)
 * dlg.setVisible(true)
 */
public class JTimestampEditor extends StandardDialog {
	JPanel mainPanel;
	ButtonPanel buttonsPanel;
	JButton okButton;
	JButton cancelButton;
	JideButton datePickerButton;
	JSpinner dateField;
	JSpinner timeField;
	String newValue;
	IConfig config;
		
	JLabel label;
	JPanel datePanel;
	JPanel timePanel;  
	
	public JTimestampEditor() throws HeadlessException {
		super();
		init();
	}
	
	public JTimestampEditor(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}
	
	/**
	 * Runs from both constructors. Calling getCancelButton and getOkButton here creates the button
	 * instances first, so getJButtonsPanel later adds these same objects, and Enter and Escape
	 * trigger the same actions as clicking.
	 */
	private void init() {
		setModal(true);
		setTitle("Edit Date/Time");
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());	
		pack();
		// Called after pack so that the final size is used when centring the dialog over its
		// parent.
		setLocationRelativeTo(getParent());
	}

	/**
	 * Returning null leaves the dialog without a banner area.
	 */
	public JComponent createBannerPanel() {
		return null;
	}

	public ButtonPanel createButtonPanel() {
		return getJButtonsPanel();
	}

	public JComponent createContentPanel() {
		return getMainPanel();
	}
	
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new GridBagLayout());
			// Etched outline with 12 px padding top and bottom and 15 px left and right inside it.
			mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(12, 15, 12, 15))); 

			JPanel innerPanel = new JPanel(new GridBagLayout());
			// Column 0 holds right-aligned captions and column 1 left-aligned editors. Rows 2 and
			// 3 put the checkboxes under the editor column.
			innerPanel.add(new JLabel("Date"), new GridBagConstraints(0,0,1,1,0,1.0,GridBagConstraints.EAST,GridBagConstraints.NONE,  new Insets(0,0,0,0),0,0));
			innerPanel.add(getDatePanel(), new GridBagConstraints(1,0,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0,5,0,0),0,0));
			innerPanel.add(new JLabel("Time"), new GridBagConstraints(0,1,1,1,0,1,GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(10,0,0,0),0,0));
			innerPanel.add(getTimePanel(), new GridBagConstraints(1,1,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(10,5,0,0),0,0));
			innerPanel.add(getIncludeMillisecondsCheckbox(), new GridBagConstraints(1,2,2,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(8,0,0,0),0,0));
			innerPanel.add(getIncludeTimezoneCheckbox(), new GridBagConstraints(1,3,2,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(3,0,0,0),0,0));
			// The inner grid fills the width but gets no vertical weight, so it stays anchored to
			// the top when the dialog grows.
			mainPanel.add(innerPanel, new GridBagConstraints(0,1,1,1,1.0,0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0),0,0));
		}
		return mainPanel;
	}

	public JLabel getLabel() {
		if (label == null) {
			label = new JLabel();
			label.setText("Enter field value:");
		}
		return label;
	}

	public JPanel getDatePanel() {
		if (datePanel == null) {
			// Zero gaps in the FlowLayout so the struts below alone set the spacing between the
			// spinner and the picker button.
			datePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));  //to get no spaces around components 
			datePanel.add(getDateField());
			datePanel.add(Box.createHorizontalStrut(5)); // add space
			datePanel.add(getDatePickerButton());
		}
		return datePanel;
	}

	public JPanel getTimePanel() {
		if (timePanel == null) {
			timePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));  //to get no spaces around components 
			timePanel.add(getTimeField());
			timePanel.add(Box.createHorizontalStrut(5)); // add space
			// The milliseconds spinner sits right after the HH:mm:ss spinner, and the timezone
			// controls follow 20 px further on.
			timePanel.add(getMillisecondsField());
			timePanel.add(Box.createHorizontalStrut(20)); // add space
			
			timePanel.add(new JLabel("Timezone"));
			timePanel.add(Box.createHorizontalStrut(5)); // add space
			timePanel.add(getTimezoneHourCombobox());
			timePanel.add(Box.createHorizontalStrut(5)); // add space
			timePanel.add(getTimezoneMinutesCombobox());
		}
		return timePanel;
	}
	
	/**
	 * Whole-hour offsets from -12 to +12. The autoboxed 0 passed to setSelectedItem equals the 0
	 * element, so the combo starts at offset zero.
	 */
	private static final Integer TIMEZONE_HOUR[] = {-12,-11,-10,-9,-8,-7,-6,-5,-4,-3,-2,-1,0,1,2,3,4,5,6,7,8,9,10,11,12};
	private JComboBox tzHourCombobox;
	public JComboBox getTimezoneHourCombobox() {
		if (tzHourCombobox == null) {
			tzHourCombobox = new JComboBox(TIMEZONE_HOUR);
			tzHourCombobox.setSelectedItem(0);
		}
		return tzHourCombobox;
	}

	private static final Integer TIMEZONE_MINUTES[] = {0,15,30,45};
	private JComboBox tzMinutesCombobox;
	/**
	 * This combo is editable, so besides 0/15/30/45 the user can type any text. Its selected item
	 * may therefore be an Integer or a String, which the OK handler and getTimezoneMinutes both
	 * handle.
	 */
	public JComboBox getTimezoneMinutesCombobox() {
		if (tzMinutesCombobox == null) {
			tzMinutesCombobox = new JComboBox(TIMEZONE_MINUTES);
			tzMinutesCombobox.setEditable(true);
			SwingUtil.setPrefferedSize(tzMinutesCombobox, 40);
		}
		return tzMinutesCombobox;
	}

	private JCheckBox includeTimezoneCheckbox;
	private JCheckBox includeMillisecondsCheckbox;
	
	/**
	 * Show the Ok/Cancel buttons
	 */
	private ButtonPanel getJButtonsPanel() {
		if (buttonsPanel == null) {
			buttonsPanel = new ButtonPanel();
			buttonsPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
			buttonsPanel.add(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
			buttonsPanel.add(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		}
		return buttonsPanel;
	}
	
	private JideButton getDatePickerButton() {
		if (datePickerButton == null) {
			datePickerButton = new JideButton();
			datePickerButton.setIcon(ResourceManager.getIcon("window_time.png"));
			datePickerButton.setFocusPainted(false);
			datePickerButton.setToolTipText("Pick Date");
			datePickerButton.addActionListener(new ActionListener() { 
                public void actionPerformed(ActionEvent e) { 
					handlePickDate(e);
                }
            });
		}
		return datePickerButton;
	}

	private JCheckBox getIncludeTimezoneCheckbox() {
		if (includeTimezoneCheckbox == null) {
			includeTimezoneCheckbox = new JCheckBox("Include timezone");
		}
		return includeTimezoneCheckbox;
	}

	private JCheckBox getIncludeMillisecondsCheckbox() {
		if (includeMillisecondsCheckbox == null) {
			includeMillisecondsCheckbox = new JCheckBox("Include milliseconds");
		}
		return includeMillisecondsCheckbox;
	}

	/**
	 * Sets a wait cursor, then opens the date picker in a later event-queue task so the cursor
	 * change can take effect first. The picker starts from the current date spinner value, and the
	 * result is read after setVisible returns. Any result other than affirmed leaves the date
	 * unchanged. The finally block restores the default cursor on every path, including the early
	 * return.
	 */
	void handlePickDate(ActionEvent e) {
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					JDatePicker2 dlg = new JDatePicker2(JTimestampEditor.this); //parent is the editor dialog 
					Date date = (Date) dateField.getValue();
					dlg.setDate(date);
					dlg.setVisible(true);
					if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) {
						return;
					}
					date = dlg.getDate(); // value can be modified in date picker
					// A null date from the picker becomes the current moment instead of clearing
					// the spinner.
					if (date == null) date = new Date(); 
					dateField.setValue(date);
				} finally {
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		});
	}

	/**
	 * Uses the dateField and timeField fields directly, so their getters must already have run.
	 * One Date feeds both spinners: the date spinner shows only its day and the time spinner only
	 * its clock time. If tsToDate returns null, the current moment is shown. Milliseconds,
	 * timezone and checkboxes are left untouched.
	 */
	public void setText(String text) {
		Date date = DataHelper.tsToDate(text);
		if (date == null) date = new Date();
		dateField.setValue(date);
		timeField.setValue(date);
	}


	public String getText() {
		return newValue;
	}

	/**
	 * Checks run in order: milliseconds, timezone hours, then timezone minutes. The first failure
	 * shows a message, focuses the offending field and returns with the dialog still open. The
	 * checks run even when the matching checkbox is cleared. Only after every check passes are the
	 * checkbox states stored and the dialog closed as affirmed.
	 */
	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					Integer ms = (Integer) getMillisecondsField().getValue();
					if (ms == null) {
						JOptionPane.showMessageDialog(JTimestampEditor.this, "Milliseconds required");
						getMillisecondsField().grabFocus();
						return;
					}
					// Same bounds as the spinner model, 0 to 9999.
					if (ms < 0 || ms > 9999) {
						JOptionPane.showMessageDialog(JTimestampEditor.this, "Milliseconds out of range [0..9999]");
						getMillisecondsField().grabFocus();
						return;
					}
					
					Integer timezoneHours = (Integer) getTimezoneHourCombobox().getSelectedItem();
					if (timezoneHours == null) {
						JOptionPane.showMessageDialog(JTimestampEditor.this, "Timezone hours required");
						getTimezoneHourCombobox().grabFocus();
						return;
					}
					if (getTimezoneMinutesCombobox().getSelectedItem() == null) {
						JOptionPane.showMessageDialog(JTimestampEditor.this, "Timezone minutes required");
						getTimezoneMinutesCombobox().grabFocus();
						return;
					}
					// Typed minutes arrive as a String. For example "45" parses to 45 and passes.
					// "abc" fails parsing and shows the range message. "75" parses but is rejected
					// by the range check below.
					int timezoneMinutes = 0;
					if (getTimezoneMinutesCombobox().getSelectedItem() instanceof Integer) {
						timezoneMinutes = (Integer) getTimezoneMinutesCombobox().getSelectedItem();
					} else if (getTimezoneMinutesCombobox().getSelectedItem() instanceof String) {
						try {
							timezoneMinutes = Integer.parseInt((String) getTimezoneMinutesCombobox().getSelectedItem());
						} catch (NumberFormatException ex) {
							JOptionPane.showMessageDialog(JTimestampEditor.this, "Timezone minutes must be in range [0..59].");
							getTimezoneMinutesCombobox().grabFocus();
							return;
						}
					}
					if (timezoneMinutes < 0 || timezoneMinutes > 59) {
						JOptionPane.showMessageDialog(JTimestampEditor.this, "Timezone minutes out of range [0..59]");
						getTimezoneMinutesCombobox().grabFocus();
						return;
					}
					
					
					// With no config set, the checkbox choices are not persisted.
					if (config != null) {
						config.setBoolean("include.ms", isIncludeMilliseconds());
						config.setBoolean("include.timezone", isIncludeTimezone());
					}
					
					JTimestampEditor.this.setDialogResult(RESULT_AFFIRMED);
					JTimestampEditor.this.dispose();
				}
			});
		}
		return okButton;
	}

	/**
	 * Marks the dialog cancelled and closes it without validating or touching the config.
	 */
	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					JTimestampEditor.this.setDialogResult(RESULT_CANCELLED);
					JTimestampEditor.this.dispose();
				}
			});
		}
		return cancelButton;
	}

	/**
	 * The model holds a full Date, but the HH:mm:ss editor shows only the clock part, and
	 * getHours/getMinutes/getSeconds read only that part.
	 */
	private JSpinner getTimeField() {
		if (timeField == null) {
			timeField = new JSpinner(new SpinnerDateModel());
			timeField.setEditor(new JSpinner.DateEditor(timeField,"HH:mm:ss"));
			timeField.setBorder(BorderFactory.createEtchedBorder()); 
			timeField.setValue(new Date());
			timeField.setToolTipText("Hours : Minutes : Seconds");
			SwingUtil.setPrefferedSize(timeField, 85);
		}
		return timeField;
	}
	
	private JSpinner getMillisecondsField() {
		if (millisecondsField == null) {
			// Initial 0, minimum 0, maximum 9999, step 1. The "0000" pattern pads the display, so
			// 7 shows as 0007.
			millisecondsField = new JSpinner(new SpinnerNumberModel(0,0,9999,1));
			millisecondsField.setBorder(BorderFactory.createEtchedBorder());
			millisecondsField.setEditor(new JSpinner.NumberEditor(millisecondsField,"0000")); 
			millisecondsField.setValue(new Integer(0));
			SwingUtil.setPrefferedSize(millisecondsField, 60);
			millisecondsField.setToolTipText("Milliseconds");
			
		}
		return millisecondsField;
	}
	JSpinner millisecondsField;

	
	/**
	 * The model holds a full Date. The MM/dd/yyyy editor shows only the calendar day, read by
	 * getYear/getMonth/getDay.
	 */
	private JSpinner getDateField() {
		if (dateField == null) {
			dateField = new JSpinner(new SpinnerDateModel());
			dateField.setEditor(new JSpinner.DateEditor(dateField,"MM/dd/yyyy"));
			dateField.setBorder(BorderFactory.createEtchedBorder());
			dateField.setValue(new Date());
			SwingUtil.setPrefferedSize(dateField, 85);
		}
		return dateField;
	}
	
	//-------------------------------------- setters and getters for fields ------------------------------------
	
	public void setDate(int year, int month, int day) {
		// The Date constructor takes the year minus 1900 and a 0-based month, so setDate(2007, 3,
		// 24) shows 04/24/2007. Out-of-range parts roll over, so day 32 of month 0 becomes
		// February 1.
		getDateField().setValue(new Date(year-1900, month, day));
	}

	public int getYear() {
		// Date.getYear counts from 1900, so 107 becomes 2007. getMonth below stays 0-based,
		// matching setDate.
		return ((Date)getDateField().getValue()).getYear()+1900; 
	}

	public int getMonth() {
		return ((Date)getDateField().getValue()).getMonth();
	}
	
	public int getDay() {
		return ((Date)getDateField().getValue()).getDate();
	}


	/**
	 * Starts from the current moment and overwrites hours, minutes and seconds. The calendar day
	 * left in the time spinner is never read. Values roll over as with Date, so 61 seconds becomes
	 * one minute and one second.
	 */
	public void setTime(int hours, int minutes, int seconds, int ms) {
		//set hours:minutes:seconds
		Date time = new Date();
		time.setHours(hours);
		time.setMinutes(minutes);
		time.setSeconds(seconds);
		getTimeField().setValue(time);
		
		//set ms 
		getMillisecondsField().setValue(ms);
	}
	
	/**
	 * Show time information, millisecond is set to 0
	 * @param hours
	 * @param minutes
	 * @param seconds
	 */
	public void setTime(int hours, int minutes, int seconds) {
		setTime(hours, minutes, seconds, 0);
	}

	public int getHours() {
		return ((Date)getTimeField().getValue()).getHours(); 
	}

	public int getMinutes() {
		return ((Date)getTimeField().getValue()).getMinutes();
	}
	
	public int getSeconds() {
		return ((Date)getTimeField().getValue()).getSeconds();
	}
	
	/**
	 * Unboxes the spinner value.
	 */
	public int getMilliseconds() {
		return (Integer)getMillisecondsField().getValue();
	}
	
	/**
	 * The hour combo is not editable, so an hour missing from the list leaves its selection
	 * unchanged. The editable minutes combo accepts any value, e.g. 32 in main, even though 32 is
	 * not a list entry.
	 */
	public void setTimezone(int hours, int minutes) {
		getTimezoneHourCombobox().setSelectedItem(hours);
		getTimezoneMinutesCombobox().setSelectedItem(minutes);
	}
	
	/**
	 * A null selection, an unparsable string or any exception yields 0. Unlike the OK handler,
	 * there is no range check here.
	 */
	public int getTimezoneMinutes() {
		try {
			if (getTimezoneMinutesCombobox().getSelectedItem() instanceof Integer) {
				return (Integer) getTimezoneMinutesCombobox().getSelectedItem();
			} else if (getTimezoneMinutesCombobox().getSelectedItem() instanceof String) {
				return Integer.parseInt((String) getTimezoneMinutesCombobox().getSelectedItem());
			} else {
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}
	
	/**
	 * A null selection would throw NullPointerException on unboxing; the OK handler refuses to
	 * close with no hour selected.
	 */
	public int getTimezoneHours() {
		return (Integer) getTimezoneHourCombobox().getSelectedItem();
	}
	
	public void setIncludeTimezone(boolean b) {
		getIncludeTimezoneCheckbox().setSelected(b);
	}
	
	public boolean isIncludeTimezone() {
		return getIncludeTimezoneCheckbox().isSelected();
	}
	
	public void setIncludeMilliseconds(boolean b) {
		getIncludeMillisecondsCheckbox().setSelected(b);
	}
	
	public boolean isIncludeMilliseconds() {
		return getIncludeMillisecondsCheckbox().isSelected();
	}
	
	public IConfig getConfig() {
		return config;
	}
	
	// set config
	public void setConfig(IConfig config) {
		this.config = config;
		if (config != null) {
			setIncludeMilliseconds(config.getBoolean("include.ms", false));
			setIncludeTimezone(config.getBoolean("include.timezone", false));
		}
	}

	/**
	 * A null or unparsable value falls back to the current moment. Date, time with milliseconds,
	 * and timezone are all overwritten, but the include checkboxes are left as they are.
	 */
	public void setTimestampFromString(String value) {
		HL7Timestamp ts = parseTimestamp(value);
		if (ts == null) {
			ts = new HL7Timestamp(new Date());
		}
		setDate(ts.getYear(), ts.getMonth(), ts.getDay());
		setTime(ts.getHours(), ts.getMinutes(), ts.getSeconds(), ts.getMilliseconds());
		setTimezone(ts.getTimeZoneHours(), ts.getTimeZoneMinutes());
	}
	
	/**
	 * Collects every field from the widgets. When a checkbox is cleared, that part is zeroed and
	 * convertToString is told to omit it, so an unselected timezone hour cannot cause an unboxing
	 * failure. The month passed on is the 0-based value from getMonth.
	 */
	public String getTimestampAsString() {
		int year = getYear();
		int month = getMonth();
		int day = getDay();
		int hours = getHours();
		int minutes = getMinutes();
		int seconds = getSeconds();
		boolean includeMilliseconds = isIncludeMilliseconds();
		int milliseconds = includeMilliseconds ? getMilliseconds() : 0;
		boolean includeTimezone = isIncludeTimezone();
		int timezoneHours = includeTimezone ? getTimezoneHours() : 0;
		int timezoneMinutes = includeTimezone ? getTimezoneMinutes() : 0;
		
		HL7Timestamp timestamp = new HL7Timestamp(year, month, day, hours, minutes, seconds, milliseconds, timezoneHours, timezoneMinutes);
		return timestamp.convertToString(includeMilliseconds, includeTimezone);
	}
	
	/**
	 * Turns both a null input and a format error into null, so setTimestampFromString has a single
	 * fallback case.
	 */
	private HL7Timestamp parseTimestamp(String value) {
		if (value == null) return null;
		try {
			return HL7Timestamp.parse(value);
		} catch(HL7TimestampFormatException e) {
			return null;
		}
	}

	// TEST (development) method
	public static void main(String[] args) {
		// Setting the Windows look and feel throws where it is unavailable. The catch then prints
		// the trace and the dialog is not shown.
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			JTimestampEditor editor = new JTimestampEditor(null);
			// 03 is the int 3, which the 0-based setDate shows as April 24, 2007.
			editor.setDate(2007,03,24);
			editor.setTime(23,11,20,7777);
			// 32 is not in the minutes list but is accepted because that combo is editable.
			editor.setTimezone(-2,32);
			editor.setIncludeTimezone(true);
			editor.setIncludeMilliseconds(true);
			editor.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
