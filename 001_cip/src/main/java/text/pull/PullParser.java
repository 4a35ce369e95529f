/*
 * Declares an XML pull parser: the caller sets input from a Reader or an encoded InputStream,
 * advances with next or nextToken, each returning an int event type, then reads the current
 * event's name, namespace, text, depth and indexed attributes.
 */
package text.pull;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Defines the properties and methods of a lightweight pull parser
 * for XML documents.
 */
public interface PullParser {
  /**
   * Eleven event names, from START_DOCUMENT through DOCDECL, in a fixed order.
   */
  public static final String[] EVENT_NAMES = {
    "START_DOCUMENT",
    "END_DOCUMENT",
    "START_TAG",
    "END_TAG",
    "TEXT",
    "CDSECT",
    "ENTITY_REF",
    "IGNORABLE_WHITESPACE",
    "PROCESSING_INSTRUCTION",
    "COMMENT",
    "DOCDECL"  };

  public void setInput(Reader in);

  public void setInput(InputStream in, String inputEncoding) throws PullParserException;

  public String getNamespace();
  
  public String getName();
  
  public int getEventType();
  
  public int getDepth();
  
  public String getText();

  public String getPrefix();

  public String getPositionDescription();
  
  public int getAttributeCount();
  
  public String getAttributeNamespace(int i);
  
  public String getAttributeName(int i);
  
  public String getAttributeValue(int i);

  public int next() throws PullParserException, IOException;

  public int nextToken() throws PullParserException, IOException;
}
