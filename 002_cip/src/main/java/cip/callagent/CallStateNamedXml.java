package cip.callagent;

import cip.io.TextOutput;
import cip.xml.XmlElement;

/**
 * Same content as CallStateXml, but the caller supplies the element name, for example LineState
 * when writing a line state.
 */
class CallStateNamedXml extends XmlElement {
    
    final CallState state;
    
    final String label;
    
    CallStateNamedXml(final CallState state, final String label) {
        this.state = state;
        this.label = label;
    }
    
    @Override
    protected void writeContent(final TextOutput sb) {
        sb.write(state.toString());
    }
    
    @Override
    protected void writeName(final TextOutput sb) {
        sb.write(label);
    }
    
}
