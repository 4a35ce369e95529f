/*
 * Draws one softkey cell, picks its image and text colour from the state of the attached feature,
 * and turns touch and key gestures into invocations on that feature. The manager assigns features
 * through update. The press, release, cancelHold and clearHold calls move the pressing flag, and
 * each change ends in refresh, which repaints only when something visible changed. Touches reach
 * this view through the pen endpoint built in the constructor.
 */
package cip.app;

import cip.comp.QueueOwner;
import cip.g3.display.Callback;
import cip.g3.display.ColorValue;
import cip.g3.display.Container;
import cip.g3.display.Painter;
import cip.g3.display.Pen;
import cip.g3.display.PenSink;
import cip.g3.display.Point;
import cip.g3.display.Skin;
import cip.g3.display.SoftKeySkin;
import cip.g3.display.TextWidget;
import cip.g3.display.TouchListener;

final class SoftkeyView extends TextWidget
  implements Painter, TouchListener
{
  private Pen handler;
  private FeatureHandle item;
  private boolean pressing;
  private boolean held;
  private Callback image;
  private SoftKeySkin images;
  private final SoftkeyManager owner;

  SoftkeyView(QueueOwner endpoint, SoftkeyManager partner, Container parent, int index)
  {
    // index selects the grid cell, so it must be within Skin.gridCells; the label starts empty.
    super(endpoint, parent, Skin.gridCells[index], "", 2, 2, ColorValue.BLACK, Skin.softKeyFont);
    held = false;
    pressing = false;
    owner = partner;
    images = (SoftKeySkin)Skin.getPart(SoftKeySkin.class, 0);
    handler = (Pen)endpoint.getQueueManager().createEndpoint(new PenSink(this), TouchListener.family);
    super.setFont(Skin.screenBuffer);
  }

  public void refresh()
  {
    AppEvent feature = item == null ? null : item.getFeature();
    String oldText = getText();
    ColorValue oldColor = textColor;
    Callback oldImage = image;
    setTextColor(Skin.colorLine);
    // Precedence: a missing feature clears the label and image, then held (the more key), then
    // pressing, then active, then inactive, which alone also switches to the focus colour.
    if(item == null || feature == null)
    {
      setText("");
      image = null;
    } else
    if(held)
    {
      image = images.more;
    } else
    if(pressing)
    {
      image = images.pressed;
    } else
    if(isItemActive())
    {
      image = images.active;
    } else
    {
      image = images.inactive;
      setTextColor(Skin.colorFocus);
    }
    if(feature != null)
    {
      setText(feature.getLabel());
    }
    layoutText();
    // Repaint only when the image, colour or label actually changed
    if(oldImage == null || !oldColor.equals(textColor) || !oldImage.equals(image) || !oldText.equals(getText()))
    {
      // A null previous image always repaints, so the first refresh after construction draws the
      // key.
      paint(true);
    }
  }

  FeatureHandle getItem()
  {
    return item;
  }

  void update(FeatureHandle item, SoftKeySkin images, boolean held)
  {
    boolean refreshNeeded = false;
    this.held = held;
    if(this.item != item)
    {
      this.item = item;
      refreshNeeded = true;
    }
    // A null skin keeps the current one; held is always stored, but a change of held alone does
    // not trigger a refresh.
    if(images != null && !this.images.equals(images))
    {
      this.images = images;
      refreshNeeded = true;
    }
    if(refreshNeeded)
    {
      refresh();
    }
  }

  @Override
  public void paint(boolean render)
  {
    if(canvas != null)
    {
      if(isVisible())
      {
        paintBackground();
        if(image != null)
        {
          image.drawGraphics(canvas.getGraphics(), bounds.getOrigin());
        }
        if(!text.equals(""))
        {
          canvas.getGraphics().drawText(text, Skin.softKeyFont, textColor, ColorValue.ALPHA_MASK, textBounds, offset, 0);
        }
      }
      // The flush happens whenever render is set, including when the view is not visible.
      if(render)
      {
        getDisplay().flush(bounds, offset);
      }
    }
  }

  boolean hasItem()
  {
    return item != null;
  }

  boolean isItemActive()
  {
    return item != null && item.hasInvocation();
  }

  void releaseKey()
  {
    if(pressing)
    {
      pressing = false;
      item.invoke(4);
      refresh();
    }
  }

  void press()
  {
    // The guard makes repeated presses, such as a stream of touch moves, invoke the feature only
    // once until a release or cancel.
    if(!pressing)
    {
      pressing = true;
      item.invoke(2);
      refresh();
    }
  }

  void cancelHold()
  {
    if(pressing)
    {
      pressing = false;
      item.invoke(16);
      refresh();
    }
  }

  void clearHold()
  {
    // Unlike cancelHold, this drops the pressed state without invoking the feature.
    if(pressing)
    {
      pressing = false;
      refresh();
    }
  }

  void notifyAction()
  {
    item.invoke(8);
  }

  @Override
  public void onTouchDown(int touchId, Point point)
  {
    if(isItemActive())
    {
      press();
    }
  }

  @Override
  public void onTouchUp(int touchId, Point point)
  {
    if(isItemActive())
    {
      releaseKey();
    } else
    if(item != null)
    {
      // An attached but inactive item shows the help notice instead of acting.
      owner.showHelp();
    }
  }

  @Override
  public void onTouchMove(Point point)
  {
    if(isItemActive())
    {
      press();
    }
  }

  @Override
  public void onTouchCancel()
  {
    clearHold();
  }

  @Override
  public Pen getPen()
  {
    return handler;
  }
}
