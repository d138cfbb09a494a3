/*
 * Keeps the selection and the expanded nodes of a message tree as path strings and resolves them
 * to elements of the current structure only when asked. Because paths are stored rather than
 * element objects, selection and expansion stay in place when setStructure swaps in a newly parsed
 * structure. Expansion changes notify with event code 3, selection changes with code 4 and
 * fireStructureChanged with code 7. setStructure and invalidate notify nobody.
 */
package com.eldera.sevenedit.structure.message.model;

import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxElement;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxField;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxMessage;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxSegment;
import com.eldera.sevenedit.model.structure.dparser.message.MSxStructure;
import com.eldera.sevenedit.model.structure.dparser.message.MSxUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Holds the parsed message structure together with the selected and expanded element paths.
 */
public class MessageStructureModel extends Observable {
    
    /**
     * Null means no selection has been set. When the list is non-empty, its first entry is treated
     * as the primary selected element.
     */
    private List<String> selectionPaths;
    /**
     * Null means there is no expansion state yet, and expandDefaultPath treats that as the cue to
     * expand the root message.
     */
    private List<String> expandedPaths;
    
    private MSxStructure structure;

    /**
     * An empty list counts as already set and is left alone. Only null triggers expanding the
     * structure's message element.
     */
    public void expandDefaultPath() {
        if (expandedPaths == null) {
            MSxStructure messageStructure = getStructure();
            if (messageStructure != null)
                setExpandedNodes(messageStructure.getMessage());
        }
    }

    private IMSxElement pathToElement(String path) {
        return MSxUtil.findElementByPath(structure.getMessage(), path);
    }
    
    public List<IMSxElement> getSelection() {
        return pathsToElements(selectionPaths);
    }
    /**
     * Precondition: structure must be non-null whenever the list is non-null, because each path is
     * looked up from structure.getMessage(). The result keeps the input's order and length, one
     * lookup result per path.
     */
    private List<IMSxElement> pathsToElements(List<String> list) {
        if (list == null)
            return null;
        
        List<IMSxElement> res = new ArrayList<IMSxElement>();
        int n = list.size();
        for (int i=0; i < n; i++) {
            res.add(MSxUtil.findElementByPath(structure.getMessage(), list.get(i)));
        }
        return res;
    }
    private List<String> elementsToPaths(List<IMSxElement> list) {
        if (list == null)
            return null;
        
        List<String> res = new ArrayList<String>();
        int n = list.size();
        for (int i=0; i < n; i++) {
            res.add(elementToPath(list.get(i)));
        }
        return res;
    }
    
    private String elementToPath(IMSxElement element) {
        return MSxUtil.getElementPath(element);
    }

    public void setSelectedElement(IMSxElement element) {
        List<IMSxElement> selection = new ArrayList<IMSxElement>(1);
        selection.add(element);
        setSelectedNodes(selection);
    }
    
    /**
     * Expands an element, and expands all of it's parents.
     */
    public void expand(IMSxElement element) {
        // Created on first use, so expand works before any expansion state exists.
        if (expandedPaths == null) {
            expandedPaths = new ArrayList<String>(2);
        }
     
        
        List<IMSxElement> parents = MSxUtil.getParents(element);
        // When getParents yields null nothing is added, but observers are still notified below.
        if (parents != null) {
            // The element's own path is appended on every call, while a parent path is added only
            // if absent. For an element with two parents, the first call adds three paths and a
            // second call adds one more copy of the element's path.
            expandedPaths.add(elementToPath(element));
            
            int n = parents.size();
            for (int i=0; i < n; i++) {
                IMSxElement parent = parents.get(i);
                String parentPath = elementToPath(parent);
                if (!expandedPaths.contains(parentPath)) {
                    expandedPaths.add(parentPath);
                }
            }
        }
        setChanged();
        notifyObservers(new MessageStructureModelEvent(this, 3));
    }
    
