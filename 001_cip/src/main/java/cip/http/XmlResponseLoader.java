/*
 * Loads a push message's XML document from a file under the base directory, parsing it with the
 * registry's bindings. Both constructors set done to true. The no-argument constructor loads
 * nothing. The filename constructor stores whatever load returns, which is null when the file is
 * missing or the XML does not parse.
 */
package cip.http;

import cip.io.IoPaths;
import cip.logger.LogLevel;
import cip.push.PushMessage;
import cip.xml.XmlDocument;
import cip.xml.XmlException;
import cip.xml.XmlParser;
import cip.xsi.XmlObjectRegistry;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

final class XmlResponseLoader extends PushMessage {
    
    public XmlResponseLoader() {
        done = true;
    }
    
    public XmlResponseLoader(String filename) {
        document = load(IoPaths.BASE_DIR + filename);

        done = true;
    }
    
    /**
     * Returns the parsed document or null. The caught errors are logged at error level, and the
     * stream is closed after a parse in either outcome.
     */
    private XmlDocument load(String path) {
        XmlDocument doc = null;
        FileInputStream fis = null;
        
        try {
            XmlParser parser = new XmlParser(XmlObjectRegistry.bindings);
            // A missing file throws FileNotFoundException here, before any stream exists, so that
            // branch has nothing to close.
            fis = new FileInputStream(IoPaths.resolve(path));
            if (fis != null) {
                doc =  parser.parse(fis, true);
                closeStream(fis);
            }
        } catch (XmlException ex) {
            if (HttpLogger.isLoggable(LogLevel.ERROR)) {
                HttpLogger.channelService.error(this.getClass().getName(), "?", "XML not initialized!");
            }
            // The stream is closed here because the close after parsing was skipped when parse
            // threw.
            closeStream(fis);
        } catch (FileNotFoundException ex) {
            if (HttpLogger.isLoggable(LogLevel.ERROR)) {
                HttpLogger.channelService.error(this.getClass().getName(), "?", ex.getMessage());
            }
        }
        
        return doc;
    }

    /**
     * A close failure is logged and swallowed, so load still returns the document it already
     * parsed.
     */
    private void closeStream(InputStream stream) {
        try {
            stream.close();
        } catch (IOException ex) {
            if (HttpLogger.isLoggable(LogLevel.WARN)) {
                HttpLogger.channelService.error(this.getClass().getName(), "?", "Xml Response File Close exception!");
            }
        }
    }
}
