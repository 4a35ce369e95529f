/*
 * Drives a row of fixed height 50 built from five widgets borrowed from a CallItemDisplay: the
 * header label, first and second text lines, the input-field graphics widget and the left
 * indicator icon. The constructor styles them, sets their texts, icons and Skin-derived bounds,
 * lays the lines out with false as the second argument, and leaves everything unselected. The
 * owner then calls the UiPart methods. The three text syncs redraw only on change, updateIcon and
 * updateFooter always redraw, and refresh lays out again and rearms the one-time clip that
 * endFrame applies. There is no clock label, so updateTime does nothing. dispose drops every
 * reference without hiding any widget, and no call may follow it.
 */
package callui;

import cip.g3.display.GraphicsWidget;
import cip.g3.display.IconWidget;
import cip.g3.display.R2d;
import cip.g3.display.Size;
import cip.g3.display.Skin;
import cip.g3.display.TextWidget;

final class TallButtonRow implements DisplayItem {
    // Fields
    private TextWidget topControl;
    private TextWidget bottomControl;
    private TextWidget middleControl;
    private GraphicsWidget iconRow;
    private IconWidget footer;
    /**
     * Width is read from the skin's menu row bounds at construction; height is always 50.
     */
    private final Size size;
    /**
     * Set by the constructor and by refresh, and cleared by the first endFrame after either.
     */
    private boolean firstLayout;
    final CallItemDisplay owner;

    public TallButtonRow(CallItemDisplay owner) {
        this.owner = owner;
        this.topControl = owner.headerLabel;
        this.bottomControl = owner.firstLine;
        this.middleControl = owner.secondLine;
        this.iconRow = owner.inputField;
        this.footer = owner.leftIndicator;
        this.size = new Size(owner.currentBackground.getBounds().getWidth(), 50);
        this.firstLayout = true;
        this.applyStyle();
        this.applyGroup();
        this.applyMargin();
        topControl.setText(owner.lastStatusText);
        topControl.setBounds(owner.getDisplayBounds(Skin.titleIconBounds));
        bottomControl.setText(owner.primaryText);
        bottomControl.setBounds(owner.getDisplayBounds(Skin.promptBounds));
        middleControl.setText(owner.secondaryText);
        middleControl.setBounds(owner.getDisplayBounds(Skin.menuItemFullTextBounds));
        iconRow.setGateway(owner.lastIcon);
        iconRow.setPosition(owner.getDisplayBounds(Skin.promptRightIconBounds).getPosition());
        footer.setIconImage(owner.stateIcon);
        // The indicator takes its image from owner.stateIcon and its place from the prompt left
        // icon bounds; updateFooter later refreshes only the image.
        footer.updateBounds(owner.getDisplayBounds(Skin.promptLeftIconBounds), false);
        // Passes false here and in refresh, while the other row classes here pass true.
        owner.layoutLines(this.size, false);
        // The indicator icon is not realigned for right-to-left; the four text and graphics
        // widgets are.
        if(owner.rtlLayout) {
            topControl.setHorizontalAlign(Skin.titleIconBounds);
            bottomControl.setHorizontalAlign(Skin.promptBounds);
            middleControl.setHorizontalAlign(Skin.menuItemFullTextBounds);
            iconRow.setHorizontalAlign(Skin.promptRightIconBounds);
        }
        this.attachAll();
        this.disableAll();
    }

    // Display Bind: Apply Group
    private void applyGroup() {
        bottomControl.setFont(owner.currentBackground);
        middleControl.setFont(owner.currentBackground);
        topControl.setFont(owner.currentBackground);
        iconRow.setFont(owner.currentBackground);
        footer.setFont(owner.currentBackground);
    }

    // Display Bind: Apply Margin
    private void applyMargin() {
        bottomControl.setTextColor(owner.currentTextStyle);
        middleControl.setTextColor(owner.currentTextStyle);
    }

    // Display Refresh
    @Override
    public void refresh() {
        // Uses the same layoutLines arguments as the constructor; fonts and colour are reapplied,
        // and offsets only through reapplyStyle.
        owner.layoutLines(this.size, false);
        this.applyGroup();
        this.applyMargin();
        disableAll();
        firstLayout = true;
    }

    // Sync Top
    @Override
    public void syncTop() {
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

    // Sync Middle
    @Override
    public void syncMiddle() {
        // Redraws only when secondaryText differs from the shown text; secondaryText must be
        // non-null.
        if (!owner.secondaryText.equals(middleControl.getText())) {
            middleControl.setText(owner.secondaryText);
            middleControl.redraw();
        }
    }

    // No Op Pause
    @Override
    public void onPause() {}

    // Refresh Footer Icon
    @Override
    public void updateFooter() {
        // Always sets and redraws, even when stateIcon is unchanged.
        footer.setIconImage(owner.stateIcon);
        footer.redraw();
    }

    // Reapply New Style
    @Override
    public void reapplyStyle() {
        this.applyStyle();
    }

    // Disable All: Unselect All Fields
    public void disableAll() {
        bottomControl.setSelected(false);
        middleControl.setSelected(false);
        topControl.setSelected(false);
        iconRow.setSelected(false);
        footer.setSelected(false);
    }

    // Disconnect Fields
    @Override
    public void dispose() {
        bottomControl = null;
        middleControl = null;
        topControl = null;
        iconRow = null;
        footer = null;
    }

    // Suspend: Toggle All Visibility Off
    @Override
    public void suspend() {
        bottomControl.setVisible(false);
        middleControl.setVisible(false);
        topControl.setVisible(false);
        iconRow.setVisible(false);
        footer.setVisible(false);
    }

    // Activate All Canvas Views
    @Override
    public void attachAll() {
        bottomControl.revalidate();
        middleControl.revalidate();
        topControl.revalidate();
        iconRow.revalidate();
        footer.revalidate();
    }

    // Set render flag before drawing
    @Override
    public void beginFrame() {
        // Sets the same flag value that endFrame clears, so the two calls come in pairs around
        // each frame.
        R2d.setFlags(0x20000000);
    }

    // Clear render flag; clip to bounds after the first layout
    @Override
    public void endFrame() {
        R2d.clearFlags(0x20000000);
        if (firstLayout) {
            // The clip goes to the static canvasContext, shared through CallItemDisplay, once per
            // layout.
            CallItemDisplay.canvasContext.clipTo(owner.displayBounds);
            firstLayout = false;
        }
    }

    // Pass Style to all elems
    private void applyStyle() {
        bottomControl.setOffset(owner.displayLocation);
        middleControl.setOffset(owner.displayLocation);
        topControl.setOffset(owner.displayLocation);
        iconRow.setOffset(owner.displayLocation);
        footer.setOffset(owner.displayLocation);
    }

    // Tick Update Time (unused for tall row)
    @Override
    public void updateTime(long ts) {}

    // Accessor
    @Override
    public Size getSize() { return size; }
}
