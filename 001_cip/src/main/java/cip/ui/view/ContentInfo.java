/*
 * A page whose view edits a text: the view reads the text to start from, and reports the edited
 * text back to the page's model as a value (ListForm.onValueChanged).
 */
package cip.ui.view;

public interface ContentInfo {
	String getText();
}
