/*
 * Draws and drives a form gauge in three modes, chosen from the GaugeItemData node: a proportional
 * bar for read-only gauges, a segmented slider with decrement and increment buttons, and a
 * sprite-strip animation for indefinite gauges. onAction computes sizes and extents, paintItem
 * positions the child widgets, and paint draws the current mode. Key, pointer and command input
 * all pass through decrementValue, incrementValue and the edit methods, which write the committed
 * value into minWidth2 and notify the owner. paint records the canvas, region and clip so that
 * timer ticks and messages can redraw the animation later without a full paint pass.
 */
package cip.midp.ui;

import cip.midp.form.ControlItem;
import cip.midp.form.MidletWindowProvider;
import javax.microedition.lcdui.Gauge;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.comp.DataProvider;
import cip.g3.display.Callback;
import cip.g3.display.ColorValue;
import cip.g3.display.Container;
import cip.g3.display.IconWidget;
import cip.g3.display.ModeSkin;
import cip.g3.display.Point;
import cip.g3.display.R2d;
import cip.g3.display.Rect;
import cip.g3.display.Size;
import cip.g3.display.Skin;
import cip.g3.display.TextWidget;
import cip.g3.display.Widget;
import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.system.ManagerListener;
import cip.system.QueueHandle;
import cip.system.Timer2;
import cip.system.TimerListener;

/**
 * Form item that displays a gauge: a bar for read-only gauges, a segmented
 * slider with increment and decrement buttons for interactive gauges, and an
 * animated indicator for indefinite gauges. Measurement data and the gauge
 * value are kept in the GaugeItemData node.
 **/
public class GaugeItem extends ControlItem {

    /**
     * Skin callbacks are read once, when the class initialises, and every gauge instance shares
     * them.
     */
    private static final Callback labelFont = ((ModeSkin) MidletWindowProvider.INSTANCE.provideData()).labelFont;
    private static final Callback barSprite = Skin.throbberImage;
    private static final Callback decrementIcon = ((ModeSkin) MidletWindowProvider.INSTANCE.provideData()).decrementIcon;
    private static final Callback incrementIcon = ((ModeSkin) MidletWindowProvider.INSTANCE.provideData()).incrementIcon;
    private static final Callback decrementDisabledIcon = ((ModeSkin) MidletWindowProvider.INSTANCE.provideData()).decrementDisabledIcon;
    private static final Callback incrementDisabledIcon = ((ModeSkin) MidletWindowProvider.INSTANCE.provideData()).incrementDisabledIcon;
    private static final Callback singleIcon = ((ModeSkin) MidletWindowProvider.INSTANCE.provideData()).singleIcon;
    private static final Callback altIcon = ((ModeSkin) MidletWindowProvider.INSTANCE.provideData()).altIcon;
    private static final Callback dragIcon = ((ModeSkin) MidletWindowProvider.INSTANCE.provideData()).dragIcon;
    /**
     * Widest bar in pixels; computeSegments divides by it, and paint caps the read-only bar to it.
     */
    private static final int maxBarWidth = labelFont.getCanvasWidth();
    /**
     * Each item has its own command objects, because acceptItem tells them apart by identity.
     */
    private final AppEvent editCommand = new AppDescriptor(Phrases.getPhrase(585), true, 0, null);
    private final AppEvent confirmCommand = new AppDescriptor(Phrases.getPhrase(1097), true, 0, null);
    private final AppEvent cancelCommand = new AppDescriptor(Phrases.getPhrase(586), true, 0, null);
    private final AppEvent decrementCommand = new AppDescriptor("<", true, 0, null);
    private final AppEvent incrementCommand = new AppDescriptor(">", true, 0, null);
    /**
     * The four slots hold, in order, confirm, decrement, increment and cancel; childItems hands
     * out the whole array while editing.
     */
    private final AppEvent editingCommands[] = {confirmCommand, decrementCommand, incrementCommand, cancelCommand};
    /**
     * Idle sliders expose only the edit command, in the first slot.
     */
    private final AppEvent idleCommands[] = {editCommand, null, null, null};
    private final AppEvent emptyCommands[] = {null, null, null, null};
    private QueueHandle timerTask;
    private Timer2 timer;
    private TextWidget titleItem = null;
    private IconWidget sliderBar = null;
    private IconWidget incrementButton = null;
    private IconWidget decrementButton = null;
    // a value ranging from 0 through 15
    private int animationFrame = 0;
    /**
     * The bar sprite is a horizontal strip of 16 equal frames, so one frame is a sixteenth of its
     * width; for example, a 320 pixel strip gives 20 pixel frames.
     */
    private final int frameWidth = barSprite.getCanvasWidth() / 16;
    /**
     * Top-left corner of the bar on screen, set by paint for indefinite gauges; paintIndeterminate
     * draws there.
     */
    private Point anchorPoint = null;
    /**
     * Canvas, region and clip from the last paint, reused when a timer tick repaints outside a
     * paint call.
     */
    private Container canvas;
    private Rect paintRegion;
    private Rect paintClip;
    /**
     * Set by the first traversal into the item and cleared by onLayout; it decides whether
     * directions 1 and 6 are still accepted.
     */
    private boolean traversing = false;
    /**
     * Rectangles of the drawn segments from the last paintSlider; the last one aligns the
     * increment button.
     */
    private Rect barSegments[];
    private int segmentCount;
    /**
     * Committed value captured by beginEdit and restored by cancelEdit.
     */
    private int savedValue;

