/*
 * Paints a one-line status strip, the row's label, at the top of the bounds in the current view
 * state; computeRecord gives a copy of that state moved below the strip, where later content
 * starts. The constructor takes its
 * header, body and button styles from the ModeSkin held in the inherited value. paint creates the
 * status text widget once and reattaches it to the current container on every call. reset disposes
 * the widget and clears layoutDone so the next paint rebuilds it, while onAttach and onDetach only
 * toggle its visibility. computeValue advances Y by the same margin without painting.
 */
package cip.ui.view;

import cip.app.AppEvent;
import cip.comp.DataProvider;
import cip.comp.ValueComponent;
import cip.comp.ViewState;
import cip.g3.display.Callback;
import cip.g3.display.ColorValue;
import cip.g3.display.Container;
import cip.g3.display.ModeSkin;
import cip.g3.display.Point;
import cip.g3.display.Rect;
import cip.g3.display.Skin;
import cip.g3.display.TextWidget;

public class StatusPanel extends ValueComponent {
    protected Callback headerStyle;
    protected Callback bodyStyle;
    protected Callback buttonStyle;
    private TextWidget statusField;
    private Container frame;
    private boolean layoutDone = false;
    /**
     * Strip height in pixels, read from Skin.fontHeight once at construction; paint and
     * computeValue both advance Y by it.
     */
    private int margin = Skin.fontHeight;
    Rect separatorRect;
   
    /**
     * Text colour for the status field. paint overwrites it on every call according to
     * isFocused(), so this starting value only matters to the widget's constructor on the first
     * paint.
     */
    private ColorValue frameStyle = Skin.colorSoftKeyText;
    private boolean centered = false;
    
    public StatusPanel(String id, DataProvider adapter, AppEvent destination) {
        super(id, adapter, destination);

        ModeSkin values = (ModeSkin) value;
        headerStyle = values.headerStyle;
        bodyStyle = values.bodyStyle;
        buttonStyle = values.buttonStyle;
        
        // Alignment is chosen once: the widget gets 0 when isSkinLocale() is true and 1 otherwise.
        centered = Skin.isSkinLocale();
    }

    @Override
    public void prepare() {
    }
    
    @Override
    public void onRefresh() {
        ViewState res = getRecordRaw();
        Rect bounds = (Rect) res.bounds;
        frame = (Container) res.container;
        
        if (!layoutDone) {
            // Create the status text field once
            Rect cl = new Rect(Skin.messageBounds);
        
            cl.setHeight(margin);

            statusField =
                new TextWidget(
                    this,
                    null,
                    cl,
                    "",
                    (centered) ? 0 : 1,
                    2,
                    frameStyle,
                    Skin.textFont);

            statusField.setVisible(false);
            layoutDone = true;
        }
       
        // Done on every paint, not only at creation, because the container is read again from the
        // current state each time.
        statusField.setContainer(frame);

        Rect frameRect = new Rect(bounds);
        Point regionLocation = new Point(15, frameRect.getY());
        Point textLocation = new Point(0, frameRect.getY());
        
        // Worked example: with bounds Y 40, margin 16 and a container 50 high, if the strip would
        // overflow, its height becomes 50 - 40 = 10.
        frameRect.setHeight(margin);
        
        if (frameRect.bottom() > frame.getBounds().getHeight()) {
        	frameRect.setHeight(frame.getBounds().getHeight() - frameRect.getY());
        }
        // The background is drawn before the separator and the text so that they sit on top of it.
        buttonStyle.drawAt(frameRect, frame.getCanvas(),regionLocation, 0);

        if (isFocused()) {
            separatorRect = new Rect(frameRect);
            // The separator fill is two pixels narrower than the strip.
            separatorRect.setWidth(frameRect.getWidth() - 2);

            frame.getCanvas().fillRect(Skin.colorKateText,separatorRect,separatorRect,0);
                
            frameStyle = Skin.colorTitleText;
        } else {
            frameStyle = Skin.colorSoftKeyText;
        }

        statusField.setTextColor(frameStyle);
        
        // The font is reapplied from fontForStyle() on each paint, so a style change shows up on
        // the next repaint.
        statusField.setFont(fontForStyle());
        statusField.setPosition(textLocation);
        statusField.setText(getText());
       	statusField.show();
        statusField.refresh();
        statusField.setActive(false);
        frame.flush();
     }
    
    
    @Override
    protected void onStop() {
        // The null check lets reset run before the first paint or twice in a row.
        if (statusField != null) {
        	statusField.dispose();
        	statusField = null;
        }
       layoutDone = false;
    }
    
    @Override
    protected void onAttach() {
        if (statusField != null) {
            statusField.show();
        }
    }
    
    @Override
    protected void onDetach() {
        if (statusField != null) {
            statusField.setVisible(false);
        }
    }

    @Override
    public void finish() {
    }

    @Override
    protected void onViewAttached(AppEvent previous) {
     }

    @Override
    public void onActivate() {
    }

    @Override
    public void onDeactivate() {
     }
    
    @Override
    public void clearView() {
    }
    
    @Override
    protected void onRecordChanged() {
    }
    
    @Override
    protected void onStart() {
    }
    
    @Override
    public final AppEvent getView() {
        return view;
    }
    
    @Override
    public boolean accepts(Object arg1) {
        // Always false, so the panel accepts no argument.
        return false;
    }
    
    @Override
    public ViewState computeValue(ViewState res) {
        Rect bounds = (Rect) res.bounds;

        // Example: Y 40 with margin 16 becomes 56; the state is changed in place and then
        // returned.
        bounds.setY(bounds.getY() + margin);

        return res;
    }
    
    @Override
    public ViewState computeRecord() {
        return computeValue(getRecord());
    }

    /** Font of the strip: the focused font while focused. */
    private cip.g3.display.SkinFont fontForStyle() {
        return isFocused() ? Skin.focusedFont : Skin.normalFont;
    }
}
