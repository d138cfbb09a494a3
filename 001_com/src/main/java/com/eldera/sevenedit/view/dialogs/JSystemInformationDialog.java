/*
 * Builds a dialog with a read-only two-column table of facts about the running application and its
 * environment. The facts are the application version and folders, the Java version and home, the
 * OS, the processor count, the maximum heap, the locale, the default charset, the file separator
 * and the screen resolution. init lays out a scrollable table with a Close button, fills the rows
 * once through fillSystemInformation, then sizes the dialog and centres it on its parent. The
 * Frame constructor makes the dialog modal. The Close button, Escape and the window's close box
 * all dispose it.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.util.swing.CTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class JSystemInformationDialog extends JDialog {

	/**
	 * Created in a field initializer, so it exists before init runs from the constructor.
	 */
	private final JPanel contentPanel = new JPanel();
	private CTable table;

	/**
	 * Create the dialog.
	 */
	public JSystemInformationDialog() {
		init();
	}
	
	public JSystemInformationDialog(Frame owner) {
		super(owner, true);
		init();
	}
	
	private void init() {
		setTitle("System Information");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// escListener is an instance field initializer, which Java runs before the constructor
		// body, so it is already set when it is registered here. Escape works while any component
		// in the window has focus.
		getRootPane().registerKeyboardAction(escListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setPreferredSize(SwingUtil.scaleForDPI(new Dimension(600, 400)));
		contentPanel.add(scrollPane, BorderLayout.CENTER);
		
		// No cell can be edited; rows are added only by fillSystemInformation.
		DefaultTableModel model = new DefaultTableModel(new String[] {"Name", "Value"}, 0) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		table = new CTable();
		table.setModel(model);
		// With AUTO_RESIZE_LAST_COLUMN, only the Value column takes up changes in width.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		table.setFont(SwingUtil.scaleForDPI(UIManager.getFont("Table.font")));
		// Cell selection lets the user select a single value rather than a whole row.
		table.setCellSelectionEnabled(true);
		table.setRowHeight(SwingUtil.scaleForDPI(24));
		table.setGridColor(new Color(0xda, 0xda, 0xda));
		table.setBackground(Color.WHITE);
		scrollPane.setViewportView(table);
		table.setFillsViewportHeight(true);
		// Widths and renderers are set after setModel, because JTable rebuilds its columns from a
		// new model and would discard settings made earlier.
		table.getColumnModel().getColumn(0).setPreferredWidth(100);
		table.getColumnModel().getColumn(0).setCellRenderer(new CellRenderer());
		table.getColumnModel().getColumn(1).setPreferredWidth(300);
		table.getColumnModel().getColumn(1).setCellRenderer(new CellRenderer());

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		JButton cancelButton = new JButton("Close");
		cancelButton.setAction(new AbstractAction("Close") {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		cancelButton.setActionCommand("Cancel");
		buttonPane.add(cancelButton);
		
		// Runs after the table and its model exist, since it casts table.getModel() to
		// DefaultTableModel.
		fillSystemInformation();
		
		pack();
		setLocationRelativeTo(getParent());
	}
	
	/**
	 * Any exception, for example from App.getInstance(), stops adding rows. Rows already
	 * added stay, and the dialog still opens.
	 */
	private void fillSystemInformation() {
		try {
			Properties properties = System.getProperties();
			DefaultTableModel model = (DefaultTableModel)table.getModel();
			model.addRow(new String[] {"Application Version", App.getInstance().getVersion()});
			model.addRow(new String[] {"Java Version", properties.getProperty("java.version")});
			model.addRow(new String[] {"Java Home", properties.getProperty("java.home")});
			// Shown as name followed by architecture in brackets, for example "Linux (amd64)". A
			// missing property appears as the text "null" through string concatenation.
			model.addRow(new String[] {"OS", properties.getProperty("os.name") + " ("+properties.getProperty("os.arch")+")"});
			model.addRow(new String[] {"Application Folder", App.getInstance().getRootFolder().getAbsolutePath()});
			model.addRow(new String[] {"Data Folder", App.getInstance().getDataFolder().getAbsolutePath()});
			model.addRow(new String[] {"Processors (cores)", Integer.toString(Runtime.getRuntime().availableProcessors())});
			// Bytes divided by 1048576 give whole mebibytes, truncated; 268435456 bytes shows as
			// "256M".
			model.addRow(new String[] {"Memory (max)", (Runtime.getRuntime().maxMemory() / 1048576) + "M"});
			model.addRow(new String[] {"Locale", Locale.getDefault().getDisplayName()});
			model.addRow(new String[] {"Charset (default)", Charset.defaultCharset().displayName()});
			model.addRow(new String[] {"File Separator", properties.getProperty("file.separator")});
			// Concatenating with an empty string turns the int resolution into the String the row
			// needs.
			model.addRow(new String[] {"Screen DPI", "" + Toolkit.getDefaultToolkit().getScreenResolution()});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    ActionListener escListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
        	dispose();
        }
    };

    private final class CellRenderer extends DefaultTableCellRenderer {
        @Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JComponent comp = (JComponent)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // super returns this renderer as the component. Replacing its border adds 2 pixels of
            // padding above and below and 4 at the sides, and it also drops the border super sets
            // on a focused cell.
            comp.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
            return comp;
        }
    }
	
	public static void main(String[] args) {
		try {
			JSystemInformationDialog dialog = new JSystemInformationDialog();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
