/*
 * Implements ChoiceGroupListener by packing each call into a ThreadMessage of the choice group
 * family and passing it to ThreadSafeSink.send, so the real listener is reached only through a
 * message sink. Each method uses a fixed id from 1 to 9, which ChoiceGroupListenerWrapper maps
 * back to the same method. Primitive arguments are boxed because message parameters are objects.
 */
package cip.midp.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import cip.system.MessageSink;

public final class ChoiceGroupProxy extends ThreadSafeSink implements ChoiceGroupListener {

  public ChoiceGroupProxy(final MessageSink sink) {
    super(sink);
  }

  @Override
  public void append(final String stringPart, final Image imagePart) {
    // Id 1. The string goes first and the image second, which is the order the wrapper reads them.
    super.send(new ThreadMessage(ChoiceGroupListener.family, this, (short) 1,
        stringPart, imagePart));
  }

  @Override
  public void delete(final int elementNum) {
    // The index is boxed as an Integer, and the receiving side unboxes it with intValue.
    super.send(new ThreadMessage(ChoiceGroupListener.family, this, (short) 2, new Integer(
        elementNum)));
  }

  @Override
  public void deleteAll() {
    super.send(new ThreadMessage(ChoiceGroupListener.family, this, (short) 3));
  }

  @Override
  public void insert(final int elementNum, final String stringPart, final Image imagePart) {
    super.send(new ThreadMessage(ChoiceGroupListener.family, this, (short) 4, new Integer(
        elementNum), stringPart, imagePart));
  }

  @Override
  public void set(final int elementNum, final String stringPart, final Image imagePart) {
    super.send(new ThreadMessage(ChoiceGroupListener.family, this, (short) 5, new Integer(
        elementNum), stringPart, imagePart));
  }

  @Override
  public void setSelected(final int elementNum, final boolean selected) {
    // The wrapper casts the second parameter to Boolean, so the order of these two boxed values
    // must not change.
    super.send(new ThreadMessage(ChoiceGroupListener.family, this, (short) 6,
        new Integer(elementNum), new Boolean(selected)));
  }

  @Override
  public void setSelectedFlags(final boolean[] selectedArray) {
    // The whole array travels as one parameter, and id 7 is read back as boolean[].
    super.send(new ThreadMessage(ChoiceGroupListener.family, this, (short) 7,
        selectedArray));
  }

  @Override
  public void setFont(final int elementNum, final Font font) {
    super.send(new ThreadMessage(ChoiceGroupListener.family, this, (short) 8, new Integer(
        elementNum), font));
  }

  @Override
  public void setFocus(final int elementNum) {
    super.send(new ThreadMessage(ChoiceGroupListener.family, this, (short) 9, new Integer(
        elementNum)));
  }

}
