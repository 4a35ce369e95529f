package cip.localization;

import cip.xml.XmlNameFilter;
import cip.xml.XmlStringField;
import cip.xml.XmlNode;
import cip.xml.XmlDocument;
import cip.xml.XmlObjectListField;
import cip.xml.XmlNodeMap;

import java.util.Iterator;
import java.util.List;

public final class XmlSelectListElement extends XmlDocument {
    private static final String TYPE = "t";
    private static final String LIST = "list";

    /**
     * @see cip.xml.XmlElementObject
     */
    protected final XmlNodeMap[] getXmlNodeMap() {
        // The type is optional, up to ten characters, and defaults to "". One to twelve list
        // elements are allowed, so a select list can never be empty.
        return XmlNodeMap.merge(
                super.getXmlNodeMap(),
                new XmlNodeMap[] { 
                    new XmlStringField(
                        /* Attribute name. */
                        TYPE, 
                        false, 
                        /* Minimum length. */
                        0, 
                        /* Maximum length. */
                        10,
                        /* Default value. */
                        ""
                    ),
                    new XmlObjectListField(
                        /* Group name. */
                        LIST, 
                        /* Element class. */
                        XmlListElement.class, 
                        /* Minimum number of occurrences. */
                        1, 
                        /* Maximum number of occurrences. */
                        12
                    )
                });
    }

    /**
     * Get the type, or an empty string if it is not set.
     */
    public final String getType() {
        // Falls back to "" if reading the attribute throws IllegalArgumentException.
        try {
            return getStringAttribute(TYPE);
        } catch (IllegalArgumentException iae) {
            return "";
        }
    }

    /**
     * Get an iterator for list elements.
     */
    public final Iterator getListIter() {
        return getElements(LIST).iterator();
    }

    /**
     * Get the number of list elements.
     */
    public final int getKateListCount() {
        return countElements(new XmlNameFilter(LIST));
    }

    /**
     * Accessor to return the list array, indexed by each element's value.
     */
    public final String[] getKateList () {
        // The array is sized by the element count and each label is stored at its own i. With
        // three elements, i must be 0, 1 or 2. An i of 3 or more throws
        // ArrayIndexOutOfBoundsException, and a duplicate i overwrites an earlier label and leaves
        // another slot null.
        final String[] mylist = new String[countElements(new XmlNameFilter(LIST))];
        final List list = getElements(LIST);
        final Iterator i = list.iterator();
        XmlListElement element;
        while (i.hasNext()) {
            element = (XmlListElement) i.next();
            mylist[element.getATT_I()] = element.getATT_L();
        }
        return mylist;
    }

    public final XmlListElement getList() {
        return (XmlListElement)getElement(LIST);
    }

    public XmlSelectListElement(final XmlNode parent) {
        super(parent);
    }
}
