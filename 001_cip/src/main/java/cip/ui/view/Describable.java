package cip.ui.view;

/**
 * Provides a title and a description.
 */
public interface Describable {
	/**
	 * Title text, paired with the description from getDescription.
	 */
	String getTitle();
	String getDescription();
}
