/*
 * Runs a four-step dialog that exports a chosen set of message, segment and field definitions for
 * one version to a file. The version page's combo box is filled from the definition factory.
 * Moving past it reloads three checkbox tables from the factory for that version. Moving past the
 * file page looks each checked name up in the factory again and streams the definitions through
 * DFXWriter into a temporary file, which is then copied to the target. One replacement Next action
 * drives the forward steps, validating the current page before it switches pages by name, and
 * without a factory the version combo and the tables stay empty.
 */
package com.eldera.sevenedit.tools.dfnedit.wizards.dfn.export;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.db.defs.DefinitionFactory;
import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.db.defs.SegmentDefinition;
import com.eldera.sevenedit.db.defs.io.dfx.DFXWriter;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.util.file.FileHelper;
import com.eldera.sevenedit.view.util.filechooser.CustomFileFilter;
import com.jidesoft.dialog.PageList;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.wizard.DefaultWizardPage;
import com.jidesoft.wizard.WizardDialog;
import com.jidesoft.wizard.WizardStyle;
import com.eldera.sevenedit.util.config.IConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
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
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Wizard dialog for exporting definitions.
 */

@SuppressWarnings("serial")
public class ExportDefinitionsWizard extends WizardDialog {
	App application;
	
	/**
	 * Page references are kept so NextAction can compare them with getCurrentPage by identity and
	 * switch to them by name.
	 */
	SelectFilePage selectFilePage;
	SelectDefinitionsPage selectDefinitionPage;
	SelectVersionPage selectVersionPage;
	ExportDonePage exportDonePage;
	
	/**
	 * Optional; when null, the file chooser opens in its default directory and no folder is
	 * remembered.
	 */
	IConfig config;
	/**
	 * Source of versions, names and definitions; setting it refills the version combo, and it is
	 * read again on every table load and every export.
	 */
	IDefinitionFactory definitionFactory;
	
	/**
	 * Every constructor runs init after the superclass constructor, so all pages and the Next
	 * action exist before a caller sets the factory or a version.
	 */
	public ExportDefinitionsWizard() throws HeadlessException {
		super();
		init();
	}

	public ExportDefinitionsWizard(Dialog owner, String title)
			throws HeadlessException {
		super(owner, title);
		init();
	}

	public ExportDefinitionsWizard(Frame owner, String title)
			throws HeadlessException {
		super(owner, title);
		init();
	}

	/**
	 * Builds the four pages in the order version, definitions, file, done; the list order is what
	 * the wizard shows, while NextAction moves between pages explicitly by name.
	 */
	private void init() {
		setTitle("Export Definitions");

		PageList model = new PageList();
		selectFilePage = new SelectFilePage();
		selectDefinitionPage = new SelectDefinitionsPage();
		selectVersionPage = new SelectVersionPage();
		exportDonePage = new ExportDonePage();
		
		model.append(selectVersionPage);
		model.append(selectDefinitionPage);
		model.append(selectFilePage);
		model.append(exportDonePage);
		setPageList(model);
		
		// Replaces the wizard's own Next behaviour, so every forward step goes through
		// NextAction's checks; on a page that matches none of its branches, pressing Next does
		// nothing.
		setNextAction(new NextAction());
		// The size is set before setLocationRelativeTo so that centring uses the final dialog
		// size.
		setSize(new Dimension(700,500));
		setLocationRelativeTo(getParent());
	}
	
	/**
	 * Each branch returns early when validation fails, which leaves the user on the same page, and
	 * calls setCurrentPage only once every check has passed.
	 */
	private final class NextAction extends AbstractAction {
		private NextAction() {
			super("Next >");
		}

