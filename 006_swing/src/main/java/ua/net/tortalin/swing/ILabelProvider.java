/*
 * Supplies the display text for an item of type T.
 */
package ua.net.tortalin.swing;

public interface ILabelProvider<T> {
	 String getLabel(T item);
}
