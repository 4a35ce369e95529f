/*
 * Writes a call state as one XML element whose tag name the caller chooses, with the state's text
 * as content; CallState.writeXml uses it with CallState or LineState.
 */
package cip.callagent;

import cip.io.XmlOutput;
import cip.xml.XmlElementWriter;

class CallStateNamedXml extends XmlElementWriter {
    
    final CallState state;
    
    final String label;
    
    CallStateNamedXml(final CallState state, final String label) {
        this.state = state;
        this.label = label;
    }
    
    @Override
    protected void writeContent(final XmlOutput sb) {
        sb.write(state.toString());
    }
    
    @Override
    protected void writeTag(final XmlOutput sb) {
        sb.startTag(label);
    }
    
}
