/*
 * Runs a four-step import of message, segment and field definitions from a DFX file into a chosen
 * version of the definition file open in the editor. The pages run in order: choose a file, tick
 * definitions in three tables, pick a target version, then a done page. NextAction replaces the
 * default Next behaviour and does the real work at each step. Leaving the file page reads the file
 * into the shared dfxReader and fills the table models. Leaving the version page reads each ticked
 * definition back from that reader, replaces any same-named definition in the target version,
 * closes its open document and sorts the lists. setVersions must be called before the dialog is
 * used so the version combo has entries.
 */
package com.eldera.sevenedit.tools.dfnedit.wizards.dfn.import2;

import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.db.defs.SegmentDefinition;
import com.eldera.sevenedit.db.defs.io.dfx.DFXReader;
import com.eldera.sevenedit.db.defs.io.dfx.DFXReaderException;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionDocumentModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionEditorModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileVersionModel;
import com.eldera.sevenedit.tools.dfnedit.view.field.model.FieldDefinitionDocumentModel;
import com.eldera.sevenedit.tools.dfnedit.view.message.model.MessageDefinitionDocumentModel;
import com.eldera.sevenedit.tools.dfnedit.view.segment.model.SegmentDefinitionDocumentModel;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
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
 * Wizard for importing definitions into current <code>DefinitionEditor</code> document.
 */
public class ImportDefinitionsWizard extends WizardDialog {
	/**
	 * The page fields are created once in init, and NextAction tells which step is showing by
	 * comparing getCurrentPage against these instances.
	 */
	SelectFilePage selectFilePage;
	SelectDefinitionsPage selectDefinitionPage;
	SelectVersionPage selectVersionPage;
	ImportDonePage importDonePage;
	
	/**
	 * Set each time the file page is left with a readable file; the version step reads full
	 * definitions from it, so going Back and choosing another file replaces it.
	 */
	DFXReader dfxReader;
	/**
	 * Optional; when null the file chooser opens in its default directory and no folder is
	 * remembered.
	 */
	IConfig config;
	
	/**
	 * Every constructor calls init after super, so the pages and proxy methods are usable as soon
	 * as construction returns.
	 */
	public ImportDefinitionsWizard() throws HeadlessException {
		super();
		init();
	}
	
	public ImportDefinitionsWizard(Dialog owner, String title)	throws HeadlessException {
		super(owner, title);
		init();
	}

	public ImportDefinitionsWizard(Frame owner, String title)
			throws HeadlessException {
		super(owner, title);
		init();
	}

	/**
	 * Pages are appended in the order the wizard shows them, and the forward step is routed
	 * through NextAction so each page is validated before the next one is shown.
	 */
	private void init() {
		setTitle("Import Definitions");
		PageList model = new PageList();
		selectFilePage = new SelectFilePage();
		selectDefinitionPage = new SelectDefinitionsPage();
		selectVersionPage = new SelectVersionPage();
		importDonePage = new ImportDonePage();
		
		model.append(selectFilePage);
		model.append(selectDefinitionPage);
		model.append(selectVersionPage);
		model.append(importDonePage);
		
		setPageList(model);
		setNextAction(new NextAction());
		
		// Fixed 700 by 500 size, then centred over the owner; this must follow setSize so the
		// centring uses the final size.
		setSize(new Dimension(700,500));
		setLocationRelativeTo(getParent());
	}
	
	//*** Actions ***************************************************************************
	
