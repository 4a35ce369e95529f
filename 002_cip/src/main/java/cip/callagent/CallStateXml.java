/*
 * Writes a call state as a CallState element whose content is the state's text; each CallState
 * builds one of these in its constructor.
 */
package cip.callagent;

import cip.io.XmlOutput;
import cip.xml.XmlElementWriter;

class CallStateXml extends XmlElementWriter {
    
    final CallState state;
    
    CallStateXml(final CallState state) {
        this.state = state;
    }
    
    @Override
    protected void writeContent(final XmlOutput sb) {
        sb.write(state.toString());
    }
    
    @Override
    protected void writeTag(final XmlOutput sb) {
        sb.startTag("CallState");
    }
    
}
