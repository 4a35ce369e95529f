package cip.callagent;

import cip.io.TextOutput;
import cip.xml.XmlElement;

/**
 * Writes the state's string form inside an element always named CallState, whatever the context.
 */
class CallStateXml extends XmlElement {
    
    final CallState state;
    
    CallStateXml(final CallState state) {
        this.state = state;
    }
    
    @Override
    protected void writeContent(final TextOutput sb) {
        sb.write(state.toString());
    }
    
    @Override
    protected void writeName(final TextOutput sb) {
        sb.write("CallState");
    }
    
}