		public void actionPerformed(ActionEvent e) {
			// A version is required because all three tables are loaded for it; a freshly built
			// combo model already selects its first item, so this check mostly catches an empty
			// version list.
			if(getCurrentPage() == selectVersionPage) {
				// Validate version
				if(selectVersionPage.getSelectedVersion() == null) {
					JOptionPane.showMessageDialog(ExportDefinitionsWizard.this, "Version required.");
					return;
				}
				
				// Refresh definitions
				refreshDefinitions();
				
				// Done. Go to next step
			    setCurrentPage(selectDefinitionPage.getName());
			}
			else if(getCurrentPage() == selectDefinitionPage) {
				// Validate selected definitions
				int mc = selectDefinitionPage.getSelectedMessages();
				// The counts return 0 when a table has no records, so an unloaded table counts as
				// nothing selected; counts of 0, 0 and 1 still pass, because one checked field is
				// enough.
				int sc = selectDefinitionPage.getSelectedSegments();
				int fc = selectDefinitionPage.getSelectedFields();
				if(mc == 0 && sc == 0 && fc == 0) {
					JOptionPane.showMessageDialog(ExportDefinitionsWizard.this, "Select definitions to export.", "Warning", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				// Done. Go to next step
				setCurrentPage(selectFilePage.getName());
			}
			else if(getCurrentPage() == selectFilePage) {
				// Any exception from the lookups, the writer or the copy lands in the catch below,
				// which reports it and keeps the user on this page.
				try {
					// Validate file
					String filePath = selectFilePage.getFilePathField().getText();
					// Surrounding spaces are dropped before the empty check, so a path made only
					// of blanks is rejected as missing.
					filePath = filePath.trim();
					if(filePath.length() == 0) {
						JOptionPane.showMessageDialog(ExportDefinitionsWizard.this, "File name required.", "Warning", JOptionPane.WARNING_MESSAGE);
						return;
					}
					// The File returned by FileHelper replaces the typed one, so the overwrite
					// check and the final copy both use the adjusted path.
					File file = new File(filePath);
					// Add extension if needed
					file = FileHelper.appendExtensionIfNecessary(file, "dfx");
					// Confirm overwrite
					if(file.exists() && JOptionPane.showConfirmDialog(ExportDefinitionsWizard.this, "File already exists. Overwrite?", "Confirm",
							JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
						// No or closing the dialog cancels the export.
						return;
					}
					// Get selected version
					String version = getSelectedVersion();
					// The version is read from the combo again at export time; a null version ends
					// the step without any message.
					if(version == null) {
						return;
					}
					
					// Get definitions
					List<String> messageNames = selectDefinitionPage.getSelectedMessageNames();
					// Each checked name is resolved to its full definition for the same version,
					// and the lists keep table order, which is sorted by name.
					List<MessageDefinition> messageDefinitions = new ArrayList<MessageDefinition>(messageNames.size()); 
					for(String name : messageNames) {
						messageDefinitions.add(definitionFactory.getMessageDefinition(version, name));
					}

					List<String> segmentNames = selectDefinitionPage.getSelectedSegmentNames();
					List<SegmentDefinition> segmentDefinitions = new ArrayList<SegmentDefinition>(segmentNames.size()); 
					for(String name : segmentNames) {
						segmentDefinitions.add(definitionFactory.getSegmentDefinition(version, name));
					}

					List<String> fieldNames = selectDefinitionPage.getSelectedFieldNames();
					List<FieldDefinition> fieldDefinitions = new ArrayList<FieldDefinition>(fieldNames.size()); 
					for(String name : fieldNames) {
						fieldDefinitions.add(definitionFactory.getFieldDefinition(version, name));
					}
					
					// Save DFX file
					File tmpFile = File.createTempFile("out", ".out.tmp");
					FileOutputStream os = new FileOutputStream(tmpFile);
					DFXWriter writer = new DFXWriter(messageDefinitions, segmentDefinitions, fieldDefinitions);
					writer.write(os);
					os.close();
					FileHelper.copyFile(tmpFile, file); // Copy to output file
					tmpFile.delete();
					
			        setCurrentPage(exportDonePage.getName());
				} catch(Exception ex) {
					// The exception's own text is added after a generic line; returning keeps the
					// wizard on the file page so the user can change the path and try again.
					JOptionPane.showMessageDialog(ExportDefinitionsWizard.this, "Unexpected error.\n" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
		}
	}
	
	/**
	 * NextAction reads this page's text field directly, so typing a path and picking one through
	 * the chooser have the same effect.
	 */
	class SelectFilePage extends DefaultWizardPage {
		JPanel filePanel;
		JTextField filePathField;
		JButton selectFileButton;
		
		public SelectFilePage() {
			super("Select File");
			addText("Select a file to store exported definitions...");
			addComponent(getFilePanel());
		}
		
		/**
		 * Label, field and button share one row; only the field has horizontal weight, so it alone
		 * grows with the dialog.
		 */
		public JPanel getFilePanel() {
			if(filePanel == null) {
				filePanel = new JPanel(new GridBagLayout());
				filePanel.add(new JLabel("File:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
				filePanel.add(getFilePathField(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0), 0, 0));
				filePanel.add(getSelectFileButton(), new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0));
			}
			return filePanel;
		}
		
		public JTextField getFilePathField() {
			if(filePathField == null) {
				filePathField = new JTextField();
				filePathField.setPreferredSize(new Dimension(400, 22));
			}
			return filePathField;
		}
		
		public JButton getSelectFileButton() {
			if(selectFileButton == null) {
				selectFileButton = new JButton("...");
				selectFileButton.setPreferredSize(new Dimension(40, 22));
				// Opens a save dialog and copies the chosen absolute path into the field; nothing
				// is written until Next is pressed.
				selectFileButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						JFileChooser fc = new JFileChooser();
				        // The chooser starts in the folder stored under "file.folder", with "."
				        // passed as the default.
				        if(config != null) {
				        	fc.setCurrentDirectory(new File(config.getString("file.folder", ".")));
				        }
				        fc.addChoosableFileFilter(new CustomFileFilter("dfx", "DFX files (*.dfx)"));
				        // Any result other than approve leaves the path field unchanged.
				        if(JFileChooser.APPROVE_OPTION != fc.showSaveDialog(ExportDefinitionsWizard.this)) {
				            return;
				        }
				        
				        File file = fc.getSelectedFile();
				        getFilePathField().setText(file.getAbsolutePath());
				        if(config != null) {
				        	// The chosen file's folder is stored under the same key, so the next
				        	// chooser opens there.
				        	config.setString("file.folder", file.getParentFile().getAbsolutePath());
				        }
					}
				});
			}
			return selectFileButton;
		}
		
		/**
		 * The definition and version pages send the same code pairs as this page; the done page
		 * swaps which code goes to NEXT and which to FINISH.
		 */
		public void setupWizardButtons() {
			fireButtonEvent(7001, "BACK");
			fireButtonEvent(7001, "NEXT");
			fireButtonEvent(7002, "FINISH");
		}
	}
	
	/**
	 * Three tabs of checkbox tables, one per definition kind, sit above Select All and Deselect
	 * All buttons and a label counting the checked rows; the tables stay empty until
	 * refreshDefinitions fills their models.
	 */
	class SelectDefinitionsPage extends DefaultWizardPage {
		
		JPanel mainPanel;
		JideTabbedPane tabbedPane;
		JPanel buttonsPanel2;
		JLabel statusLabel;
		JButton deselectAllButton;
		JButton selectAllButton;
		
		JPanel messagesPanel;
		JPanel segmentsPanel;
		JPanel fieldsPanel;
		
		MessageTableModel messageTableModel;
		SegmentTableModel segmentTableModel;
		FieldTableModel fieldTableModel;
		
		JTable messageTable;
		JTable segmentTable;
		JTable fieldTable;
		
		public SelectDefinitionsPage() {
			super("Select Definitions");
			
			addComponent(getMainPanel());
		}
		
		public void setupWizardButtons() {
			fireButtonEvent(7001, "BACK");
			fireButtonEvent(7001, "NEXT");
			fireButtonEvent(7002, "FINISH");
		}
		
		/**
		 * The tabbed pane takes all spare space in both directions, while the button row below it
		 * stretches only horizontally, with an 8-pixel gap above.
		 */
		private JPanel getMainPanel() {
			if(mainPanel == null) {
				mainPanel = new JPanel();
				mainPanel.setLayout(new GridBagLayout());

				mainPanel.add(getTabbedPane(), new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
				mainPanel.add(getButtonsPanel2(), new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(8,0,0,0), 0, 0));
			}
			return mainPanel;
		}
		
		/**
		 * This tab order fixes the indices 0, 1 and 2 that the select and deselect buttons use to
		 * pick messages, segments and fields.
		 */
		public JideTabbedPane getTabbedPane() {
			if(tabbedPane == null) {
				tabbedPane = new JideTabbedPane();

				tabbedPane.addTab("Messages", IconManager.getIcon(Icon.MESSAGE), getMessagesPanel());
				tabbedPane.addTab("Segments", IconManager.getIcon(Icon.SEGMENT), getSegmentsPanel());
				tabbedPane.addTab("Fields", IconManager.getIcon(Icon.FIELD_PRIMITIVE), getFieldsPanel());
			}
			return tabbedPane;
		}
		
		/**
		 * The status label takes the spare width and sits at the right end, after the two buttons.
		 */
		public JPanel getButtonsPanel2() {
			if(buttonsPanel2 == null) {
				buttonsPanel2 = new JPanel(new GridBagLayout());
				buttonsPanel2.add(getSelectAllButton(), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
				buttonsPanel2.add(getDeselectAllButton(), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0));
				buttonsPanel2.add(getStatusLabel(), new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,0,0,5), 0, 0));
			}
			return buttonsPanel2;
		}
		
		public JLabel getStatusLabel() {
			if(statusLabel == null) {
				statusLabel = new JLabel();
			}
			return statusLabel;
		}
		
		/**
		 * Clears the checkbox on every row of the visible tab only; the other tabs keep their
		 * choices.
		 */
		public JButton getDeselectAllButton() {
			if(deselectAllButton == null) {
				deselectAllButton = new JButton("Deselect All");
				deselectAllButton.setMargin(new Insets(2,4,2,4));
				deselectAllButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						int tabIdx = getTabbedPane().getSelectedIndex();
						if(tabIdx == 0) {
							List<MessageRecord> records = getMessageTableModel().getRecords();
							for(MessageRecord rec : records) {
								rec.selected = false;
							}
							// The records were changed directly rather than through setValueAt, so
							// the table has to be told to repaint; refreshStats then recounts all
							// three tabs.
							getMessageTableModel().fireTableDataChanged();
						}
						else if(tabIdx == 1) {
							List<SegmentRecord> records = getSegmentTableModel().getRecords();
							for(SegmentRecord rec : records) {
								rec.selected = false;
							}
							getSegmentTableModel().fireTableDataChanged();
						}
						else if(tabIdx == 2) {
							List<FieldRecord> records = getFieldTableModel().getRecords();
							for(FieldRecord rec : records) {
								rec.selected = false;
							}
							getFieldTableModel().fireTableDataChanged();
						}
						refreshStats();
					}
				});
			}
			return deselectAllButton;
		}

		/**
		 * Mirror of Deselect All: checks every row of the visible tab, then refreshes that table
		 * and the counts.
		 */
		public JButton getSelectAllButton() {
			if(selectAllButton == null) {
				selectAllButton = new JButton("Select All");
				selectAllButton.setMargin(new Insets(2,4,2,4));
				selectAllButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						int tabIdx = getTabbedPane().getSelectedIndex();
						if(tabIdx == 0) {
							List<MessageRecord> records = getMessageTableModel().getRecords();
							for(MessageRecord rec : records) {
								rec.selected = true;
							}
							getMessageTableModel().fireTableDataChanged();
						}
						else if(tabIdx == 1) {
							List<SegmentRecord> records = getSegmentTableModel().getRecords();
							for(SegmentRecord rec : records) {
								rec.selected = true;
							}
							getSegmentTableModel().fireTableDataChanged();
						}
						else if(tabIdx == 2) {
							List<FieldRecord> records = getFieldTableModel().getRecords();
							for(FieldRecord rec : records) {
								rec.selected = true;
							}
							getFieldTableModel().fireTableDataChanged();
						}
						refreshStats();
					}
				});
			}
			return selectAllButton;
		}

		/**
		 * Returns the names of checked rows in table order; null when the model has no record list
		 * yet, and an empty list when nothing is checked.
		 */
		public List<String> getSelectedMessageNames() {
			List<String> list = new ArrayList<String>();
			List<MessageRecord> records = getMessageTableModel().getRecords();
			if(records == null) {
				return null;
			}
			for(MessageRecord rec : records) {
				if(rec.selected) {
					list.add(rec.name);
				}
			}
			return list;
		}
		
		public List<String> getSelectedSegmentNames() {
			List<String> list = new ArrayList<String>();
			List<SegmentRecord> records = getSegmentTableModel().getRecords();
			if(records == null) {
				return null;
			}
			for(SegmentRecord rec : records) {
				if(rec.selected) {
					list.add(rec.name);
				}
			}
			return list;
		}
		
		public List<String> getSelectedFieldNames() {
			List<String> list = new ArrayList<String>();
			List<FieldRecord> records = getFieldTableModel().getRecords();
			if(records == null) {
				return null;
			}
			for(FieldRecord rec : records) {
				if(rec.selected) {
					list.add(rec.name);
				}
			}
			return list;
		}
		
		/**
		 * Counts the checked rows of one table; a missing record list counts as zero, which the
		 * selection check in NextAction relies on.
		 */
		private int getSelectedMessages() {
			int total = 0;
			List<MessageRecord> records = getMessageTableModel().getRecords();
			if(records == null) {
				return 0;
			}
			for(MessageRecord rec : records) {
				if(rec.selected) {
					total++;
				}
			}
			return total;
		}
		
		private int getSelectedSegments() {
			int total = 0;
			List<SegmentRecord> records = getSegmentTableModel().getRecords();
			if(records == null) {
				return 0;
			}
			for(SegmentRecord rec : records) {
				if(rec.selected) {
					total++;
				}
			}
			return total;
		}
		
		private int getSelectedFields() {
			int total = 0;
			List<FieldRecord> records = getFieldTableModel().getRecords();
			if(records == null) {
				return 0;
			}
			for(FieldRecord rec : records) {
				if(rec.selected) {
					total++;
				}
			}
			return total;
		}
		
		/**
		 * The table sits in a scroll pane at the centre of a BorderLayout panel, so it fills the
		 * tab and scrolls when rows overflow.
		 */
		public JPanel getMessagesPanel() {
			if(messagesPanel == null) {
				messagesPanel = new JPanel(new BorderLayout());
				JScrollPane sp = new JScrollPane(getMessageTable());
				messagesPanel.add(sp);
			}
			return messagesPanel;
		}
		
		public JPanel getSegmentsPanel() {
			if(segmentsPanel == null) {
				segmentsPanel = new JPanel(new BorderLayout());
				JScrollPane sp = new JScrollPane(getSegmentTable());
				segmentsPanel.add(sp);
			}
			return segmentsPanel;
		}
		
		public JPanel getFieldsPanel() {
			if(fieldsPanel == null) {
				fieldsPanel = new JPanel(new BorderLayout());
				JScrollPane sp = new JScrollPane(getFieldTable());
				fieldsPanel.add(sp);
			}
			return fieldsPanel;
		}
		
		/**
		 * Models are created once and kept; refreshes replace their record lists rather than the
		 * models, so each table stays bound to the same model object.
		 */
		public MessageTableModel getMessageTableModel() {
			if(messageTableModel == null) {
				messageTableModel = new MessageTableModel();
			}
			return messageTableModel;
		}
		
		public SegmentTableModel getSegmentTableModel() {
			if(segmentTableModel == null) {
				segmentTableModel = new SegmentTableModel();
			}
			return segmentTableModel;
		}
		
		public FieldTableModel getFieldTableModel() {
			if(fieldTableModel == null) {
				fieldTableModel = new FieldTableModel();
			}
			return fieldTableModel;
		}
		
		/**
		 * Relies on the model's three columns: a fixed 24-pixel checkbox column, a name column
		 * with a minimum width, and a description column whose large preferred width makes it take
		 * most of the remaining space.
		 */
		public JTable getMessageTable() {
			if(messageTable == null) {
				messageTable = new JTable();
				messageTable.setModel(getMessageTableModel());
				messageTable.setRowHeight(22);
				messageTable.setGridColor(new Color(230,230,230));
				messageTable.setBackground(Color.WHITE);
				messageTable.setRowSelectionAllowed(true);
				messageTable.setColumnSelectionAllowed(false);
				TableColumn col = messageTable.getColumnModel().getColumn(0);
				col.setMaxWidth(24);
				col.setMinWidth(24);
				col = messageTable.getColumnModel().getColumn(1);
				col.setMinWidth(70);
				col.setCellRenderer(new NameCellRenderer());
				col = messageTable.getColumnModel().getColumn(2);
				col.setPreferredWidth(3000);
				col.setCellRenderer(new DescriptionCellRenderer());
			}
			return messageTable;
		}

		/**
		 * Same settings as the message table, except that the name column's minimum width is 50
		 * instead of 70.
		 */
		public JTable getSegmentTable() {
			if(segmentTable == null) {
				segmentTable = new JTable();
				segmentTable.setModel(getSegmentTableModel());
				segmentTable.setRowHeight(22);
				segmentTable.setGridColor(new Color(230,230,230));
				segmentTable.setBackground(Color.WHITE);
				segmentTable.setRowSelectionAllowed(true);
				segmentTable.setColumnSelectionAllowed(false);
				TableColumn col = segmentTable.getColumnModel().getColumn(0);
				col.setMaxWidth(24);
				col.setMinWidth(24);
				col = segmentTable.getColumnModel().getColumn(1);
				col.setMinWidth(50);
				col.setCellRenderer(new NameCellRenderer());
				col = segmentTable.getColumnModel().getColumn(2);
				col.setPreferredWidth(3000);
				col.setCellRenderer(new DescriptionCellRenderer());
			}
			return segmentTable;
		}
		
		public JTable getFieldTable() {
			if(fieldTable == null) {
				fieldTable = new JTable();
				fieldTable.setModel(getFieldTableModel());
				fieldTable.setRowHeight(22);
				fieldTable.setGridColor(new Color(230,230,230));
				fieldTable.setBackground(Color.WHITE);
				fieldTable.setRowSelectionAllowed(true);
				fieldTable.setColumnSelectionAllowed(false);
				TableColumn col = fieldTable.getColumnModel().getColumn(0);
				col.setMaxWidth(24);
				col.setMinWidth(24);
				col = fieldTable.getColumnModel().getColumn(1);
				col.setMinWidth(50);
				col.setCellRenderer(new NameCellRenderer());
				col = fieldTable.getColumnModel().getColumn(2);
				col.setPreferredWidth(3000);
				col.setCellRenderer(new DescriptionCellRenderer());
			}
			return fieldTable;
		}
		
		/**
		 * Column 0 is the editable Boolean checkbox, column 1 the name and column 2 the
		 * description; a null record list shows as zero rows.
		 */
		class MessageTableModel extends AbstractTableModel {
			
			List<MessageRecord> records;

			public String getColumnName(int col) {
				if(col == 0) return "";
				if(col == 1) return "Name";
				if(col == 2) return "Description";
				return null;
			}
			
			/**
			 * Returning Boolean for column 0 makes JTable render and edit that column as a
			 * checkbox.
			 */
			public Class<?> getColumnClass(int col) {
				if(col == 0) {
					return Boolean.class;
				}
				return super.getColumnClass(col);
			}
			
			public int getColumnCount() {
				return 3;
			}

			public int getRowCount() {
				return records != null ? records.size() : 0;
			}

			/**
			 * Column 0 returns the boolean autoboxed, which matches the Boolean column class.
			 */
			public Object getValueAt(int row, int col) {
				if(records == null) {
					return null;
				}
				MessageRecord rec = records.get(row);
				if(col == 0) return rec.selected;
				if(col == 1) return rec.name;
				if(col == 2) return rec.description;
				return records;
			}
			
			/**
			 * Only column 0 is editable, so the value arriving here is the Boolean from the
			 * checkbox editor; the status label is refreshed after every edit.
			 */
			@Override
			public void setValueAt(Object value, int row, int col) {
				MessageRecord rec = records.get(row);
				if(col == 0) {
					rec.selected = (Boolean)value;
				}
				refreshStats();
			}

			public boolean isCellEditable(int row, int col) {
				if(col == 0) {
					return true;
				}
				return false;
			}
			
			/**
			 * Returns the live list, so the select and deselect buttons change rows in place and
			 * must fire the table change themselves.
			 */
			public List<MessageRecord> getRecords() {
				return records;
			}

			/**
			 * The setter does not notify the table, so callers such as refreshMessages fire
			 * fireTableDataChanged afterwards.
			 */
			public void setRecords(List<MessageRecord> records) {
				this.records = records;
			}
		}
		
		/**
		 * Same structure as MessageTableModel, over segment records.
		 */
		class SegmentTableModel extends AbstractTableModel {
			
			List<SegmentRecord> records;

			public String getColumnName(int col) {
				if(col == 0) return "";
				if(col == 1) return "Name";
				if(col == 2) return "Description";
				return null;
			}
			
			public Class<?> getColumnClass(int col) {
				if(col == 0) {
					return Boolean.class;
				}
				return super.getColumnClass(col);
			}
			
			public int getColumnCount() {
				return 3;
			}

			public int getRowCount() {
				return records != null ? records.size() : 0;
			}

			public Object getValueAt(int row, int col) {
				if(records == null) {
					return null;
				}
				SegmentRecord rec = records.get(row);
				if(col == 0) return rec.selected;
				if(col == 1) return rec.name;
				if(col == 2) return rec.description;
				return records;
			}
			
			@Override
			public void setValueAt(Object value, int row, int col) {
				SegmentRecord rec = records.get(row);
				if(col == 0) {
					rec.selected = (Boolean)value;
				}
				refreshStats();
			}

			public boolean isCellEditable(int row, int col) {
				if(col == 0) {
					return true;
				}
				return false;
			}
			
			public List<SegmentRecord> getRecords() {
				return records;
			}

			public void setRecords(List<SegmentRecord> records) {
				this.records = records;
			}
		}
		
		/**
		 * Same structure as MessageTableModel, over field records.
		 */
		class FieldTableModel extends AbstractTableModel {
			
			List<FieldRecord> records;

			public String getColumnName(int col) {
				if(col == 0) return "";
				if(col == 1) return "Name";
				if(col == 2) return "Description";
				return null;
			}
			
			public Class<?> getColumnClass(int col) {
				if(col == 0) {
					return Boolean.class;
				}
				return super.getColumnClass(col);
			}
			
			public int getColumnCount() {
				return 3;
			}

			public int getRowCount() {
				return records != null ? records.size() : 0;
			}

			public Object getValueAt(int row, int col) {
				if(records == null) {
					return null;
				}
				FieldRecord rec = records.get(row);
				if(col == 0) return rec.selected;
				if(col == 1) return rec.name;
				if(col == 2) return rec.description;
				return records;
			}
			
			@Override
			public void setValueAt(Object value, int row, int col) {
				FieldRecord rec = records.get(row);
				if(col == 0) {
					rec.selected = (Boolean)value;
				}
				refreshStats();
			}

			public boolean isCellEditable(int row, int col) {
				if(col == 0) {
					return true;
				}
				return false;
			}
			
			public List<FieldRecord> getRecords() {
				return records;
			}

			public void setRecords(List<FieldRecord> records) {
				this.records = records;
			}
		}
		
		/**
		 * DefaultTableCellRenderer keeps a colour set through setForeground as its unselected
		 * colour, so names show green on unselected rows while selected rows use the table's
		 * selection colour.
		 */
		class NameCellRenderer extends DefaultTableCellRenderer {
			public NameCellRenderer() {
				this.setForeground(new Color(45,154,0));
			}
			/**
			 * super runs first so the colours and label state are set; the text is then replaced
			 * with a padded form, so "PID" shows as " PID ", and the bare value becomes the
			 * tooltip.
			 */
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				setText(" " + value.toString() + " ");
				this.setToolTipText(value.toString());
				return comp;
			}
		}

		/**
		 * Same padding and tooltip as the name renderer in the default colour; a null description
		 * shows as blank text with no tooltip.
		 */
		class DescriptionCellRenderer extends DefaultTableCellRenderer {
			public DescriptionCellRenderer() {
			}
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				if(value == null) {
					setText("");
					this.setToolTipText(null);
					return comp;
				} else {
					setText(" " + value.toString() + " ");
					this.setToolTipText(value.toString());
					return comp;
				}
			}
		}
		
		/**
		 * Recounts all three tables on each call and writes an HTML label; 2 messages, 0 segments
		 * and 1 field give "Selected: 2 message(s), 0 segment(s), 1 field(s)", with the numbers in
		 * bold.
		 */
		private void refreshStats() {
			int mc = getSelectedMessages();
			int sc = getSelectedSegments();
			int fc = getSelectedFields();
			String msg = "<html>Selected: <b>" + mc + "</b> message(s), <b>" + sc + "</b> segment(s), <b>" + fc + "</b> field(s)</html>"; 
			getStatusLabel().setText(msg);
		}
	}
	
	/**
	 * selected starts false, so every freshly loaded row is unchecked; name is the key later
	 * passed back to the factory for the export lookup.
	 */
	static class MessageRecord {
		boolean selected;
		String name;
		String description;
		public MessageRecord(String name, String description) {
			this.name = name;
			this.description = description;
		}
	}
	
	/**
	 * Row of the segment table, with the same defaults as MessageRecord.
	 */
	static class SegmentRecord {
		boolean selected;
		String name;
		String description;
		public SegmentRecord(String name, String description) {
			this.name = name;
			this.description = description;
		}
	}
	
	/**
	 * Row of the field table, with the same defaults as MessageRecord.
	 */
	static class FieldRecord {
		boolean selected;
		String name;
		String description;
		public FieldRecord(String name, String description) {
			this.name = name;
			this.description = description;
		}
	}
	
	/**
	 * The wizard fills this combo directly through its own refreshVersions; this page's
	 * setVersions is a separate way to fill it from a plain list.
	 */
	class SelectVersionPage extends DefaultWizardPage {

		List<String> versions;
		JPanel versionPanel;
		JComboBox versionCombobox;

		
		public SelectVersionPage() {
			super("Select Version");
			addText("Select HL7 version...");
			addComponent(getVersionPanel());
		}
		
		public JPanel getVersionPanel() {
			if(versionPanel == null) {
				versionPanel = new JPanel(new GridBagLayout());
				versionPanel.add(new JLabel("Version:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
				versionPanel.add(getVersionCombobox(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0));				
			}
			return versionPanel;
		}
		
		public JComboBox getVersionCombobox() {
			if(versionCombobox == null) {
				versionCombobox = new JComboBox();
				versionCombobox.setPreferredSize(new Dimension(120, 22));
				versionCombobox.setMinimumSize(new Dimension(90, 22));
			}
			return versionCombobox;
		}

		public List<String> getVersions() {
			return versions;
		}

		/**
		 * Stores the list and rebuilds the combo model from it; a null list gives an empty combo.
		 */
		public void setVersions(List<String> versions) {
			this.versions = versions;
			refreshVersions();
		}

		/**
		 * A non-editable JComboBox ignores a value that is not in its model, so the combo must be
		 * filled before this is called.
		 */
		public void setSelectedVersion(String version) {
			getVersionCombobox().setSelectedItem(version);
		}

		/**
		 * Returns null when the combo is empty or nothing is selected.
		 */
		public String getSelectedVersion() {
			return (String)getVersionCombobox().getSelectedItem();
		}

		private void refreshVersions() {
			if(versions == null) {
				getVersionCombobox().setModel(new DefaultComboBoxModel());
				return;
			}
			// A model built from an array selects its first entry, so a non-empty list leaves a
			// version chosen.
			DefaultComboBoxModel cm = new DefaultComboBoxModel(versions.toArray());
			getVersionCombobox().setModel(cm);
		}

		public void setupWizardButtons() {
			fireButtonEvent(7001, "BACK");
			fireButtonEvent(7001, "NEXT");
			fireButtonEvent(7002, "FINISH");
		}
	}
	
	/**
	 * Shown only after the export step has written and copied the file without an exception.
	 */
	class ExportDonePage extends DefaultWizardPage {
		
		public ExportDonePage() {
			super("Done");
			addInfo("Definitions successfully exported. Press 'Finish' to close this wizard.");
		}
		
		public void setupWizardButtons() {
			fireButtonEvent(7002, "NEXT");
			fireButtonEvent(7001, "FINISH");
		}
	}	
	
	///////////////////////////////////////////////////////////////////////////////////
	// Bean
	///////////////////////////////////////////////////////////////////////////////////
	
	public void setSelectedVersion(String version) {
		// Delegates to the version page, so it takes effect only after setDefinitionFactory has
		// filled the combo.
		this.selectVersionPage.setSelectedVersion(version);
	}
	
	public String getSelectedVersion() {
		return this.selectVersionPage.getSelectedVersion();
	}
	
	public App getApplication() {
		return application;
	}

	public void setApplication(App application) {
		this.application = application;
	}
	
	public IDefinitionFactory getDefinitionFactory() {
		return definitionFactory;
	}

	/**
	 * Setting the factory immediately rebuilds the version combo from it, replacing any earlier
	 * entries and selection.
	 */
	public void setDefinitionFactory(IDefinitionFactory definitionFactory) {
		this.definitionFactory = definitionFactory;
		refreshVersions();
	}

	/**
	 * With no factory the combo is emptied; otherwise it lists the factory's versions in the order
	 * getVersions returns them, with the first one selected.
	 */
	private void refreshVersions() {
		if(definitionFactory == null) {
			selectVersionPage.getVersionCombobox().setModel(new DefaultComboBoxModel());
			return;
		}
		List<String> versions = definitionFactory.getVersions();
		DefaultComboBoxModel cm = new DefaultComboBoxModel(versions.toArray());
		selectVersionPage.getVersionCombobox().setModel(cm);
	}
	
	/**
	 * Reloads all three tables for the selected version; it is called from the version step of
	 * NextAction, and because the records are rebuilt, checkboxes ticked in an earlier pass are
	 * cleared.
	 */
	private void refreshDefinitions() {
		refreshMessages();
		refreshSegments();
		refreshFields();
	}
	
	/**
	 * Without a factory the table is cleared; otherwise the version's names are sorted and each is
	 * looked up once to fetch its description, so loading costs one factory lookup per name.
	 */
	private void refreshMessages() {
		if(definitionFactory == null) {
			selectDefinitionPage.getMessageTableModel().setRecords(null);
			selectDefinitionPage.getMessageTableModel().fireTableDataChanged();
			return;
		}
		String version = getSelectedVersion();
		List<String> names = definitionFactory.getMessages(version);
		// Sorts the returned list in place, so [ADT_A02, ADT_A01] becomes [ADT_A01, ADT_A02],
		// which fixes both the row order and the order of the exported names.
		Collections.sort(names);
		List<MessageRecord> records = new ArrayList<MessageRecord>(names.size());
		for(String name : names) {
			MessageDefinition dfn = definitionFactory.getMessageDefinition(version, name);
			records.add(new MessageRecord(name, dfn.getDescription()));
		}
		selectDefinitionPage.getMessageTableModel().setRecords(records);
		selectDefinitionPage.getMessageTableModel().fireTableDataChanged();
	}

	/**
	 * Same steps as refreshMessages, using the factory's segment names and definitions.
	 */
	private void refreshSegments() {
		if(definitionFactory == null) {
			selectDefinitionPage.getSegmentTableModel().setRecords(null);
			selectDefinitionPage.getSegmentTableModel().fireTableDataChanged();
			return;
		}
		String version = getSelectedVersion();
		List<String> names = definitionFactory.getSegments(version);
		Collections.sort(names);
		List<SegmentRecord> records = new ArrayList<SegmentRecord>(names.size());
		for(String name : names) {
			SegmentDefinition dfn = definitionFactory.getSegmentDefinition(version, name);
			records.add(new SegmentRecord(name, dfn.getDescription()));
		}
		selectDefinitionPage.getSegmentTableModel().setRecords(records);
		selectDefinitionPage.getSegmentTableModel().fireTableDataChanged();
	}
	
	/**
	 * Same steps as refreshMessages, using the factory's field names and definitions.
	 */
	private void refreshFields() {
		if(definitionFactory == null) {
			selectDefinitionPage.getFieldTableModel().setRecords(null);
			selectDefinitionPage.getFieldTableModel().fireTableDataChanged();
			return;
		}
		String version = getSelectedVersion();
		List<String> names = definitionFactory.getFields(version);
		Collections.sort(names);
		List<FieldRecord> records = new ArrayList<FieldRecord>(names.size());
		for(String name : names) {
			FieldDefinition dfn = definitionFactory.getFieldDefinition(version, name);
			records.add(new FieldRecord(name, dfn.getDescription()));
		}
		selectDefinitionPage.getFieldTableModel().setRecords(records);
		selectDefinitionPage.getFieldTableModel().fireTableDataChanged();
	}
	
	public IConfig getConfig() {
		return config;
	}

	/**
	 * The chooser reads this each time it opens, so a config set after construction still applies.
	 */
	public void setConfig(IConfig config) {
		this.config = config;
	}

	///////////////////////////////////////////////////////////////////////////////////
	// Main
	///////////////////////////////////////////////////////////////////////////////////
	
	public static void main(String[] args) {
		// Standalone demo that builds an in-memory factory with definitions under versions "2.4"
		// and "2.5", then opens the wizard with "2.4" preselected; any exception is printed with
		// its stack trace.
		try {
			DefinitionFactory f = new DefinitionFactory();
			f.addMessageDefinition(new MessageDefinition("ADT_A01", "2.4", "Message-1"));
			f.addMessageDefinition(new MessageDefinition("ADT_A02", "2.4", "Message-2"));
			f.addMessageDefinition(new MessageDefinition("ADT_A01", "2.5", "Message-1"));
			f.addMessageDefinition(new MessageDefinition("ADT_A02", "2.5", "Message-2"));
			f.addMessageDefinition(new MessageDefinition("ADT_A03", "2.5", "Message-3"));
			f.addSegmentDefinition(new SegmentDefinition("PID", "2.4", "Segment-1"));
			f.addSegmentDefinition(new SegmentDefinition("EVN", "2.4", "Segment-2"));
			f.addSegmentDefinition(new SegmentDefinition("PID", "2.5", "Segment-1"));
			f.addSegmentDefinition(new SegmentDefinition("EVN", "2.5", "Segment-2"));
			f.addSegmentDefinition(new SegmentDefinition("OBX", "2.5", "Segment-3"));
			f.addFieldDefinition(new FieldDefinition("ST", "2.4", "Field-1"));
			f.addFieldDefinition(new FieldDefinition("TS", "2.4", "Field-2"));
			f.addFieldDefinition(new FieldDefinition("ST", "2.5", "Field-1"));
			f.addFieldDefinition(new FieldDefinition("TS", "2.5", "Field-2"));
			f.addFieldDefinition(new FieldDefinition("NM", "2.5", "Field-3"));

			// The style is set through a static call before the dialog is created.
			WizardStyle.setStyle(2);
			ExportDefinitionsWizard wiz = new ExportDefinitionsWizard();
			// The factory is set before the version so the combo already holds "2.4" when it is
			// selected.
			wiz.setDefinitionFactory(f);
			wiz.setSelectedVersion("2.4");
			wiz.setVisible(true);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}	
}
