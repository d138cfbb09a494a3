package com.jidesoft.grid;
public interface Expandable {
}
