/*
 * Receiving end of a TextField's ListSender: TextField checks each public edit, sends it through
 * the proxy, and this listener, wrapped in a ListSink, applies it with the matching Impl method.
 * ListApi names are reused: setPosition deletes, append replaces the text, setSelectedIndex sets
 * max size, deleteIndex sets constraints, remove sets input mode.
 */
package javax.microedition.lcdui;

import cip.midp.ui.ListApi;

class TextFieldListener implements ListApi {
    
    final TextField field;
    
    TextFieldListener(TextField field) {
        this.field = field;
    }

    @Override
    public void setPosition(int offset, int length) {
        field.deleteImpl(offset, length);
        
    }

    @Override
    public void insertString(String text, int position) {
        field.insertImpl(text, position);
    }

    @Override
    public void append(String text) {
        field.setStringImpl(text);
        
    }

    @Override
    public void setSelectedIndex(int max) {
        field.setMaxSizeImpl(max);
    }

    @Override
    public void deleteIndex(int index) {
        field.setConstraintsImpl(index);
        
    }

    @Override
    public void remove(String charSubset) {
        field.setInitialInputModeImpl(charSubset);
        
    }

}
