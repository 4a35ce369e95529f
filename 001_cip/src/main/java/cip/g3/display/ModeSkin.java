/*
 * Holds, in public final fields, the drawables one mode view paints with, and releases its images
 * when run as a task. Components in this package read it when their value is a ModeSkin:
 * DisplayCanvas takes window, ImageLayer takes window and scrollFrame, InputWidget takes
 * textFieldFrame and kateBounds, and ListScreen takes itemFrame. The constructor only stores its
 * arguments. execute is the one step with an effect: it hands four images to Skin.releaseAll and
 * releases the window when that is a Resource.
 */
package cip.g3.display;

/**
 * The images and frames of one application mode view: the view background, the mode bubble
 * (normal, selected and full display), the mode icon, and the frames and icons its items draw
 * with. Unused entries are null.
 */
public final class ModeSkin extends KeyTask
{
    /**
     * DisplayCanvas and ImageLayer read window as their background. It is also the only Callback
     * field that execute releases, and only when it is a Resource.
     */
    public final Callback window;
    /**
     * These four Resource fields are the ones execute passes to Skin.releaseAll as a group.
     */
    public final Resource normalImage;
    public final Resource highlightImage;
    public final Resource pressedImage;
    public final Resource sprite;
    /**
     * ListScreen draws each row over itemFrame.
     */
    public final Callback itemFrame;
    public final Callback softKeyRightBounds;
    public final Callback lineIconBounds;
    public final Callback labelFont;
    public final Callback lineIconRightBounds;
    public final Callback titleRightBounds;
    public final Callback fullTitleBounds;
    public final Callback headerStyle;
    public final Callback lineIconLeftBounds;
    public final Callback markerFocused;
    public final Callback kateLabelBounds;
    public final Callback bodyStyle;
    public final Callback markerNormal;
    public final Callback singleIcon;
    public final Callback altIcon;
    public final Callback dragIcon;
    /**
     * InputWidget paints kateBounds as the keypad entry area and textFieldFrame as the single-line
     * area.
     */
    public final Callback kateBounds;
    public final Callback textFieldFrame;
    public final Callback colorTextDefault;
    public final Callback buttonStyle;
    public final Callback colorFace;
    public final Callback cellStyles;
    public final Callback colorHighlightLight;
    public final Callback selectedDayStyle;
    public final Callback titleTextBounds;
    public final Callback upArrowDisabledIcon;
    public final Callback currentDayStyle;
    public final Callback decrementIcon;
    public final Callback incrementIcon;
    public final Callback decrementDisabledIcon;
    public final Callback incrementDisabledIcon;
    public final Callback pageRenderer;
    public final Callback navRenderer;
    /**
     * ImageLayer takes scrollFrame as its background while the image is taller than the window.
     */
    public final Callback scrollFrame;
    public final Callback sliderFrame;
    public final Callback checkFrame;

    /**
     * The arguments are positional and most are of type Callback, so swapping two of them still
     * compiles but makes a component draw with the wrong frame. Callers must pass them in exactly
     * this order. The constructor is package-private, so only code in cip.g3.display builds a skin
     * part.
     */
    ModeSkin(Callback window, Resource normalImage, Resource highlightImage, Resource pressedImage,
             Resource sprite, Callback itemFrame, Callback softKeyRightBounds,
             Callback lineIconBounds, Callback labelFont, Callback lineIconRightBounds,
             Callback titleRightBounds, Callback fullTitleBounds, Callback headerStyle,
             Callback lineIconLeftBounds, Callback markerFocused, Callback kateLabelBounds,
             Callback bodyStyle, Callback markerNormal, Callback singleIcon, Callback altIcon,
             Callback dragIcon, Callback kateBounds, Callback textFieldFrame,
             Callback colorTextDefault, Callback buttonStyle, Callback colorFace,
             Callback cellStyles, Callback colorHighlightLight, Callback selectedDayStyle,
             Callback titleTextBounds, Callback upArrowDisabledIcon, Callback currentDayStyle,
             Callback decrementIcon, Callback incrementIcon, Callback decrementDisabledIcon,
             Callback incrementDisabledIcon, Callback pageRenderer, Callback navRenderer,
             Callback scrollFrame, Callback sliderFrame, Callback checkFrame)
    {
        // Each argument is stored as given, null included, with no check.
        this.window = window;
        this.normalImage = normalImage;
        this.highlightImage = highlightImage;
        this.pressedImage = pressedImage;
        this.sprite = sprite;
        this.itemFrame = itemFrame;
        this.softKeyRightBounds = softKeyRightBounds;
        this.lineIconBounds = lineIconBounds;
        this.labelFont = labelFont;
        this.lineIconRightBounds = lineIconRightBounds;
        this.titleRightBounds = titleRightBounds;
        this.fullTitleBounds = fullTitleBounds;
        this.headerStyle = headerStyle;
        this.lineIconLeftBounds = lineIconLeftBounds;
        this.markerFocused = markerFocused;
        this.kateLabelBounds = kateLabelBounds;
        this.bodyStyle = bodyStyle;
        this.markerNormal = markerNormal;
        this.singleIcon = singleIcon;
        this.altIcon = altIcon;
        this.dragIcon = dragIcon;
        this.kateBounds = kateBounds;
        this.textFieldFrame = textFieldFrame;
        this.colorTextDefault = colorTextDefault;
        this.buttonStyle = buttonStyle;
        this.colorFace = colorFace;
        this.cellStyles = cellStyles;
        this.colorHighlightLight = colorHighlightLight;
        this.selectedDayStyle = selectedDayStyle;
        this.titleTextBounds = titleTextBounds;
        this.upArrowDisabledIcon = upArrowDisabledIcon;
        this.currentDayStyle = currentDayStyle;
        this.decrementIcon = decrementIcon;
        this.incrementIcon = incrementIcon;
        this.decrementDisabledIcon = decrementDisabledIcon;
        this.incrementDisabledIcon = incrementDisabledIcon;
        this.pageRenderer = pageRenderer;
        this.navRenderer = navRenderer;
        this.scrollFrame = scrollFrame;
        this.sliderFrame = sliderFrame;
        this.checkFrame = checkFrame;
    }

    /**
     * Releases the images of this part when the skin part is discarded.
     */
    @Override
    public void execute()
    {
        // Only these four images go through Skin.releaseAll. The Callback fields other than window
        // are not released here.
        Skin.releaseAll(new Resource[] {normalImage, highlightImage, pressedImage, sprite});
        // The instanceof test also skips a null window, because instanceof is false for null.
        if (window instanceof Resource)
        {
            ((Resource) window).release();
        }
    }
}
