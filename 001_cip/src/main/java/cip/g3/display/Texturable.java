package cip.g3.display;

/**
 * A representation of an object that can have a texture.
 */
public interface Texturable
{
    /**
     * Checks if this object's text can be edited (and scrolled).
     *
     * @return true if it is.
     */
    boolean isEditable();

    /**
     * Gets the object's Texture Widget.
     *
     * @return the Texture Widget
     */
    TextWidget getTextWidget();

    /**
     * The text.
     *
     * @return the name
     */
    String getTextValue();
}
