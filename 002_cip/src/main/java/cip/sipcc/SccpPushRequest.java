/*
 * Push message whose XML body passes through a temp file. The constructor stores the ids and extra
 * values and opens a writer on a newly named temp file. writeXml appends and flushes text.
 * parseResponse closes the writer, parses the file into the inherited document and deletes the
 * file, so writing must come before parsing.
 */
package cip.sipcc;

import cip.io.FilePaths;
import cip.io.TempFileNamer;
import cip.io.XmlOutput;
import cip.logger.LogLevel;
import cip.push.PushMessage;
import cip.xml.XmlParseException;
import cip.xml.XmlParser;
import cip.xsi.XmlObjectRegistry;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

final class SccpPushRequest extends PushMessage {
    final int lineId;
    final int callId;
    final int callAttr;
    final int trid;
    final int featureCode;
    final int extraFlags;
    final int extraCount;
    final int extraValue;
    final String xmlFilePath;
    /**
     * Stays null if both open attempts fail; writeXml then only logs an error.
     */
    XmlOutput xmlWriter = null;

    SccpPushRequest(int lineId, int callId, int callAttr, int trid, int featureCode, int extraFlags, int extraCount, int extraValue) {
        this.lineId = lineId;
        this.callId = callId;
        this.callAttr = callAttr;
        this.trid = trid;
        this.featureCode = featureCode;
        this.extraFlags = extraFlags;
        this.extraCount = extraCount;
        this.extraValue = extraValue;
        this.xmlFilePath = TempFileNamer.createName("sccpXml.");
        String encoding = "utf-8";

        try {
            this.xmlWriter = new XmlOutput(this.xmlFilePath, encoding);
        } catch (Exception ex) {
            TraceDefaults.tr.error(this.getClass().getName(), "?", ex.getMessage());

            // On failure it retries with the path resolved through FilePaths and no explicit
            // encoding.
            try {
                this.xmlWriter = new XmlOutput(FilePaths.resolve(this.xmlFilePath));
            } catch (Exception fallbackEx) {
                TraceDefaults.tr.error(this.getClass().getName(), "?", fallbackEx.getMessage());
            }
        }

    }

    /**
     * Write errors are logged, not thrown, and the method returns 0 on every path.
     */
    final int writeXml(String xml) {
        if (this.xmlWriter == null) {
            TraceDefaults.tr.error(this.getClass().getName(), "?", "XML writer is not open");
            return 0;
        }

        try {
            this.xmlWriter.write(xml);
            this.xmlWriter.flush();
        } catch (IOException ex) {
            TraceDefaults.tr.error(this.getClass().getName(), "?", ex.getMessage());
        }

        return 0;
    }

    final int parseResponse() {
        FileInputStream in = null;

        try {
            if (this.xmlWriter != null) {
                this.xmlWriter.close();
            }
        } catch (IOException ex) {
            TraceDefaults.tr.trace(this.getClass().getName(), "?", ex.getMessage());
        }

        try {
            // Cleared first so that a failed parse leaves no earlier document behind.
            this.document = null;
            XmlParser parser = new XmlParser(XmlObjectRegistry.bindings);
            in = new FileInputStream(FilePaths.resolve(this.xmlFilePath));
            if (in != null) {
                this.document = parser.parse(in, true);
                this.closeStream(in);
            }
        } catch (XmlParseException ex) {
            TraceDefaults.tr.error(this.getClass().getName(), "?", ex.getMessage());
            this.closeStream(in);
            TempFileNamer.delete(this.xmlFilePath);
            return 0;
        } catch (FileNotFoundException ex) {
            TraceDefaults.tr.error(this.getClass().getName(), "?", ex.getMessage());
        }

        TempFileNamer.delete(this.xmlFilePath);
        return 0;
    }

    /**
     * Close failures are logged only at ERROR level and never rethrown.
     */
    private void closeStream(InputStream in) {
        try {
            in.close();
        } catch (IOException ex) {
            if (TraceDefaults.checkLevel(LogLevel.ERROR)) {
                TraceDefaults.tr.error(this.getClass().getName(), "?", "SIP HTTP Push File Close exception!");
            }
        }

    }
}
