/*
 * Immutable holder of a push request's document, result sink and file path, whose fields
 * PreviewItemFactory reads directly.
 */
package cip.setg;

import cip.xml.XmlDocument;

final class PersonalizationRequest 
{
    final XmlDocument document;
    final cip.push.PushRequest resultSink;
    final String path;

    public PersonalizationRequest( XmlDocument newDoc, cip.push.PushRequest newSink, String filePath )
    {
        this.document = newDoc;
        this.resultSink = newSink;
        this.path = filePath;
    }
}
