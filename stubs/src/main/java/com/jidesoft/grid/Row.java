package com.jidesoft.grid;
public interface Row {
	Object getValueAt(int columnIndex);
}
