/*
 * Modal dialog for editing an HL7 timestamp through separate widgets: a date spinner with a picker
 * button, a time spinner beside a milliseconds spinner, and hour and minute combo boxes for the
 * zone offset. Each widget is created lazily by its own getter, and the StandardDialog hooks hand
 * the assembled content and button panels to the dialog. Callers load a value with setTimestamp,
 * setTimestampFromString or setText and show the dialog. After it returns, they check
 * getDialogResult before reading getTimestamp or getTimestampAsString, which rebuild the value
 * from the widgets on each call. OK checks milliseconds and the zone offset before closing.
 */
package com.eldera.sevenedit.view.editor.datetime;

import com.eldera.sevenedit.model.util.DataHelper;
import com.eldera.sevenedit.model.util.ts.HL7Timestamp;
import com.eldera.sevenedit.model.util.ts.HL7TimestampFormatException;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.time.ZonedDateTime;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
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
import javax.swing.border.EmptyBorder;

/**
 * StandardDialog supplies the dialog-result state (RESULT_AFFIRMED, RESULT_CANCELLED) that the OK
 * and Cancel actions set and that callers read once the modal show returns.
 */
public class JTimestampEditor extends StandardDialog{
  JPanel mainPanel;
  ButtonPanel buttonsPanel;
  JButton         okButton;
  JButton         cancelButton;
  JideButton      datePickerButton;
  /**
   * Both spinners hold a full Date, but the getters read only the date part of dateField and only
   * hours, minutes and seconds of timeField.
   */
  JSpinner        dateField;
  JSpinner        timeField;

  String          newValue;
  IConfig         config;
  JLabel label;
  JPanel datePanel;
  JPanel timePanel;
  JPanel timeZonePanel;

  public JTimestampEditor() throws HeadlessException{
    init();
  }

  public JTimestampEditor(Window owner) throws HeadlessException {
    super(owner);
    init();
  }

  private void init(){
    // Modal, so setVisible(true) blocks the caller until OK or Cancel disposes the dialog.
    setModal(true);
    setTitle("Date/Time");
    // Building both buttons here through their getters lets their actions serve as the dialog's
    // default cancel and default actions; OK is also the root pane's default button, so Enter
    // presses it.
    setDefaultCancelAction(getCancelButton().getAction());
    setDefaultAction(getOkButton().getAction());
    getRootPane().setDefaultButton(getOkButton());
    pack();
    setLocationRelativeTo(getParent());
  }

  @Override
  public JComponent createBannerPanel(){
    // No banner area is shown above the content.
    return null;
  }
  @Override
  public ButtonPanel createButtonPanel() {
    return getJButtonsPanel();
  }
  @Override
  public JComponent createContentPanel(){
    return getMainPanel();
  }

  private JPanel getMainPanel(){
    if(mainPanel == null){
      mainPanel = new JPanel(new BorderLayout());
      mainPanel.setBorder(new EmptyBorder(8,8,8,8));
      
      JPanel innerPanel = new JPanel(new GridBagLayout());
      
      // y counts grid rows (date, time, zone). Labels sit in column 0 aligned east, editors in
      // column 1 take all extra width (weightx 1), and rows after the first get a 10-pixel top
      // gap.
      int y=0;
      
      //date
      innerPanel.add(new JLabel("Date:")       , new GridBagConstraints(0,y,1,1,0,0,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,0,0,0),0,0));
      innerPanel.add(getDatePanel(), new GridBagConstraints(1, y, 1, 1, 1, 0, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0), 0,0));
      y++;

