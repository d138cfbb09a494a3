/*
 * A document tab component that shows a Document either in an editor with a line-number gutter or,
 * when the document has no messages, in a panel with an Add Message link. The two views are cards
 * in a CardLayout. An Observer on the document updates the tab title when its file changes and
 * switches cards when the current message changes. Files dropped on the editor are opened through
 * the application controller, and adding a message runs in a later event-thread task between a
 * controller lock and unlock. Caught failures are logged or printed rather than rethrown.
 */
package com.eldera.sevenedit.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.dataeditor.view.JDataEditor;
import com.eldera.sevenedit.dataeditor.view.JLineNumbers;
import com.eldera.sevenedit.ed.Edition;
import com.eldera.sevenedit.ed.EditionManager;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.DocumentEvent;
import com.eldera.sevenedit.model.util.AddMessageHelper;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.FontHelper;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.util.swing.JLinkLabel;
import com.jidesoft.document.DocumentComponent;
import com.renlano.util.config.IConfig;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.border.EmptyBorder;

public class JDocument extends DocumentComponent {

	/** Identifiers */
	private static final String NO_MESSAGES_PANEL = "no.messages.panel";
	private static final String MESSAGE_PANEL = "message.panel";
	
	/** Application */
	Application application;
	
	/** Document */
	Document document;

	/** Document panel */
	JPanel documentPanel;
	
	/** No Messages Panel */
	JPanel noMessagesPanel;
	
	/** Message Panel */
	JPanel messagePanel;
	
	/** Line Number Bar */
	JLineNumbers lineNumberBar;
	
	/** Scrollpane */
	JScrollPane scrollPane;
	
	/** Data Editor */
	JDataEditor editor;
	
	public JDocument(Application app, Document doc, String key) {
		super(new JLabel(), key);
		
		application = app;
		document = doc;

		setIcon(ResourceManager.getIcon("document.png"));
		setComponent(getDocumentPanel());
		updateTitle();
		document.addObserver(new DocumentObserver());
		
		// This must follow setComponent(getDocumentPanel()), since handleCurrentMessageChanged
		// reads the documentPanel field that only getDocumentPanel builds; this call picks the
		// first card shown.
		handleCurrentMessageChanged();
	}

	private JPanel getDocumentPanel() {
		if (documentPanel == null) {
			// Cards are registered under the two identifier constants, and
			// handleCurrentMessageChanged switches between them by these names.
			documentPanel = new JPanel(new CardLayout());
			documentPanel.add(getNoMessagesPanel(), NO_MESSAGES_PANEL);
			documentPanel.add(getMessagePanel(), MESSAGE_PANEL);
		}
		return documentPanel;
	}

	private JPanel getMessagePanel() {
		if (messagePanel == null) {
			messagePanel = new JPanel(new BorderLayout());
			messagePanel.add(getScrollPane(), BorderLayout.CENTER);
		}
		return messagePanel;
	}

	private JPanel getNoMessagesPanel() {
		if (noMessagesPanel == null) {
			noMessagesPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			noMessagesPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
			noMessagesPanel.add(new JLabel("This document is empty. Click to "));
			noMessagesPanel.add(getAddMessageLinkLabel());
			noMessagesPanel.add(new JLabel("."));
		}
		return noMessagesPanel;
	}

