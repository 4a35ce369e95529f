/*
 * Drives a row of fixed height 30 from four widgets borrowed from a CallItemDisplay: the
 * input-field graphics widget, the send-button clock label, the first text line and the right
 * indicator. The constructor styles them, sets the first line's text, the icon gateway and
 * Skin-derived bounds, then revalidates. Unlike the other rows it neither lays lines out nor
 * clears selection; both happen first in refresh. The indicator always shows Skin.checkedImage,
 * since updateFooter does nothing, and syncTop does nothing because no header is held. dispose
 * hides the clock label and drops all references, after which no other call may be made.
 */
package callui;

import cip.g3.display.ClockLabel;
import cip.g3.display.GraphicsWidget;
import cip.g3.display.IconWidget;
import cip.g3.display.R2d;
import cip.g3.display.Size;
import cip.g3.display.Skin;
import cip.g3.display.TextWidget;

final class PlainRow implements DisplayItem {
    // Fields
    private GraphicsWidget iconRow;
    private ClockLabel textField;
    private TextWidget bottomControl;
    private IconWidget footer;
    /**
     * Width is read from the skin's menu row bounds at construction; height is always 30.
     */
    private final Size size;
    /**
     * Used up by the first endFrame after construction or refresh, which then clips once.
     */
    private boolean firstLayout;
    final CallItemDisplay owner;

    public PlainRow(CallItemDisplay owner) {
        this.owner = owner;
        this.iconRow = owner.inputField;
        this.textField = owner.sendButton;
        this.bottomControl = owner.firstLine;
        this.footer = owner.rightIndicator;
        this.size = new Size(owner.currentBackground.getBounds().getWidth(), 30);
        this.firstLayout = true;
        this.applyStyle();
        this.applyGroup();
        this.applyMargin();
        bottomControl.setText(owner.primaryText);
        bottomControl.setBounds(owner.getDisplayBounds(Skin.menuItemFullBounds));
        iconRow.setGateway(owner.lastIcon);
        iconRow.setPosition(owner.getDisplayBounds(Skin.menuItemTopRightBounds).getPosition());
        // A fixed checked image rather than owner.stateIcon, and it is never changed afterwards.
        footer.setIconImage(Skin.checkedImage);
        footer.updateBounds(owner.getDisplayBounds(Skin.promptLeftCornerBounds), false);
        this.textField.setBounds(owner.getDisplayBounds(Skin.menuItemTopBounds));
        // Right-to-left realigns the text line, the graphics widget and the indicator; the clock
        // label keeps its alignment.
        if(owner.rtlLayout) {
            bottomControl.setHorizontalAlign(Skin.menuItemFullBounds);
            iconRow.setHorizontalAlign(Skin.menuItemTopRightBounds);
            footer.setHorizontalAlign(Skin.promptLeftCornerBounds);
        }
        this.attachAll();
    }

    // Display Bind: Apply Group
    private void applyGroup() {
        bottomControl.setFont(owner.currentBackground);
        textField.setFont(owner.currentBackground);
        iconRow.setFont(owner.currentBackground);
        footer.setFont(owner.currentBackground);
    }

    // Display Bind: Apply Margin
    private void applyMargin() {
        bottomControl.setTextColor(owner.currentTextStyle);
    }

    // Display Refresh
    @Override
    public void refresh() {
        // Passes true, then reapplies fonts and colour; offsets need reapplyStyle.
        owner.layoutLines(this.size, true);
        this.applyGroup();
        this.applyMargin();
        disableAll();
        firstLayout = true;
    }

    // No Op Top
    @Override
    public void syncTop() {}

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
        // primaryText must be non-null; the line is redrawn only when the shown text differs.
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
        textField.setSelected(false);
        iconRow.setSelected(false);
        footer.setSelected(false);
    }

    // Disconnect Fields
    @Override
    public void dispose() {
        bottomControl = null;
        // Hides the clock label only if it is still held, so a repeated dispose does not fail
        // here.
        if (textField != null) textField.setVisible(false);
        textField = null;
        iconRow = null;
        footer = null;
    }

    // Suspend: Toggle All Visibility Off
    @Override
    public void suspend() {
        bottomControl.setVisible(false);
        textField.setVisible(false);
        iconRow.setVisible(false);
        footer.setVisible(false);
    }

    // Activate All Canvas Views
    @Override
    public void attachAll() {
        bottomControl.revalidate();
        textField.revalidate();
        iconRow.revalidate();
        footer.revalidate();
    }

    // Set render flag before drawing
    @Override
    public void beginFrame() {
        // Sets the flag value that endFrame clears.
        R2d.setFlags(0x20000000);
    }

    // Clear render flag; clip to bounds after the first layout
    @Override
    public void endFrame() {
        R2d.clearFlags(0x20000000);
        if (firstLayout) {
            // Clips the static canvasContext to owner.displayBounds once per layout.
            CallItemDisplay.canvasContext.clipTo(owner.displayBounds);
            firstLayout = false;
        }
    }

    // Pass Style to all elems
    private void applyStyle() {
        bottomControl.setOffset(owner.displayLocation);
        textField.setOffset(owner.displayLocation);
        iconRow.setOffset(owner.displayLocation);
        footer.setOffset(owner.displayLocation);
    }

    // Tick Update Time
    @Override
    public void updateTime(long t) {
        // Ticks the clock label with the owner's current background and location.
        textField.restart(t, owner.currentBackground, owner.displayLocation);
    }

    // Accessor
    @Override
    public Size getSize() { return size; }
}
