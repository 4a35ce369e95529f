/*
 * Shows a line entry as an input field with a graphics widget beside it. Each record change
 * rebuilds the widget at the view's current position, each refresh sets its icon to the speed-dial
 * image, and stop releases it. When the attached item has an empty label, its ringer name is shown
 * instead.
 */
package cip.callui.line;

import cip.app.AppEvent;
import cip.callagent.SpeedObject;
import cip.comp.ViewState;
import cip.g3.display.Container;
import cip.g3.display.GraphicsWidget;
import cip.g3.display.Point;
import cip.g3.display.Rect;
import cip.g3.display.Skin;

public class LineDisplayModel extends InputFieldModel {
    /**
     * Null until the first record change, then replaced, not reused, on each later one.
     */
    private GraphicsWidget graphics = null;

    public LineDisplayModel(AppEvent event, int position) {
        super(event, position);
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        if (graphics != null) {
            graphics.setIcon(Skin.iconSpeedDial);
            graphics.refresh();
        }
    }

    @Override
    protected void onViewAttached(AppEvent item) {
        // The fallback applies only to an empty label, and the cast assumes the item is a
        // SpeedObject.
        if (item.getLabel().equals("")) {
            setText(((SpeedObject) item).getRingerName());
        }
    }

    @Override
    protected void onRecordChanged() {
        super.onRecordChanged();

        ViewState state = getRecordRaw();
        Container canvas = (Container) state.container;
        Point location = ((Rect) state.bounds).getLocation();

        // The old widget is released before the new one is built, so at most one is held.
        if (graphics != null) {
            graphics.release();
        }
        // Placed from Skin.indicatorPos and the view bounds' location; it starts with the on-hook
        // icon until a refresh sets the speed-dial icon.
        graphics = new GraphicsWidget(this, canvas, new Point(Skin.indicatorPos, location), Skin.iconOnHook, Skin.screenBuffer, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (graphics != null) {
            graphics.setVisible(true);
            graphics.release();
        }
    }
}
