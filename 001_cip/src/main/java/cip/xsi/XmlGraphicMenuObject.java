/*
 * Graphic menu document that merges Width, Height, Depth, a Data byte array, LocationX, LocationY,
 * a WindowMode enum attribute and a MenuItem list of XmlMenuItemElement onto the displayable
 * fields. The location, data and window mode getters substitute defaults when a lookup fails.
 */
package cip.xsi;

import cip.xml.XmlByteArrayField;
import cip.xml.XmlByteField;
import cip.xml.XmlEnumField;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlObjectListField;

public final class XmlGraphicMenuObject extends XmlDisplayableObject
{
    /**
     * Passed to the Data byte array field and also used as the length of the fallback array in
     * getData.
     */
    private final static int MAX_DATA_SIZE = 2200;

    /**
     * Passed as the last argument of the location fields. The location getters also return it when
     * the lookup throws IllegalArgumentException.
     */
    private static final int DEFAULT_LOCATION_X = 0;
    private static final int DEFAULT_LOCATION_Y = 0;
    
    private static final String LOCATION_X = "LocationX";
    private static final String LOCATION_Y = "LocationY";
    private static final String WINDOW_MODE = "WindowMode";
    private static final String WIDTH = "Width";
    private static final String HEIGHT = "Height";
    private static final String DEPTH = "Depth";
    private static final String DATA = "Data";
    private static final String MENU_ITEM = "MenuItem";

    @Override
    protected final XmlNodeMap[] getXmlNodeMap()
    {
        return XmlNodeMap.merge(
                super.getXmlNodeMap(),
                new XmlNodeMap[]{ 
                    new XmlByteField(WIDTH, true, 1, 133), 
                    new XmlByteField(HEIGHT, true, 1, 65), 
                    new XmlByteField(DEPTH, true, 1, 2),
                    new XmlByteArrayField(DATA, false, 0, MAX_DATA_SIZE, null, true),
                    new XmlByteField(LOCATION_X, false, -1, 132, DEFAULT_LOCATION_X),
                    new XmlByteField(LOCATION_Y, false, -1, 64, DEFAULT_LOCATION_Y),
                    new XmlEnumField(WINDOW_MODE,
                            false, 
                            VALID_WINDOWMODE_VALUES,
                            ENUM_WINDOWMODE_NORMAL),
                    new XmlObjectListField( MENU_ITEM,
                                            XmlMenuItemElement.class,
                                            0, 
                                           12)
                });
    }

    public final int getLocationX()
    {
        try
        {
            return getIntegerElement(LOCATION_X);
        } 
        catch (IllegalArgumentException ex) 
        {
            return XmlGraphicMenuObject.DEFAULT_LOCATION_X;
        }
    } 

    public final int getLocationY()
    {
        try
        {
            return getIntegerElement(LOCATION_Y);
        } 
        catch (IllegalArgumentException ex) 
        {
            return XmlGraphicMenuObject.DEFAULT_LOCATION_Y;
        }
    }    
        
    /**
     * Width, Height and Depth have no fallback, so a failing lookup throws
     * IllegalArgumentException to the caller.
     */
    public final int getWidth()
    {
        return getIntegerElement(WIDTH);
    }

    public final int getHeight()
    {
        return getIntegerElement(HEIGHT);
    }

    public final int getDepth()
    {
        return getIntegerElement(DEPTH);
    }

    /**
     * On IllegalArgumentException this returns a fresh 2200-byte array, all zeros as Java
     * initializes it, rather than an empty or null array. Callers therefore cannot tell it apart
     * from real data of that length by its size alone.
     */
    public final byte[] getData()
    {
        try
        {
            return getByteArrayElement(DATA);
        } 
        catch (IllegalArgumentException ex) 
        {
            return new byte[XmlGraphicMenuObject.MAX_DATA_SIZE];
        }
    }

    public final int getMenuItemCount()
    {
        return getElements(MENU_ITEM).size();
    }
    
    /**
     * Copies the menu item references into a typed XmlMenuItemElement array. An element of any
     * other type would make System.arraycopy throw ArrayStoreException.
     */
    public final XmlMenuItemElement[ ] getMenuItems (){
    	Object[] objectMenuItems = getElements(MENU_ITEM).toArray();
        XmlMenuItemElement[] arrayMenuItems = new XmlMenuItemElement[ objectMenuItems.length ];
        System.arraycopy( objectMenuItems, 0, arrayMenuItems, 0, objectMenuItems.length );
        
        return arrayMenuItems;
    }

    public XmlGraphicMenuObject(final XmlNode m_XmlNode)
    {
        super(m_XmlNode);
    }
    
    /**
     * Uses the same fallback as the file menu variant: the Normal window mode string is returned
     * when the attribute lookup throws IllegalArgumentException.
     */
    public final String getWindowMode()
    {
        try {
            return getStringEnumAttribute( WINDOW_MODE ).toString();
        }
        catch (IllegalArgumentException ex)
        {
            return XmlDisplayableObject.WINDOWMODE_NORMAL;
        }
    }
}
