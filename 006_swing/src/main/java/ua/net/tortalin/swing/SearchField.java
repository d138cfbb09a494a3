/*
 * Text entry with a grey placeholder and a small clear button that sits over its right edge while
 * there is text. The pane places its two children by hand. Each insert or removal in the document
 * updates the button's visibility, recomputes both bounds and then calls the optional
 * TextChangeHandler. Resizing the pane recomputes the bounds too, and clicking the button empties
 * the text, which runs through the same path.
 */
package ua.net.tortalin.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Text field for searching information.
 */
public class SearchField extends JLayeredPane {

	/**
	 * Used by the layout and change paths, which log any exception instead of letting it escape
	 * from a Swing listener.
	 */
	Logger log = Logger.getLogger(SearchField.class.getName());
	
	TextField2 textField = new TextField2();
	ClearButton button = new ClearButton();
	/**
	 * May stay null; when set, it runs after the button and bounds have been updated for each
	 * insert or removal in the document.
	 */
	TextChangeHandler textChangeHandler;

	public SearchField() {
		init();
	}

	/**
	 * getPreferredSize returns the text field's size, so the column count sets the preferred width
	 * of the whole component.
	 */
	public SearchField(int columns) {
		textField.setColumns(columns);
		init();
	}

	/**
	 * The text is set before init registers the document listener, so the initial text never
	 * reaches the handler.
	 */
	public SearchField(String text, int columns) {
		textField.setText(text);
		textField.setColumns(columns);
		init();
	}

	public SearchField(String text) {
		textField.setText(text);
		init();
	}

	/**
	 * Also reached from the clear button with an empty string, and the document listener installed
	 * in init reacts to the same change.
	 */
	public void setText(String text) {
		textField.setText(text);
		updateButtonState();
		updateBounds();
	}

	public String getText() {
		return textField.getText();
	}

	public JTextField getTextField() {
		return textField;
	}

	/**
	 * The button is laid out inside this width rather than added to it.
	 */
	@Override
	public Dimension getPreferredSize() {
		return textField.getPreferredSize();
	}

	private void init() {
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				setText("");
			}
		});

		// JLayeredPane has no layout manager, so the children show only once updateBounds gives
		// them bounds; the higher layer keeps the button painted above the field.
		add(textField, JLayeredPane.DEFAULT_LAYER, 0);
		add(button, JLayeredPane.MODAL_LAYER, 0);

		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				updateBounds();
			}
		});

		textField.getDocument().addDocumentListener(
				new DocumentListener() {
					public void removeUpdate(DocumentEvent e) {
						textChanged();
					}

					public void insertUpdate(DocumentEvent e) {
						textChanged();
					}

					// Attribute changes leave the text as it is, so no layout is needed.
					public void changedUpdate(DocumentEvent e) {
					}
				});

		// The pane may still be zero-sized here; the resize listener repeats the layout once it
		// gets real bounds.
		updateBounds();
	}

	void updateBounds() {

		try {

			boolean textEmpty = textField.getText().isEmpty();
			
			Dimension prefButtonSize = button.getPreferredSize();
			
			// With empty text the field takes the whole area and the button collapses to zero
			// size.
			if (textEmpty) {
				textField.setBounds(0, 0, getWidth(), getHeight());
				button.setBounds(0, 0, 0, 0);
			}
			else {
				// Example: a 200x24 pane with a 17x17 button gives the field a width of 183, and
				// the button goes to x 183 and y round(12 - 8.5) = 4.
				textField.setBounds(0, 0, getWidth() - prefButtonSize.width, getHeight());
				button.setBounds(getWidth() - prefButtonSize.width, (int)Math.round(getHeight()/2.0 - prefButtonSize.height/2.0), prefButtonSize.width, prefButtonSize.height);
			}
		}
		catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	private void textChanged() {
		try {
			updateButtonState();
			updateBounds();
			if (textChangeHandler != null) textChangeHandler.textChanged();
		}
		catch(Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	private void updateButtonState() {
		button.setVisible(!textField.getText().isEmpty());
	}

	static class TextField2 extends JTextField {
		String placeHolderText = "Search...";

		public TextField2() {

			// The placeholder depends on whether the text is empty, so every text change needs a
			// repaint.
			getDocument().addDocumentListener(new DocumentListener() {
						public void removeUpdate(DocumentEvent e) {repaint();}

						public void insertUpdate(DocumentEvent e) {repaint();}

						public void changedUpdate(DocumentEvent e) {}
					});

		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2d = (Graphics2D) g;

			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
									 RenderingHints.VALUE_ANTIALIAS_ON);

			// The placeholder shows only when the field is empty and unfocused, so it disappears
			// once the field gains focus.
			if (isEmpty() && !isFocusOwner()) {
				g2d.setColor(Color.LIGHT_GRAY);

				FontMetrics metrics = g.getFontMetrics(getFont());

				// The baseline starts at mid-height, moves up half the line height and then down
				// by the ascent, which centres the line vertically; the text is inset 5 px from
				// the left.
				g2d.drawString(
						placeHolderText, 5, getHeight() / 2 - metrics.getHeight() / 2 + metrics.getAscent());
			}
		}

		public boolean isEmpty() {
			return getText().isEmpty();
		}
	}

	static class ClearButton extends JButton {

		public ClearButton() {
			setContentAreaFilled(false);
			// The margin pads the 5 px icon, which gives the button a larger area to click.
			setMargin(new Insets(4, 4, 4, 4));
			setIcon(new ClearIcon(Color.GRAY
			));
			setRolloverIcon(new ClearIcon(Color.RED
			));
			// Because the button cannot take focus, clicking it leaves focus where it was.
			setFocusable(false);
			setBorderPainted(false);
			// Stays hidden until updateButtonState sees non-empty text.
			setVisible(false);
			setCursor(new Cursor(Cursor.HAND_CURSOR));
		}
	}

	/**
	 * Draws an X as two 2 px diagonals across a square of side size, in the colour passed in.
	 */
	static class ClearIcon implements Icon {
		Color color = Color.GRAY;
		int size = 5;

		public ClearIcon(Color color) {
			this.color = color;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			Graphics2D g2d = (Graphics2D) g;
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
									 RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setColor(color);
			g2d.setStroke(new BasicStroke(2.0f));
			g2d.drawLine(x, y, x + getIconWidth(), y + getIconHeight());
			g2d.drawLine(x + getIconWidth(), y, x, y + getIconHeight());
		}

		public int getIconHeight() {
			return size;
		}

		public int getIconWidth() {
			return size;
		}
	}

	public static interface TextChangeHandler {
		void textChanged();
	}

	public void setTextChangeHandler(TextChangeHandler textChangeHandler) {
		this.textChangeHandler = textChangeHandler;
	}

	public TextChangeHandler getTextChangeHandler() {
		return textChangeHandler;
	}
	
}
