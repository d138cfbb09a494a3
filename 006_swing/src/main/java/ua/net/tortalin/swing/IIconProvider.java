/*
 * Supplies the icon to show for an item of type T.
 */
package ua.net.tortalin.swing;

import javax.swing.Icon;

public interface IIconProvider<T> {
	 Icon getIcon(T item);
}
