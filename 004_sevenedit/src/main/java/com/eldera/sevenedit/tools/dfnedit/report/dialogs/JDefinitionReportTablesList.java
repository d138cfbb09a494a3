/*
 * Shows a modal dialog where the user ticks which lookup tables to include, using a checkbox list
 * with Select All and Deselect All buttons beside it and Cancel and OK below. Callers construct
 * it, call init(ITableFactory) to load one TableRecord per table number, optionally call
 * setSelection, show it, then read getSelection, which returns the ticked records' names.
 * Components are built lazily by their getters, so the panel builders and init() share the same
 * button and list instances whatever order they run in.
 */
package com.eldera.sevenedit.tools.dfnedit.report.dialogs;

import com.eldera.sevenedit.db.tables.ITableFactory;
import com.eldera.sevenedit.db.tables.io.bin.TableFileFactory;
import com.eldera.sevenedit.util.swing.JCheckBoxList;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class JDefinitionReportTablesList extends StandardDialog
	{
		String					version;
		/**
		 * Filled by init(ITableFactory) in the order the factory lists table numbers; setSelection
		 * walks it, so it stays null until that method has run.
		 */
		List<TableRecord>		records;
		JPanel					mainPanel;
		JCheckBoxList			list;
		JButton					selectAllButton;
		JButton					deselectAllButton;

		JButton					cancelButton;
		JButton					okButton;

		public JDefinitionReportTablesList () throws HeadlessException
			{
				super ();
				init ();
			}
		public JDefinitionReportTablesList (Frame owner) throws HeadlessException
			{
				super (owner);
				init ();
			}
		public JDefinitionReportTablesList (Dialog owner) throws HeadlessException
			{
				super (owner, true);
				init ();
			}

		/**
		 * Wires Enter to the OK action and the default cancel action to Cancel; pack() runs after
		 * these getters have created both buttons.
		 */
		private void init ()
			{
				setModal (true);
				setResizable (true);
				setTitle ("Tables");
				setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

				setDefaultCancelAction (getCancelButton ().getAction ());
				setDefaultAction (getOkButton ().getAction ());
				getRootPane().setDefaultButton(getOkButton ());

				pack ();
				setLocationRelativeTo (getParent ());
			}

		@Override
		public JComponent createBannerPanel ()
			{
				return null;
			}
		@Override
		public JComponent createContentPanel ()
			{
				return getMainPanel ();
			}
		private JPanel getMainPanel ()
			{
				if (mainPanel == null)
					{
						mainPanel = new JPanel (new BorderLayout ());
						mainPanel.setBorder (new CompoundBorder (new EtchedBorder (), new EmptyBorder (5, 5, 5, 5)));

						// The scroll pane in column 0 takes all extra width and height (weights 1,
						// 1), while the button column gets none and stacks its buttons from the
						// top, 5 pixels apart.
						JPanel listPanel = new JPanel (new GridBagLayout ());
						mainPanel.add (listPanel);

						JScrollPane sp = new JScrollPane (getList ());
						sp.setPreferredSize (new Dimension (400, 300));
						listPanel.add (sp, new GridBagConstraints (0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets (0, 0, 0, 0), 0, 0));

						JPanel buttonsPanel = new JPanel (new GridBagLayout ());
						listPanel.add (buttonsPanel, new GridBagConstraints (1, 0, 1, 1, 0, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets (0, 5, 0, 0), 0, 0));

						buttonsPanel.add (getSelectAllButton (), new GridBagConstraints (0, 0, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets (0, 0, 0, 0), 0, 0));
						buttonsPanel.add (getDeselectAllButton (), new GridBagConstraints (0, 1, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets (5, 0, 0, 0), 0, 0));
					}
				return mainPanel;
			}

		private JCheckBoxList getList ()
			{
				if (list == null)
					{
						list = new JCheckBoxList ();
						list.setBorder (new EmptyBorder (5, 5, 5, 5));
					}
				return list;
			}

		public JButton getSelectAllButton ()
			{
				if (selectAllButton == null)
					{
						selectAllButton = new JButton ("Select All");
						selectAllButton.addActionListener (new ActionListener()
							{
								@Override
								public void actionPerformed (ActionEvent e)
									{
										getList ().selectAll ();
									}
							});
					}
				return selectAllButton;
			}

		public JButton getDeselectAllButton ()
			{
				if (deselectAllButton == null)
					{
						deselectAllButton = new JButton ("Deselect All");
						deselectAllButton.addActionListener (new ActionListener()
							{
								@Override
								public void actionPerformed (ActionEvent e)
									{
										getList ().deselectAll ();
									}
							});
					}
				return deselectAllButton;
			}

		@Override
		public ButtonPanel createButtonPanel ()
			{
				ButtonPanel buttonPanel = new ButtonPanel ();
				buttonPanel.setBorder (BorderFactory.createEmptyBorder (5, 5, 5, 5));
				buttonPanel.addButton (getCancelButton (), ButtonPanel.CANCEL_BUTTON);
				buttonPanel.addButton (getOkButton (), ButtonPanel.AFFIRMATIVE_BUTTON);
				return buttonPanel;
			}

		private JButton getCancelButton ()
			{
				if (cancelButton == null)
					{
						if (cancelButton == null)
							{
								cancelButton = new JButton (new AbstractAction("Cancel")
									{
										public void actionPerformed(ActionEvent e)
											{
												// Hides without disposing, unlike OK; the caller
												// reads the cancelled result once the modal
												// setVisible(true) call returns.
												setDialogResult (RESULT_CANCELLED);
												setVisible (false);
											}
									});
							}
					}
				return cancelButton;
			}
		private JButton getOkButton ()
			{
				if (okButton == null)
					{
						okButton = new JButton (new AbstractAction("OK")
							{
								public void actionPerformed(ActionEvent e)
									{
										handleOk ();
									}
							});
					}
				return okButton;
			}

		private void handleOk ()
			{
				setDialogResult (RESULT_AFFIRMED);
				dispose();
			}

		/**
		 * Each table number becomes a record whose name is the number in decimal with no padding,
		 * e.g. 7 gives name "7", and whose description is the factory's table name. Any exception
		 * is printed and swallowed, so records may be left null or partly filled and the list
		 * unchanged.
		 */
		public void init (ITableFactory factory)
			{
				try
					{
						List<Integer> numbers = factory.getTableNumbers ();
						records = new ArrayList<TableRecord> ();
						for (Integer num : numbers)
							records.add (new TableRecord (Integer.toString (num), factory.getTableName (num)));
						getList ().setObjects (records.toArray ());
					}
				catch (Exception e)
					{
						e.printStackTrace ();
					}
			}

		/**
		 * Matches on record names, so entries must be unpadded number strings such as "7", not the
		 * displayed "0007"; entries naming no record are ignored. A null selection ticks every
		 * record.
		 */
		public void setSelection (List<String> selection)
			{
				if (selection != null)
					{
						ArrayList<TableRecord> selectedRecords = new ArrayList<TableRecord> ();
						for (TableRecord record : records)
							if (selection.contains(record.name))
								selectedRecords.add (record);
						getList ().setSelection (selectedRecords.toArray ());
					}
				else
					getList ().setSelection (records.toArray ());
			}

		public List<String> getSelection ()
			{
				ArrayList<String> selection = new ArrayList<String> ();
				Object[] selectedObjects = getList ().getSelection ();
				for (Object object : selectedObjects)
					{
						TableRecord record = (TableRecord)object;
						selection.add (record.name);
					}
				return selection;
			}

		/**
		 * List item pairing a table number string with its name; toString builds the shown text,
		 * e.g. name "7" and description "Events" give "0007 (Events)".
		 */
		class TableRecord
			{
				String name;
				String description;

				public TableRecord(String name, String description)
					{
						super ();
						this.name = name;
						this.description = description;
					}

				@Override
				public String toString ()
					{
						return String.format ("%s (%s)", pad (name), description);
					}

				/**
				 * Left-pads with zeros to four characters; for four or more characters the count
				 * is zero or negative, so the loop adds nothing and "12345" stays "12345".
				 */
				private String pad (String text)
					{
						int zeroCount = 4 - text.length ();
						StringBuilder sb = new StringBuilder ();
						for (int i = 0; i < zeroCount; i++) sb.append ('0');
						sb.append (text);
						return sb.toString ();
					}
			}

		/**
		 * Standalone launcher: loads tables from a path relative to the working directory, presets
		 * a selection and shows the dialog, which blocks while modal.
		 */
		public static void main (String[] args)
			{
				try
					{
						TableFileFactory factory = new TableFileFactory (new File ("data/tables/tables.tbl"));
						ArrayList<String> selection = new ArrayList<String> ();
						selection.add ("PID");
						selection.add ("EVN");

						JDefinitionReportTablesList dlg = new JDefinitionReportTablesList ();
						dlg.setDefaultCloseOperation(StandardDialog.DISPOSE_ON_CLOSE);
						dlg.init (factory);
						dlg.setSelection (selection);
						dlg.setVisible (true);
					}
				catch (Exception e)
					{
						e.printStackTrace ();
					}
			}
	}
