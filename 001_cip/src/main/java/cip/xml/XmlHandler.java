package cip.xml;

/**
 * Marks a class that keeps the entries of a configuration read from XML.
 */
public interface XmlHandler
{
}
