/*
 * Removes several message elements, given by path, as one undoable edit. The constructor parses
 * the document's current message and resolves each path, skipping paths that find nothing. It
 * drops nested elements, sorts the rest by start offset and builds a CompositeEdit of
 * RemoveDataEdits from the last element back to the first. Removing a segment that sits in a
 * segment array also updates the expanded and selected structure nodes in the after-state. execute
 * and undo only run or revert that prepared composite.
 */
package com.eldera.sevenedit.structure.message.model.edit;

import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.document.SelectionState;
import com.eldera.sevenedit.model.document.edit.RemoveDataEdit;
import com.eldera.sevenedit.model.document.undo.AbstractDocumentEdit;
import com.eldera.sevenedit.model.document.undo.CompositeEdit;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxElement;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxSegment;
import com.eldera.sevenedit.model.structure.dparser.message.MSxStructure;
import com.eldera.sevenedit.model.structure.dparser.message.MSxUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RemoveElementsEdit extends AbstractDocumentEdit {
	Document document;
	CompositeEdit edit;
	List<String> elementPaths;
	IDefinitionFactory definitionFactory;
	String forcedVersion;
	String defaultVersion;

	/**
	 * init reads every field, so it runs after they are set; the three-argument constructor leaves
	 * both version strings null.
	 */
	public RemoveElementsEdit(Document document, List<String> elementPaths, IDefinitionFactory definitionFactory,
			String forcedVersion, String defaultVersion) {
		this.document = document;
		this.elementPaths = elementPaths;
		this.definitionFactory = definitionFactory;
		this.forcedVersion = forcedVersion;
		this.defaultVersion = defaultVersion;
		init();
	}

	public RemoveElementsEdit(Document document, List<String> elementPaths, IDefinitionFactory definitionFactory) {
		this.document = document;
		this.elementPaths = elementPaths;
		this.definitionFactory = definitionFactory;
		init();
	}
	
	private void init() {
		setName("Remove");

		Message message = document.getCurrentMessage();
		MSxStructure structure = new MSxStructure(message.getData());
		structure.setDefinitionFactory(definitionFactory);
		structure.setForcedVersion(forcedVersion);
		structure.setDefaultVersion(defaultVersion);
		structure.parse();
		ArrayList<IMSxElement> elements = new ArrayList<IMSxElement>();
		int n = elementPaths.size();
		for (int i = 0; i < n; i++) {
			IMSxElement element = MSxUtil.findElementByPath(structure.getMessage(),
					elementPaths.get(i));
			if ( element != null) { // paths that don't resolve are skipped
				elements.add(element);
			}
		}
		// Nested elements are dropped before sorting, so each byte is removed by one
		// RemoveDataEdit only.
		elements = removeNestedElements(elements);
		Collections.sort(elements, new OffsetComparator());

		// The cursor goes to the start of the lowest remaining element; if no path resolved it
		// goes to 0 and the composite stays empty.
		int offs0 = elements.size() > 0 ? elements.get(0).getDataRange().getP0() : 0; // new cursor position in data

		// Both states capture the document as it is now, before any removal; the after-state is
		// then adjusted below.
		setSelectionStateBefore(SelectionState.create(document));
		setSelectionStateAfter(SelectionState.create(document));
		edit = new CompositeEdit();

		// Working from the highest offset down keeps each computed offset valid, since removing
		// bytes at 40 does not shift an element at 10.
		for (int i = elements.size() - 1; i >= 0; i--) {
			IMSxElement element = elements.get(i);

			int offs = element.getDataRange().getStartOffset();
			int len = element.getDataRange().getLength();

			if (element instanceof IMSxSegment) {
                IMSxSegment segment = (IMSxSegment) element;
                
				offs = segment.getDataRange().getStartOffset();
				// A segment takes its trailing separator with it, capped so the span stays within
				// the data end.
				len = Math.min(segment.getDataRange().getEndOffset() + 1, message.getData().getLength())
						- segment.getDataRange().getStartOffset();
                // Example: a segment at 10..20 in data of length 30 gives len min(21,30)-10 = 11.
                // If its end is 30 it closes the data, so offs 9 and len 21 take the separator
                // before it instead.
                if (segment.getDataRange().getEndOffset() == message.getData().getLength()) { // last element in data
                    offs = Math.max(0, segment.getDataRange().getStartOffset() - 1); // remove separator before
                    len = segment.getDataRange().getEndOffset() - offs;
                }                
                
				if (segment.getParentContainer() instanceof IMSxSegment
						&& ((IMSxSegment) segment.getParentContainer()).isArray()) {
					IMSxSegment parentSegmentArray = (IMSxSegment) segment.getParentContainer();

					String arrayRootPath = MSxUtil.getElementPath(parentSegmentArray);
					
                    // An array of two or fewer segments also collapses the array node itself;
                    // larger arrays only lose their expanded descendants, through the "/" suffix.
                    if (parentSegmentArray.getSegmentsCount() <= 2) {
                        Util.removeNodesStartingWith(getSelectionStateAfter().getMessageStructureExpandedNodes(), arrayRootPath);
                    } else {
    					Util.removeNodesStartingWith(getSelectionStateAfter().getMessageStructureExpandedNodes(), arrayRootPath + "/");
                    }

					List<String> selectedNodes = getSelectionStateAfter().getMessageStructureSelectedNodes();
					if (selectedNodes == null) {
						selectedNodes = new ArrayList<String>();
					}
					// The array root becomes selected after the removal, added to any selection
					// the after-state already holds.
					selectedNodes.add(arrayRootPath);
					getSelectionStateAfter().setMessageStructureSelectedNodes(selectedNodes);
				}

			}

			edit.add(new RemoveDataEdit(document, offs, len));
	
		}
		
		getSelectionStateAfter().setDataSelection(new DataRange(offs0, offs0));

	}
	
	/**
	 * Mutates and returns the same list. It drops elements with no data range, and any element
	 * whose range lies inside another listed element's range as judged by DataRange.contains.
	 * Removal waits until the end so the loop indices stay fixed.
	 */
	private ArrayList<IMSxElement> removeNestedElements(ArrayList<IMSxElement> elements) {
		ArrayList<IMSxElement> removeList = new ArrayList<IMSxElement>();
		int n = elements.size();
		for (int i = 0; i < n; i++) {
			IMSxElement element = elements.get(i);
			if (element.getDataRange() == null) { // data error
				removeList.add(element);
			} else {
				for (int j = 0, n2 = elements.size(); j < n2; j++) {
					IMSxElement element2 = elements.get(j);
					if (element != element2 && element2.getDataRange() != null) {
						if (element2.getDataRange().contains(element.getDataRange())) {
							removeList.add(element);
						}
					}
				}
			}
		}
		elements.removeAll(removeList);
		return elements;
	}

	/**
	 * Sorts ascending by start offset; every element reaching it has a data range, because
	 * removeNestedElements drops those without one.
	 */
	private class OffsetComparator implements Comparator<IMSxElement> {
		public int compare(IMSxElement o1, IMSxElement o2) {
			return o1.getDataRange().getStartOffset() - o2.getDataRange().getStartOffset();
		}
	}

	/**
	 * Delegates to the composite that init builds in the constructor.
	 */
	@Override
	public void execute() {
		edit.execute();
	}

	@Override
	public void undo() {
		edit.undo();
	}

}