      //time
      innerPanel.add(new JLabel("Time:")       , new GridBagConstraints(0,y,1,1,0,0,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10,0,0,0),0,0));
      innerPanel.add(getTimePanel(), new GridBagConstraints(1, y, 1, 1, 1, 0, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(10,5,0,0), 0,0));
      
      y++;

      //TZ
      innerPanel.add(new JLabel("Zone:")       , new GridBagConstraints(0,y,1,1,0,0,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10,0,0,0),0,0));
      innerPanel.add(getTimeZonePanel(), new GridBagConstraints(1, y, 1, 1, 1, 0, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(10,5,0,0), 0,0));
      
      mainPanel.add(innerPanel);
    }
    return mainPanel;
  }
  public JLabel getLabel(){
    if(label == null){
      label = new JLabel();
      label.setText("Enter field value:");
    }
    return label;
  }
  public JPanel getDatePanel(){
    if(datePanel == null){
      datePanel = new JPanel(new GridBagLayout());
      // The spinner takes the extra width (weightx 1) while the picker button keeps its natural
      // size.
      datePanel.add(getDateField()      , new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0,0));
      datePanel.add(getDatePickerButton()      , new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0,5,0,0), 0,0));
    }
    return datePanel;
  }
  public JPanel getTimePanel(){
    if(timePanel == null){
      timePanel = new JPanel(new GridBagLayout());
      // Time and milliseconds spinners split the row width equally (weightx .5 each), as do the
      // two zone boxes below.
      timePanel.add(getTimeField()      , new GridBagConstraints(0, 0, 1, 1, .5, 0, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0,0));
      timePanel.add(getMillisecondsField()      , new GridBagConstraints(1, 0, 1, 1, .5, 0, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0), 0,0));

    }
    return timePanel;
  }

  public JPanel getTimeZonePanel() {
    if (timeZonePanel == null) {
      timeZonePanel = new JPanel(new GridBagLayout());
      timeZonePanel.add(getTimezoneHourCombobox(), new GridBagConstraints(0, 0, 1, 1, 0.5, 0, GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      timeZonePanel.add(getTimezoneMinutesCombobox(), new GridBagConstraints(1, 0, 1, 1, 0.5, 0,
          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    }
    return timeZonePanel;
  }

  /**
   * Whole-hour UTC offsets from -12 to +14, 27 entries; minutes come in quarter hours from
   * TIMEZONE_MINUTES. An offset outside these lists cannot be selected (see setTimezone).
   */
  private static final Integer[] TIMEZONE_HOURS = new Integer[] { -12, -11, -10, -9, -8, -7, -6, -5, -4, -3, -2, -1, 0,
      1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14 };
  private JComboBox tzHourCombobox;

  public JComboBox getTimezoneHourCombobox() {
    if (tzHourCombobox == null) {
      tzHourCombobox = new JComboBox(TIMEZONE_HOURS);
      // A box built from an array selects its first item, which would be -12. The int 0 autoboxes
      // to an Integer equal to the list entry, so offset 0 is preselected instead; the minutes box
      // keeps its default first item, 0.
      tzHourCombobox.setSelectedItem(0);
    }
    return tzHourCombobox;
  }

  private static final Integer[] TIMEZONE_MINUTES = new Integer[] { 0, 15, 30, 45 };
  private JComboBox tzMinutesCombobox;
  private JCheckBox includeTimezoneCheckbox;
  private JCheckBox includeMillisecondsCheckbox;

  public JComboBox getTimezoneMinutesCombobox() {
    if (tzMinutesCombobox == null) {
      tzMinutesCombobox = new JComboBox(TIMEZONE_MINUTES);
    }
    return tzMinutesCombobox;
  }

  private ButtonPanel getJButtonsPanel(){
    if(buttonsPanel == null){
      buttonsPanel = new ButtonPanel();
      buttonsPanel.setBorder(BorderFactory.createEmptyBorder(8,8,8,8));
      buttonsPanel.add(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
      buttonsPanel.add(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
    }
    return buttonsPanel;
  }
  /**
   * Milliseconds live in their own spinner because the HH:mm:ss time editor shows no fraction of a
   * second.
   */
  JSpinner millisecondsField;

  private JideButton getDatePickerButton(){
    if(datePickerButton == null){
      datePickerButton = new JideButton();
      datePickerButton.setIcon(IconManager.getIcon(Icon.WINDOW_TIME));
      datePickerButton.setFocusPainted(false);
      datePickerButton.setToolTipText("Pick Date");
      datePickerButton.addActionListener(new ActionListener(){
        @Override
        public void actionPerformed(ActionEvent e){
          handlePickDate(e);
        }
      });
    }
    return datePickerButton;
  }

    private JCheckBox getIncludeTimezoneCheckbox() {
			if (includeTimezoneCheckbox == null) {
				includeTimezoneCheckbox= new JCheckBox("Include timezone");
			}
			return includeTimezoneCheckbox;
		}
    private JCheckBox getIncludeMillisecondsCheckbox() {
			if (includeMillisecondsCheckbox == null) {
				includeMillisecondsCheckbox= new JCheckBox("Include milliseconds");
			}
			return includeMillisecondsCheckbox;
		}

  void handlePickDate(ActionEvent e){
    // The wait cursor is set first and the picker opens in a later event, so the cursor change can
    // show before the picker runs; the finally block restores the default cursor on every exit,
    // including the early return.
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    SwingUtilities.invokeLater(new Runnable(){
      @Override
      public void run(){
        try{
          JDatePicker2 dlg = new JDatePicker2(JTimestampEditor.this);
          // The picker starts from the date spinner's current value, and its result is read once
          // setVisible returns.
          Date date = (Date)dateField.getValue();
          dlg.setDate(date);
          dlg.setVisible(true);
          // Any result other than RESULT_AFFIRMED leaves the date field as it was.
          if (dlg.getDialogResult() != JDatePicker2.RESULT_AFFIRMED){
          	return;
          }
          date = dlg.getDate();
          // A null date from the picker falls back to the current date instead of clearing the
          // field.
          if(date == null){
            date = new Date();
          }
          dateField.setValue(date);
        }finally{
          setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
      }
    });
  }

  public void setText(String text) {
        // A null from tsToDate falls back to now. The same Date goes to both spinners, and each
        // shows only its own part; milliseconds and the zone boxes keep their values.
        Date date = DataHelper.tsToDate(text);
        if(date == null){
          date = new Date();
        }
        dateField.setValue(date);
        timeField.setValue(date);
    }

  public String getText() {
        return newValue;
    }

  private JButton getOkButton() {
        if (okButton == null) {
            okButton = new JButton(new AbstractAction("OK") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // check milliseconds
					Integer ms = (Integer)getMillisecondsField().getValue();
					// Each failed check shows a message, moves focus and returns without setting a
					// result, so the dialog stays open for correction.
					if (ms == null) {
						JOptionPane.showMessageDialog(JTimestampEditor.this, "Milliseconds required");
						getMillisecondsField().grabFocus();
						return;
					}
					if (ms.intValue() < 0 || ms.intValue() > 9999) {
						JOptionPane.showMessageDialog(JTimestampEditor.this, "Milliseconds out of range [0..9999]");
						getMillisecondsField().grabFocus();
						return;
					}
					
					// check time zone hours and minutes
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
					// The item is normally an Integer from TIMEZONE_MINUTES. A String item, which
					// an editable box would give, is parsed, and text that isn't a number is
					// rejected.
					int timezoneMinutes = 0;
					if (getTimezoneMinutesCombobox().getSelectedItem() instanceof Integer) {
						timezoneMinutes = ((Integer) getTimezoneMinutesCombobox().getSelectedItem()).intValue();					
					} else if (getTimezoneMinutesCombobox().getSelectedItem() instanceof String) {
						try {
							timezoneMinutes = Integer.parseInt((String) getTimezoneMinutesCombobox().getSelectedItem());
						} catch(NumberFormatException ex) {
							JOptionPane.showMessageDialog(JTimestampEditor.this, "Timezone minutes must be in range [0..59].");
							getTimezoneMinutesCombobox().grabFocus();
							return;
						}
					}
					if (timezoneMinutes < 0 || timezoneMinutes > 59) {
						JOptionPane.showMessageDialog(JTimestampEditor.this, "Timezone minutes out of range [0..59]");
						getMillisecondsField().grabFocus();
						return;
					}

					if (config != null) {
					}

				// The result is set before dispose so it is in place when the caller's modal
				// setVisible call returns.
				setDialogResult(RESULT_AFFIRMED);
					dispose();
                }
            });
        }
        return okButton;
    }

  private JButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new JButton(new AbstractAction("Cancel") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Cancel leaves the widgets as edited, so callers must check the result rather
                    // than read getTimestamp regardless.
                    setDialogResult(RESULT_CANCELLED);
                    dispose();
                }
            });
        }
        return cancelButton;
    }

  private JSpinner getTimeField(){
    if(timeField == null){
      timeField = new JSpinner(new SpinnerDateModel());
      // Unbounded SpinnerDateModel starting at now; the 24-hour HH:mm:ss pattern hides the date
      // part.
      timeField.setEditor(new JSpinner.DateEditor(timeField, "HH:mm:ss"));
      timeField.setValue(new Date());
      timeField.setToolTipText("Hours : Minutes : Seconds");
    }
    return timeField;
  }
  private JSpinner getMillisecondsField(){
    if(millisecondsField == null){
      // Range 0..999, step 1, starting at 0; the pattern 000 pads to three digits, so 7 shows as
      // 007.
      millisecondsField = new JSpinner(new SpinnerNumberModel(0,0,999,1));
      millisecondsField.setEditor(new JSpinner.NumberEditor(millisecondsField, "000"));
      millisecondsField.setValue(new Integer(0));
      millisecondsField.setToolTipText("Milliseconds");
    }
    return millisecondsField;
  }
  private JSpinner getDateField(){
    if(dateField == null){
      dateField = new JSpinner(new SpinnerDateModel());
      // Starts at today; the MM/dd/yyyy pattern hides the time of day.
      dateField.setEditor(new JSpinner.DateEditor(dateField, "MM/dd/yyyy"));
      dateField.setValue(new Date());
    }
    return dateField;
  }

  public void setTimestamp(HL7Timestamp timestamp){
    // This setTime call zeroes milliseconds, which setMillis then overwrites with the timestamp's
    // value.
    setDate(timestamp.getYear(), timestamp.getMonth(), timestamp.getDay());
    setTime(timestamp.getHours(), timestamp.getMinutes(), timestamp.getSeconds());
    setMillis(timestamp.getMilliseconds());
    setTimezone(timestamp.getTimeZoneHours(), timestamp.getTimeZoneMinutes());
  }
  public void setDate(int year, int month, int day){
    // The deprecated Date constructor takes the year minus 1900 and a month counted from 0, and it
    // rolls over out-of-range values (month 0, day 32 becomes month 1, day 1). getYear and
    // getMonth undo the same conventions, so the month value passed in comes back unchanged.
    getDateField().setValue(new Date(year-1900, month, day));
  }
  public int getYear(){
    return ((Date)getDateField().getValue()).getYear() + 1900;
  }
  public int getMonth(){
    return ((Date)getDateField().getValue()).getMonth();
  }
  public int getDay(){
    return ((Date)getDateField().getValue()).getDate();
  }
  public void setTime(int hours, int minutes, int seconds, int ms){
		// Starts from the current moment. The day and the Date's own milliseconds don't matter,
		// because the time spinner yields only hours, minutes and seconds.
		final Date time = new Date();
		time.setHours(hours);
		time.setMinutes(minutes);
		time.setSeconds(seconds);
		getTimeField().setValue(time);
    getMillisecondsField().setValue(ms);
  }
  public void setTime(int hours, int minutes, int seconds){
    setTime(hours, minutes, seconds, 0);
  }
  public void setMillis(int millis){
    // SpinnerNumberModel.setValue stores any Number without checking the model's 0..999 bounds.
    getMillisecondsField().setValue(millis);
  }
  public int getHours(){
    return ((Date)getTimeField().getValue()).getHours();
  }
  public int getMinutes(){
    return ((Date)getTimeField().getValue()).getMinutes();
  }
  public int getSeconds(){
    return ((Date)getTimeField().getValue()).getSeconds();
  }
  public int getMilliseconds(){
    // The cast holds because the model starts with an Integer and every setter here passes a boxed
    // int.
    return ((Integer)getMillisecondsField().getValue()).intValue();
  }
  public void setTimezone(int hours, int minutes) {
	  // A non-editable JComboBox ignores an item that isn't in its list and keeps the previous
	  // selection. For example, setTimezone(5, 20) selects +5 but leaves minutes at their prior
	  // value (0 by default).
	  getTimezoneHourCombobox().setSelectedItem(Integer.valueOf(hours));
	  getTimezoneMinutesCombobox().setSelectedItem(Integer.valueOf(minutes));
  }
  /**
   * Follows the same parsing as OK but never fails: an Integer is returned as is and a String is
   * parsed, while any other item, null or unparsable text gives 0. Nothing checks the range here.
   */
  public int getTimezoneMinutes() {
	  try {
		  if (getTimezoneMinutesCombobox().getSelectedItem() instanceof Integer) {
			  return ((Integer) getTimezoneMinutesCombobox().getSelectedItem()).intValue();
		  } else if (getTimezoneMinutesCombobox().getSelectedItem() instanceof String) {
			  return Integer.parseInt((String) getTimezoneMinutesCombobox().getSelectedItem());
		  }
		  return 0;
	  } catch (Exception e) {
		  return 0;
	  }
  }

  public int getTimezoneHours() {
	  // Needs a selected item; a null selection would throw NullPointerException on unboxing. The
	  // box starts at 0, and setTimezone can't clear it.
	  return ((Integer) getTimezoneHourCombobox().getSelectedItem()).intValue();
  }

  public IConfig getConfig(){
    return config;
  }
  public void setConfig(IConfig config){
    this.config = config;
  }

  public void setTimestampFromString(String value) {
	HL7Timestamp ts = parseTimestamp(value);
	// Null or unparseable text falls back to the current time.
	if(ts == null){
		ts = new HL7Timestamp(new Date());
	}
	
    setDate(ts.getYear(), ts.getMonth(), ts.getDay());
    // The four-argument setTime also sets milliseconds, so no separate setMillis call is needed.
    setTime(ts.getHours(), ts.getMinutes(), ts.getSeconds(), ts.getMilliseconds());
    setTimezone(ts.getTimeZoneHours(), ts.getTimeZoneMinutes());

  }

	 public HL7Timestamp getTimestamp(){
		 // Rebuilt from the widgets on every call, whether or not OK was pressed. The month is the
		 // 0-based value from the date spinner, and the zone minutes use the lenient getter.
		 int year = getYear();
		 int month = getMonth();
		 int day = getDay();
	    int hours        = getHours();
	    int minutes      = getMinutes();
	    int seconds      = getSeconds();
	    int milliseconds = getMilliseconds();
	    int timezoneHours = getTimezoneHours();
	    int timezoneMinutes = getTimezoneMinutes();
	    return new HL7Timestamp(year, month, day, hours, minutes, seconds, milliseconds, timezoneHours, timezoneMinutes);
	 }
  public String getTimestampAsString() {
		return getTimestamp().asString();
	}

  private HL7Timestamp parseTimestamp(String value){
    // Both null input and HL7TimestampFormatException map to null, so callers need only one
    // fallback.
    if(value == null){
      return null;
    }
    try {
			return HL7Timestamp.parse(value);
		} catch (HL7TimestampFormatException e) {
			return null;
		}
  }
  public static void main(String[] args) {
    try{
      // The Windows look and feel is named by class. Where it is unavailable, setLookAndFeel
      // throws, the catch only prints the trace, and no dialog appears.
      UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
      JTimestampEditor editor = new JTimestampEditor();
      HL7Timestamp ts = HL7Timestamp.of(ZonedDateTime.now());
      editor.setTimestamp(ts);
      // Blocks until OK or Cancel because the dialog is modal; only an affirmed result prints the
      // edited value.
      editor.setVisible(true);
      if (editor.getDialogResult() != JTimestampEditor.RESULT_AFFIRMED){
    	  return;
      }
      System.out.println(editor.getTimestamp().toZonedDateTime());
    }catch(Exception e){
      e.printStackTrace();
    }
  }
}
