// Stands in for the commercial JIDE class com.jidesoft.combobox.DateChooserPanel, which no registry
// serves: a month calendar to pick a date from, with buttons to the previous and next month and,
// unless hidden, Today and None buttons.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public class DateChooserPanel extends JPanel {

	Date selectedDate;
	// The first day of the month shown.
	Calendar month = Calendar.getInstance();
	JLabel monthLabel = new JLabel("", SwingConstants.CENTER);
	JPanel days = new JPanel(new GridLayout(0, 7));
	JButton todayButton = new JButton("Today");
	JButton noneButton = new JButton("None");

	public DateChooserPanel() {
		super(new BorderLayout());
		JButton previous = new JButton("<");
		previous.addActionListener(e -> showMonth(-1));
		JButton next = new JButton(">");
		next.addActionListener(e -> showMonth(1));
		monthLabel.setFont(monthLabel.getFont().deriveFont(Font.BOLD));
		JPanel header = new JPanel(new BorderLayout());
		header.add(previous, BorderLayout.WEST);
		header.add(monthLabel, BorderLayout.CENTER);
		header.add(next, BorderLayout.EAST);
		todayButton.addActionListener(e -> setSelectedDate(new Date()));
		noneButton.addActionListener(e -> setSelectedDate(null));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttons.add(todayButton);
		buttons.add(noneButton);
		add(header, BorderLayout.NORTH);
		add(days, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		setSelectedDate(null);
	}

	public Date getSelectedDate() {
		return selectedDate;
	}

	/** Selects the date and shows its month; null selects nothing and shows the current month. */
	public void setSelectedDate(Date date) {
		selectedDate = date;
		month.setTime(date != null ? date : new Date());
		month.set(Calendar.DAY_OF_MONTH, 1);
		fillDays();
	}

	public void setShowTodayButton(boolean show) {
		todayButton.setVisible(show);
	}

	public void setShowNoneButton(boolean show) {
		noneButton.setVisible(show);
	}

	private void showMonth(int offset) {
		month.add(Calendar.MONTH, offset);
		fillDays();
	}

	/**
	 * One button per day of the month shown, under the weekday names and starting under the
	 * month's first weekday; picking one selects that date, keeping the time of day of the date
	 * selected before.
	 */
	private void fillDays() {
		monthLabel.setText(new SimpleDateFormat("MMMM yyyy").format(month.getTime()));
		days.removeAll();
		String[] names = new DateFormatSymbols().getShortWeekdays();
		int first = month.getFirstDayOfWeek();
		for (int i = 0; i < 7; i++) {
			days.add(new JLabel(names[(first - 1 + i) % 7 + 1], SwingConstants.CENTER));
		}
		for (int i = (month.get(Calendar.DAY_OF_WEEK) - first + 7) % 7; i > 0; i--) {
			days.add(new JLabel());
		}
		Calendar selected = Calendar.getInstance();
		if (selectedDate != null) {
			selected.setTime(selectedDate);
		}
		for (int day = 1; day <= month.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
			final int d = day;
			JToggleButton button = new JToggleButton(Integer.toString(day));
			button.setMargin(new java.awt.Insets(1, 1, 1, 1));
			button.setSelected(selectedDate != null && selected.get(Calendar.YEAR) == month.get(Calendar.YEAR)
					&& selected.get(Calendar.MONTH) == month.get(Calendar.MONTH) && selected.get(Calendar.DAY_OF_MONTH) == day);
			button.addActionListener(e -> {
				Calendar picked = Calendar.getInstance();
				if (selectedDate != null) {
					picked.setTime(selectedDate);
				}
				picked.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), d);
				setSelectedDate(picked.getTime());
			});
			days.add(button);
		}
		days.revalidate();
		days.repaint();
	}
}
