/*
 * Presents the encoding settings as one page of the settings dialog: a charset chooser for new
 * documents, a charset chooser for files whose encoding is unknown, and a check box for writing a
 * byte order mark. The constructor builds the whole component tree through lazy getters, so every
 * widget exists before init copies the stored values from IConfig into them. apply later writes
 * the current widget state back under the same three keys. init must run before apply, because
 * apply uses the config reference that init stores. Charsets are kept as canonical name strings in
 * the config and as Charset objects in the combo boxes.
 */
package com.eldera.sevenedit.view.dialogs.settings;

import com.eldera.sevenedit.util.config.IConfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.charset.Charset;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class EncodingPage extends SettingsPage {
	/**
	 * Owning window handed over by init; nothing on this page reads it afterwards.
	 */
	Window window;
	/**
	 * Set by init and used by apply, so it is null until init has run.
	 */
	IConfig config;
	
	JPanel encodingPanel;
	
	JPanel newDocumentEncodingPanel;
		JComboBox<Charset> newDocumentEncodingCombobox;
		JButton resetNewDocumentEncodingButton;
		
	JPanel defaultOpenFileEncodingPanel;
		JComboBox<Charset> defaultOpenFileEncodingCombobox;
		JButton resetDefaultOpenFileEncodingButton;
		
	JCheckBox writeByteOrderMarkOnSavingCheckbox;
	
	public EncodingPage() {
		super("Encoding");
		
		// The panel is built here rather than in init, so the getters called from init find
		// components that already exist.
		setLayout(new BorderLayout());
		add(getEncodingPanel());
	}

	@Override
	public void init(Window window, IConfig config) {
		this.window = window;
		this.config  = config;
		
		// A missing key falls back to the JVM default charset name, which is the same charset the
		// Default buttons select.
		setNewDocumentEncoding(config.getString("default.encoding.new.document", Charset.defaultCharset().name()));
		setDefaultOpenFileEncoding(config.getString("default.encoding.open.file", Charset.defaultCharset().name()));
		// The byte order mark option is on when the key is absent.
		getWriteByteOrderMarkOnSavingCheckbox().setSelected(config.getBoolean("write.unicode.bom", true));
	}

	@Override
	public void apply() {
		// Stores canonical names: a config value of "utf8" loads the UTF-8 entry, and saving then
		// writes "UTF-8".
		config.setString("default.encoding.new.document", getNewDocumentEncoding());
		config.setString("default.encoding.open.file", getDefaultOpenFileEncoding());
		config.setBoolean("write.unicode.bom", getWriteByteOrderMarkOnSavingCheckbox().isSelected());
	}
	
	private JPanel getEncodingPanel() {
		if (encodingPanel == null) {
			encodingPanel = new JPanel(new GridBagLayout());
			encodingPanel.setBorder(new EmptyBorder(5,5,5,5));
			encodingPanel.add(getNewDocumentEncodingPanel(), new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),0,0));
			encodingPanel.add(getDefaultOpenFileEncodingPanel(), new GridBagConstraints(0,1,1,1,1,0,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0),0,0));
			encodingPanel.add(getWriteByteOrderMarkOnSavingCheckbox(), new GridBagConstraints(0,2,1,1,1,0,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10,10,0,0),0,0));
			// The empty label in the last row takes all spare height (weighty 1, fill BOTH), which
			// keeps the three rows above packed at the top.
			encodingPanel.add(new JLabel(), new GridBagConstraints(0,3,1,1,1,1,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),0,0));
		}
		return encodingPanel;
	}
	
	public JPanel getNewDocumentEncodingPanel() {
		if (newDocumentEncodingPanel == null) {
			newDocumentEncodingPanel = new JPanel(new GridBagLayout());
			newDocumentEncodingPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Default encoding for new HL7 documents"), BorderFactory.createEmptyBorder(5,5,5,5)));
			newDocumentEncodingPanel.add(getNewDocumentEncodingCombobox(), new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),0,0));
			// The button column has weightx 0 and no fill, so the combo box in column 0 receives
			// all spare width; an 8-pixel left inset separates the two.
			newDocumentEncodingPanel.add(getResetNewDocumentEncodingButton(), new GridBagConstraints(1,0,1,1,0,0,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 8, 0, 0),0,0));
		}
		return newDocumentEncodingPanel;
	}
	
	public JComboBox<Charset> getNewDocumentEncodingCombobox() {
		if (newDocumentEncodingCombobox == null) {
			// Charset.availableCharsets returns a map sorted by canonical name, so the entries
			// appear in name order; each combo box gets its own array.
			newDocumentEncodingCombobox = new JComboBox<>(Charset.availableCharsets().values().toArray(new Charset[0]));
			newDocumentEncodingCombobox.setRenderer(new EncodingComboboxListCellRenderer());
		}
		return newDocumentEncodingCombobox;
	}
	
	public JButton getResetNewDocumentEncodingButton() {
		if (resetNewDocumentEncodingButton == null) {
			resetNewDocumentEncodingButton = new JButton("Default");
			resetNewDocumentEncodingButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The combo box finds the default charset among its entries by Charset
					// equality, which compares canonical names.
					getNewDocumentEncodingCombobox().setSelectedItem(Charset.defaultCharset());
				}
			});
		}
		return resetNewDocumentEncodingButton;
	}
	
	public JPanel getDefaultOpenFileEncodingPanel() {
		if (defaultOpenFileEncodingPanel == null) {
			defaultOpenFileEncodingPanel = new JPanel(new GridBagLayout());
			defaultOpenFileEncodingPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Open HL7 files with unknown encoding as"), BorderFactory.createEmptyBorder(5,5,5,5)));
			defaultOpenFileEncodingPanel.add(getDefaultOpenFileEncodingCombobox(), new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),0,0));
			defaultOpenFileEncodingPanel.add(getResetDefaultOpenFileEncodingButton(), new GridBagConstraints(1,0,1,1,0,0,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 8, 0, 0),0,0));
		}
		return defaultOpenFileEncodingPanel;
	}
	
	public JComboBox<Charset> getDefaultOpenFileEncodingCombobox() {
		if (defaultOpenFileEncodingCombobox == null) {
			defaultOpenFileEncodingCombobox = new JComboBox<>(Charset.availableCharsets().values().toArray(new Charset[0]));
			defaultOpenFileEncodingCombobox.setRenderer(new EncodingComboboxListCellRenderer());
		}
		return defaultOpenFileEncodingCombobox;
	}
	
	public JButton getResetDefaultOpenFileEncodingButton() {
		if (resetDefaultOpenFileEncodingButton == null) {
			resetDefaultOpenFileEncodingButton = new JButton("Default");
			resetDefaultOpenFileEncodingButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Same reset as the new-document button, applied to the unknown-encoding
					// chooser.
					getDefaultOpenFileEncodingCombobox().setSelectedItem(Charset.defaultCharset());
				}
			});
		}
		return resetDefaultOpenFileEncodingButton;
	}
	
	/**
	 * Shows each Charset entry by its display name with a leading space, in place of the toString
	 * text the superclass would show.
	 */
	class EncodingComboboxListCellRenderer extends DefaultListCellRenderer {

        public EncodingComboboxListCellRenderer() {
            // Opaque so the selection background colour the superclass sets is actually painted.
            setOpaque(true);
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // The superclass call sets colours, font and border for the selection and focus state
            // and returns this renderer, so the setText below changes the returned component.
            Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            try {
                String text = "";
                // A null value appears when the combo box has no selection, and it renders as
                // empty text.
                if (value != null) {
                    Charset enc = (Charset) value;
                    text = " " + enc.displayName();
                }
                setText(text);
            } 
            catch (Exception e) {
                e.printStackTrace();
            }
            return c;
        }
    }
	
	public void setNewDocumentEncoding(String name) {
		try {
			// Charset.forName accepts aliases, so "utf8" selects the UTF-8 entry. An unknown or
			// illegal name, or null, throws; the exception is printed and the previous selection
			// stays.
			getNewDocumentEncodingCombobox().setSelectedItem(Charset.forName(name));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getNewDocumentEncoding() {
		// Converts the selected entry back to its canonical name, which is the form apply stores.
		return ((Charset)getNewDocumentEncodingCombobox().getSelectedItem()).name();
	}
	
	public void setDefaultOpenFileEncoding(String name) {
		try {
			// Same alias lookup and error handling as setNewDocumentEncoding, for the
			// unknown-encoding chooser.
			getDefaultOpenFileEncodingCombobox().setSelectedItem(Charset.forName(name));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getDefaultOpenFileEncoding() {
		return ((Charset)getDefaultOpenFileEncodingCombobox().getSelectedItem()).name();
	}
	
	public JCheckBox getWriteByteOrderMarkOnSavingCheckbox() {
		if (writeByteOrderMarkOnSavingCheckbox == null) {
			writeByteOrderMarkOnSavingCheckbox = new JCheckBox("Write Byte Order Mark (BOM) for Unicode");
		}
		return writeByteOrderMarkOnSavingCheckbox;
	}
	
	public void setWriteByteOrderMarkOnSaving(boolean writeByteOrderMark) {
		// These two accessors work on the same check box that init and apply read directly.
		getWriteByteOrderMarkOnSavingCheckbox().setSelected(writeByteOrderMark);
	}
	
	public boolean isWriteByteOrderMarkOnSaving() {
		return getWriteByteOrderMarkOnSavingCheckbox().isSelected();
	}
	
}
