/*
 * Modal dialog that lists raw byte messages as checkable rows, previews the highlighted one as
 * text, and writes the checked ones to disk. setData wraps each byte array in a TableRecord,
 * checked by default, and hands the list to the table model. The select-all, deselect-all,
 * space-key and checkbox-cell paths all change those records' selected flags directly. Save counts
 * the checked records, asks a separate options dialog for the output mode, then writes either one
 * combined file or one numbered file per record. Panels, buttons, table and text area are built
 * lazily by getters and cached in fields, and initialize assembles them once per constructor.
 */
package com.eldera.sevenedit.conn.receiver.view.dialogs;

import com.eldera.sevenedit.util.swing.optionpane.JOptionPane2;
import com.eldera.sevenedit.util.file.FileHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class JSaveDataDialog extends JDialog{
  
    boolean canceled = true;
    
    JPanel contentPanel;

  JPanel mainPanel;
  
  JPanel buttonsPanel2;
  JButton selectAllButton;
  JButton deselectAllButton;
  JButton saveButton;
    
  JPanel buttonsPanel;
  JButton cancelButton;
  
  JTable table;
  TableModel tableModel;
  JTextArea textArea;
  
  public JSaveDataDialog(){
    super();
    initialize();
  }

  public JSaveDataDialog(JDialog parentDialog){
    super(parentDialog);
    initialize();
  }
  

  public JSaveDataDialog(JFrame parentFrame){
    super(parentFrame);
    initialize();
  }
  
  private void initialize(){
    // Modal, so setVisible(true) blocks the caller until the dialog is disposed. pack runs after
    // the content and key bindings are in place, so the preferred sizes set in getMainPanel decide
    // the window size.
    this.setModal(true);
    this.setTitle("Save Data");
    this.setContentPane(getContentPanel());
    this.setupActions();
    this.pack();
    this.setLocationRelativeTo(getParent());
  }//initialize
    
  
  private void setupActions(){
    String cancel = "cancel";
    getRootPane().getActionMap().put(cancel, new AbstractAction(){
        public void actionPerformed(ActionEvent e){
            handleClose();
        }
    });
    // Escape and Enter both map to the one close action while the window has focus. A focused
    // component's own binding for the same key is consulted first.
    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0), cancel);
    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0), cancel);
  }//setupActions

  
  private JPanel getContentPanel(){
    if(contentPanel == null){
      contentPanel = new JPanel(new BorderLayout());

      contentPanel.add(getMainPanel(), BorderLayout.CENTER);
      contentPanel.add(getButtonsPanel(), BorderLayout.SOUTH);
    }
    return contentPanel;
  }//getContentPanel

    
  /**
   * Builds the body once. The select, deselect and save buttons go on the east side. The centre
   * holds a label, the message table and a read-only preview below it, sized 500x250 and 500x120
   * before pack.
   */
  private JPanel getMainPanel(){
    if(mainPanel == null){
        mainPanel = new JPanel(new BorderLayout());
            mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(5,5,5,5)));
      
            JPanel panel = new JPanel(new BorderLayout());
                panel.add(getButtonsPanel2(), BorderLayout.NORTH);
            mainPanel.add(panel, BorderLayout.EAST);

        
            JPanel panel2 = new JPanel(new BorderLayout());
                JLabel label = new JLabel("Select messages to save:"); // $$LANGUAGE
            panel2.add(label, BorderLayout.NORTH);

                JScrollPane scrollPane = new JScrollPane();
                    scrollPane.setViewportView(getTable());
                    scrollPane.setPreferredSize(new Dimension(500, 250));
            panel2.add(scrollPane, BorderLayout.CENTER);

             JScrollPane textScrollPane = new JScrollPane();
                    textScrollPane.setPreferredSize(new Dimension(500, 120));
                textScrollPane.setViewportView(getTextArea());
            panel2.add(textScrollPane, BorderLayout.SOUTH);
                        
        
            mainPanel.add(panel2, BorderLayout.CENTER);
        
    }//if
    return mainPanel;
  }//getMainPanel
  
  
  private JPanel getButtonsPanel2(){
      if(buttonsPanel2 == null){
          buttonsPanel2 = new JPanel(new GridBagLayout());
          buttonsPanel2.setBorder(new EmptyBorder(5,5,5,5));
          
          // All three buttons sit in one column with horizontal fill, so they share a width. The
          // top insets of 12, 5 and 20 set save apart from the two selection buttons.
          buttonsPanel2.add(getSelectAllButton(),  new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(12,0,0,0),0,0));
          buttonsPanel2.add(getDeselectAllButton(), new GridBagConstraints(0,1,1,1,1,0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0));
          buttonsPanel2.add(getSaveButton(),  new GridBagConstraints(0,2,1,1,1,0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(20,0,0,0),0,0));

          
      }//if
      return buttonsPanel2;
  }//getButtonsPanel2
  
  
  private JButton getSelectAllButton(){
      if(selectAllButton == null){
          selectAllButton = new JButton("Select All"); // $$LANGUAGE
          selectAllButton.setMargin(new Insets(1,10,1,10));
          selectAllButton.addActionListener(new SelectAllAction());
      }//if
      return selectAllButton;
  }//getSelectAllButton
  
  
  /**
   * Sets every record's flag and fires a full data change so the checkbox column repaints. A null
   * record list, as after setData(null), makes it a no-op.
   */
  class SelectAllAction extends AbstractAction{
      public void actionPerformed(ActionEvent e){
          List<TableRecord> records = getTableModel().getRecords();
          if(records == null){
              return;
          }//if
          int n = records.size();
          for(int i = 0; i < n; i++){
              records.get(i).selected = true;
          }//for
          getTableModel().fireTableDataChanged();
      }//actionPerformed
  }//SelectAllAction
  
  
  private JButton getDeselectAllButton(){
      if(deselectAllButton == null){
          deselectAllButton = new JButton("Deselect All"); // $$LANGUAGE
          deselectAllButton.setMargin(new Insets(1,10,1,10));
          deselectAllButton.addActionListener(new DeselectAllAction());
      }//if
      return deselectAllButton;
  }//getDeselectAllButton
  
  
  /**
   * Mirror of SelectAllAction that clears every flag and tells the table the whole data set
   * changed.
   */
  class DeselectAllAction extends AbstractAction{
      public void actionPerformed(ActionEvent e){
          List<TableRecord> records = getTableModel().getRecords();
          if(records == null){
              return;
          }//if
          int n = records.size();
          for(int i = 0; i < n; i++){
              records.get(i).selected = false;
          }//for
          getTableModel().fireTableDataChanged();
      }//actionPerformed
  }//DeselectAllAction
  
  
  private JButton getSaveButton(){
      if(saveButton == null){
          saveButton = new JButton("Save");
          saveButton.setMargin(new Insets(1,10,1,10));
          saveButton.setIcon(new ImageIcon(getClass().getResource("/com/renlano/h7ed/resources/disk_blue.png")));
          saveButton.setIconTextGap(10);
          saveButton.addActionListener(new SaveAction());
      }//if
      return saveButton;
  }//getSaveButton
  
  
  /**
   * The options dialog is shown before anything is written. A cancel there, or a mode matching
   * neither constant, writes nothing.
   */
  class SaveAction extends AbstractAction{
      public void actionPerformed(ActionEvent e){
          // Checked before the options dialog opens, so an empty selection never reaches a save
          // routine.
          if(getSelectedRecordsCount() == 0){
              JOptionPane.showMessageDialog(JSaveDataDialog.this,"Please select some data to save"); // $$LANGUAGE
              return;
          }//if
              
          JSaveDataOptionsDialogProperties props = new JSaveDataOptionsDialogProperties();
              
          JSaveDataOptionsDialog dlg = new JSaveDataOptionsDialog();
          dlg.setProperties(props);
          dlg.setVisible(true);
              
          if(dlg.isCanceled()){
              return;
          }//if
              
          props = dlg.getProperties();
              
          if(props.getMode() == JSaveDataOptionsDialogProperties.MODE_SINGLE_FILE){
              saveDataToSingleFile(props.getSingleFileName());
          }else if(props.getMode() == JSaveDataOptionsDialogProperties.MODE_INDIVIDUAL_FILES){
              saveDataToIndividualFiles(props.getIndividualFileFolder(), props.getIndividualFileName());
          }//if
          
      }//actionPerformed
  }//SaveAction

  
  /**
   * Counts checked records only. Records with null data are counted too, though both save routines
   * later skip them.
   */
  private int getSelectedRecordsCount(){
      List<TableRecord> records = getTableModel().getRecords();
      if(records == null || records.size() == 0){
          return 0;
      }//if
      
      int cnt = 0;
      
      int n = records.size();
      for(int i = 0; i < n; i++){
          if(records.get(i).selected){
              cnt++;
          }//if
      }//for
      
      return cnt;
  }//getSelectedRecordsCount
  
  
  /**
   * Writes every checked record with data into one file, each followed by a single newline byte.
   * For example, records AB and CD give the bytes A B newline C D newline.
   */
  private void saveDataToSingleFile(String fileName){
      File outFile = new File(fileName);
      try{
          List<TableRecord> records = getTableModel().getRecords();
          if(records == null || records.size() == 0){
              return;
          }//if
          
          if(outFile.exists()){
              // showConfirmDialog returns 0 for Yes. No, or closing the prompt, returns something
              // else and abandons the save without touching the file.
              if(0 != JOptionPane.showConfirmDialog(this, "File exists. Overwrite?", "Confirm", JOptionPane.YES_NO_OPTION)){
                  return;
              }//if
          }else{
              // Parent folders are created only when the target file is new, since an existing
              // file already has them.
              outFile.getParentFile().mkdirs();
          }//if
          
          // Opened only after the overwrite prompt, because opening the stream truncates an
          // existing file.
          FileOutputStream os = new FileOutputStream(outFile);
          
          int n = records.size();
          for(int i = 0; i < n; i++){
              TableRecord record = records.get(i);
              if(record.selected && record.data != null){
                  os.write(record.data);
                  os.write('\n');
                  os.flush();
              }//if
          }//for
          os.close();
          JOptionPane.showMessageDialog(this,"Finished saving data"); // $$LANGUAGE
          
      }catch(Exception ex){
          // Shows the absolute target path and the exception message, then the method returns
          // without rethrowing.
          JOptionPane.showMessageDialog(this, "Error saving data to file: " + outFile.getAbsolutePath() + "\n" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE); // $$LANGUAGE
      }//try catch
  }//saveDataToSingleFile

  
  /**
   * Writes each checked record with data to its own file, named from fileName plus a bracketed
   * counter. For fileName report.txt, if FileHelper splits it into report and txt, the files
   * become report[1].txt, report[2].txt and so on.
   */
  private void saveDataToIndividualFiles(String folderName, String fileName){
      try{
          List<TableRecord> records = getTableModel().getRecords();
          if(records == null || records.size() == 0){
              return;
          }//if
          
          File folder = new File(folderName);
          if(!folder.exists()){
              folder.mkdirs();
          }//if
          
          String noExtensionFileName = FileHelper.removeExtension(fileName);
          String fileExtension = FileHelper.getExtension(fileName);
          
          boolean yesToAll = false;
          boolean noToAll = false;
          
          // The counter advances only for checked records with data, so unchecked or empty records
          // leave no gaps in the numbering. A record skipped at the overwrite prompt still uses up
          // its number.
          int cnt = 1;
          
          int n = records.size();
          for(int i = 0; i < n; i++){
              TableRecord record = records.get(i);
              if(record.selected && record.data != null){
                  File outFile = new File(folder.getAbsolutePath() + File.separator + noExtensionFileName + "[" + (cnt++) + "]" + "." + fileExtension); // $$LANGUAGE
                  // yesToAll bypasses the prompt for the rest of the loop. noToAll skips every
                  // later existing file without asking, while new files are still written.
                  if(outFile.exists() && ! yesToAll){
                      if(noToAll){
                          continue; //skip current record
                      }//if
                      
                      int ret = JOptionPane2.showConfirm(this, "File exists: " + outFile.getName() + "\nOverwrite?", "Confirm", 31);
                      
                      // 16: cancel, 1: yes, 2: no, 4: yes to all, 8: no to all
                      if(ret == JOptionPane2.CANCEL_OPTION){
                          // Cancel ends the whole save. Files already written stay, and the
                          // finished message is not shown.
                          return;
                      }else if(ret == JOptionPane2.YES_OPTION){
                          //ok to continue
                      }else if(ret == JOptionPane2.NO_OPTION){
                          continue;
                      }else if(ret == JOptionPane2.YES_TO_ALL_OPTION){
                          yesToAll = true;
                      }else if(ret == JOptionPane2.NO_TO_ALL_OPTION){
                          noToAll = true;
                          continue;
                      }//if
                  }//if
                  FileOutputStream os = new FileOutputStream(outFile);
                  
                  os.write(record.data);
                  
                  os.close();
              }//if
              
              // Runs once per loop pass, for checked and unchecked records alike, so a list of n
              // records takes at least n times 50 ms. An interruption lands in the catch below.
              Thread.sleep(50);
          }//for
          JOptionPane.showMessageDialog(this,"Finished saving data"); // $$LANGUAGE
          
      }catch(Exception ex){
          JOptionPane.showMessageDialog(this, "Error saving data.\n" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE); // $$LANGUAGE
      }//try catch
 
  }//saveDataToIndividualFiles  
  
  private JPanel getButtonsPanel(){
    if(buttonsPanel == null){
      buttonsPanel = new JPanel(new BorderLayout());
      JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        
      buttonsPanel.add(leftPanel, BorderLayout.CENTER);
      buttonsPanel.add(rightPanel, BorderLayout.EAST);
      
      rightPanel.add(getCancelButton());
    }//if
    return buttonsPanel;
  }//getButtonsPanel
  

  private JButton getCancelButton(){
    if(cancelButton==null){
      cancelButton = new JButton("Close"); // $$LANGUAGE
      cancelButton.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          handleClose();                
        }//actionPerformed
      });//ActionListener
    }//if
    return cancelButton;
  }//getCancelButton
  
  
  /**
   * Shared by the Close button and the Escape and Enter bindings. dispose ends the modal wait in
   * the code that showed the dialog.
   */
  private void handleClose(){
    canceled = true;
    dispose();
  }//handleClose
    
  
  public boolean isCanceled(){
    return canceled;
  }//isCanceled()  
  
  
  public JTable getTable(){
    if(table == null){
      table = new JTable();

      table.setModel(getTableModel());
      table.setRowHeight(24);

      // Row selection here only picks which record the preview shows. The checkbox in column 0 is
      // the separate flag that decides what gets saved.
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      table.setRowSelectionAllowed(true);
      table.setColumnSelectionAllowed(false);
      table.setShowVerticalLines(false);
      table.setGridColor(new Color(225,225,225));
      
      // Column 0 holds the checkbox and is pinned to 25 px. These lookups depend on the model
      // reporting exactly three columns.
      TableColumn col = table.getColumnModel().getColumn(0);
      col.setMaxWidth(25);
      col.setMinWidth(25);
      col = table.getColumnModel().getColumn(1);
      col.setPreferredWidth(300);
      col = table.getColumnModel().getColumn(2);
      col.setPreferredWidth(120);
      
      
            
      table.getSelectionModel().addListSelectionListener(new SelectionListener());
      
      // Space toggles the checked flag of the highlighted row and repaints only that cell, the
      // keyboard counterpart to clicking the checkbox.
      table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "select_record");
      table.getActionMap().put("select_record", new AbstractAction(){
          public void actionPerformed(ActionEvent e){
              // getSelectedRow returns -1 when no row is highlighted, and then the key does
              // nothing.
              int row = table.getSelectedRow();
              if(row != -1){
                 List<TableRecord> records = getTableModel().getRecords();
                 if(records == null){
                     return;
                 }//if
                 TableRecord record = records.get(row);
                 record.selected = !record.selected;
                 getTableModel().fireTableCellUpdated(row, 0);
              }//if
          }//actionPerformed
      });//AbstractAction
    }//if
    return table;
  }//getTable
  

  public class SelectionListener implements ListSelectionListener {
    /**
     * Fills the preview from the highlighted record and puts the caret at 0, so the view scrolls
     * back to the start of the text. With nothing highlighted, the previous text stays as is.
     */
    public void valueChanged(ListSelectionEvent e) {
        int row = table.getSelectedRow();
        if(row != -1){
            List<TableRecord> records = getTableModel().getRecords();
            if(records == null){
                return;
            }//if
            
            TableRecord record = records.get(row);
            
            getTextArea().setText( dataToString(record.data));
            getTextArea().setCaretPosition(0);
        }//if
        
      if (e.getValueIsAdjusting()) {
      } else {
      }
    }//valueChanged
  }//SelectionListener
  
  
  /**
   * Maps each byte to the char with the same unsigned value, 0 to 255; the 0xFF mask keeps byte -1
   * as char 255 instead of a sign-extended value. Carriage returns become newlines, so bytes 41 0D
   * 0A turn into A followed by two newlines.
   */
  private String dataToString(byte[] data){
      StringBuffer sb = new StringBuffer(data.length);
      for(int i = 0; i < data.length; i++){
          char c = (char)(data[i] & 0xFF);
          if(c == '\r'){
              sb.append('\n');
          }else{
              sb.append(c);
          }//if
      }//for
      return sb.toString();
  }//dataToString
  
  

  
  class TableCellRenderer extends DefaultTableCellRenderer{
    
    public TableCellRenderer(){
      super();
    }//TableCellRenderer
    
  }//TableCellRenderer

  
  
  public TableModel getTableModel(){
    if(tableModel == null){
      tableModel = new TableModel();
    }//if
    return tableModel;
  }//getTableModel

  
  /**
   * Reads straight from the list given to setRecords, so flag changes made elsewhere show up after
   * a fire call, with no copying.
   */
  class TableModel extends AbstractTableModel{
    String[] columnNames = {"", "Message", "Size"}; // $$LANGUAUGE
    
    List<TableRecord> records;
    
    public int getColumnCount(){
      return 3;
    }//getColumnCount
    
    public int getRowCount(){
        if(records != null){
            return records.size();
        }else{
            return 0;
        }//if
    }//getRowCount
    
    
    /**
     * Column 1 is a label built from the row position, so row 0 shows Message #1. Column 2 is the
     * byte length of the record's data.
     */
    public Object getValueAt(int row, int col){
        if(records == null){
            return null;
        }//if
        
        TableRecord record = records.get(row);
        
        if(col == 0){
            return new Boolean(record.selected);
        }else if(col == 1){
            return "Message #" + (row+1);
        }else if(col == 2){
            return new Integer(record.data.length);
        }//if
        
        return null;
    }//getValueAt

    
    public List<TableRecord> getRecords(){
        return records;
    }//getRecords

    
    public void setRecords(List<TableRecord> records){
        this.records = records;
        fireTableDataChanged();
    }//setRecords
    
    
    public String getColumnName(int column){
      // Each header gets a leading space, so column 1 shows as " Message".
      return " " + columnNames[column];
    }//getColumnName

    
    /**
     * Only the checkbox column accepts edits, so the table reaches setValueAt only for column 0,
     * where the toggled Boolean is stored.
     */
    public boolean isCellEditable(int row, int col){
        if(col == 0){
            return true;
        } else {
            return false;
        }//if
    }//isCellEditable
    
    
    /**
     * Boolean for column 0 makes JTable draw and edit that column as a checkbox. The other classes
     * give default string and number rendering.
     */
    public Class getColumnClass(int col){
        if(col == 0){
            return Boolean.class;
        }else if(col == 1){
            return String.class;
        }else if(col == 2){
            return Integer.class;
        }else{
            return String.class;
        }
    }//getColumnClass
    

    public void setValueAt(Object value, int row, int col){
        if(records == null){
            return;
        }//if
        
        TableRecord record = records.get(row);
        
        if(col == 0){
            record.selected = ((Boolean)value).booleanValue();
        }//if
    }//setValueAt
  }//TableModel

  
  
  /**
   * One row: the bytes as passed to setData, held by reference, and the checked flag. SelectAll,
   * DeselectAll, the space key and the cell editor all write that flag.
   */
  class TableRecord{
      boolean selected;
      byte[] data;
  }//TableRecord
  
  

  
  public JTextArea getTextArea(){
      if(textArea == null){
          textArea = new JTextArea();
          textArea.setMargin(new Insets(3,5,3,5));
          textArea.setEditable(false);
          textArea.setLineWrap(false);
      }//if
      return textArea;
  }//getTextArea
  
  
  /**
   * Passing null clears the table. Otherwise every array becomes one checked record, in list
   * order, and the model fires a full data change.
   */
  public void setData(List<byte[]> data){
      if(data == null){
          getTableModel().setRecords(null);
          return;
      }
      
      List<TableRecord> records = new ArrayList<TableRecord>(2);
      
      int n = data.size();
      for(int i = 0; i < n; i++){
          TableRecord record = new TableRecord();
          record.selected = true;
          record.data = data.get(i);
          records.add(record);
      }//for
      
      getTableModel().setRecords(records);
  }//setData
  
  
  
  
    /**
     * Shows the dialog on its own, with no parent window and three sample messages, all checked.
     */
    public static void main(String[] args){

        try{
            List<byte[]> data = new ArrayList<byte[]>(1);
            data.add("AAAAAAAAAAAAAAA AAAAAAAAAAAAAAA AAAAAAAAAAAAAAAAAAAAAAAAAAAA AAAAAAAAAAA".getBytes());
            data.add("BBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBB".getBytes());
            data.add("CCCCCCCCCCCCC CCCCCCCCCCCCCCCCCCCCCCCCCCCCCC CCCCCCCCCCCCCCCCCCCCCCCCCC".getBytes());
          
            JSaveDataDialog dlg = new JSaveDataDialog();
            dlg.setData(data);
            dlg.setVisible(true);
        }catch(Exception e){
            e.printStackTrace();
        }//try catch
    }//main
  
  
  
}//JSaveDataDialog
