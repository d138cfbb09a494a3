/*
 * Label showing a tab's title, read once at construction. A mouse press selects its tab through
 * the pane, which calls back into the header to update the highlight.
 */
package ua.net.tortalin.swing.tabpane;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

class CTabPaneHeaderTab extends JLabel {
	
	CTabPaneHeader header;
	CTab tab;
	boolean selected;

	public CTabPaneHeaderTab(CTabPaneHeader header, final CTab tab) {
		this.header = header;
		this.tab = tab;

		setText(tab.getTitle());
		setBorder(new EmptyBorder(header.tabInsets));

		setOpaque(true);

		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				header.tabPane.setSelectedTab(tab);
			}
		});
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		if (selected)
			setBackground(Color.WHITE);
		else
			setBackground(null);
		repaint();
	}

}
