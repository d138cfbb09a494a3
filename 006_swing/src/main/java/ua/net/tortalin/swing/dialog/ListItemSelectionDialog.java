/*
 * Lets the user pick one item of type T from a list in a modal dialog. The setters only store the
 * items, message and initial selection; opened() pushes them into the label and CList when the
 * window opens, so they must be set before setVisible. A left double click, Enter on the list and
 * the OK button all lead to okPressed. That method refuses an empty selection; otherwise it keeps
 * the chosen item and closes with the affirmed result. Cells are drawn by an inner renderer that
 * asks the optional icon and label providers.
 */
package ua.net.tortalin.swing.dialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import ua.net.tortalin.swing.CList;
import ua.net.tortalin.swing.DefaultLabelProvider;
import ua.net.tortalin.swing.IIconProvider;
import ua.net.tortalin.swing.ILabelProvider;
import ua.net.tortalin.swing.VBox;

public class ListItemSelectionDialog<T> extends StandardDialog {
	T initialSelection;
	String message;
	JLabel messageLabel;
	List<T> items;
	CList<T> list;
	T selectedItem;
	IIconProvider<T> iconProvider;
	ILabelProvider<T> labelProvider;

	{
		message = "Select an item:";
		items = new ArrayList<>();
		// Set here so items render as text without a call to setLabelProvider; icons stay off
		// until an icon provider is given.
		this.labelProvider = new DefaultLabelProvider<>();
	}

	public ListItemSelectionDialog() throws HeadlessException {
		super();
		init();
	}

	public ListItemSelectionDialog(Dialog owner) throws HeadlessException {
		super(owner);
		init();
	}

	public ListItemSelectionDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	private void init() {
		setTitle("Selection");
		setModal(true);
		getRootPane().setDefaultButton(getOkButton());
		VBox vBox = new VBox(4);
		// The initializer has already run, so this shows the default message; opened() later
		// replaces it with the current one.
		messageLabel = new JLabel(message);
		vBox.add(messageLabel);

		list = new CList<>();
		list.setCellRenderer(new ItemCellRenderer());
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only a left-button double click confirms; single clicks just change the
				// selection.
				if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
					ListItemSelectionDialog.this.okPressed();
				}
			}
		});
		list.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					ListItemSelectionDialog.this.okPressed();
				}
			}
		});
		JScrollPane sp = new JScrollPane(list);
		vBox.add(sp);

		setDialogContent(vBox);
		setInitFocusedComponent(list);
		pack();
		setLocationRelativeTo(getParent());

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				ListItemSelectionDialog.this.opened();
			}
		});
	}

	private void opened() {
		messageLabel.setText(message);
		list.setItems(items);
		// The true argument asks the list to scroll the matching item into view.
		if (initialSelection != null) {
			list.setSelectedValue(initialSelection, true);
		}
		list.requestFocusInWindow();
	}

	@Override
	public void okPressed() {
		T selectedValue = list.getSelectedValue();
		// With nothing selected the dialog stays open, and selectedItem keeps its previous value.
		if (selectedValue == null) {
			JOptionPane.showMessageDialog(this, "Nothing selected.");
			return;
		}
		selectedItem = selectedValue;
		super.okPressed();
	}

	public void setInitialSelection(T initialSelection) {
		this.initialSelection = initialSelection;
	}

	public T getInitialSelection() {
		return initialSelection;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setItems(List<T> items) {
		this.items = items;
	}

	public List<T> getItems() {
		return items;
	}

	public T getSelectedItem() {
		return selectedItem;
	}

	public void setLabelProvider(ILabelProvider<T> labelProvider) {
		this.labelProvider = labelProvider;
	}

	public ILabelProvider<T> getLabelProvider() {
		return labelProvider;
	}

	public void setIconProvider(IIconProvider<T> iconProvider) {
		this.iconProvider = iconProvider;
	}

	public IIconProvider<T> getIconProvider() {
		return iconProvider;
	}

	/**
	 * One renderer component is reused for every cell, so text and icon are cleared on each call
	 * before the providers fill them; a null value therefore draws an empty cell.
	 */
	private final class ItemCellRenderer extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// An exception from a provider is printed, and the cell is still returned with
			// whatever was set before the failure.
			try {
				setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
				@SuppressWarnings("unchecked")
				T item = (T) value;
				setText("");
				setIcon(null);
				if (value != null) {
					if (iconProvider != null) {
						setIcon(iconProvider.getIcon(item));
					}
					if (labelProvider != null) {
						setText(labelProvider.getLabel(item));
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return comp;
		}
	}

	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			ArrayList<Integer> items = new ArrayList<>();
			items.add(1);
			items.add(2);
			items.add(3);
			ListItemSelectionDialog<Integer> dlg = new ListItemSelectionDialog<>();
			dlg.setItems(items);
			// items.get(1) is 2, so the dialog opens with the cell "Item #2" selected.
			dlg.setInitialSelection(items.get(1));
			dlg.setLabelProvider(v -> "Item #" + v);
			dlg.setVisible(true);
			if (dlg.getDialogResult() == StandardDialog.RESULT_AFFIRMED) {
				System.out.println("Selection: " + dlg.getSelectedItem());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
