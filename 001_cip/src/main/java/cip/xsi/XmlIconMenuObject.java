/*
 * Reads an icon menu: the displayable fields of the base map plus a MenuItem list and an IconItem
 * list, with each getter copying one list into a typed array.
 */
package cip.xsi;

import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlObjectListField;

/**
 * This class represents an icon menu object: a list of MenuItem elements with icon indexes and the
 * IconItem elements that those indexes name.
 */
public final class XmlIconMenuObject extends XmlDisplayableObject
{
    private static final String MENU_ITEM = "MenuItem";
    private static final String ICON_ITEM = "IconItem";

    @Override
    protected final XmlNodeMap[] getXmlNodeMap()
    {
        // At most 32 menu items and 10 icons; ten icons cover Index values 0 to 9.
        return XmlNodeMap.merge(super.getXmlNodeMap(),
                new XmlNodeMap[]{new XmlObjectListField(MENU_ITEM, XmlIconMenuItemElement.class, 0, 32),
                        new XmlObjectListField(ICON_ITEM, XmlIconItemElement.class, 0, 10)});
    }

    public final XmlIconItemElement[] getIconItems()
    {
        // toArray yields Object[], so the elements are copied into a typed array; System.arraycopy
        // throws ArrayStoreException if an element is not an XmlIconItemElement.
        Object[] objectIconItems = getElements(ICON_ITEM).toArray();
        XmlIconItemElement[] arrayIconItems = new XmlIconItemElement[objectIconItems.length];
        System.arraycopy(objectIconItems, 0, arrayIconItems, 0, objectIconItems.length);
        return arrayIconItems;
    }

    /**
     * The items are XmlIconMenuItemElement objects returned under their base type, so callers cast
     * to reach getIconIndex.
     */
    public final XmlMenuItemElement[] getMenuItems()
    {
        Object[] objectMenuItems = getElements(MENU_ITEM).toArray();
        XmlMenuItemElement[] arrayMenuItems = new XmlMenuItemElement[objectMenuItems.length];
        System.arraycopy(objectMenuItems, 0, arrayMenuItems, 0, objectMenuItems.length);
        return arrayMenuItems;
    }

    public XmlIconMenuObject( final XmlNode m_XmlNode )
    {
        super( m_XmlNode );
    }
}
