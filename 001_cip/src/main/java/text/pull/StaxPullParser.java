/*
 * Adapts a StAX XMLStreamReader to the pull-parser interface. setInput builds a reader from this
 * instance's factory and clears the event state. nextToken turns each StAX event into one of this
 * class's event constants and tracks element depth. next calls nextToken until it reaches a tag,
 * text or the end of the document, reporting CDATA as text. The accessors read the reader's
 * current state, so setInput must run before next, nextToken or the attribute getters.
 */
package text.pull;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import javax.xml.stream.Location;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * {@link PullParser} over the JDK's streaming parser (StAX). Event kinds are the indexes of
 * {@link PullParser#EVENT_NAMES}. {@link #next()} reports start tags, end tags, text and the end of
 * the document; {@link #nextToken()} also reports comments, processing instructions, CDATA
 * sections, whitespace and the document type declaration. DTDs are not loaded and external
 * entities are not resolved.
 */
public final class StaxPullParser implements PullParser {
  /**
   * nextToken never produces START_DOCUMENT; it is only the state before the first event after
   * setInput.
   */
  public static final int START_DOCUMENT = 0;
  public static final int END_DOCUMENT = 1;
  public static final int START_TAG = 2;
  public static final int END_TAG = 3;
  public static final int TEXT = 4;
  public static final int CDSECT = 5;
  public static final int ENTITY_REF = 6;
  public static final int IGNORABLE_WHITESPACE = 7;
  public static final int PROCESSING_INSTRUCTION = 8;
  public static final int COMMENT = 9;
  public static final int DOCDECL = 10;

  /** A factory per parser: factories are not safe for use by several threads. */
  private final XMLInputFactory factory = XMLInputFactory.newInstance();

  /**
   * Namespace processing is off, so prefixes are not resolved to namespace URIs, and coalescing
   * delivers adjacent character data as a single event.
   */
  public StaxPullParser() {
    factory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
    factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
    factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
    factory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, Boolean.FALSE);
  }

  /**
   * Null until setInput; only getText, getPositionDescription and the tag accessors check for
   * that.
   */
  private XMLStreamReader reader;
  /**
   * Once END_DOCUMENT is reached it stays the event until the next setInput.
   */
  private int eventType = START_DOCUMENT;
  /**
   * For "<a><b/></a>" the events report depths 1, 2, 2, 1 and then 0: a start tag raises the depth
   * before it is reported, and an end tag reports its element's depth and lowers it on the next
   * call.
   */
  private int depth;
  /** True after an empty-content start tag so the end tag lowers the depth afterwards. */
  private boolean pendingEnd;

  public void setInput(Reader in) {
    try {
      // If the reader cannot be created, neither the reader nor the event state changes, because
      // reset is reached only after the assignment. This overload declares no checked exception,
      // so the message is rethrown unchecked without the cause.
      reader = factory.createXMLStreamReader(in);
    } catch (XMLStreamException e) {
      throw new IllegalStateException(e.getMessage());
    }
    reset();
  }

  public void setInput(InputStream in, String inputEncoding) throws PullParserException {
    try {
      // With a null encoding the StAX reader detects the encoding from the stream itself.
      reader = inputEncoding == null ? factory.createXMLStreamReader(in)
          : factory.createXMLStreamReader(in, inputEncoding);
    } catch (XMLStreamException e) {
      throw new PullParserException(e.getMessage(), e);
    }
    reset();
  }

  private void reset() {
    eventType = START_DOCUMENT;
    depth = 0;
    pendingEnd = false;
  }

  public String getNamespace() {
    return isTag() ? nonNull(reader.getNamespaceURI()) : null;
  }

  public String getName() {
    return isTag() ? reader.getLocalName() : null;
  }

  public int getEventType() {
    return eventType;
  }

  public int getDepth() {
    return depth;
  }

  /**
   * The reader may have text for events other than TEXT, such as comments, whitespace or the
   * doctype.
   */
  public String getText() {
    return reader != null && reader.hasText() ? reader.getText() : null;
  }

  public String getPrefix() {
    return isTag() ? reader.getPrefix() : null;
  }

  public String getPositionDescription() {
    Location l = reader == null ? null : reader.getLocation();
    String where = l == null ? "" : " @" + l.getLineNumber() + ":" + l.getColumnNumber();
    // Builds the event name, then " <name>" on a tag, then " @line:column" when the reader has a
    // location.
    return EVENT_NAMES[eventType] + (isTag() ? " <" + reader.getLocalName() + ">" : "") + where;
  }

  public int getAttributeCount() {
    // -1 off a start tag tells "not on a start tag" apart from a start tag with no attributes.
    return eventType == START_TAG ? reader.getAttributeCount() : -1;
  }

  public String getAttributeNamespace(int i) {
    // The index goes straight to the reader, so these getters expect a START_TAG and 0 <= i <
    // getAttributeCount().
    return nonNull(reader.getAttributeNamespace(i));
  }

  public String getAttributeName(int i) {
    String prefix = reader.getAttributePrefix(i);
    String name = reader.getAttributeLocalName(i);
    // Prefix "x" and local name "id" give "x:id"; an absent or empty prefix gives just "id".
    return prefix == null || prefix.length() == 0 ? name : prefix + ":" + name;
  }

  public String getAttributeValue(int i) {
    return reader.getAttributeValue(i);
  }

  public int next() throws PullParserException, IOException {
    int type;
    // Skips whitespace, comments, processing instructions, entity references and the doctype; the
    // loop always ends because END_DOCUMENT is returned again once it is reached.
    do {
      type = nextToken();
    } while (type != START_TAG && type != END_TAG && type != TEXT && type != END_DOCUMENT
        && type != CDSECT);
    if (type == CDSECT) {
      // Overwrites the field so that getEventType agrees with the returned TEXT.
      eventType = TEXT;
    }
    return eventType;
  }

  public int nextToken() throws PullParserException, IOException {
    // Returns at once after the end, so the closed reader is never read again.
    if (eventType == END_DOCUMENT) {
      return eventType;
    }
    // Applies the depth drop left over from the previous end tag.
    if (pendingEnd) {
      depth--;
      pendingEnd = false;
    }
    try {
      switch (reader.next()) {
        case XMLStreamConstants.START_ELEMENT: depth++; eventType = START_TAG; break;
        case XMLStreamConstants.END_ELEMENT: pendingEnd = true; eventType = END_TAG; break;
        case XMLStreamConstants.CHARACTERS: eventType = TEXT; break;
        case XMLStreamConstants.CDATA: eventType = CDSECT; break;
        case XMLStreamConstants.SPACE: eventType = IGNORABLE_WHITESPACE; break;
        case XMLStreamConstants.ENTITY_REFERENCE: eventType = ENTITY_REF; break;
        case XMLStreamConstants.PROCESSING_INSTRUCTION: eventType = PROCESSING_INSTRUCTION; break;
        case XMLStreamConstants.COMMENT: eventType = COMMENT; break;
        case XMLStreamConstants.DTD: eventType = DOCDECL; break;
        case XMLStreamConstants.END_DOCUMENT: eventType = END_DOCUMENT; reader.close(); break;
        // Any other StAX event kind is reported as TEXT.
        default: eventType = TEXT; break;
      }
    } catch (XMLStreamException e) {
      throw new PullParserException(e.getMessage(), e);
    }
    return eventType;
  }

  private boolean isTag() {
    return reader != null && (eventType == START_TAG || eventType == END_TAG);
  }

  private static String nonNull(String s) {
    return s == null ? "" : s;
  }
}
