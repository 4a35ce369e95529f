/*
 * A spacer Item whose only settable property is its minimum size. setMinimumSize checks the values
 * and sends them through a ResizeSender proxy. setMinimumSizeImpl stores them in itemData, also
 * setting the preferred size on any axis that is not locked. Labels are refused.
 */
package javax.microedition.lcdui;

import cip.midp.midletsuite.MidletSuiteBinding;
import cip.midp.ui.ResizeApi;
import cip.midp.ui.ResizeSender;
import cip.midp.ui.ResizeSink;

public class Spacer extends Item {

  private ResizeApi     theSpacerListener;
  private ResizeSender  theSpacerProxy;

  /**
   * itemData is assigned the SpacerPeer before initialize. The size call comes after initialize
   * because it needs theSpacerProxy.
   */
  public Spacer(int minWidth, int minHeight) {
    itemData = new SpacerPeer(this);
    initialize();
    setMinimumSize(minWidth, minHeight);
  }
  
  public void setMinimumSize(int minWidth, int minHeight) {
    if (minWidth<0 || minHeight<0) {
      throw new IllegalArgumentException("Invalid minimum width or height");
    }

    theSpacerProxy.setSize(minWidth, minHeight);    
  }
  
  /**
   * A locked axis keeps its preferred size. With widthLocked set and minWidth 10, prefWidth is
   * unchanged while minWidth becomes 10.
   */
  final void setMinimumSizeImpl(int minWidth, int minHeight) {
    itemData.minWidth = minWidth;
    if (!itemData.widthLocked) {
      itemData.prefWidth = minWidth;
    }
    itemData.minHeight = minHeight;
    if (!itemData.heightLocked) {
      itemData.prefHeight = minHeight;
    }
  }
  
  /**
   * Always throws, whatever the label.
   */
  @Override
  public void setLabel(String label) {
    throw new IllegalStateException("Spacers cannot have labels");
  }
  
  @Override
  final void createListeners() {
    super.createListeners();
    theSpacerListener = new SpacerBridge(this);
  }

  /**
   * theSpacerListener from createListeners must already exist, because the ResizeSink wraps it.
   */
  @Override
  final void createProxies() {
    super.createProxies();

    ResizeSink sink = new ResizeSink(theSpacerListener);
    theSpacerProxy = (ResizeSender) midletInfo.messageQueue.createEndpoint(sink, ResizeApi.FAMILY);
    theSpacerProxy.bind(sink, midletInfo.messageQueueThread);
    
    new MidletSuiteBinding(this, midletInfo.messageQueue, theSpacerProxy);
  }

  /**
   * Releases the proxy after the superclass has disposed.
   */
  @Override
  void dispose() {
    super.dispose();
    midletInfo.messageQueue.releaseEndpoint(theSpacerProxy);
  }
  
}
