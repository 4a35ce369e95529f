/*
 * Directory document that adds a DirectoryEntry list, whose items are built as
 * XmlDirectoryItemElement, to the displayable fields inherited from XmlDisplayableObject. Callers
 * read either the entry count or a typed array of the entries.
 */
package cip.xsi;

import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;
import cip.xml.XmlObjectListField;

public final class XmlDirectoryObject extends XmlDisplayableObject
{
    private static final String DIRECTORY_ENTRY = "DirectoryEntry";

    @Override
    protected final XmlNodeMap[] getXmlNodeMap()
    {
        return XmlNodeMap.merge(super.getXmlNodeMap(),
                new XmlNodeMap[]{new XmlObjectListField(DIRECTORY_ENTRY,
                                           XmlDirectoryItemElement.class, 0, 32)});
    }

    public final int getDirectoryCount()
    {
        return getElements(DIRECTORY_ENTRY).size();
    }

    /**
     * Copies the element references into a typed array. System.arraycopy throws
     * ArrayStoreException if any element is not an XmlDirectoryItemElement, and an empty list
     * yields an empty array.
     */
    public final XmlDirectoryItemElement[ ] getDirectoryItems(){
        Object[] objectDirectoryItems = getElements( DIRECTORY_ENTRY ).toArray();
        XmlDirectoryItemElement[] arrayDirectoryItems = new XmlDirectoryItemElement[ objectDirectoryItems.length ];
        System.arraycopy( objectDirectoryItems, 0, arrayDirectoryItems, 0, objectDirectoryItems.length );
        
        return arrayDirectoryItems;
    }

    public XmlDirectoryObject( final XmlNode m_XmlNode ){
        super( m_XmlNode );
    }
}
