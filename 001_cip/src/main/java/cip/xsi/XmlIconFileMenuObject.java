/*
 * Icon file menu document that merges MenuItem and IconItem lists onto the displayable fields. In
 * its onParseComplete override it checks that every menu item's icon index other than -1 matches
 * the index of some icon item, and it rejects the document otherwise.
 */
package cip.xsi;

import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlObjectListField;
import cip.xml.XmlParseException;

public final class XmlIconFileMenuObject extends XmlDisplayableObject
{        
    private static final String MENU_ITEM = "MenuItem";
    private static final String ICON_ITEM = "IconItem";
    
    @Override
    protected final XmlNodeMap[] getXmlNodeMap()
    {
        return XmlNodeMap.merge(
                super.getXmlNodeMap(),
                new XmlNodeMap[]{
                    new XmlObjectListField( MENU_ITEM, XmlIconMenuItemElement.class, 0, 32 ),
                    new XmlObjectListField( ICON_ITEM, XmlIconFileItemElement.class, 0, 10 )
        } );
    }
    
    /**
     * Both list getters copy element references into typed arrays. An empty list gives an empty
     * array, which lets the loops in onParseComplete simply not run.
     */
    public final XmlIconFileItemElement[ ] getIconItems(){
        Object[] objectIconItems = getElements( ICON_ITEM ).toArray();
        XmlIconFileItemElement[] arrayIconItems = new XmlIconFileItemElement[ objectIconItems.length ];
        System.arraycopy( objectIconItems, 0, arrayIconItems, 0, objectIconItems.length );
        
        return arrayIconItems;
    }
    
    public final XmlIconMenuItemElement[ ] getMenuItems(){
        Object[] objectMenuItems = getElements( MENU_ITEM ).toArray();
        XmlIconMenuItemElement[] arrayMenuItems = new XmlIconMenuItemElement[ objectMenuItems.length ];
        System.arraycopy( objectMenuItems, 0, arrayMenuItems, 0, objectMenuItems.length );

        return arrayMenuItems;
    }
    
    public XmlIconFileMenuObject( final XmlNode m_XmlNode )
    {
        super( m_XmlNode );      
    }
    
    /**
     * Example: a menu item with IconIndex 3 and icon items with indexes 0 and 5 leaves found
     * false, so this throws XmlParseException with the message "Invalid IconIndex value '3' in
     * MenuItem". With no menu items, nothing is checked.
     */
    @Override
    protected final void onParseComplete() throws XmlParseException
    {
        boolean found = false;
        XmlIconMenuItemElement[] menuItems = getMenuItems();
        XmlIconFileItemElement[] iconItems = getIconItems();
        for ( int i = 0; i < menuItems.length; i++ )
        {
            // Reset for each menu item so that a match for one item cannot satisfy a later item.
            // The inner loop does not stop early, so duplicate icon indexes still count as a
            // match.
            found = false;
            int index = menuItems[ i ].getIconIndex();

            // An icon index of -1 is not checked against the icon items.
            if ( index != -1 )
            {
                for ( int j = 0; j < iconItems.length; j++ )
                {
                    if ( index == iconItems[ j ].getIndex() )
                    {
                        found = true;
                    }
                }

                if ( found == false )
                {
                    throw new XmlParseException( "Invalid IconIndex value '" + menuItems[ i ].getIconIndex() + "' in MenuItem" );
                }
            }
        }
    }
}
