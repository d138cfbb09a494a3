/*
 * Shows facts about the running application, JVM, operating system and screen in a two-column
 * table, with a button that copies them as text to the system clipboard. init builds the layout,
 * registers Escape, fills the table once through fillSystemInformation and then packs, so the
 * filled table sets the initial size. Rows are InfoItem objects that the column lambdas turn into
 * Name and Value cells, and copyToClipboard reads them back from the table model. The Close
 * button, Escape and the window close button each dispose the dialog.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.misc.Files;
import com.eldera.sevenedit.util.ExceptionHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.nio.charset.Charset;
import java.nio.file.Paths;
import java.util.ArrayList;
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
import javax.swing.table.DefaultTableModel;

import ua.net.tortalin.swing.CTable;

public class SystemInformationDialog extends JDialog {
	
	/**
	 * Standalone launcher with the platform look and feel; the no-argument constructor makes a
	 * non-modal dialog.
	 */
	public static void main(String args[]) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			SystemInformationDialog dialog = new SystemInformationDialog();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private final JPanel contentPanel = new JPanel();
	private CTable<InfoItem> table;

	public SystemInformationDialog() {
		super();
		init();
	}
	public SystemInformationDialog(Frame owner) {
		// With an owner the dialog is modal and init centres it over that owner.
		super(owner, true);
		init();
	}
	private void init() {
		setTitle("System Information");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Bound for the whole focused window, so Escape closes the dialog whichever component has
		// focus.
		getRootPane().registerKeyboardAction(escListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(BorderFactory.createEmptyBorder(8,8,8,8));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout());

		table = new CTable<>();
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		table.setCellSelectionEnabled(true);
		table.setRowHeight(22);

		// The casts assume every item passed to setItems is an InfoItem.
		table.addColumn(new CTable.Column("Name", 100, item -> ((InfoItem) item).getLabel()));
		table.addColumn(new CTable.Column("Value", 300, item -> ((InfoItem) item).getValue()));
		
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(600,400));
		contentPanel.add(scrollPane, BorderLayout.CENTER);
		
		JPanel buttonPane = new JPanel(new GridBagLayout());
		buttonPane.setBorder(BorderFactory.createEmptyBorder(4,8,8,8));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		
		JButton copyToClipboardButton = new JButton(new AbstractAction("Copy to Clipboard") {
			@Override
			public void actionPerformed(ActionEvent e) {
				copyToClipboard();				
			}			
		});
		// Weight 1.0 gives this cell all spare width and its EAST anchor pushes both buttons to
		// the right edge.
		buttonPane.add(copyToClipboardButton, new GridBagConstraints(0,0,1,1,1.0,0.0
                ,GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(0,0,0,0),0,0));

		JButton cancelButton = new JButton(new AbstractAction("Close") {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();				
			}			
		});
		cancelButton.setActionCommand("Cancel");
		buttonPane.add(cancelButton, new GridBagConstraints(1,0,1,1,0.0,0.0
				,GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(0,5,0,0),0,0));
		
		fillSystemInformation();
		pack();		
		setLocationRelativeTo(getParent());
	}
	/**
	 * Rows reach the table in one setItems call at the end, so if any lookup throws, for example
	 * the screen query without a display, the error is logged and the table stays empty.
	 */
	private void fillSystemInformation() {
		try {
			Properties properties = System.getProperties();
			ArrayList<InfoItem> items = new ArrayList<>(); 
			items.add(new InfoItem("Application Version", readVersion()));
			items.add(new InfoItem("Java Version", properties.getProperty("java.version")));
			items.add(new InfoItem("Java Home", properties.getProperty("java.home")));
			items.add(new InfoItem("OS", properties.getProperty("os.name") + " (" + properties.getProperty("os.arch") + ")"));
			items.add(new InfoItem("Application Folder", Files.getInstance().getRootFolder().getAbsolutePath()));
			items.add(new InfoItem("Data Folder", Files.getInstance().getDataFolder().getAbsolutePath()));
			items.add(new InfoItem("Processors (cores)", Integer.toString(Runtime.getRuntime().availableProcessors())));
			// Integer division truncates to whole mebibytes: 4294967296 bytes shows as 4096M.
			items.add(new InfoItem("Memory (max)", (Runtime.getRuntime().maxMemory() / (1024 * 1024)) + "M"));
			items.add(new InfoItem("Locale", Locale.getDefault().getDisplayName()));
			items.add(new InfoItem("Charset (default)", Charset.defaultCharset().displayName()));
			items.add(new InfoItem("File Separator", properties.getProperty("file.separator")));
			// Only the default screen is measured, using its current display mode in pixels.
			GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
			int width = gd.getDisplayMode().getWidth();
			int height = gd.getDisplayMode().getHeight();
			items.add(new InfoItem("Screen Size", width + "x" + height));
			items.add(new InfoItem("Screen DPI", "" + Toolkit.getDefaultToolkit().getScreenResolution()));
			table.setItems(items);
		}
		catch (Exception ex) {
			ExceptionHelper.logError(ex);
		}
	}
	/**
	 * Label and value for one table row; a value may be null when a system property is absent.
	 */
	static class InfoItem {
		String Label, Value;
		public InfoItem(String label, String value) {
			super();
			Label = label;
			Value = value;
		}
		public String getLabel() {
			return Label;
		}
		public String getValue() {
			return Value;
		}						
	}
	/**
	 * @return the content of version.txt, or "???" if it cannot be read
	 */
	private String readVersion() {
		try {
			// Read from version.txt in the working directory with the default charset and returned
			// as is, including any trailing newline; any failure yields ???.
			return new String(java.nio.file.Files.readAllBytes(Paths.get("version.txt")));
		} catch (Exception e) {
			return "???";
		}
	}
	private void copyToClipboard() {
		try {
			// Expects a DefaultTableModel whose first two columns hold Strings; otherwise the
			// exception is printed and nothing is copied.
			DefaultTableModel model = (DefaultTableModel) table.getModel();
			StringBuilder sb = new StringBuilder();
			int rows = model.getRowCount();
			for (int i = 0; i < rows; i++) {
				String label = (String) model.getValueAt(i, 0);
				String value = (String) model.getValueAt(i, 1);
				// Each row becomes one line such as Java Home: value, ended by the platform line
				// separator.
				sb.append(label).append(": ").append(value).append(System.lineSeparator());
			}
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			StringSelection data = new StringSelection(sb.toString());
			// The StringSelection serves as both the contents and the clipboard owner.
			clipboard.setContents(data, data);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	// Closes the dialog when Escape is pressed
	ActionListener escListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			dispose();
		}
	};
}
