package cip.midp.ui;

import cip.g3.display.Callback;
import cip.g3.display.SkinFont;

/**
 * User defined data used to provide display or behavioral details
 * to a list item.
 *
 */
public interface ListItemData
{
    /**
     * Returns the menu item normal text.
     * 
     * @return the item text
     */
    public String getText();
    
    /**
     * Returns an associated image item.
     * 
     * @return the image callback, or null
     */
    public Callback getImage();
    
    /**
     * Returns the associated font used for the item text.
     * 
     * @return the font, or null
     */
    public SkinFont getAction();
    
    /**
     * Used to fetch associated list settings
     */
    public ListData getModel();
}
