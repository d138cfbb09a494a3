/*
 * Placeholder panel that invites the user to drop files and opens any file list dropped on it. The
 * transfer handler accepts only the file-list flavor, locks the controller and queues an OpenFiles
 * job on the event thread. That job opens the files and unlocks the controller in a finally block.
 * A drop-target listener sets dropFlag while a drag is over the panel, and paintComponent then
 * draws a blue two-pixel frame inside the border.
 */
package com.eldera.sevenedit.view;

import com.eldera.sevenedit.controller.Controller;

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
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.border.LineBorder;

public class EmptyWorkspace extends JPanel {

	private static Logger log = Logger.getGlobal();
	
	View view;
	boolean dropFlag;
	JLabel label;
	
	public EmptyWorkspace(View view)
	{
		this.view = view;
		
		setLayout(new GridBagLayout());
		add(getLabel(), new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
		setOpaque(false);
		setBorder(new LineBorder(Color.LIGHT_GRAY));
		setTransferHandler(new ThisTransferHandler());
		
		//set up file drop support
		try {
			// setTransferHandler must come first, since it installs the drop target that this call
			// extends; if none exists, the exception is printed and drops work without the
			// highlight.
			getDropTarget().addDropTargetListener(new DropTargetAdapter()
			{
				//for highlighting, when drop files into empty document window
				public void dragEnter(DropTargetDragEvent dtde) {
					dropFlag = true;
					repaint();
				}
				public void dragExit(DropTargetEvent dte) {
					dropFlag = false;
					repaint();
				}
				public void drop(DropTargetDropEvent dtde) {
					// A completed drop clears the highlight just as leaving the panel does.
					dropFlag = false;
					repaint();
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	//Draws the drop region of this panel
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		//draw drop region when dragging file over this panel
		if (dropFlag) {
			g.setColor(Color.BLUE);
			// With width 200 and a 1-pixel LineBorder, this rectangle spans x 1..198 and the next
			// spans 2..197, giving a two-pixel frame just inside the border.
			g.drawRect(getInsets().left, getInsets().top, 
					getWidth() - getInsets().right - getInsets().left - 1, 
					getHeight() - getInsets().top - getInsets().bottom - 1);
			g.drawRect(getInsets().left + 1, getInsets().top + 1, 
					getWidth() - getInsets().right - getInsets().left - 3, 
					getHeight() - getInsets().top - getInsets().bottom - 3);
		}
	}
	

	public JLabel getLabel() {
		if (label == null)
		{
			label = new JLabel("Drop files here to open");
			label.setOpaque(false);
		}
		return label;
	}


	public class ThisTransferHandler extends TransferHandler {

	    //check if the source can be imported into target
	    public boolean canImport(TransferHandler.TransferSupport support) {
	        // we only import FileList
	        if (!support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
	            return false;
	        }

	        // Any transfer that offers a file list is accepted, whatever the files are.
	        return true;
	    }
	 
	    //imports the file list dropped
	    public boolean importData(TransferHandler.TransferSupport support) {
	        try {
		        // verify if the flavor correct
		        if (!support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
		            return false;
		        }
		 
	            // Extract transfer data.
		        Object obj = support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
	            if (!(obj instanceof java.util.List))
	            	return false;
	            
	            List files = (List)obj;
	            // The file-list flavor delivers File objects, so the array cast holds.
	            File[] ary = (File[])files.toArray(new File[files.size()]);
	            
	        	Controller controller = getController();
				// The lock is taken before the files are queued and released in OpenFiles' finally
				// block, so it is freed even if opening throws.
				controller.lock();
				
				//open the files later on the event thread; the controller is unlocked when done
				SwingUtilities.invokeLater(new OpenFiles(ary));
				// The files open later, so this return value does not report whether they opened.
				return false;
	        } catch (Exception e) {
				log.log(Level.SEVERE, "Error", e);
	        	return false;
	        }
	    }
	}
	
	
	
	
	private final class OpenFiles implements Runnable
	{
		File[] files;
		
		public OpenFiles(File[] files)
		{
			this.files = files;
		}
		
		/**
		 * Runs on the event thread, after importData has already returned.
		 */
		public void run() {
			try {
				getController().openFiles(files);
				
			} catch (Exception e) {
				log.log(Level.SEVERE, "Error", e);
			} finally {
				getController().unlock();
			}
		}
	};
	
	
	public Controller getController()
	{
		return view.controller;
	}
	
}
