/*
 * Names an ordered list of text replacement operations that FilterHelper applies in list order.
 * duplicate copies each operation through its own duplicate call, so the copy gets a separate
 * list.
 */
package com.eldera.sevenedit.model.filter;

import java.util.ArrayList;
import java.util.List;

public class Filter {

	String name;
	List<FilterOperation> operations = new ArrayList<FilterOperation>(0);

	public Filter(String name) {
		this.name = name;
	}
	public void add(FilterOperation operation) {
		operations.add(operation);
	}
	public Filter duplicate() {
		Filter copy = new Filter(name);
		for (FilterOperation operation : operations) {
			copy.add(operation.duplicate());
		}
		return copy;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<FilterOperation> getFilterOperations() {
		return operations;
	}
	
	
}
