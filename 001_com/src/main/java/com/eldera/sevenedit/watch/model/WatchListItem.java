package com.eldera.sevenedit.watch.model;

/**
 * One watched path with a display name and the kind of element it points at: 1 a primitive
 * field, 2 a composite field, 3 a segment (the type icons and the "fp"/"fc" attribute of the
 * watch list files).
 */
public class WatchListItem {
	/**
	 * One of the codes 1, 2 or 3 listed above; it has no setter.
	 */
	int type;
	/**
	 * Fixed like type; only the name can change after construction.
	 */
	String path;
	String name;

	public WatchListItem(int type, String path, String name) {
		this.type = type;
		this.path = path;
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * A new item with the same type, path and name, so renaming the copy leaves this one as it is.
	 */
	public WatchListItem duplicate() {
		return new WatchListItem(type, path, name);
	}
}
