/*
 * Dial row view that adds widgets for a header, a label, a value and a checked-state overlay.
 * createWidgets makes each widget once, hidden, with bounds placed by alignCenter. The layout
 * depends on the row state, the selection and whether the row is initialized, and in edit mode the
 * widgets then move to fixed line bounds.
 */
package calls.dir;

import cip.app.AppEvent;
import cip.comp.DataProvider;
import cip.g3.display.ColorValue;
import cip.g3.display.IconWidget;
import cip.g3.display.Point;
import cip.g3.display.R2d;
import cip.g3.display.Rect;
import cip.g3.display.Skin;
import cip.g3.display.TextWidget;

public class DialItemView extends DialReservationView {
    /** Widgets of the extended row: header, label, value and the state overlay. */
    private TextWidget header;
    private TextWidget labelWidget;
    private TextWidget valueWidget;
    private IconWidget overlay;
    /** The row shows a value next to its label. */
    private boolean valueShown = false;
    /** The row is being edited. */
    private boolean editing = false;
    private String valueText = "";
    /**
     * Label and value get the active color only when they are created after initialization; the
     * color is not revisited on later calls.
     */
    private final ColorValue activeColor = Skin.TEXT_COLOR;
    private final ColorValue idleColor = Skin.TEXT_COLOR_INACTIVE;

    public DialItemView(String modelName, DataProvider editContext, AppEvent options, boolean showFeedback) {
        super(modelName, editContext, options, showFeedback);
    }

    public void onClose() {
        listener.onClose();
    }

    @Override
    protected Rect alignCenter(Rect effectiveBounds) {
        // Same placement as DialInputItem: x is recomputed across the body width minus 15 with a
        // margin of 15.
        int fullPaneSpan = Skin.bodyBounds.getWidth() - 15;
        effectiveBounds = new Rect(Skin.computeSpan(effectiveBounds.getX(), effectiveBounds.getWidth(), fullPaneSpan, 15), effectiveBounds.getY(), effectiveBounds.getWidth(), effectiveBounds.getHeight());
        return effectiveBounds;
    }


    public void createWidgets() {
        // A non-zero state turns on the value layout and makes the checked overlay, hidden;
        // valueShown is only ever set to true here, so it stays on.
        if (getState() != 0) {
            valueShown = true;
            if (overlay == null) {
                overlay = new IconWidget(this, null, alignCenter(Skin.lineIconBounds), null, Skin.checkedImage, Point.ORIGIN);
                overlay.setVisible(false);
            }
        }
        // The header is made on the first call that finds a selection, and only then.
        if (header == null) {
            if (hasSelection()) {
                header = new TextWidget(this, null, alignCenter(Skin.lineIconBounds), "", editing ? 1 : 0, 2, ColorValue.WHITE, Skin.menuItemNumberFont);
                header.setVisible(false);
            }
        }

        if (labelWidget == null) {
            // The label narrows to the label bounds when a value is shown and otherwise takes the
            // full text bounds; its font is then replaced by the default font.
            labelWidget = new TextWidget(this, null, alignCenter(valueShown ? Skin.dialogLabelBounds : Skin.dialogTextBounds),
                    "", editing ? 0 : 1, 1,
                    isInitialized() ? activeColor : idleColor, Skin.menuItemFont);
            labelWidget.setFont(R2d.getDefaultFont());
            labelWidget.setVisible(false);
        }
        if (valueWidget == null) {
            valueWidget = new TextWidget(this, null, alignCenter(Skin.lineLabelBounds), valueText,
                    editing ? 0 : 1, 2,
                    isInitialized() ? activeColor : idleColor, Skin.menuItemFont);
            valueWidget.setVisible(false);
        }

        // In edit mode the widgets are placed on the raw line bounds, without alignCenter.
        if (editing) {
            if (header != null) {
                header.setBounds(Skin.lineIconBounds);
            }

            labelWidget.setBounds(valueShown ? Skin.lineLabelBounds : Skin.lineLabelRightBounds);
            valueWidget.setBounds(Skin.lineLabelBounds);
        }
    }
}