    /**
     * initialize item
     * @param label
     * @param dataProvider dataprovider
     * @param event item event
     */
    public GaugeItem(final String label, final DataProvider dataProvider,
            final AppEvent event) {
        super(label, dataProvider, event);
        // Also stores the item event in this subclass's own field.
        this.event = event;
        // The background sprite comes from the mode skin; the cast assumes the skin is a ModeSkin.
        sprite = ((ModeSkin) value).sprite;
    }

    @Override
    protected final Widget[] createSprites() {
        // The four widgets start with empty bounds; paintItem places them. The returned order is
        // title, bar, decrement, increment.
        titleItem = new TextWidget(this,
                null,
                emptyBounds,
                "",
                1,
                0,
                new ColorValue(255, 50, 50, 50),
                defaultFont);
        titleItem.setFont(R2d.getDefaultFont());
        // the title shows "label: value" while the value is edited too
        ((GaugeItemData) getView().getData()).valueLabel = titleItem;
        sliderBar = new IconWidget(this,
                null,
                emptyBounds,
                null,
                labelFont,
                Point.ZERO);
        decrementButton = new IconWidget(this,
                null,
                emptyBounds,
                null,
                decrementIcon,
                Point.ZERO);
        incrementButton = new IconWidget(this,
                null,
                emptyBounds,
                null,
                incrementIcon,
                Point.ZERO);
        return new Widget[]{titleItem, sliderBar, decrementButton, incrementButton};
    }

    /**
     * Lays out for the given size: refreshes the title text, precomputes gauge figures for
     * determinate gauges, clips the title to the width, and sets minHeight and prefHeight. itemHeight
     * reports minHeight, so it depends on this method having run.
     */
    @Override
    public void startAction(final int myWidth, final int myHeight) {
        final Rect myBounds = new Rect(0, 0, 0, 0);
        final GaugeItemData data = (GaugeItemData) getView().getData();
        data.prefWidth = myWidth;
        data.minWidth = myWidth;
        titleItem.setText(data.label == null ? "" : data.label);
        sliderBar.setImage(labelFont);
        // Indefinite gauges need no precomputation; their layout happens at paint time.
        if ((data.maxWidth2 != Gauge.INDEFINITE) && (!data.slider)) {
            // Read-only gauge
            computeSegments(data);
        } else if ((data.maxWidth2 != Gauge.INDEFINITE) && (data.slider)) {
            // This is a regular Slider form
            initSliderSize(data, myWidth);
        }
        int titleWidth = titleItem.getTextWidth();
        // Keeps a 10 pixel margin, matching the 5 pixel inset applied on each side when painting.
        if (titleWidth > (myWidth - 10)) {
            titleWidth = myWidth - 10;
        }
        myBounds.setWidth(titleWidth);
        titleItem.setBounds(myBounds);

        // Title height plus bar height, plus 10 for the two 5 pixel insets and 4 of spacing.
        final int contentHeight = titleItem.getTextSize().getHeight()
                + labelFont.getCanvasHeight() + 10 + 4;

        // An item being edited takes the whole available height.
        if (data.editing) {
            data.minHeight = myHeight;
            data.prefHeight = myHeight;
        } else {
            // For example, with contentHeight 40, extent 30, myHeight 100 and stretch false,
            // extent is first raised to 40 and then set back to minExtent, which is 40; only
            // stretched items keep a larger, clamped extent.
            data.minHeight = contentHeight;
            if (data.prefHeight < data.minHeight) {
                data.prefHeight = data.minHeight;
            }
            if (data.prefHeight > myHeight) {
                data.prefHeight = myHeight;
            }
            data.prefHeight = data.heightLocked ? data.prefHeight : data.minHeight;
        }
    }

