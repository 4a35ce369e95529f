/*
 * Applies text box edits received through ListApi to the box's Impl methods, though the interface
 * names do not match the operations: setPosition deletes a range, append replaces the whole
 * string, setSelectedIndex sets the maximum size, deleteIndex sets constraints and remove sets the
 * initial input mode.
 */
package javax.microedition.lcdui;

import cip.midp.ui.ListApi;

class TextBoxListener implements ListApi {
    
    final TextBox box;
    
    TextBoxListener(TextBox box) {
        this.box = box;
    }

    @Override
    public void setPosition(int offset, int length) {
        box.deleteImpl(offset, length);
        
    }

    @Override
    public void insertString(String text, int position) {
        box.insertImpl(text, position);
    }

    @Override
    public void append(String text) {
        box.setStringImpl(text);
        
    }

    @Override
    public void setSelectedIndex(int max) {
        box.setMaxSizeImpl(max);
    }

    @Override
    public void deleteIndex(int index) {
        box.setConstraintsImpl(index);
        
    }

    @Override
    public void remove(String charSubset) {
        box.setInitialInputModeImpl(charSubset);
        
    }

}
