/*
 * A labelled text Item with a font and an appearance mode, whose state lives in a StringItemData.
 * setText and setFont pass through a TextSender proxy without checks. The ...Impl methods update
 * itemData and report the change through itemDataChanged.
 */
package javax.microedition.lcdui;

import cip.midp.midletsuite.MidletSuiteBinding;
import cip.midp.ui.StringItemData;
import cip.midp.ui.TextApi;
import cip.midp.ui.TextSender;
import cip.midp.ui.TextSink;

public class StringItem extends Item {

  private TextSender  theStringItemProxy;
  private TextApi theStringItemListener;

  public StringItem(String label, String text) {
    this(label, text, Item.PLAIN);
  }

  /**
   * Only PLAIN, HYPERLINK and BUTTON are accepted. The data starts with the default font and its
   * theR2dFont.
   */
  public StringItem(String label, String text, int appearanceMode) {
    if (appearanceMode!=PLAIN && appearanceMode!=HYPERLINK && appearanceMode!=BUTTON) {
      throw new IllegalArgumentException("Invalid appearance mode value");
    }
    this.itemData = new StringItemData(label, text, Font.getDefaultFont(), Font.getDefaultFont().theR2dFont, appearanceMode, this);
    initialize();
  }

  public void setFont(Font font) {
    theStringItemProxy.setFont(font);
  }

  /**
   * A null font falls back to the default font. The data's style field is kept in step with that
   * font's theR2dFont.
   */
  final void setFontImpl(Font font) {
    if (font == null) {
      font = Font.getDefaultFont();
    }
    ((StringItemData) itemData).font = font;
    ((StringItemData) itemData).style = font.theR2dFont;
    itemDataChanged();
  }

  public Font getFont() {
    return ((StringItemData) itemData).font;
  }

  public void setText(String text) {
    theStringItemProxy.setText(text);
  }

  final void setTextImpl(String text) {
    ((StringItemData) itemData).text = text;
    itemDataChanged(text);
  }

  public String getText() {
    return ((StringItemData) itemData).text;
  }

  /**
   * The appearance mode given to the constructor is read back from the data's inputMode field.
   */
  public int getAppearanceMode() {
    return ((StringItemData) itemData).inputMode;
  }

  @Override
  final void createListeners() {
    super.createListeners();
    theStringItemListener = new StringItemListener(this);
  }

  /**
   * The TextSink wraps the listener made in createListeners, so that method must run first.
   */
  @Override
  final void createProxies() {
    super.createProxies();

    TextSink sink = new TextSink(theStringItemListener);
    theStringItemProxy = (TextSender) midletInfo.messageQueue.createEndpoint(sink, TextApi.FAMILY);
    theStringItemProxy.bind(sink, midletInfo.messageQueueThread);
    
    new MidletSuiteBinding(this, midletInfo.messageQueue, theStringItemProxy);
  }

  /**
   * The proxy is released after the superclass has disposed.
   */
  @Override
  void dispose() {
    super.dispose();
    midletInfo.messageQueue.releaseEndpoint(theStringItemProxy);
  }
}
