/*
 * Something with a name that can be read and changed.
 */
package cip.app;

public interface StatusText {

    String getName();
    void setName(String name);

    /** The text shown; same as {@link #getName()}. */
    String getText();

    /** Sets the text shown; same as {@link #setName(String)}. */
    void setText(String text);
}