	private final class NextAction extends AbstractAction {
		private NextAction() {
			super("Next >");
		}
		@Override
		public void actionPerformed(ActionEvent e) {			
			if (getCurrentPage() == selectFilePage) {
				// Trimming makes a path of only spaces count as empty, so the "File name required"
				// warning covers it.
				String filePath = selectFilePage.getFilePathField().getText();
				filePath = filePath.trim();
				if (filePath.length() == 0) {
					JOptionPane.showMessageDialog(ImportDefinitionsWizard.this, "File name required.", "Warning", JOptionPane.WARNING_MESSAGE);
					return;
				}
				File file = new File(filePath);
				if (!file.exists()) {
					JOptionPane.showMessageDialog(ImportDefinitionsWizard.this, "File not found: " + file.getAbsolutePath(), "Warning", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// A fresh reader is built on every pass through this page, so the reader always
				// matches the path now in the text field.
				dfxReader = new DFXReader(file);
				try {
					dfxReader.read();
				} catch (DFXReaderException ex) {
					ex.printStackTrace();
					// Reader error id 100 means an unsupported file format, 101 an unsupported
					// format version, and 1 an unexpected error; each shows its message and keeps
					// the wizard on the file page.
					if (ex.getId() == 100) {
						JOptionPane.showMessageDialog(ImportDefinitionsWizard.this, "Not supported file format.", "Error", JOptionPane.ERROR_MESSAGE);
						return;
					} else if (ex.getId() == 101) {
						JOptionPane.showMessageDialog(ImportDefinitionsWizard.this, "Not supported format version.", "Error", JOptionPane.ERROR_MESSAGE);
						return;
					} else if (ex.getId() == 1) {
						JOptionPane.showMessageDialog(ImportDefinitionsWizard.this, "Unexpected error.", "Error", JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				// A list stays null when the reader returns no name list for that kind; the table
				// models treat null as zero rows.
				List<MessageRecord> messageRecords = null;
				List<SegmentRecord> segmentRecords = null;
				List<FieldRecord> fieldRecords = null;
				
				List<String> messageNames = dfxReader.getMessages();
				if (messageNames != null) {
					messageRecords = new ArrayList<MessageRecord>(messageNames.size());
					for (String name: messageNames) {
						// Each record takes its description from the reader by name, and records
						// start unticked because selected defaults to false.
						messageRecords.add(new MessageRecord(name, dfxReader.getMessageDescription(name)));
					}
				}				
				List<String> segmentNames = dfxReader.getSegments();
				if (segmentNames != null) {
					segmentRecords = new ArrayList<SegmentRecord>(segmentNames.size());
					for (String name: segmentNames) {
						segmentRecords.add(new SegmentRecord(name, dfxReader.getSegmentDescription(name)));
					}
				}
				List<String> fieldNames = dfxReader.getFields();
				if (fieldNames != null) {
					fieldRecords = new ArrayList<FieldRecord>(fieldNames.size());
					for (String name: fieldNames) {
						fieldRecords.add(new FieldRecord(name, dfxReader.getFieldDescription(name)));
					}
				}
				// Replacing the records drops any ticks made for a previously read file.
				selectDefinitionPage.getMessageTableModel().setRecords(messageRecords);
				selectDefinitionPage.getSegmentTableModel().setRecords(segmentRecords);
				selectDefinitionPage.getFieldTableModel().setRecords(fieldRecords);
				// Opens the first tab that has rows, checked in tab order. Example: 0 messages and
				// 3 segments gives index 1 (Segments). 0 messages and 0 segments gives index 2
				// (Fields) even when that list is empty too.
				if (messageRecords == null || messageRecords.size() == 0) {
					if (segmentRecords == null || segmentRecords.size() == 0) {
						selectDefinitionPage.getTabbedPane().setSelectedIndex(2);
					} else {
						selectDefinitionPage.getTabbedPane().setSelectedIndex(1);
					}
					
				} else {
					selectDefinitionPage.getTabbedPane().setSelectedIndex(0);
				}
				setCurrentPage(selectDefinitionPage.getName());
			} else if (getCurrentPage() == selectDefinitionPage) {
				// Counts are summed over all three tabs, so ticking one field alone is enough to
				// continue.
				int mc = selectDefinitionPage.getSelectedMessages();
				int sc = selectDefinitionPage.getSelectedSegments();
				int fc = selectDefinitionPage.getSelectedFields();
				if (mc == 0 && sc == 0 && fc == 0) {
					JOptionPane.showMessageDialog(ImportDefinitionsWizard.this, "Select definitions to import.", "Warning", JOptionPane.WARNING_MESSAGE);
					return;
				}
				setCurrentPage(selectVersionPage.getName());
			} else if (getCurrentPage() == selectVersionPage) {
				try {
					// The target is the model of the editor's single instance, not anything owned
					// by this dialog.
					DefinitionEditorModel dm = DefinitionEditor.getInstance().getModel();
					
					// A name list is null when that kind had no records at all, and empty when
					// records exist but none is ticked; the loops below skip both.
					String selectedVersion = selectVersionPage.getSelectedVersion();
					List<String> selectedMessages = selectDefinitionPage.getSelectedMessageNames();
					List<String> selectedSegments = selectDefinitionPage.getSelectedSegmentNames();
					List<String> selectedFields = selectDefinitionPage.getSelectedFieldNames();

					DefinitionFileModel dfm = dm.getDefinitionFileModel();
					// With no definition file open the method returns without a message and the
					// wizard stays on the version page.
					if (dfm == null) return;
					DefinitionFileVersionModel vm = dfm.findVersionModelById(selectedVersion);
					if (vm != null) {
						// The active document is captured before any documents are removed, so the
						// check after the loops can tell whether it was closed.
						DefinitionDocumentModel activeDocument = dfm.getActiveDocument();
						if (selectedMessages != null) {
							for (String name: selectedMessages) {
								// For each name the full definition is read from the file and a
								// new object is built from it and stamped with the target version.
								// The old definition and its open document are removed before the
								// new one is added. Example: importing a message already in the
								// target version leaves one entry under that name, not two.
								MessageDefinition dfn = dfxReader.readMessageDefinition(name);
								MessageDefinition dfnCopy = new MessageDefinition(dfn);
								dfnCopy.setVersion(selectedVersion);
								
								// remove old definition
								MessageDefinition oldDfn = vm.findMessageDefinitionByName(name);
								if (oldDfn != null) vm.removeMessageDefinition(oldDfn);
								// remove old document
								MessageDefinitionDocumentModel doc = dfm.getMessageDocument(name, selectedVersion);
								if (doc != null) {
									dfm.removeDocument(doc);
								}
								vm.addMessageDefinition(dfnCopy);
							}
						}
						// Segments go through the same replace steps as messages.
						if (selectedSegments != null) {
							for (String name: selectedSegments) {
								SegmentDefinition dfn = dfxReader.readSegmentDefinition(name);
								SegmentDefinition dfnCopy = new SegmentDefinition(dfn);
								dfnCopy.setVersion(selectedVersion);
								
								// remove old definition
								SegmentDefinition oldDfn = vm.findSegmentDefinitionByName(name);
								if (oldDfn != null) vm.removeSegmentDefinition(oldDfn);
								// remove old document
								SegmentDefinitionDocumentModel doc = dfm.getSegmentDocument(name, selectedVersion);
								if (doc != null) {
									dfm.removeDocument(doc);
								}
								vm.addSegmentDefinition(dfnCopy);
							}							
						}
						// Fields go through the same replace steps as messages.
						if (selectedFields != null) {
							for (String name: selectedFields) {
								FieldDefinition dfn = dfxReader.readFieldDefinition(name);
								FieldDefinition dfnCopy = new FieldDefinition(dfn);
								dfnCopy.setVersion(selectedVersion);

								// remove old definition
								FieldDefinition oldDfn = vm.findFieldDefinitionByName(name);
								if (oldDfn != null) vm.removeFieldDefinition(oldDfn);
								// remove old document
								FieldDefinitionDocumentModel doc = dfm.getFieldDocument(name, selectedVersion);
								if (doc != null) {
									dfm.removeDocument(doc);
								}
								vm.addFieldDefinition(dfnCopy);
							}
						}
						// If the previously active document was closed above (index -1) and
						// documents remain, the first one becomes active. If none remain, the
						// active document is left unchanged.
						if (dfm.getDocumentIndex(activeDocument) == -1 && dfm.getDocumentsCount() > 0) {
							dfm.setActiveDocument(dfm.getDocument(0));
						}
						// sort model definitions
						List<MessageDefinition> messageDefinitions = vm.getMessageDefinitions();
						if (messageDefinitions != null) {
		                    Collections.sort(messageDefinitions, new Comparator<MessageDefinition>(){
		                        public int compare(MessageDefinition o1, MessageDefinition o2) {
		                            return o1.getName().compareTo(o2.getName());
		                        }
		                    });
					        vm.setMessageDefinitions(messageDefinitions);
						}
				        List<SegmentDefinition> segmentDefinitions = vm.getSegmentDefinitions();
						if (segmentDefinitions != null) {
		                    Collections.sort(segmentDefinitions, new Comparator<SegmentDefinition>(){
		                        public int compare(SegmentDefinition o1, SegmentDefinition o2) {
		                            return o1.getName().compareTo(o2.getName());
		                        }
		                    });
					        vm.setSegmentDefinitions(segmentDefinitions);
						}
						List<FieldDefinition> fieldDefinitions = vm.getFieldDefinitions();
						if (fieldDefinitions != null) {
		                    Collections.sort(fieldDefinitions, new Comparator<FieldDefinition>(){
		                        public int compare(FieldDefinition o1, FieldDefinition o2) {
		                            return o1.getName().compareTo(o2.getName());
		                        }
		                    });
					        vm.setFieldDefinitions(fieldDefinitions);
						}
						// Marking the model modified and selecting the target version happen only
						// after all three kinds are imported; only then does the wizard move to
						// the done page.
						dm.setModified(true);
						dfm.setSelectedVersionModel(vm);
						setCurrentPage(importDonePage.getName());
					} else {
						JOptionPane.showMessageDialog(ImportDefinitionsWizard.this, "Version not found: " + selectedVersion, "Warning", JOptionPane.WARNING_MESSAGE);
						return;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					JOptionPane.showMessageDialog(ImportDefinitionsWizard.this, "Unexpected error.\n" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					return;					
				}
			}
		}
	}

	//*** Pages *****************************************************************************
	
	class SelectFilePage extends DefaultWizardPage {
		JPanel filePanel;
		JTextField filePathField;
		JButton selectFileButton;
		
		public SelectFilePage() {
			super("Select File");
			addText("Select a file to import...");
			addComponent(getFilePanel());
		}
		
		/**
		 * Lazily built panel. The path field has horizontal weight 1, so it takes any extra width
		 * and the label and button keep their own size.
		 */
		public JPanel getFilePanel() {
			if (filePanel == null) {
				filePanel = new JPanel(new GridBagLayout());
				filePanel.add(new JLabel("File:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				filePanel.add(getFilePathField(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
				filePanel.add(getSelectFileButton(), new GridBagConstraints(2, 0, 1	, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			}
			return filePanel;
		}
		public JTextField getFilePathField() {
			if (filePathField == null) {
				filePathField = new JTextField();
				filePathField.setPreferredSize(new Dimension(400, 22));
			}
			return filePathField;
		}
		/**
		 * The browse button starts in the configured "file.folder" (default "."), offers a DFX
		 * filter, and on approval writes the absolute path into the field. It then stores the
		 * chosen file's parent folder for the next time. Cancelling leaves the field unchanged.
		 */
		public JButton getSelectFileButton() {
			if (selectFileButton == null) {
				selectFileButton = new JButton("...");
				selectFileButton.setPreferredSize(new Dimension(40, 22));
				selectFileButton.addActionListener(new ActionListener() {					
					@Override
					public void actionPerformed(ActionEvent e) {
						JFileChooser fc = new JFileChooser();
						if (config != null) fc.setCurrentDirectory(new File(config.getString("file.folder", ".")));
						fc.addChoosableFileFilter(new CustomFileFilter("dfx", "DFX files (*.dfx)"));
						if (JFileChooser.APPROVE_OPTION != fc.showOpenDialog(ImportDefinitionsWizard.this)) return;
						File file = fc.getSelectedFile();
						getFilePathField().setText(file.getAbsolutePath());
						if (config != null) config.setString("file.folder", file.getParentFile().getAbsolutePath());
					}
				});
			}
			return selectFileButton;
		}
		// 7001 enables the named button, 7002 disables it
		public void setupWizardButtons() {
			fireButtonEvent(7002, "BACK");
			fireButtonEvent(7001, "NEXT");
			fireButtonEvent(7002, "FINISH");
		}
	}
	
	/**
	 * Second page: three tabs (messages, segments, fields), each a table over its own model with a
	 * tick column. Select All and Deselect All act only on the visible tab. The status label
	 * always counts ticks across all three tabs.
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
		
		/**
		 * Back and Next are enabled here, Finish is not.
		 */
		public void setupWizardButtons() {
			fireButtonEvent(7001, "BACK");
			fireButtonEvent(7001, "NEXT");
			fireButtonEvent(7002, "FINISH");
		}
		
		/**
		 * The tabs sit in row 1 and fill both directions; the button row sits in row 2 and only
		 * stretches horizontally.
		 */
		private JPanel getMainPanel() {
			if (mainPanel == null) {
				mainPanel = new JPanel();
				mainPanel.setLayout(new GridBagLayout());
				
				mainPanel.add(getTabbedPane(), new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				mainPanel.add(getButtonsPanel2(), new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 0), 0, 0));
			}
			return mainPanel;
		}
		public JideTabbedPane getTabbedPane() {
			if (tabbedPane == null) {
				tabbedPane = new JideTabbedPane();
				// Tab indexes follow this addTab order (0 messages, 1 segments, 2 fields), which
				// the select buttons and NextAction rely on.
				tabbedPane.addTab("Messages", IconManager.getIcon(Icon.MESSAGE), getMessagesPanel());
				tabbedPane.addTab("Segments", IconManager.getIcon(Icon.SEGMENT), getSegmentsPanel());
				tabbedPane.addTab("Fields", IconManager.getIcon(Icon.FIELD_PRIMITIVE), getFieldsPanel());
			}
			return tabbedPane;
		}
		/**
		 * Select All and Deselect All sit at the left. The status label has horizontal weight 1
		 * and is anchored east, so it is pushed to the right edge.
		 */
		public JPanel getButtonsPanel2() {
			if (buttonsPanel2 == null) {
				buttonsPanel2 = new JPanel(new GridBagLayout());
				buttonsPanel2.add(getSelectAllButton(), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				buttonsPanel2.add(getDeselectAllButton(), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
				buttonsPanel2.add(getStatusLabel(), new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));				
			}
			return buttonsPanel2;
		}

		public JLabel getStatusLabel() {
			if (statusLabel == null) {
				statusLabel = new JLabel();
			}
			return statusLabel;
		}

		/**
		 * Clears every tick in the tab now shown, then fires a data change so the table repaints
		 * the boxes and refreshes the counts.
		 */
		public JButton getDeselectAllButton() {
			if (deselectAllButton == null) {
				deselectAllButton = new JButton("Deselect All");
				deselectAllButton.setMargin(new Insets(2, 4, 2, 4));
				deselectAllButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						int tabIdx  = getTabbedPane().getSelectedIndex();
						if (tabIdx == 0) {
							List<MessageRecord> records = getMessageTableModel().getRecords();
							for (MessageRecord rec: records) rec.selected = false;
							getMessageTableModel().fireTableDataChanged();
						} else if (tabIdx == 1) {
							List<SegmentRecord> records = getSegmentTableModel().getRecords();
							for (SegmentRecord rec: records) rec.selected = false;
							getSegmentTableModel().fireTableDataChanged();
						} else if (tabIdx == 2) {
							List<FieldRecord> records = getFieldTableModel().getRecords();
							for (FieldRecord rec: records) rec.selected = false;
							getFieldTableModel().fireTableDataChanged();
						}
						refreshStats();
					}
				});
			}
			return deselectAllButton;
		}

		/**
		 * Sets every tick in the tab now shown; other tabs keep their ticks.
		 */
		public JButton getSelectAllButton() {
			if (selectAllButton == null) {
				selectAllButton = new JButton("Select All");
				selectAllButton.setMargin(new Insets(2, 4, 2, 4));
				selectAllButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						int tabIdx  = getTabbedPane().getSelectedIndex();
						if (tabIdx == 0) {
							List<MessageRecord> records = getMessageTableModel().getRecords();
							for (MessageRecord rec: records) rec.selected = true;
							getMessageTableModel().fireTableDataChanged();
						} else if (tabIdx == 1) {
							List<SegmentRecord> records = getSegmentTableModel().getRecords();
							for (SegmentRecord rec: records) rec.selected = true;
							getSegmentTableModel().fireTableDataChanged();
						} else if (tabIdx == 2) {
							List<FieldRecord> records = getFieldTableModel().getRecords();
							for (FieldRecord rec: records) rec.selected = true;
							getFieldTableModel().fireTableDataChanged();
						}
						refreshStats();
					}
				});
			}
			return selectAllButton;
		}

		/**
		 * Returns null when the model has no records list, otherwise the ticked names in table row
		 * order, possibly empty. The three name getters follow this same rule.
		 */
		public List<String> getSelectedMessageNames() {
			List<String> list = new ArrayList<String>();
			List<MessageRecord> records = getMessageTableModel().getRecords();
			if (records == null) return null;
			for (MessageRecord rec: records) {
				if (rec.selected) list.add(rec.name);
			}
			return list;
		}
		public List<String> getSelectedSegmentNames() {
			List<String> list = new ArrayList<String>();
			List<SegmentRecord> records = getSegmentTableModel().getRecords();
			if (records == null) return null;
			for (SegmentRecord rec: records) {
				if (rec.selected) list.add(rec.name);
			}
			return list;
		}
		public List<String> getSelectedFieldNames() {
			List<String> list = new ArrayList<String>();
			List<FieldRecord> records = getFieldTableModel().getRecords();
			if (records == null) return null;
			for (FieldRecord rec: records) {
				if (rec.selected) list.add(rec.name);
			}
			return list;
		}
		
		/**
		 * Count helpers return 0 for a null records list; they feed both the Next validation and
		 * the status label.
		 */
		private int getSelectedMessages() {
			int total = 0;
			List<MessageRecord> records = getMessageTableModel().getRecords();
			if (records == null) return 0;
			for (MessageRecord rec: records) {
				if (rec.selected) total++;
			}
			return total;
		}
		private int getSelectedSegments() {
			int total = 0;
			List<SegmentRecord> records = getSegmentTableModel().getRecords();
			if (records == null) return 0;
			for (SegmentRecord rec: records) {
				if (rec.selected) total++;
			}
			return total;
		}
		private int getSelectedFields() {
			int total = 0;
			List<FieldRecord> records = getFieldTableModel().getRecords();
			if (records == null) return 0;
			for (FieldRecord rec: records) {
				if (rec.selected) total++;
			}
			return total;
		}
		
		/**
		 * Each tab panel puts its table in a scroll pane in the centre of a BorderLayout, so the
		 * table fills the tab.
		 */
		public JPanel getMessagesPanel() {
			if (messagesPanel == null) {
				messagesPanel = new JPanel(new BorderLayout());
				JScrollPane sp = new JScrollPane(getMessageTable());
				messagesPanel.add(sp);
			}
			return messagesPanel;
		}
		public JPanel getSegmentsPanel() {
			if (segmentsPanel == null) {
				segmentsPanel = new JPanel(new BorderLayout());
				JScrollPane sp = new JScrollPane(getSegmentTable());
				segmentsPanel.add(sp);
			}
			return segmentsPanel;
		}
		public JPanel getFieldsPanel() {
			if (fieldsPanel == null) {
				fieldsPanel = new JPanel(new BorderLayout());
				JScrollPane sp = new JScrollPane(getFieldTable());
				fieldsPanel.add(sp);
			}
			return fieldsPanel;
		}
		
		
		/**
		 * Table models are created lazily and kept, so NextAction and the tables always share the
		 * same model instance.
		 */
		public MessageTableModel getMessageTableModel() {
			if (messageTableModel == null) {
				messageTableModel = new MessageTableModel();
			}
			return messageTableModel;
		}
		public SegmentTableModel getSegmentTableModel() {
			if (segmentTableModel == null) {
				segmentTableModel = new SegmentTableModel();
			}
			return segmentTableModel;
		}
		public FieldTableModel getFieldTableModel() {
			if (fieldTableModel == null) {
				fieldTableModel = new FieldTableModel();
			}
			return fieldTableModel;
		}

		/**
		 * Column 0 is pinned at 24 px for the tick box. The name column gets a minimum width, and
		 * the description has a very large preferred width so it takes nearly all the remaining
		 * space. The model must be set before the columns are configured, since the column model
		 * is built from it.
		 */
		public JTable getMessageTable() {
			if (messageTable == null) {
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
		public JTable getSegmentTable() {
			if (segmentTable == null) {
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
			if (fieldTable == null) {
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
		 * Three columns: tick, name and description. Column 0 reports Boolean.class so JTable
		 * draws and edits it as a check box, and it is the only editable column.
		 */
		class MessageTableModel extends AbstractTableModel {
			List<MessageRecord> records;
			public MessageTableModel() {
			}
			@Override
			public String getColumnName(int col) {
				if (col == 0) return "";
				if (col == 1) return "Name";
				if (col == 2) return "Description";
				return null;
			}
			@Override
			public Class<?> getColumnClass(int col) {
				if (col == 0) return Boolean.class;
				return super.getColumnClass(col);
			}
			@Override
			public int getColumnCount() {
				return 3;
			}
			@Override
			public int getRowCount() {
				// A null records list shows as an empty table rather than failing.
				return records != null ? records.size() : 0;
			}
			@Override
			public Object getValueAt(int row, int col) {
				if (records == null) return null;
				MessageRecord rec = records.get(row);
				if (col == 0) return rec.selected ? true : false;
				if (col == 1) return rec.name;
				if (col == 2) return rec.description;
				return records;
			}
			/**
			 * JTable calls this when a tick box is toggled. Only column 0 is stored, and the
			 * status label is refreshed on every click.
			 */
			public void setValueAt(Object value, int row, int col) {
				MessageRecord rec = records.get(row);
				if (col == 0) {
					rec.selected = ((Boolean)value).booleanValue();
				}
				refreshStats();
			}
			@Override
			public boolean isCellEditable(int row, int col) {
				if (col == 0) return true;
				return false;
			}
			public List<MessageRecord> getRecords() {
				return records;
			}
			/**
			 * Stores the list reference without firing a table event; the select loops mutate
			 * these same record objects, which the name getters read back.
			 */
			public void setRecords(List<MessageRecord> records) {
				this.records = records;
			}			
		}
		/**
		 * Same column layout and tick handling as the message model, over segment records.
		 */
		class SegmentTableModel extends AbstractTableModel {
			List<SegmentRecord> records;
			public SegmentTableModel() {
			}
			@Override
			public String getColumnName(int col) {
				if (col == 0) return "";
				if (col == 1) return "Name";
				if (col == 2) return "Description";
				return null;
			}
			@Override
			public Class<?> getColumnClass(int col) {
				if (col == 0) return Boolean.class;
				return super.getColumnClass(col);
			}
			@Override
			public int getColumnCount() {
				return 3;
			}
			@Override
			public int getRowCount() {
				return records != null ? records.size() : 0;
			}
			@Override
			public Object getValueAt(int row, int col) {
				if (records == null) return null;
				SegmentRecord rec = records.get(row);
				if (col == 0) return rec.selected ? true : false;
				if (col == 1) return rec.name;
				if (col == 2) return rec.description;
				return records;
			}
			public void setValueAt(Object value, int row, int col) {
				SegmentRecord rec = records.get(row);
				if (col == 0) {
					rec.selected = ((Boolean)value).booleanValue();
				}
				refreshStats();
			}
			@Override
			public boolean isCellEditable(int row, int col) {
				if (col == 0) return true;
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
		 * Same column layout and tick handling as the message model, over field records.
		 */
		class FieldTableModel extends AbstractTableModel {
			List<FieldRecord> records;
			public FieldTableModel() {
			}
			@Override
			public String getColumnName(int col) {
				if (col == 0) return "";
				if (col == 1) return "Name";
				if (col == 2) return "Description";
				return null;
			}
			@Override
			public Class<?> getColumnClass(int col) {
				if (col == 0) return Boolean.class;
				return super.getColumnClass(col);
			}
			@Override
			public int getColumnCount() {
				return 3;
			}
			@Override
			public int getRowCount() {
				return records != null ? records.size() : 0;
			}
			@Override
			public Object getValueAt(int row, int col) {
				if (records == null) return null;
				FieldRecord rec = records.get(row);
				if (col == 0) return rec.selected ? true : false;
				if (col == 1) return rec.name;
				if (col == 2) return rec.description;
				return records;
			}
			public void setValueAt(Object value, int row, int col) {
				FieldRecord rec = records.get(row);
				if (col == 0) {
					rec.selected = ((Boolean)value).booleanValue();
				}
				refreshStats();
			}
			@Override
			public boolean isCellEditable(int row, int col) {
				if (col == 0) return true;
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
		 * Shows names in green with one space of padding on each side; the tooltip shows the
		 * unpadded name.
		 */
		class NameCellRenderer extends DefaultTableCellRenderer {
			public NameCellRenderer() {
				setForeground(new Color(45,154,0));
			}
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				setText(" " + value.toString() + " ");
				setToolTipText(value.toString());
				return comp;
			}
		}
		class DescriptionCellRenderer extends DefaultTableCellRenderer {
			public DescriptionCellRenderer() {
			}
			/**
			 * A null description renders as empty text with no tooltip; otherwise it is padded and
			 * tooltipped like names.
			 */
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				if (value == null) {
					setText("");
					setToolTipText(null);
				} else {
					setText(" " + value.toString() + " ");
					setToolTipText(value.toString());
				}				
				return comp;
			}
		}
		/**
		 * Builds an HTML label so the counts are bold. Example: 2 messages, 0 segments and 5
		 * fields ticked gives "Selected: 2 message(s), 0 segment(s), 5 field(s)".
		 */
		private void refreshStats() {
			int mc = getSelectedMessages();
			int sc = getSelectedSegments();
			int fc = getSelectedFields();
			String msg = "<html>Selected: <b>" +mc+ "</b> message(s), <b>" +sc+ "</b> segment(s), <b>"+fc+ "</b> field(s)</html>";
			getStatusLabel().setText(msg);
		}
	}
	/**
	 * Row state for one definition in the file. The name is the key passed back to the reader at
	 * import, and selected starts false.
	 */
	static class MessageRecord {
		boolean selected;
		String name;
		String description;
		public MessageRecord(String name, String description) {
			super();
			this.name = name;
			this.description = description;
		}
	}
	static class SegmentRecord {
		boolean selected;
		String name;
		String description;
		public SegmentRecord(String name, String description) {
			super();
			this.name = name;
			this.description = description;
		}
	}
	static class FieldRecord {
		boolean selected;
		String name;
		String description;
		public FieldRecord(String name, String description) {
			super();
			this.name = name;
			this.description = description;
		}
	}
	
	/**
	 * Third page: a combo of version ids. The selected id is used by NextAction both to find the
	 * target version model and to stamp the imported definitions.
	 */
	class SelectVersionPage extends DefaultWizardPage {
		List<String> versions;
		JPanel versionPanel;
		JComboBox versionCombobox;
		
		public SelectVersionPage() {
			super("Select Version");
			addText("Select target version...");
			addComponent(getVersionPanel());
			addWarning("Note: The original definitions will be overwritten by the import process.");
		}
		
		public JPanel getVersionPanel() {
			if (versionPanel == null) {
				versionPanel = new JPanel(new GridBagLayout());
				versionPanel.add(new JLabel("Version:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				versionPanel.add(getVersionCombobox(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			}
			return versionPanel;
		}
		public JComboBox getVersionCombobox() {
			if (versionCombobox == null) {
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
		 * Replacing the list rebuilds the combo model at once; a null list leaves the combo empty.
		 */
		public void setVersions(List<String> versions) {
			this.versions = versions;
			refreshVersions();
		}
		/**
		 * On a non-editable JComboBox, an id not in the list leaves the current selection
		 * unchanged.
		 */
		public void setSelectedVersion(String version) {
			getVersionCombobox().setSelectedItem(version);
		}
		public String getSelectedVersion() {
			return (String)getVersionCombobox().getSelectedItem();
		}
		/**
		 * A new DefaultComboBoxModel built from an array selects its first item, so calling
		 * setVersions resets the selection; setSelectedVersion must come afterwards, as in main.
		 */
		private void refreshVersions() {
			if (versions == null) {
				getVersionCombobox().setModel(new DefaultComboBoxModel());
				return;
			}
			DefaultComboBoxModel cm = new DefaultComboBoxModel(versions.toArray());
			getVersionCombobox().setModel(cm);
		}
		
		/**
		 * Back and Next are enabled, Finish is not.
		 */
		public void setupWizardButtons() {
			fireButtonEvent(7001, "BACK");
			fireButtonEvent(7001, "NEXT");
			fireButtonEvent(7002, "FINISH");
		}
	}
	
	/**
	 * Last page, reached only after a successful import: Next is disabled and Finish closes the
	 * dialog.
	 */
	class ImportDonePage extends DefaultWizardPage {
		public ImportDonePage() {
			super("Done");
			addInfo("Definitions successfully imported. Press 'Finish' to close this wizard.");
		}
		
		public void setupWizardButtons() {
			fireButtonEvent(7002, "NEXT");
			fireButtonEvent(7001, "FINISH");
		}
	}
	
	// *** Proxy methods ******************************************************************************
	
	public List<String> getVersions() {
		// Proxy methods delegate to the version page, which exists from construction onward.
		return selectVersionPage.getVersions();
	}
	public void setVersions(List<String> versions) {
		selectVersionPage.setVersions(versions);
	}	
	public void setSelectedVersion(String version) {
		selectVersionPage.setSelectedVersion(version);
	}
	public String getSelectedVersion() {
		return selectVersionPage.getSelectedVersion();
	}

	/**
	 * The config is read only by the file chooser, so it can be set any time before Browse is
	 * pressed.
	 */
	public IConfig getConfig() {
		return config;
	}
	public void setConfig(IConfig config) {
		this.config = config;
	}
	
	/**
	 * Opens the wizard on its own with wizard style 2, four sample versions and "2.4" preselected;
	 * no config is set, so the chooser starts in its default directory.
	 */
	public static void main(String[] args) {
		try {
	        WizardStyle.setStyle(2);
			ImportDefinitionsWizard wiz = new ImportDefinitionsWizard();
			wiz.setVersions(Arrays.asList(new String[] { "2.1", "2.2", "2.4", "2.5" }));
			wiz.setSelectedVersion("2.4");
	        wiz.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
