/*
 * Applies text and font changes received through TextApi to the string item's Impl setters, which
 * perform the update.
 */
package javax.microedition.lcdui;

import cip.midp.ui.TextApi;

class StringItemListener implements TextApi {
    
    final StringItem item;
    
    StringItemListener(StringItem item) {
        this.item = item;
    }

    @Override
    public void setText(String txt) {
        item.setTextImpl(txt);
    }
    
    @Override
    public void setFont(Font font) {
        item.setFontImpl(font);
    }

}