	private JLinkLabel getAddMessageLinkLabel() {
		JLinkLabel linkLabel = new JLinkLabel("Add Message");
		linkLabel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addMessage();
			}
		});
		return linkLabel;
	}

	private void addMessage() {
		try {
			// The controller is locked before the task is queued and unlocked in the task's
			// finally block, so a failing addMessage still releases it.
			Application.getInstance().getController().lock();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						new AddMessageHelper(application).addMessage(document, 0);
					} catch (Exception e) {
						handleError(e);
					} finally {
						application.getController().unlock();
					}
				}
			});
		} catch (Exception e) {
			handleError(e);
		}
	}

	public JLineNumbers getLineNumberBar() {
		if (lineNumberBar == null) {
			lineNumberBar = new JLineNumbers();
			// The gutter copies the editor's font, top and bottom insets and line count so its
			// rows line up with the text; the listener added in getEditor keeps the font and count
			// in step afterwards.
			lineNumberBar.setFont(getEditor().getFont());
			lineNumberBar.setTopInset(getEditor().getInsets().top);
			lineNumberBar.setBottomInset(getEditor().getInsets().bottom);
			lineNumberBar.setTotalLines(getEditor().getLinesCount());
		}
		return lineNumberBar;
	}
	
	private JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane(getEditor());
			// As the row header, the line numbers scroll vertically together with the editor.
			scrollPane.setRowHeaderView(getLineNumberBar());
		}
		return scrollPane;
	}
	
	private String getDocumentTitle() {
		if (document == null) 					return "";
		// A null document gives an empty title, a document with no file gives Untitled, and
		// otherwise the title is the file's full path.
		return document.getFile() != null ? document.getFile().getAbsolutePath() : "Untitled";
	}
	
	public JDataEditor getEditor() {
		if (editor == null) {
			// The font comes from the main config, falling back to the default editor font, and is
			// then scaled for screen DPI.
			Font font = getConfig().getFont("editor.font", FontHelper.getDefaultEditorFont());
			font = adjustFontForDPI(font);
			editor = new JDataEditor(application, document);
			// The editor is read-only when the active edition is VIEWER and editable in every
			// other edition.
			editor.setEditable(EditionManager.getInstance().getActiveEdition() != Edition.VIEWER);
			editor.setBorder(new EmptyBorder(4, 6, 4, 4));
			editor.setFont(font);
			// File drops on the editor go to FileDropHandler, which opens them through the
			// controller.
			editor.setTransferHandler(new FileDropHandler());
			editor.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					// Line-count changes update the gutter's total lines and font changes give it
					// the new font; all other properties are ignored.
					if ("lines.count".equals(evt.getPropertyName())) 							{
						getLineNumberBar().setTotalLines((Integer) evt.getNewValue());
					} else if ("font".equals(evt.getPropertyName())) {
						Font newFont = (Font) evt.getNewValue();
						getLineNumberBar().setFont(newFont);
					}
				}
			});
		}
		return editor;
	}
	
	
	private Font adjustFontForDPI(Font font) {
		// Name and style are kept; only the point size is scaled, through SwingUtil.scaleForDPI.
		return new Font(font.getName(),
				font.getStyle(),
				SwingUtil.scaleForDPI(font.getSize()));
	}
	
	private IConfig getConfig() {
		return application.getConfig("main");
	}
	
	private class DocumentObserver implements Observer {
		public void update(Observable o, Object arg) {
			try {
				if (o instanceof Document) { 
					// Every Document notification is expected to carry a DocumentEvent; any other
					// argument type throws ClassCastException, which is caught and logged below.
					DocumentEvent event = (DocumentEvent)arg;
					// 1: document file changed, 15: current message changed
					if (event.getId() == 1) {
						updateTitle();
					} else if (event.getId() == 15) {
						handleCurrentMessageChanged();
					}
				}
			} catch (Exception e) {
				handleError(e);
			}
		}
	}
	
	private void updateTitle() {
		try {
			setTitle(getDocumentTitle());
		} catch (Exception e) {
			handleError(e);
		}
	}
	
	private void handleCurrentMessageChanged() {
		try {
			// The editor card is shown when the document has at least one message, and otherwise
			// the Add Message card; a count of 0, for example, shows NO_MESSAGES_PANEL.
			CardLayout layout = (CardLayout) documentPanel.getLayout();
			if (document.getMessagesCount() > 0) {
				layout.show(documentPanel, MESSAGE_PANEL);	
			} else {
				layout.show(documentPanel, NO_MESSAGES_PANEL);
			}	
		} catch (Exception e) {
			handleError(e);
		}
	}

	
	/**
	 * Forwards a key event to the editor for processing.
	 */
	public void deliverControlKeyEvent(KeyEvent k) {
		try {
			// This calls the editor's processKeyEvent directly, and a failure is printed, not
			// rethrown.
			getEditor().processKeyEvent(k);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** Transfer handler to handle drop events */
	private class FileDropHandler extends TransferHandler {
		public boolean canImport(TransferSupport support) {
			if (!support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				return false;
			}
			return true;
		}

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
				
				// Nothing is opened when the application has no controller; otherwise the lock
				// taken here is released by OpenFiles.run once the files have been opened in a
				// later event-thread task.
				if (application.getController() != null) {
					application.getController().lock();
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
				application.getController().openFiles(files);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// This runs even if openFiles throws, so each lock taken in importData is
				// released.
				application.getController().unlock();
			}
		}
	}
	
	private void handleError(Exception ex) {
		// The exception is logged through the application's log with a fixed message.
		application.getLog().logError("Expected error.", ex);
	}
}
