/*
 * Drives a row of fixed height 50 that joins the tall row's five borrowed widgets (header, two
 * text lines, input-field graphics widget and left indicator) with the owner's send-button clock
 * label. The constructor styles all six and sets their texts, icons and Skin-derived bounds. It
 * also fills the clock label from the call agent's call info, lays the lines out with true, and
 * leaves everything unselected. Later UiPart calls sync changed text, refresh the icons, tick the
 * clock label through updateTime, and lay out again through refresh, which rearms a clip that
 * endFrame applies once. dispose hides the clock label and drops all references, after which no
 * other call may be made.
 */
package callui;

import cip.callagent.CallAgentView;
import cip.g3.display.ClockLabel;
import cip.g3.display.GraphicsWidget;
import cip.g3.display.IconWidget;
import cip.g3.display.R2d;
import cip.g3.display.Size;
import cip.g3.display.Skin;
import cip.g3.display.TextWidget;

final class TallButtonRowWithField implements DisplayItem {
    // Fields
    private TextWidget topControl;
    private TextWidget bottomControl;
    private TextWidget middleControl;
    private ClockLabel textField;
    private GraphicsWidget iconRow;
    private IconWidget footer;
    /**
     * Width is read from the skin's menu row bounds at construction; height is always 50.
     */
    private final Size size;
    /**
     * Rearmed by the constructor and by refresh; the first endFrame after either clips and clears
     * it.
     */
    private boolean firstLayout;
    final CallItemDisplay owner;

    public TallButtonRowWithField(CallItemDisplay owner) {
        this.owner = owner;
        this.topControl = owner.headerLabel;
        this.bottomControl = owner.firstLine;
        this.middleControl = owner.secondLine;
        this.textField = owner.sendButton;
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
        // The second line uses the prompt text bounds here, where TallButtonRow uses the menu item
        // full text bounds.
        middleControl.setBounds(owner.getDisplayBounds(Skin.promptTextBounds));
        iconRow.setPosition(owner.getDisplayBounds(Skin.promptRightIconBounds).getPosition());
        iconRow.setGateway(owner.lastIcon);
        footer.updateBounds(owner.getDisplayBounds(Skin.promptLeftIconBounds), false);
        footer.setIconImage(owner.stateIcon);
        this.textField.setBounds(owner.getDisplayBounds(Skin.promptIconBounds));
        // The initial text comes from the owner's call agent. Its data must be a CallAgentView, or
        // the cast throws ClassCastException. This text is set only here, never in refresh or the
        // syncs.
        this.textField.setText(((CallAgentView)owner.callAgent.getData()).getLabel());
        // True is passed both here and in refresh.
        owner.layoutLines(this.size, true);
        // Neither the clock label nor the indicator is realigned for right-to-left.
        if(owner.rtlLayout) {
            topControl.setHorizontalAlign(Skin.titleIconBounds);
            bottomControl.setHorizontalAlign(Skin.promptBounds);
            middleControl.setHorizontalAlign(Skin.promptTextBounds);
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
        textField.setFont(owner.currentBackground);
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
        // Lays out again and reapplies fonts and colour; offsets are refreshed only through
        // reapplyStyle.
        owner.layoutLines(this.size, true);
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
        // secondaryText must be non-null; the widget is redrawn only when its text changes.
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
        // Always redraws the indicator, whether or not stateIcon changed.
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
        textField.setSelected(false);
        iconRow.setSelected(false);
        footer.setSelected(false);
    }

    // Disconnect Fields
    @Override
    public void dispose() {
        bottomControl = null;
        middleControl = null;
        topControl = null;
        // The null check lets a second dispose pass this step without failing on the clock label.
        if (textField != null) textField.setVisible(false);
        textField = null;
        iconRow = null;
        footer = null;
    }

    // Suspend: Toggle All Visibility Off
    @Override
    public void suspend() {
        bottomControl.setVisible(false);
        middleControl.setVisible(false);
        topControl.setVisible(false);
        textField.setVisible(false);
        iconRow.setVisible(false);
        footer.setVisible(false);
    }

    // Activate All Canvas Views
    @Override
    public void attachAll() {
        bottomControl.revalidate();
        middleControl.revalidate();
        topControl.revalidate();
        textField.revalidate();
        iconRow.revalidate();
        footer.revalidate();
    }

    // Set render flag before drawing
    @Override
    public void beginFrame() {
        // Sets the flag value that endFrame clears; the two calls bracket each frame.
        R2d.setFlags(0x20000000);
    }

    // Clear render flag; clip to bounds after the first layout
    @Override
    public void endFrame() {
        R2d.clearFlags(0x20000000);
        if (firstLayout) {
            // Clips the static canvasContext to owner.displayBounds, once per construction or
            // refresh.
            CallItemDisplay.canvasContext.clipTo(owner.displayBounds);
            firstLayout = false;
        }
    }

    // Pass Style to all elems
    private void applyStyle() {
        bottomControl.setOffset(owner.displayLocation);
        middleControl.setOffset(owner.displayLocation);
        topControl.setOffset(owner.displayLocation);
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
