package com.jidesoft.grid;
public abstract class AbstractExpandableRow implements ExpandableRow {
}
