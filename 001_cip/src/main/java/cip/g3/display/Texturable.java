package cip.g3.display;

/**
 * A representation of an object that can have a texture.
 */
public interface Texturable
{
    /**
     * Checks if this object is textured.
     *
     * @return true if it is.
     */
    boolean isTextured();

    /**
     * Gets the object's Texture Widget.
     *
     * @return the Texture Widget
     */
    TextWidget getTextWidget();

    /**
     * The texture name.
     *
     * @return the name
     */
    String getTextureName();
}
