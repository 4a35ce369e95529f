/*
 * Supplies the text that TextListView wraps into one list row per line.
 */
package cip.ui.view;

public interface LabelProvider {

	/**
	 * @return the label text.
	 */
	public abstract String getLabelText();

}
