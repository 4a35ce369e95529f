/*
 * Implements FormControl by packing each call into a ThreadMessage of the form family and passing
 * it to ThreadSafeSink.send. Integer positions are boxed first, and parameter order matches what
 * FormSink reads.
 */
package cip.midp.ui;

import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

import cip.system.MessageSink;

public final class FormProxy extends ThreadSafeSink implements FormControl {

  public FormProxy(final MessageSink sink) {
    super(sink);
  }

  @Override
  public void addItem(final Item item) {
    super.send(new ThreadMessage(FormControl.family, this, FormControl.ID_addItem, item));
  }

  @Override
  public void deleteItem(final int index) {
    super.send(new ThreadMessage(FormControl.family, this, FormControl.ID_deleteItem, new Integer(
        index)));
  }

  @Override
  public void clearItems() {
    // clearItems carries no parameters, only its id.
    super.send(new ThreadMessage(FormControl.family, this, FormControl.ID_clearItems));
  }

  @Override
  public void insertItem(final int index, final Item item) {
    // The position goes first, then the item, the order FormSink reads them back.
    super.send(new ThreadMessage(FormControl.family, this, FormControl.ID_insertItem, new Integer(
        index), item));
  }

  @Override
  public void setItem(final int index, final Item item) {
    super.send(new ThreadMessage(FormControl.family, this, FormControl.ID_setItem, new Integer(index),
        item));
  }

  @Override
  public void setItemListener(final ItemStateListener listener) {
    super.send(new ThreadMessage(FormControl.family, this, FormControl.ID_setItemListener, listener));
  }

}
