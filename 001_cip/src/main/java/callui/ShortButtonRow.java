/*
 * Drives a row of fixed height 30 built from widgets it borrows from a CallItemDisplay: the
 * owner's header label, first line, send-button clock label and input-field graphics widget. The
 * constructor styles these widgets, sets their texts and Skin-derived places, lays the lines out
 * and leaves everything unselected. Afterwards the owner calls the UiPart methods. The sync
 * methods copy changed owner text and redraw, updateTime ticks the clock label, and refresh lays
 * out again and rearms a clip that endFrame applies once. dispose drops every reference, so no
 * other call may follow it.
 */
package callui;

import cip.g3.display.ClockLabel;
import cip.g3.display.GraphicsWidget;
import cip.g3.display.R2d;
import cip.g3.display.Size;
import cip.g3.display.Skin;
import cip.g3.display.TextWidget;

final class ShortButtonRow implements DisplayItem {
    // Fields
    private TextWidget topControl;
    private TextWidget bottomControl;
    private ClockLabel textField;
    private GraphicsWidget iconRow;
    /**
     * Width is read from the skin's menu row bounds when the row is built and is not recomputed
     * later; height is always 30.
     */
    private final Size size;
    /**
     * True after construction and after each refresh; endFrame clips once while it is set, then
     * clears it.
     */
    private boolean firstLayout;
    final CallItemDisplay owner;

    public ShortButtonRow(CallItemDisplay owner) {
        this.owner = owner;
        this.topControl = owner.headerLabel;
        this.bottomControl = owner.firstLine;
        this.textField = owner.sendButton;
        this.iconRow = owner.inputField;
        this.size = new Size(owner.currentBackground.getBounds().getWidth(), 30);
        this.firstLayout = true;
        this.applyStyle();
        this.applyGroup();
        this.applyMargin();
        topControl.setText(owner.lastStatusText);
        // Each widget is placed from owner.computeValue of a Skin bounds constant; the graphics
        // widget takes only the position of that result.
        topControl.setBounds(owner.getDisplayBounds(Skin.titleIconBounds));
        bottomControl.setText(owner.primaryText);
        bottomControl.setBounds(owner.getDisplayBounds(Skin.menuItemFullBounds));
        iconRow.setGateway(owner.lastIcon);
        iconRow.setPosition(owner.getDisplayBounds(Skin.menuItemTopRightBounds).getPosition());
        this.textField.setBounds(owner.getDisplayBounds(Skin.menuItemTopBounds));
        owner.layoutLines(this.size, true);
        // Right-to-left realigns three widgets against the same Skin bounds used to place them;
        // the clock label keeps its alignment.
        if(owner.rtlLayout) {
            topControl.setHorizontalAlign(Skin.titleIconBounds);
            bottomControl.setHorizontalAlign(Skin.menuItemFullBounds);
            iconRow.setHorizontalAlign(Skin.menuItemTopRightBounds);
        }
        this.attachAll();
        this.disableAll();
    }

    // Display Bind: Apply Group
    private void applyGroup() {
        bottomControl.setFont(owner.currentBackground);
        topControl.setFont(owner.currentBackground);
        textField.setFont(owner.currentBackground);
        iconRow.setFont(owner.currentBackground);
    }

    // Display Bind: Apply Margin
    private void applyMargin() {
        bottomControl.setTextColor(owner.currentTextStyle);
    }

    // Display Refresh
    @Override
    public void refresh() {
        // Repeats the constructor's layoutLines call and reapplies fonts and colour, but not
        // offsets, which only reapplyStyle refreshes.
        owner.layoutLines(this.size, true);
        this.applyGroup();
        this.applyMargin();
        disableAll();
        firstLayout = true;
    }

    // Sync Top
    @Override
    public void syncTop() {
        // Redraws only on a real change; lastStatusText must be non-null, since equals is called
        // on it.
        if (!owner.lastStatusText.equals(topControl.getText())) {
            topControl.setText(owner.lastStatusText);
            topControl.redraw();
        }
    }

    // Refresh Gateway
    @Override
    public void updateIcon() {
        iconRow.setGateway(owner.lastIcon);
        iconRow.redraw();
    }

    // No Op Focus
    @Override
    public void onFocus() {}

    // Sync Bottom
    @Override
    public void syncBottom() {
        if (!owner.primaryText.equals(bottomControl.getText())) {
            bottomControl.setText(owner.primaryText);
            bottomControl.redraw();
        }
    }

    // No Op Middle
    @Override
    public void syncMiddle() {}

    // No Op Pause
    @Override
    public void onPause() {}

    // No Op Footer
    @Override
    public void updateFooter() {}

    // Reapply New Style
    @Override
    public void reapplyStyle() {
        this.applyStyle();
    }

    // Disable All: Unselect All Fields
    public void disableAll() {
        bottomControl.setSelected(false);
        topControl.setSelected(false);
        textField.setSelected(false);
        iconRow.setSelected(false);
    }

    // Disconnect Fields
    @Override
    public void dispose() {
        // Only the clock label is hidden before its reference is dropped; the other widgets keep
        // their visibility.
        bottomControl = null;
        topControl = null;
        if (textField != null) textField.setVisible(false);
        textField = null;
        iconRow = null;
    }

    // Suspend: Toggle All Visibility Off
    @Override
    public void suspend() {
        bottomControl.setVisible(false);
        topControl.setVisible(false);
        textField.setVisible(false);
        iconRow.setVisible(false);
    }

    // Activate All Canvas Views
    @Override
    public void attachAll() {
        bottomControl.revalidate();
        topControl.revalidate();
        textField.revalidate();
        iconRow.revalidate();
    }

    // Set render flag before drawing
    @Override
    public void beginFrame() {
        R2d.setFlags(0x20000000);
    }

    // Clear render flag; clip to bounds after the first layout
    @Override
    public void endFrame() {
        R2d.clearFlags(0x20000000);
        if (firstLayout) {
            // Clips the shared static canvasContext to owner.displayBounds, and only on the first
            // frame after construction or refresh.
            CallItemDisplay.canvasContext.clipTo(owner.displayBounds);
            firstLayout = false;
        }
    }

    // Pass Style to all elems
    private void applyStyle() {
        bottomControl.setOffset(owner.displayLocation);
        topControl.setOffset(owner.displayLocation);
        textField.setOffset(owner.displayLocation);
        iconRow.setOffset(owner.displayLocation);
    }

    // Tick Update Time
    @Override
    public void updateTime(long t) {
        // Hands the tick, together with the owner's current background and location, to the clock
        // label.
        textField.restart(t, owner.currentBackground, owner.displayLocation);
    }

    // Accessor
    @Override
    public Size getSize() { return size; }
}