    public void collapse(IMSxElement element) {
        if (expandedPaths == null)
            return;
        String path = elementToPath(element);
        // Removes only the first occurrence of this element's path; entries for its parents and
        // descendants stay.
        if (expandedPaths.contains(path)) {
            expandedPaths.remove(path);
            setChanged();
            notifyObservers(new MessageStructureModelEvent(this, 3));
        }
    }
    
    public void setSelectedNodes(List<IMSxElement> selection) {
        selectionPaths = elementsToPaths(selection);
        setChanged();
        notifyObservers(new MessageStructureModelEvent(this, 4));
    }

    public List<IMSxElement> getExpandedNodes() {
        return pathsToElements(expandedPaths);
    }
    public void setExpandedNodes(IMSxElement elem) {
        if (elem == null) {
            // The cast selects the list overload, which sets expansion to null and still notifies.
            setExpandedNodes((List<IMSxElement>) null);
            return;
        }
        List<IMSxElement> elements = new ArrayList<IMSxElement>(1);
        elements.add(elem);
        setExpandedNodes(elements);
    }
    
    public void setExpandedNodes(List<IMSxElement> expandedData) {
        expandedPaths = elementsToPaths(expandedData);
        setChanged();
        notifyObservers(new MessageStructureModelEvent(this, 3));
    }
    
    public IMSxElement getSelectedElement() {
        if (selectionPaths == null || selectionPaths.isEmpty()) return null;
        // Only the first path counts, and an empty selection list yields null here.
        return pathToElement(selectionPaths.get(0));
    }
    
    /** Returns a list of selected elements. */
    public List<IMSxElement> getSelectedNodes() {
        return pathsToElements(selectionPaths);
    }
    
    public IMSxMessage getSelectedMessage() {
        // instanceof is false for null, so having no selection gives null. The first path is
        // resolved twice, once for the test and once for the cast; the two methods below do the
        // same.
        if (!(getSelectedElement() instanceof IMSxMessage))
            return null;
        return (IMSxMessage) getSelectedElement();
    }
    
    public IMSxSegment getSelectedSegment() {
        if (!(getSelectedElement() instanceof IMSxSegment))
            return null;
        return (IMSxSegment) getSelectedElement();
    }
    public IMSxField getSelectedField() {
        if (!(getSelectedElement() instanceof IMSxField))
            return null;
        return (IMSxField) getSelectedElement();
    }
    
    public IMSxElement getElementForRange(DataRange range) {
        return MSxUtil.findElementForDataRange(getStructure(), range);
    }
    
    public IMSxElement getElementContainingRange(DataRange range) {
        return MSxUtil.getElementContainingDataRange(getStructure(), range);
    }
    
    public MSxStructure getStructure() {
        return structure;
    }
    public void setStructure(MSxStructure structure) {
        // Does not notify and keeps the existing paths, which are later resolved against the new
        // structure. Callers follow it with fireStructureChanged, as the refresher does.
        this.structure = structure;
    }
    public void fireStructureChanged() {
        setChanged();
        notifyObservers(new MessageStructureModelEvent(this, 7));
    }
    
    /**
     * Clears all state without notifying observers. Once a structure is set again, the next
     * expandDefaultPath expands the root.
     */
    public void invalidate() {
        selectionPaths = null;
        expandedPaths = null;
        structure = null;
    }

    /**
     * Returns the stored list itself, so changing it alters the model without any notification.
     */
    public List<String> getSelectionPaths() {
        return selectionPaths;
    }

    public void setSelectionPaths(List<String> selectionPaths) {
        // The caller's list is stored as given, so later changes to that list show up here.
        this.selectionPaths = selectionPaths;
        setChanged();
        notifyObservers(new MessageStructureModelEvent(this, 4));
    }
    public void setSelectionPath(String path) {
        ArrayList<String> list = new ArrayList<String>();
        list.add(path);
        setSelectionPaths(list);
    }
    
    public List<String> getExpandedPaths() {
        return expandedPaths;
    }

    public void setExpandedPaths(List<String> expandedPaths) {
        this.expandedPaths = expandedPaths;
        setChanged();
        notifyObservers(new MessageStructureModelEvent(this, 3));
    }

}
