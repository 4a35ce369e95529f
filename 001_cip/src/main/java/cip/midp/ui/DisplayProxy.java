/*
 * Implements DisplayControl by wrapping each call in a plain ParameterizedMessage of the display
 * family and sending it through ThreadSafeSink. DisplaySink unpacks the parameters in the same
 * order. Unlike most proxies here, none of these messages is a ThreadMessage.
 */
package cip.midp.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;

import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class DisplayProxy extends ThreadSafeSink implements DisplayControl {

  public DisplayProxy(final MessageSink sink) {
    super(sink);
  }

  @Override
  public void callSerially(final Runnable r) {
    super.send(new ParameterizedMessage(DisplayControl.family, this, DisplayControl.ID_callSerially, r));
  }

  @Override
  public void setIndex(final int index) {
    // The index is boxed because message parameters are objects, and DisplaySink unboxes it with
    // intValue.
    super.send(new ParameterizedMessage(DisplayControl.family, this, DisplayControl.ID_setIndex, new Integer(
        index)));
  }

  @Override
  public void setCurrent(final Displayable displayable) {
    super.send(new ParameterizedMessage(DisplayControl.family, this, DisplayControl.ID_setCurrent, displayable));
  }

  @Override
  public void showAlert(final Alert alert, final Displayable nextDisplayable) {
    super.send(new ParameterizedMessage(DisplayControl.family, this, DisplayControl.ID_showAlert, alert,
        nextDisplayable));
  }

  @Override
  public void showItem(final Item item) {
    super.send(new ParameterizedMessage(DisplayControl.family, this, DisplayControl.ID_showItem, item));
  }

}
