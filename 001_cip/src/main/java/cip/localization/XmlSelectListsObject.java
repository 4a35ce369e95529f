/*
 * Binds the root of a select-lists document: the base document map merged with a list of up to
 * four selectList children, each parsed as XmlSelectListElement. Callers reach those children
 * through the single-element accessor or through the iterator.
 */
package cip.localization;

import cip.xml.XmlNode;
import cip.xml.XmlDocument;
import cip.xml.XmlObjectListField;
import cip.xml.XmlNodeMap;

import java.util.Iterator;

public final class XmlSelectListsObject extends XmlDocument {
    private static final String SELECT_LIST = "selectList";
    /**
     * Upper bound on selectList children; a file with more than this does not fit the field.
     */
    private static final int maxSelectLists = 4;
    /**
     * @see cip.xml.XmlElementObject
     */
    protected final XmlNodeMap[] getXmlNodeMap() {
        return XmlNodeMap.merge(
            super.getXmlNodeMap(),
            new XmlNodeMap[] {
                new XmlObjectListField(
                    /* Group name. */
                    SELECT_LIST,
                    /* Element class. */
                    XmlSelectListElement.class,
                    /* Minimum number of occurrences. */
                    0,
                    /* Maximum number of occurrences. */
                    maxSelectLists
                )
            }
         );
    }

    /**
     * Casts whatever getElement returns; use getSelectListIter to visit all of the children.
     */
    public final XmlSelectListElement getSelectList() {
        return (XmlSelectListElement)getElement(SELECT_LIST);
    }

    /**
     * Get an iterator for selectList elements.
     */
    public Iterator getSelectListIter() {
        return getElements(SELECT_LIST).iterator();
    }

    public XmlSelectListsObject(final XmlNode parent) {
        super(parent);
    }
}
