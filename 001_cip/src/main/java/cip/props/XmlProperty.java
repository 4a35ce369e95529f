package cip.props;

import cip.xml.XmlDocument;
import cip.xml.XmlObjectBinding;
import cip.xml.XmlParseException;
import cip.xml.XmlParserFactory;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

/**
 * Property holding an XmlDocument, stored as its class name, XML name and XML text.
 * The document is parsed lazily on access.
 */

public final class XmlProperty extends Property
{
  
  /**
   * These three strings are the stored form. The item field is a parse cache that stays null until
   * getParsedItem runs.
   */
  private String capabilityName;
  private String xmlName;
  private String xmlContent;
  private volatile XmlDocument item;
  
  public XmlProperty()
  {
  }
  
  public XmlProperty(XmlDocument ddItem)
  {
    setValue(ddItem);
  }
  
  public int getClassVersion() { return 1; }
  
  public String getElementClass()
  {
    return capabilityName;
  }
  
  /**
   * Parses on first access and caches the result. On failure it logs, returns null and retries on
   * the next call. A value set while the text is parsed on another thread is not hidden by that
   * parse: the result is cached only while its text is still the value.
   */
  public XmlDocument getParsedItem()
  {
    XmlDocument parsed = item;
    // if it hasn't yet been parsed, do it now
    if (parsed == null)
        try
        {
          String content = xmlContent;
          // Encodes to UTF-8 and tells the parser UTF-8, so both sides agree. capabilityName must
          // name a loadable class.
          parsed = XmlParserFactory.createParser(new XmlObjectBinding(xmlName, Class.forName(capabilityName))).parse(new ByteArrayInputStream(content.getBytes("UTF-8")), true, "UTF-8");
          synchronized (this)
          {
            if (content == xmlContent)
              item = parsed;
          }
        }
      catch (UnsupportedEncodingException ex)
      {
        TraceDefaults.auxService.logException(ex);
      }
      catch (ClassNotFoundException ex)
      {
        TraceDefaults.auxService.logException(ex);
      }
      catch (XmlParseException ex)
      {
        TraceDefaults.auxService.logException(ex);
      }
        
    return parsed;
  }
  
  /**
   * On IOException it returns false without marking a change, though capabilityName and xmlName
   * are already overwritten.
   */
  public final boolean setValue(XmlDocument element)
  {
    // figure out the name of the capability and save it
    capabilityName = element.getClass().getName();
    
    // remember its XML name
    xmlName = element.getXmlName().getName();
    
    // marshal for later storage
    StringWriter sw = new StringWriter();
    try
    {
      element.toXml(sw);
      xmlContent = sw.toString();
    }
    catch (java.io.IOException ex)
    {
      TraceDefaults.auxService.logException(ex);
      return false;
    }
    
    // Forces the next getParsedItem to reparse from the stored text.
    synchronized (this)
    {
      item = null;
    }
    
    setPropertyChanged();
    return true;
  }
  
  /**
   * The field order must match writeAttributes: class name, XML name, content.
   */
  public void readAttributes(DataInput di) throws IOException
  {
    capabilityName = di.readUTF();
    xmlName = di.readUTF();
    xmlContent= di.readUTF();
    item = null;
  }
  
  public void writeAttributes(DataOutput dout) throws IOException
  {
    dout.writeUTF(capabilityName);
    dout.writeUTF(xmlName);
    dout.writeUTF(xmlContent);
  }
  
}
