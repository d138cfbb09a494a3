/*
 * A transparent panel showing a prompt label that accepts files dragged onto it and hands them to
 * the controller to open. The transfer handler accepts only file lists, locks the controller and
 * queues an OpenFiles task on the event thread, which opens the files and then unlocks. A separate
 * drop listener toggles dropFlag so that paintComponent draws a blue frame while a drag is over
 * the panel.
 */
package com.eldera.sevenedit.view;

import com.eldera.sevenedit.controller.ControllerImpl;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.io.File;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

public class EmptyWorkspace extends JPanel {

	/** Controller */
	ControllerImpl controller;

	/** <code>true</code> if a file is under drop */
	boolean dropFlag;
	
	/** Label */
	JLabel label;
	
	
	/** Main constructor */
	public EmptyWorkspace() {
		super();
		setLayout(new GridBagLayout());
		// Weights of 1 with a NORTHWEST anchor and no fill keep the label at its natural size in
		// the top-left corner, 10 pixels in from each edge.
		add(getLabel(), new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
	    setOpaque(false);
		// This must come before getDropTarget, because installing a transfer handler gives the
		// panel the DropTarget that the listener below is added to.
		setTransferHandler(new ThisTransferHandler());
		try {
			getDropTarget().addDropTargetListener(new DropTargetAdapter() {
				@Override
				public void dragEnter(DropTargetDragEvent dtde) {
					dropFlag = true;
					repaint();
				}
				@Override
				public void dragExit(DropTargetEvent dte) {
					dropFlag = false;
					repaint();
				}
				@Override
				public void drop(DropTargetDropEvent dtde) {
					dropFlag = false;
					repaint();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (dropFlag) {
			g.setColor(Color.BLUE);
			// Two nested one-pixel rectangles make a 2-pixel frame inside the insets; with no
			// insets and a width of 200, the first spans x 0 to 199 and the second x 1 to 198.
			g.drawRect(getInsets().left, getInsets().top, getWidth() - getInsets().right - getInsets().left - 1, getHeight() - getInsets().top - getInsets().bottom - 1);
			g.drawRect(getInsets().left + 1, getInsets().top + 1, getWidth() - getInsets().right - getInsets().left - 3, getHeight() - getInsets().top - getInsets().bottom - 3);
		}
	}
	public JLabel getLabel() {
		if (label == null) {
			label = new JLabel("Drop files here to open");
			label.setForeground(new Color(240, 240, 240));
			label.setOpaque(false);
		}
		return label;
	}
	
	/** Transfer handler to handle drop events */
	public class ThisTransferHandler extends TransferHandler {
		@Override
		public boolean canImport(TransferSupport support) {
			if (!support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				return false;
			}
			return true;
		}
		@Override
		public boolean importData(TransferSupport support) {
			try {
				if (!support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
					return false;
				}
				Object obj = support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
				if (!(obj instanceof List<?>)) {
				    return false;
				}
				List<File> files = (List<File>) obj;
				
				File[] fileArray = files.toArray(new File[files.size()]);
				
				// The lock taken here is released in OpenFiles.run, so opening happens in a later
				// event-thread task after this drop call has returned.
				if (controller != null) {
					controller.lock();
					SwingUtilities.invokeLater(new OpenFiles(fileArray));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}
	private final class OpenFiles implements Runnable {
		File[] files;
		public OpenFiles(File[] files) {
			this.files = files;
		}
		public void run() {
			try {
				controller.openFiles(files);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// This runs whether or not openFiles throws, so every lock taken in importData
				// gets one unlock.
				controller.unlock();
			}
		}
	}
	public ControllerImpl getController() {
		return controller;
	}
	public void setController(ControllerImpl controller) {
		this.controller = controller;
	}
}
