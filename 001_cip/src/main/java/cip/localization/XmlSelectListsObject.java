package cip.localization;

import cip.xml.XmlContainer;
import cip.xml.XmlDocument;
import cip.xml.XmlGroup;
import cip.xml.XmlNodeDescriptor;

import java.util.Iterator;

public final class XmlSelectListsObject extends XmlDocument {
    private static final String SELECT_LIST = "selectList";
    /**
     * At most four selectList children are accepted.
     */
    private static final int maxSelectLists = 4;
    /**
     * @see cip.xml.XmlElement
     */
    protected final XmlNodeDescriptor[] getXmlNodeMap() {
        // Zero occurrences are allowed, so a document with no selectList elements still parses.
        return XmlNodeDescriptor.concat(
            super.getXmlNodeMap(),
            new XmlNodeDescriptor[] {
                new XmlGroup(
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

    public final XmlSelectListElement getSelectList() {
        return (XmlSelectListElement)getElement(SELECT_LIST);
    }

    /**
     * Get an iterator for selectList elements.
     */
    public Iterator getSelectListIter() {
        return getElements(SELECT_LIST).iterator();
    }

    public XmlSelectListsObject(final XmlContainer parent) {
        super(parent);
    }
}
