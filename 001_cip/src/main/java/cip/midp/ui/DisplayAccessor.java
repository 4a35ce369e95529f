/*
 * The host side of a MIDlet's Display: its size, showing and hiding it when the MIDlet is
 * resumed or paused, and closing it when the MIDlet ends.
 */
package cip.midp.ui;

public interface DisplayAccessor {

  /** @return the width of the area the MIDlet's screens draw in */
  int getScreenWidth();

  /** @return the height of the area the MIDlet's screens draw in */
  int getScreenHeight();

  /** The MIDlet came to the front: the current Displayable is shown again. */
  void resume();

  /** The MIDlet left the front: the current Displayable is hidden. */
  void suspend();

  /** The MIDlet ends: the display and its Displayables are closed. */
  void closeAll();
}
