/*
 * Builds one undoable edit that deletes the text of several elements, given by path, from a
 * message. The constructor parses the message, resolves the paths, drops elements covered by
 * another selected element, sorts the rest by offset and queues one ReplaceTextEdit per element in
 * a CompositeEdit. For segments inside a segment array, it also adjusts the expanded and selected
 * structure nodes in the selection state that applies after the edit.
 */
package com.eldera.sevenedit.view.document.model.edit;

import com.eldera.sevenedit.parser.MElement;
import com.eldera.sevenedit.parser.MMessage;
import com.eldera.sevenedit.parser.MParser;
import com.eldera.sevenedit.parser.MSegment;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.view.document.Message;
import com.eldera.sevenedit.view.document.model.undo.AbstractDocumentEdit;
import com.eldera.sevenedit.view.document.model.undo.CompositeEdit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RemoveElementsEdit extends AbstractDocumentEdit {
	Message message;
	CompositeEdit edit;
	
	List<String> elementPaths;
	
	public RemoveElementsEdit(Message message, List<String> elementPaths) {
		this.message = message;
		this.elementPaths = elementPaths;
		init();
	}
	
	private void init() {
		setName("Remove");
		
		MParser parser = new MParser();
		parser.parse(message.getText(), message.getSchema());
		MMessage msg = parser.getMessage();
		
		// sort by offs
		// drop element contained by othe element
		
		ArrayList<MElement> elements = new ArrayList<>();
		for (int i=0, n=elementPaths.size(); i<n; i++) {
			MElement element = MUtil.findElementByPath(msg, elementPaths.get(i));
			// Paths that no longer resolve in the fresh parse are silently skipped.
			if (element != null)
				elements.add(element);
		}
		elements = removeNestedElements(elements);
		Collections.sort(elements, new OffsetComparator());
		int offs0 = elements.size() > 0 ? elements.get(0).getTextRange().getOffset() : 0;
		
		edit = new CompositeEdit();
		
		// Deletions are queued from the last offset to the first. Every range comes from one
		// parse, so removing later text first keeps earlier offsets valid when the composite runs
		// them in order.
		for (int i=elements.size()-1; i>=0; i--) {
			MElement element = elements.get(i);
			int offs = element.getTextRange().getOffset(), len = element.getTextRange().getLength();
			
			if (element instanceof MSegment) {
				MSegment segment = (MSegment) element;
				offs = segment.getTextRange().getOffset();

				// A segment's range is extended by one character to take the following separator,
				// capped at the content length. For example, with 100 characters of content, a
				// segment at 40–60 removes 21 characters, while one ending at 100 removes only up
				// to 100.
				len = Math.min(segment.getTextRange().getEndOffset() + 1, msg.getContent().length()) 
						- segment.getTextRange().getOffset();
				
				if (segment.getTextRange().getEndOffset() == msg.getContent().length()) {}
				
				if (segment.getParentContainer() instanceof MSegment && ((MSegment) segment.getParentContainer()).isArray()) {
					MSegment parentSegmentArray = (MSegment) segment.getParentContainer(); 
					
					// po usunieciu: przelacz na expanded na tablice segmentow
					String arrayRootPath = MUtil.getElementPath(parentSegmentArray);

					// jesli jest to ostatni element tablicy to cala tablica
					// uwaga: czy istotne jest rownie zrobienie selected na tej tablicy ?
					if (parentSegmentArray.getSegmentsCount() <= 2)
						Util.removeNodesStartingWith(getSelectionStateAfter().getMessageStructureExpandedNodes(), arrayRootPath);
					else
						Util.removeNodesStartingWith(getSelectionStateAfter().getMessageStructureExpandedNodes(), arrayRootPath + "/");
					List<String> selectedNodes = getSelectionStateAfter().getMessageStructureSelectedNodes();
					if (selectedNodes == null)
						selectedNodes = new ArrayList<>();
					
					selectedNodes.add(arrayRootPath);
					getSelectionStateAfter().setMessageStructureSelectedNodes(selectedNodes);
				}
			}
			
			ReplaceTextEdit e = new ReplaceTextEdit(message, offs, len, "");
			edit.add(e);
		}
	
	}
	
	// remove elements already contained in other element
	private ArrayList<MElement> removeNestedElements(ArrayList<MElement> elements) {
		ArrayList<MElement> removeList = new ArrayList<>();
		for (int i=0, n=elements.size(); i<n; i++) {
			MElement element = elements.get(i);
			// np. dla usuniecia calej wiadomosci text range moze nie byc ??
			if (element.getTextRange() == null) {
				removeList.add(element);
			}
			else {
				for (int j=0, n2=elements.size(); j<n2; j++) {
					MElement element2 = elements.get(j);
					if (element != element2 && element2.getTextRange() != null && element2.getTextRange().contains(element.getTextRange())) {
						removeList.add(element);
					}
				}
			}
		}
		
		elements.removeAll(removeList);
		
		return elements;
	}
	
	private class OffsetComparator implements Comparator<MElement> {
		public int compare(MElement o1, MElement o2) {
			// Offsets are subtracted directly to order the elements by ascending start position.
			return o1.getTextRange().getOffset() - o2.getTextRange().getOffset();
		}
	}

	public void execute() {
		edit.execute();
	}
	
	public void undo() {
		edit.undo();
	}

}
