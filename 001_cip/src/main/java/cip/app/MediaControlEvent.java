package cip.app;

/**
 * A change of a media control of the phone (camera on/off, brightness, zoom, pan): which control
 * and its new value.
 */
public final class MediaControlEvent
{
  private final String control;
  private final int value;

  public MediaControlEvent(String control, int value)
  {
    this.control = control;
    this.value = value;
  }

  public String getControl()
  {
    return control;
  }

  public int getValue()
  {
    return value;
  }

  public String toString()
  {
    return control + "=" + value;
  }
}
