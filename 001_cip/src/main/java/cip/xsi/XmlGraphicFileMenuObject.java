/*
 * Graphic file menu document that merges a URL text element, LocationX and LocationY byte fields,
 * a WindowMode enum attribute and a MenuItem list of XmlTouchMenuItemElement onto the displayable
 * fields of XmlDisplayableObject. The location and window mode getters fall back to 0 and Normal
 * when the value cannot be read. getUrl has no fallback.
 */
package cip.xsi;

import cip.xml.XmlByteField;
import cip.xml.XmlEnumField;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlObjectListField;
import cip.xml.XmlTextField;

public final class XmlGraphicFileMenuObject extends XmlDisplayableObject
{        
    private static final String LOCATION_X = "LocationX";
    private static final String LOCATION_Y = "LocationY";
    private static final String WINDOW_MODE = "WindowMode";    
    private static final String URL = "URL";
    private static final String MENU_ITEM = "MenuItem";
           
    @Override
    protected final XmlNodeMap[] getXmlNodeMap()
    {
        return XmlNodeMap.merge(super.getXmlNodeMap(), 
            new XmlNodeMap[]{
                new XmlTextField(URL, true, 1, 256 ),
                new XmlByteField( LOCATION_X, false, -1, 319, 0),
                new XmlByteField( LOCATION_Y, false, -1, 167, 0),
                new XmlEnumField( WINDOW_MODE, 
                        false, 
                        VALID_WINDOWMODE_VALUES, 
                        ENUM_WINDOWMODE_NORMAL),
                new XmlObjectListField( MENU_ITEM,
                                        XmlTouchMenuItemElement.class,
                                        0,
                                        32),
                
        });
    }
            
    /**
     * Returns 0 when the element lookup throws IllegalArgumentException. This is the same value
     * passed as the last argument of the LocationX field.
     */
    public final int getLocationX()
    {
        try
        {
            return getIntegerElement(LOCATION_X);
        } catch (IllegalArgumentException ex) {
            return 0;
        }
    }

    public final int getLocationY()
    {
        try
        {
            return getIntegerElement(LOCATION_Y);
        } catch (IllegalArgumentException ex) {
            return 0;
        }
    }
    /**
     * There is no catch here, so an IllegalArgumentException from the lookup reaches the caller.
     */
    public final String getUrl(){
        return getStringElement( URL );
    }

    public final int getMenuItemCount()
    {
        return getElements(MENU_ITEM).size();
    }
    
    /**
     * Copies the menu item references into a typed array. An empty list yields an empty array.
     */
    public final XmlTouchMenuItemElement[ ] getMenuItems(){
        Object[] objectMenuItems = getElements( MENU_ITEM ).toArray();
        XmlTouchMenuItemElement[] arrayMenuItems = new XmlTouchMenuItemElement[ objectMenuItems.length ];
        System.arraycopy( objectMenuItems, 0, arrayMenuItems, 0, objectMenuItems.length );
        
        return arrayMenuItems;
    }
    
    public XmlGraphicFileMenuObject( final XmlNode m_XmlNode )
    {
        super( m_XmlNode );      
    }
    
    /**
     * WindowMode is read as an enum attribute and converted with toString. On
     * IllegalArgumentException the Normal string is returned instead.
     */
    public final String getWindowMode()
    {
        try
        {
            return getStringEnumAttribute( WINDOW_MODE ).toString();
        }
        catch(IllegalArgumentException ex)
        {
            return XmlDisplayableObject.WINDOWMODE_NORMAL;
        }
    }

}
