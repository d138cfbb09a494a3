/*
 * Records one validation finding: the start and end offsets of the offending text plus a readable
 * message. All three fields can be changed after construction.
 */
package com.eldera.sevenedit.view.editor.formatted.validator;

public class FormattedTextProblem {
	
	int startOffs;
	int endOffs;
	String description;
	
	public FormattedTextProblem(int startOffs, int endOffs, String description) {
		this.startOffs = startOffs;
		this.endOffs = endOffs;
		this.description = description;
	}
	public int getStartOffs() {
		return startOffs;
	}
	public void setStartOffs(int startOffs) {
		this.startOffs = startOffs;
	}
	public int getEndOffs() {
		return endOffs;
	}
	public void setEndOffs(int endOffs) {
		this.endOffs = endOffs;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	
}
