/*
 * Parses text lines of the form "Key: value" from a stream into the inherited attribute table.
 * Lines are read one at a time into a reusable char buffer and split at the first colon. Each part
 * is checked for forbidden characters and stored through storeAttribute, which subclasses may
 * override. Bad lines are skipped, and only the last error is thrown once the stream is done, so
 * valid lines are still stored.
 */
package cip.midp.midletsuite;

import lib.core.util.table.AttributeTable;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

// Parses "Key: value" attribute lines into the attribute table
public class ManifestParser extends AttributeTable {

  protected char[] buffer = null;

  public synchronized void parseStream(InputStream is, String arg_encoding) {
    parseWithLimit(is, arg_encoding, Integer.MAX_VALUE);
  }

  public void parseWithLimit(InputStream is, String arg_encoding, int maxlines) {
    try {
      Reader reader = null;
      String key = null;
      String value = null;
      InstallException ex = null;
      try {
        if (arg_encoding == null)
          reader = new InputStreamReader(is, "UTF-8");
        else
          reader = new InputStreamReader(is, arg_encoding);

        // The buffer lives only for this parse and is dropped after the reader closes; readLine
        // may replace it with a larger one.
        buffer = new char[0x200];
        // Blank and rejected lines also count toward maxlines.
        for (int count = 0; count < maxlines; count++) {
          value = readLine(reader);

          if (value == null) break;
          if (value.length() == 0) continue;

          // Only the first colon splits, so a value such as a URL may contain colons; the key is
          // not trimmed, so "Key : v" gives the key "Key " and is rejected for its space.
          int colonIndex = value.indexOf(":");
          if (colonIndex == -1) {
            ex = new InstallException("Invalid attribute key", value);
            continue;
          }

          key = value.substring(0, colonIndex);
          if ((key == null) || (key.length() == 0)) {
            ex = new InstallException("Invalid attribute key", value);
            continue;
          }
          if (!isValidKey(key)) {
            ex = new InstallException("Invalid attribute key", value);
            continue;
          }

          value = value.substring(colonIndex + 1, value.length());
          value = value.trim();
          if (value == null) {
            ex = new InstallException("Invalid attribute value", key);
            continue;
          }

          if (!isValidValue(value)) {
            ex = new InstallException("Invalid attribute value", key);
            continue;
          }

          storeAttribute(key, value);
        }
      }
      finally {
        try {
          if (null != reader) reader.close();
        }
        catch (Throwable th) {
          LogHolder.loggerImpl.logException(th);
        }
      }
      buffer = null;

      // InstallException is an IOException; sneakyThrow below lets it, and reader failures, leave
      // without a throws clause.
      if (ex != null) throw ex;
    }
    catch (Throwable th) {
      throw sneakyThrow(th);
    }
  }

  public synchronized void parse(InputStream stream) {
    parseStream(stream, null);
  }

  protected void storeAttribute(String key, String value) {
    put(key, value);
  }

  // reads one line, skipping CR and Ctrl-Z; returns null at the end of the
  // stream
  protected String readLine(Reader reader) throws IOException {
    int count = 0;
    int start = 0;
    int free = buffer.length;
    int c;
    while (true) {
      c = reader.read();
      if (c == -1 || c == 10) break;
      if (c != 13 && c != 26) {
        // free counts the slots left; after the 512th character it goes negative, and the buffer
        // grows to count+128, leaving 127 free once the pending character is written.
        if (--free < 0) {
          char[] grown = new char[count + 128];
          free = grown.length - count - 1;
          System.arraycopy(buffer, 0, grown, 0, count);
          buffer = grown;
        }
        buffer[count++] = (char) c;
      }
    }
    // A last line without a newline is still returned; only an end of stream with nothing read
    // gives null.
    if (c == -1 && count <= 0) {
      return null;
    }
    return new String(buffer, 0, count);
  }

  protected boolean isValidKey(String key) {
    char[] chars = key.toCharArray();
    for (char c : chars)
      switch (c) {
      case '"':
      case '\'':
      case '(':
      case ')':
      case ',':
      case '/':
      case ';':
      case ' ':
      case '<':
      case '=':
      case '>':
      case '@':
      case '[':
      case ']':
      case '{':
      case '}':
      case '?':
        return false;
      default:
        // Control characters up to 0x1F, and DEL, are also refused in keys.
        if (c <= '\u001f' || c == '\u007f') return false;
        break;
      }
    return true;
  }

  protected boolean isValidValue(String value) {
    char[] chars;
    int length = (chars = value.toCharArray()).length;
    for (int i = 0; i < length; i++) {
      char c = chars[i];
      // Tab is the only control character a value may contain.
      if ((c <= '\u001f' || c == '\u007f') && c != '\t')
        return false;
    }
    return true;
  }

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
