/*
 * Implements ScreenControl by sending each call as a ThreadMessage of the screen family through
 * ThreadSafeSink, with exactly one parameter per message. ScreenSink2 performs the reverse
 * mapping.
 */
package cip.midp.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Ticker;

import cip.system.MessageSink;

public final class ScreenControlProxy extends ThreadSafeSink implements ScreenControl {

  public ScreenControlProxy(final MessageSink sink) {
    super(sink);
  }

  @Override
  public void addCommand(final Command cmd) {
    // Adding and removing use separate ids but the same single Command parameter.
    super.send(new ThreadMessage(ScreenControl.family, this, ScreenControl.ID_addCommand, cmd));
  }

  @Override
  public void removeCommand(final Command cmd) {
    super.send(new ThreadMessage(ScreenControl.family, this, ScreenControl.ID_removeCommand, cmd));
  }

  @Override
  public void setCommandListener(final CommandListener listener) {
    super.send(new ThreadMessage(ScreenControl.family, this, ScreenControl.ID_setCommandListener,
        listener));
  }

  @Override
  public void setTicker(final Ticker ticker) {
    super.send(new ThreadMessage(ScreenControl.family, this, ScreenControl.ID_setTicker, ticker));
  }

  @Override
  public void setTitle(final String s) {
    super.send(new ThreadMessage(ScreenControl.family, this, ScreenControl.ID_setTitle, s));
  }

}