    /**
     * True only for a non-slider item with no pending items, image, label, stretch, ticker or
     * count; positionTextChildren centres the bar horizontally in that case.
     */
    private boolean isBlank() {
        final GaugeItemData data = (GaugeItemData) getView().getData();
        if ((!data.slider)
                && (data.pendingItems.size() == 0)
                && (data.image == null)
                && (data.label == null)
                && (data.heightLocked == false)
                && (data.tickerShown == false)
                && (data.count == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Read-only gauges: gaugeValue is the number of bar widths needed to cover maxWidth2, rounded
     * up. For example, maxWidth2 250 and maxBarWidth 100 give 3, so the gauge is marked
     * interactive and gaugeRange becomes 250/3, rounded up to 84. A single bar width instead gives
     * gaugeRange = maxWidth2 and gaugeValue = 100 / gaugeRange; for example, 20 gives 5.
     */
    private void computeSegments(final GaugeItemData data) {

        data.gaugeValue = data.maxWidth2 / maxBarWidth;
        if ((data.maxWidth2 % maxBarWidth) != 0) {
            data.gaugeValue++;
        }
        if (data.gaugeValue > 1) {
            data.interactive = true;
            data.gaugeRange = data.maxWidth2 / data.gaugeValue;

            if ((data.maxWidth2 % data.gaugeValue) != 0) {
                data.gaugeRange++;
            }
        } else {
            data.interactive = false;
            data.gaugeRange = data.maxWidth2;
            data.gaugeValue = 100 / data.gaugeRange;
        }
    }

    /**
     * initialize slider size
     * @param data
     * @param myWidth
     */
    private void initSliderSize(final GaugeItemData data, final int myWidth) {
        // Slider height is the bar, the title, 10 for the insets and 4 of spacing; extent starts
        // at this minimum.
        data.minHeight = sliderBar.getSize().getHeight()
                + titleItem.getTextSize().getHeight()
                + 10
                + 4;
        data.prefHeight = data.minHeight;
    }

    @Override
    public int measureHeight(final int myWidth) {
        final GaugeItemData data = (GaugeItemData) getView().getData();
        return data.minHeight;
    }

    /**
     * Sliders and the other modes position their child widgets differently; both methods inset the
     * caller's Rect in place.
     */
    @Override
    public void setLayoutBounds(final Rect myBounds) {
        if (((GaugeItemData) getView().getData()).slider) {
            positionSliderChildren(myBounds);
        } else {
            positionTextChildren(myBounds);
        }
    }

    /**
     * Lays out the row: decrement button, bar, increment button, with 2 pixel gaps. The bar width
     * subtracts both icon widths, the 10 pixel inset and those gaps; for example, data.prefWidth 200
     * with 20 pixel icons gives 146. When not editing, a labelled row sits below the title; when
     * editing, the row is centred vertically in the bounds.
     */
    private void positionSliderChildren(final Rect myBounds) {
        myBounds.inset(5);
        final Rect titleRegion = new Rect(myBounds);
        final Rect sliderRegion = new Rect(myBounds);
        int iconHeight = decrementIcon.getCanvasHeight();
        sliderRegion.setHeight(labelFont.getCanvasHeight());
        final GaugeItemData data = (GaugeItemData) getView().getData();
        sliderRegion.setWidth(data.prefWidth - (2 * decrementIcon.getCanvasWidth())
                - 10
                - 4
                );
        final Rect decrementRegion = new Rect(myBounds);
        final Rect incrementRegion = new Rect(myBounds);
        decrementRegion.setWidth(decrementIcon.getCanvasWidth());
        decrementRegion.setHeight(decrementIcon.getCanvasHeight());
        incrementRegion.setWidth(incrementIcon.getCanvasWidth());
        incrementRegion.setHeight(incrementIcon.getCanvasHeight());

        if (!(data.editing)) {
            if (data.label != null) {
                sliderRegion.translateY(titleItem.getTextSize().getHeight() + 2);
                decrementRegion.translateY(titleItem.getTextSize().getHeight() + 2);
                incrementRegion.translateY(titleItem.getTextSize().getHeight() + 2);

            }
        }
        final int nLabelHeight = labelFont.getCanvasHeight();
        // Centres the buttons vertically against a bar that is taller than the icons.
        if (nLabelHeight > iconHeight) {
            final int iconOffset = (nLabelHeight - iconHeight) / 2;
            decrementRegion.translateY(iconOffset);
            incrementRegion.translateY(iconOffset);
        }
        sliderRegion.translateX(decrementIcon.getCanvasWidth() + 2);
        incrementRegion.translateX(decrementIcon.getCanvasWidth()
                + 2
                + sliderRegion.getSize().getWidth()
                + 2);
        if (data.editing) {

            final int iconOffset = (myBounds.getHeight() - nLabelHeight) / 2;
            decrementRegion.translateY(iconOffset);
            incrementRegion.translateY(iconOffset);
            sliderRegion.translateY(iconOffset);
        }

        titleItem.setBounds(titleRegion);
        sliderBar.setBounds(sliderRegion);
        sliderBar.setImage(labelFont);
        decrementButton.setBounds(decrementRegion);
        incrementButton.setBounds(incrementRegion);
    }

    /**
     * Without a label, a determinate bar sits at the top. An indefinite gauge puts its icon at the
     * left and the title 5 pixels past it, with both centred vertically.
     */
    private void positionTextChildren(final Rect myBounds) {
        myBounds.inset(5);
        final Rect titleRegion = new Rect(myBounds);
        final Rect sliderRegion = new Rect(myBounds);

        sliderRegion.setHeight(labelFont.getCanvasHeight());
        sliderRegion.setWidth(labelFont.getCanvasWidth());

        final GaugeItemData data = (GaugeItemData) getView().getData();
        if (isBlank()) {
            // The offset is half of what is left after the bar width is taken from the bounds
            // width.
            sliderRegion.translateX((myBounds.getWidth() - sliderRegion.getWidth()) / 2);
        } else if (data.maxWidth2 != Gauge.INDEFINITE) {
            if (data.label != null) {
                sliderRegion.translateY(titleItem.getTextSize().getHeight() + 2);

            }
        } else {
            titleRegion.translateX(singleIcon.getCanvasWidth() + 5);
            final int titleOffset = (myBounds.getHeight() - titleItem.getTextSize().getHeight()) / 2;
            final int iconOffset = (myBounds.getHeight() - singleIcon.getCanvasHeight()) / 2;
            titleRegion.translateY(titleOffset);
            sliderRegion.translateY(iconOffset);
        }

        titleItem.setBounds(titleRegion);
        sliderBar.setBounds(sliderRegion);
        sliderBar.setImage(labelFont);

    }

    /**
     * Draws the background, then the focus decoration: the drag icon for a determinate gauge that
     * is not being edited, or a highlight fill for an indefinite one. After that it draws the bar,
     * the slider or the animation.
     */
    @Override
    public void renderContent(final Container myCanvas, final Rect target, final Rect clip) {

        sprite.drawClipped(target, myCanvas.getGraphics(), target.getPosition(), Point.ZERO, clip, 0);

        final GaugeItemData data = (GaugeItemData) getView().getData();

        if (isFocused()) {

            if (data.maxWidth2 != Gauge.INDEFINITE) {
                if (!data.editing) {
                    drawTiles(new Rect(target), dragIcon, myCanvas);
                }
            } else {
                myCanvas.getGraphics().fillRect(Skin.colorHighlight,
                        target,
                        clip, 0);
            }
        }

        // Must be stored before paintIndeterminate runs, because that method and later timer ticks
        // draw through these fields.
        this.canvas = myCanvas;
        this.paintRegion = target;
        this.paintClip = clip;

        // While editing, the pending valueWidth is shown; otherwise the committed minWidth2.
        int value = data.editing ? data.valueWidth : data.minWidth2;

        if ((!data.editing) && (data.label != null)) {
            titleItem.setText(data.maxWidth2 == Gauge.INDEFINITE
                    ? data.label
                    : (data.label + ": " + value));
            titleItem.setSelected(false);
        }

        if (data.maxWidth2 != Gauge.INDEFINITE) {
            if (data.slider) {
                paintSlider(myCanvas, target, clip);
                if (isFocused()) {
                    // Buttons show their disabled icons at the range ends, 0 and maxWidth2.
                    decrementButton.setImage((data.minWidth2 <= 0)
                            ? decrementDisabledIcon
                            : decrementIcon);
                    incrementButton.setImage((data.minWidth2 >= data.maxWidth2)
                            ? incrementDisabledIcon
                            : incrementIcon);
                    decrementButton.setSelected(false);
                    incrementButton.setSelected(false);
                }
            } else {
                sliderBar.setSelected(false);
                final Rect barRegion = new Rect(sliderBar.getScreenBounds());
                barRegion.inset(2);
                if (barRegion.getWidth() > maxBarWidth) {
                    barRegion.setWidth(maxBarWidth);
                }
                int max = barRegion.getWidth();
                // The filled width is scaled to the value; for example, a 100 pixel bar with value
                // 30 and maximum 60 fills 50 pixels.
                barRegion.setWidth(barRegion.getWidth() * value / data.maxWidth2);
                if (barRegion.getWidth() > 0) {
                    myCanvas.getGraphics().fillRect(Skin.colorTimerText,
                            barRegion,
                            clip, 0);
                }

            }
        } else {
            // The animation anchors at the bar's on-screen position.
            anchorPoint = sliderBar.getScreenBounds().getPosition();
            paintIndeterminate();
        }
    }

    /**
     * Picks the segment count as the largest divisor of maxWidth2 from 16 down to 10. If there is
     * none, it uses maxWidth2 itself when below 10, and 10 otherwise; for example, 60 gives 15, 7
     * gives 7 and 17 gives 10. Filled segments are value × count / maxWidth2, rounded up. Each
     * segment is drawn at three quarters of its slot width, which leaves gaps, and is given a
     * border.
     */
    private void paintSlider(final Container myCanvas, final Rect target, final Rect clip) {
        final GaugeItemData data = (GaugeItemData) getView().getData();
        int factors = 0;

        for (int index = 0x10;
                index >= 0xA;
                index--) {
            if ((data.maxWidth2 % index) == 0) {
                segmentCount = index;
                factors = segmentCount;
                break;
            }
        }
        if (factors == 0) {
            if (data.maxWidth2 < 10) {
                factors = data.maxWidth2;
            } else {
                factors = 10;
            }
            segmentCount = factors;
        }

        final Rect barRegion = new Rect(sliderBar.getScreenBounds());
        final Rect[] segments = new Rect[factors];
        final int sliderSegmentWidth = barRegion.getWidth();
        final int segmentWidth = sliderSegmentWidth / factors;

        for (int index = 0; index < factors; index++) {
            segments[index] = new Rect(sliderBar.getScreenBounds());
            segments[index].translateX(index * segmentWidth);
            segments[index].setWidth(segmentWidth);
        }
        final int value = data.editing ? data.valueWidth : data.minWidth2;
        // For example, value 5, maximum 60 and 15 segments give 1.25, which rounds up to 2 filled
        // segments.
        final double segWidth = (double) value * factors / data.maxWidth2;
        final double segFrac = segWidth - (int) segWidth;
        int actWidth = (int) segWidth;
        if (segFrac > 0) {
            actWidth = (int) (segWidth + 1);
        }
        final int fillSegment = actWidth;
        barSegments = new Rect[factors];
        final ColorValue fillColor = (isFocused()
                ? Skin.colorHighlight
                : Skin.colorMenuText);
        final ColorValue emptyColor = (ColorValue.WHITE);
        for (int index = 0; index < factors; index++) {

            barSegments[index] = new Rect(segments[index]);
            final double clipWidth = (double) segmentWidth * .75;
            barSegments[index].setWidth((int) clipWidth);
            if ((fillSegment != 0) && (index < fillSegment)) {
                myCanvas.getGraphics().fillRect(fillColor,
                        barSegments[index],
                        clip, 0);
            } else {
                myCanvas.getGraphics().fillRect(emptyColor,
                        barSegments[index],
                        clip, 0);
            }
            myCanvas.getGraphics().drawBorder(barSegments[index],
                    Skin.colorTextDefault,
                    1,
                    clip, 0);

        }
        final Rect incrementRegion = incrementButton.getBounds();
        // Moves the increment button so that its right edge lines up with the right edge of the
        // last drawn segment.
        if (isFocused()) {

            incrementRegion.setX(barSegments[factors - 1].right() - incrementRegion.getWidth());
            incrementButton.setBounds(incrementRegion);
        }

    }

    /**
     * timer callback
     */
    public void onTimerTick() {
        // The frame advances on every tick, but only indefinite gauges repaint.
        advanceAnimation();
        final GaugeItemData data = (GaugeItemData) getView().getData();
        if (data.maxWidth2 == Gauge.INDEFINITE) {
            paintIndeterminate();
        }
    }

    /**
     * timer anim callback
     */
    public void advanceAnimation() {
        // Wraps after frame 15, in step with the 16 frames in the sprite strip.
        animationFrame++;
        if (animationFrame >= 16) {
            animationFrame = 0;
        }
    }

    /**
     * Draws the indefinite indicator only when the item is showing and selected, has an anchor and
     * has a valueLabel; the frame region is asked to repaint in every case. Running and
     * incrementally updating gauges draw the current strip frame over either a highlight fill or
     * the background. Running gauges restart the timer for the next tick, while incremental ones
     * cancel it. Other states draw a static icon that depends on the highlight.
     */
    private void paintIndeterminate() {

        final GaugeItemData data = (GaugeItemData) getView().getData();
        final Rect frameRegion = new Rect(anchorPoint, new Size(frameWidth, barSprite.getCanvasHeight()));

        if (isVisible() && selected) {
            if (anchorPoint != null) {
                if (data.valueLabel != null) {
                    if ((data.minWidth2 == Gauge.CONTINUOUS_RUNNING) || (data.minWidth2 == Gauge.INCREMENTAL_UPDATING)) {
                        // The source offset is frame × frameWidth; for example, frame 3 with 20
                        // pixel frames starts at x = 60.
                        final Rect sourceRegion = new Rect(animationFrame * frameWidth, 0, frameWidth, barSprite.getCanvasHeight());
                        if (isFocused()) {
                            canvas.getGraphics().fillRect(Skin.colorHighlight,
                                    frameRegion,
                                    paintClip, 0);
                        } else {
                            sprite.drawClipped(frameRegion, canvas.getGraphics(), anchorPoint, Point.ZERO, paintClip, 0);
                        }
                        barSprite.drawClipped(sourceRegion, canvas.getGraphics(), anchorPoint, Point.ZERO, paintClip, 0);
                        if (data.minWidth2 == Gauge.CONTINUOUS_RUNNING) {
                            getOrCreateTimer().restart(150, 1);
                        } else {
                            getOrCreateTimer().cancel();
                        }
                    } else {
                        final Rect sourceRegion = new Rect(0, 0, singleIcon.getCanvasWidth(), singleIcon.getCanvasHeight());
                        if (isFocused()) {
                            singleIcon.drawClipped(sourceRegion, canvas.getGraphics(), anchorPoint, Point.ZERO, paintClip, 0);
                        } else {
                            altIcon.drawClipped(sourceRegion, canvas.getGraphics(), anchorPoint, Point.ZERO, paintClip, 0);
                        }
                    }
                }
            }
        }
        canvas.repaintRegion(frameRegion);

    }

    /**
     * On first use, subscribes a listener that holds this item weakly, then builds the timer on
     * the returned queue handle.
     */
    private Timer2 getOrCreateTimer() {
        if (timer == null) {
            final TimerListener tl = new GaugeTimerListener(this);
            timerTask = (QueueHandle) getQueueManager().createEndpoint(new ManagerListener(tl), TimerListener.family);
            timer = new Timer2(timerTask, "GaugeItemDisplay " + getView().getLabel());
        }
        return timer;
    }

    /**
     * Direction 0 and directions 2 and 5 are always accepted. Directions 1 and 6 are accepted on
     * first entry, and after that only while editing; any other direction is logged at WARN and
     * refused. Sliders then step with 5 and 2, and an item being edited steps with 1 and 6,
     * whether or not the move was accepted.
     */
    @Override
    public boolean measure(final int direction,
            final int myWidth,
            final int guarded,
            final int[] slop) {
        final GaugeItemData data = (GaugeItemData) getView().getData();
        boolean accepted = false;

        switch (direction) {

            case 0:
                traversing = true;
                accepted = true;
                break;

            case 1:
            case 6:
                if (traversing) {
                    accepted = data.editing;
                } else {
                    traversing = true;
                    accepted = true;
                }
                break;

            case 2:
            case 5:
                traversing = true;
                accepted = true;
                break;

            default:
                if (MidpLcduiLog.isLoggable(LogLevel.WARN)) {
                    MidpLcduiLog.debugInterface.trace(getClass().getName(),
                            "?",
                            "GID::traverse--(Cannot Handle direction:"
                            + direction
                            + ")\n");
                }
                accepted = false;

                break;
        }

        if (data.slider) {
            if (direction == 5) {
                incrementValue();
            }
            if (direction == 2) {
                decrementValue();
            }

        }

        if (data.editing) {
            if (direction == 1) {
                incrementValue();
            }
            if (direction == 6) {
                decrementValue();
            }

        }

        // Reports the item's bounds back through slop, whatever the outcome.
        fillBounds(slop);
        return accepted;
    }

    @Override
    public void onClear() {
        traversing = false;
    }

    @Override
    protected boolean acceptsCommand(final AppEvent item) {
        boolean result = false;

        // Decrement and increment change the value but still return false; only the three edit
        // commands report that they were handled.
        if (item == editCommand) {
            beginEdit();
            result = true;
        } else if (item == confirmCommand) {
            confirmEdit();
            result = true;
        } else if (item == cancelCommand) {
            cancelEdit();
            result = true;
        } else if (item == decrementCommand) {
            decrementValue();
        } else if (item == incrementCommand) {
            incrementValue();
        }
        return result;
    }

    @Override
    public void onSelect() {
        // Enter confirms an edit in progress, or starts one when the item is not busy.
        if (((GaugeItemData) getView().getData()).editing) {
            confirmEdit();
        } else if (!isBusy()) {
            beginEdit();
        }
    }

    /**
     * Starts the pending value at the committed one and records it for cancelEdit.
     */
    private void beginEdit() {
        final GaugeItemData data = (GaugeItemData) getView().getData();
        data.valueWidth = data.minWidth2;
        savedValue = data.minWidth2;
        data.editing = true;
        updateValueLabel();
        resetSelection();
    }

    /**
     * Commits the pending value and notifies the owner only if it differs.
     */
    private void confirmEdit() {
        final GaugeItemData data = (GaugeItemData) getView().getData();
        final boolean changed = data.minWidth2 != data.valueWidth;
        data.minWidth2 = data.valueWidth;
        if (changed) {
            data.item.notifyStateChanged();
        }
        data.editing = false;
        updateValueLabel();
        resetSelection();
    }

    /**
     * Restores the value saved at beginEdit; because steps commit right away, the owner may need
     * notifying again.
     */
    private void cancelEdit() {
        final GaugeItemData data = (GaugeItemData) getView().getData();
        final boolean changed = data.minWidth2 != savedValue;
        data.minWidth2 = savedValue;
        if (changed) {
            data.item.notifyStateChanged();
        }
        data.editing = false;
        updateValueLabel();
        resetSelection();
    }

    /**
     * Steps from the committed minWidth2, not from the pending value, and does nothing at 0. Each
     * step commits immediately through applyAndNotify.
     */
    private void decrementValue() {
        final GaugeItemData data = (GaugeItemData) getView().getData();
        data.valueWidth = data.minWidth2;
        if (data.valueWidth > 0) {
            data.valueWidth--;
            applyAndNotify();
        }
    }

    /**
     * The mirror of decrementValue, capped at maxWidth2.
     */
    private void incrementValue() {
        final GaugeItemData data = (GaugeItemData) getView().getData();
        data.valueWidth = data.minWidth2;
        if (data.valueWidth < data.maxWidth2) {
            data.valueWidth++;
            applyAndNotify();
        }
    }

    /**
     * Copies valueWidth into minWidth2 and notifies the owner only when the value actually
     * changed.
     */
    private void applyValue() {
        final GaugeItemData data = (GaugeItemData) getView().getData();
        final boolean changed = data.minWidth2 != data.valueWidth;
        data.minWidth2 = data.valueWidth;
        updateValueLabel();
        if (changed) {
            data.item.notifyStateChanged();
        }
    }

    private void applyAndNotify() {
        applyValue();
        notifyUpdate();
    }

    /**
     * While editing, valueLabel (the title) shows "label: value"; otherwise its text is cleared.
     */
    private void updateValueLabel() {
        final GaugeItemData data = (GaugeItemData) getView().getData();
        if (data.editing) {
            data.valueLabel.setText(data.label == null ? "" : (data.label + ": " + data.valueWidth));
        } else {
            data.valueLabel.setText((String) null);
        }
    }

    @Override
    public void onPointerPressed(final Point screenPoint, final boolean outside) {
        handlePointer(screenPoint, outside, true);
    }

    @Override
    public void onPointerReleased(final Point screenPoint, final boolean outside) {
        handlePointer(screenPoint, outside, false);
    }

    /**
     * Pointer hits are checked against the decrement button, then the increment button, then the
     * bar. A release elsewhere inside the item starts editing when idle. The buttons step only on
     * release, so a tap on a button steps once.
     */
    private void handlePointer(final Point screenPoint,
            final boolean outside,
            final boolean pressed) {
        final GaugeItemData data = (GaugeItemData) getView().getData();
        if (data.slider) {

            if (!outside) {

                final Rect decrementRegion = decrementButton.getBounds();
                if (decrementRegion.contains(screenPoint)) {
                    if (!pressed) {
                        decrementValue();
                    }
                    return;
                }
                final Rect incrementRegion = incrementButton.getBounds();
                if (incrementRegion.contains(screenPoint)) {
                    if (!pressed) {
                        incrementValue();
                    }
                    return;
                }
                final Rect sliderRegion = sliderBar.getBounds();
                if (sliderRegion.contains(screenPoint)) {
                    // The usable bar span is the gap between the two buttons minus 4 pixels of
                    // spacing.
                    final int barWidth = incrementButton.getBounds().left()
                            - decrementButton.getBounds().right()
                            - 4;
                    // The offset scales to the range and rounds up; for example, 33 pixels into a
                    // 100 pixel bar with maximum 10 gives 3.3, which becomes 4.
                    double sliderValue = ((double) (screenPoint.getX()
                            - sliderBar.getBounds().left())) * ((double) data.maxWidth2 / barWidth);
                    // round the value up
                    final double doubleFrac = sliderValue - (int) sliderValue;
                    if (doubleFrac > 0) {
                        sliderValue = sliderValue + 1;
                    }
                    final int sv = (int) sliderValue;
                    data.valueWidth = sv;
                    applyAndNotify();
                    return;
                }
                if ((!data.editing) && (!pressed) && (!isBusy())) {

                    beginEdit();
                    resetSelection();
                    return;
                }
            }
        }
    }

    @Override
    protected void onSelectValue(final Object message) {
        // Integer messages mark an action as pending and request a redraw. For non-slider
        // indefinite gauges, a value of 3 also advances the animation one frame. Any other message
        // clears the pending flag.
        if (message instanceof Integer) {
            pending = true;
            final GaugeItemData data = (GaugeItemData) getView().getData();
            if ((data.slider == false) && (data.maxWidth2 == Gauge.INDEFINITE)) {
                final int frame = ((Integer) message).intValue();
                if (frame == 3) {
                    advanceAnimation();
                }
            }
            notifyUpdate();
        } else {
            pending = false;
        }
    }

    @Override
    protected cip.app.AppEvent[] getSubItems() {
        final GaugeItemData data = (GaugeItemData) getView().getData();
        if (data.editing) {
            return editingCommands;
        }
        return data.slider ? idleCommands : emptyCommands;
    }

    @Override
    protected void onShow() {
        // Stops animation ticks and drops the timer subscription, clearing the timer and handle.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            getQueueManager().releaseEndpoint(timerTask);
            timerTask = null;
        }
    }
}
