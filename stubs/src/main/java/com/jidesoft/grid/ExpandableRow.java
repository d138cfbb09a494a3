package com.jidesoft.grid;
public interface ExpandableRow extends Row, Expandable {
}
