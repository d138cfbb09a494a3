/*
 * Turns a value into its toString text, or an empty string for null.
 */
package ua.net.tortalin.swing;

public class DefaultLabelProvider<T> implements ILabelProvider<T> {

	@Override
	public String getLabel(T value) {
		return value != null ? value.toString() : "";
	}

}
