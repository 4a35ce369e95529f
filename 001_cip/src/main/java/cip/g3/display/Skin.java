package cip.g3.display;

import cip.localization.Alignment;
import cip.localization.LocaleEntry;
import cip.localization.NamedCount;
import cip.localization.SkinProperty;
import cip.logger.LogLevel;
import cip.pool.ResourceExtractor;
import cip.props.PropertyException;
import cip.system.SystemManager;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Static-only holder for the screen layout, colors, fonts, images and containers. Everything not
 * final stays null or zero until load runs, and dispose sets it back to null, so reads are only
 * valid between the two.
 */
public final class Skin {

	/**
	 * Indicates whether the skin is active.
	 */
	public static boolean active = false;

	/**
	 * Cache of skin parts.
	 */
	private static final Hashtable partCache = new Hashtable();

	/**
	 * The frame around edges of skinnable controls.
	 */
	public static final ColorValue colorFrame = new ColorValue(255, 0x99, 0x98, 0xaa);

	/**
	 * The default line color of skinnable controls.
	 */
	public static final ColorValue colorTextDefault = ColorValue.BLACK;

	/**
	 * The line color representing the highlight part of the top screen border.
	 */
	public static final ColorValue colorHighlightLight = new ColorValue(255, 0xCC, 0xBB, 0xCC);

	/**
	 * The background fill color of skinnable controls.
	 */
	public static final ColorValue colorFace = new ColorValue(255, 0xdd, 0xdd, 0xee);

	/**
	 * The default color for the text of skinnable controls.
	 */
	public static final ColorValue colorTextBright = ColorValue.BLACK;

	/**
	 * The line color representing the shadow part of the top screen border.
	 */
	public static final ColorValue colorShade = new ColorValue(255, 0x99, 0x88, 0xaa);

	/**
	 * The top right corner location of the time display.
	 */
	public static final Point clockOffset = new Point(300, 2);

	/**
	 * The font height for text in the skin.
	 */
	public static int fontHeight = 0;

	/**
	 * The location of the title bar
	 */
	public static final Point titleOffset = new Point(0, 22);

	/**
	 * The location of the top-right corner of the screen indicator
	 */
	public static final Point screenIndicatorPos = new Point(301, 1);

	/**
	 * The top right corner location of the screen indicator.
	 */
	public static final Point indicatorPos = new Point(301, 1);

	/**
	 * The offset of an icon on a softkey.
	 */
	public static final Point iconOffset = new Point(15, 0);

	/**
	 * The margin offset for items like system messages, kate icons, etc.
	 */
	public static final Point marginOffset = new Point(2, 2);

	/**
	 * The absolute screen bounds.
	 */
	public static final Rect screenBounds = new Rect(0, 0, 320, 234);

	/**
	 * The top bar area including icon, title, and clock.
	 */
	public static final Rect topBarBounds = new Rect(0, 0, 320, 22);

	/**
	 * The top bar area icon bounds.
	 */
	public static final Rect topBarIconBounds = new Rect(0, 0, 39, 22);

	/**
	 * The top bar left icon bounds (when the title is on the right).
	 */
	public static final Rect topBarLeftIconBounds = new Rect(9, 0, 18, 18);

	/**
	 * The default bounds of the content below the top bar and above the taskbar area.
	 */
	public static final Rect bodyBounds = new Rect(0, 22, 262, 168);

	/**
	 * The top bar area title text bounds.
	 */
	public static final Rect titleBounds = new Rect(37, 0, 223, 22);

	/**
	 * The top bar area title text and position bounds (when title is right justified).
	 */
	public static final Rect topBarTitleBounds = new Rect(0, 0, 245, 22);

	/**
	 * The softkey bounds (title justified).
	 */
	public static final Rect softKeyBarBounds = new Rect(260, 22, 60, 21);

	/**
	 * The body area bounds (title justified).
	 */
	public static final Rect bodyAreaBounds = new Rect(0, 22, 320, 169);

	/**
	 * The body area bounds (full-screen mode).
	 */
	public static final Rect fullScreenBodyBounds = new Rect(0, 0, 320, 169);

	/**
	 * The bounds of kate when displayed in an exclusive softkey view.
	 */
	public static final Rect kateBounds = new Rect(160, 1, 139, 21);

	/**
	 * The bounds of a title in the title bar (normal justification).
	 */
	public static final Rect titleTextBounds = new Rect(1, 1, 158, 21);

	/**
	 * The full softkey width used to adjust selectable item offsets in a scrollable region.
	 */
	public static final Rect fullTitleBounds = new Rect(1, 1, 299, 21);

	/**
	 * A full-size title copy.
	 */
	public static final Rect titleCopyBounds = new Rect(fullTitleBounds);

	/**
	 * Bounds of the row 0 menu item.
	 */
	public static final Rect menuRow0Bounds = new Rect(0, 22, 320, 21);

	/**
	 * Bounds of the row 1 menu item.
	 */
	public static final Rect menuRow1Bounds = new Rect(0, 43, 320, 21);

	/**
	 * Bounds of the row 2 menu item.
	 */
	public static final Rect menuRow2Bounds = new Rect(0, 64, 320, 21);

	/**
	 * Bounds of the row 3 menu item.
	 */
	public static final Rect menuRow3Bounds = new Rect(0, 85, 320, 21);

	/**
	 * Bounds of the row 4 menu item.
	 */
	public static final Rect menuRow4Bounds = new Rect(0, 106, 320, 21);

	/**
	 * Bounds of the row 5 menu item.
	 */
	public static final Rect menuRow5Bounds = new Rect(0, 127, 320, 21);

	/**
	 * Bounds of the row 6 menu item.
	 */
	public static final Rect menuRow6Bounds = new Rect(0, 148, 320, 21);

	/**
	 * Bounds of the row 7 menu item.
	 */
	public static final Rect menuRow7Bounds = new Rect(0, 169, 320, 21);

	/**
	 * The content bounds within a mode bubble.
	 */
	public static final Rect modeBodyBounds = new Rect(0, 22, 298, 168);

	/**
	 * The default bounds of a softkey.
	 */
	public static final Rect softKeyBounds = new Rect(0, 0, 296, 22);

	/**
	 * The default bounds of a left-justified softkey.
	 */
	public static final Rect softKeyLeftBounds = new Rect(0, 0, 318, 22);

	/**
	 * The bounds of a softkey icon.
	 */
	public static final Rect softKeyIconBounds = new Rect(15, 0, 22, 22);

	/**
	 * The right justified bounds of a softkey.
	 */
	public static final Rect softKeyRightBounds = new Rect(278, 0, 18, 22);

	/**
	 * The bounds of an area title.
	 */
	public static final Rect titleRightBounds = new Rect(37, 0, 259, 22);

	/**
	 * The bounds of a line view display area.
	 */
	public static final Rect lineBodyBounds = new Rect(15, 22, 283, 146);

	/**
	 * The bounds of a line divider.
	 */
	public static final Rect lineDividerBounds = new Rect(0, 24, 298, 2);

	/**
	 * The icon bounds for a line view image sprite.
	 */
	public static final Rect lineIconBounds = new Rect(15, 0, 24, 26);

	/**
	 * The left icon text bounds in a line view.
	 */
	public static final Rect lineIconLeftBounds = new Rect(43, 2, 18, 20);

	/**
	 * The right icon text bounds in a line view.
	 */
	public static final Rect lineIconRightBounds = new Rect(43, 2, 36, 20);

	/**
	 * The line number (label) bounds for a line view text sprite.
	 */
	public static final Rect lineLabelBounds = new Rect(63, 0, 233, 26);

	/**
	 * The right line label bounds.
	 */
	public static final Rect lineLabelRightBounds = new Rect(41, 0, 253, 26);

	/**
	 * The value label bounds for line view display in regular mode.
	 */
	public static final Rect lineValueBounds = new Rect(81, 0, 215, 26);

	/**
	 * The Kate display body bounds.
	 */
	public static final Rect kateBodyBounds = new Rect(63, 5, 80, 53);

	/**
	 * The Kate icon (left-justified) display bounds.
	 */
	public static final Rect kateIconBounds = new Rect(43, 4, 18, 18);

	/**
	 * The Kate icon (right-justified) display bounds.
	 */
	public static final Rect kateIconRightBounds = new Rect(242, 4, 18, 18);

	/**
	 * The Kate icon on a right justified label.
	 */
	public static final Rect kateIconLeftBounds = new Rect(19, 4, 18, 18);

	/**
	 * The Kate label bounds.
	 */
	public static final Rect kateLabelBounds = new Rect(63, 0, 177, 26);

	/**
	 * The bounds of the side bar.
	 */
	public static final Rect sideBarBounds = new Rect(0, 0, 15, 168);

	/**
	 * The bounds of the side bar body (between top and bottom tabs).
	 */
	public static final Rect sideBarBodyBounds = new Rect(0, 14, 15, 140);

	/**
	 * The side bar top tab bounds.
	 */
	public static final Rect sideTabTopBounds = new Rect(0, 0, 15, 14);

	/**
	 * The bounds of the side bar bottom tab.
	 */
	public static final Rect sideTabBottomBounds = new Rect(0, 154, 15, 14);

	/**
	 * The bounds of the bottom bar area.
	 */
	public static final Rect taskBarBounds = new Rect(0, 190, 320, 22);

	/**
	 * The task bar area icon bounds.
	 */
	public static final Rect taskBarIconBounds = new Rect(0, 190, 18, 18);

	/**
	 * The task bar area center text bounds.
	 */
	public static final Rect taskBarTextBounds = new Rect(22, 190, 276, 22);

	/**
	 * The task bar area right icon bounds.
	 */
	public static final Rect taskBarRightIconBounds = new Rect(298, 190, 18, 18);

	/**
	 * The bounds of the status window.
	 */
	public static final Rect statusBounds = new Rect(0, modeBodyBounds.h() + 1 - 74, 262, 74);

	/**
	 * The up arrow (thumb) area at the top of the scroll bar image.
	 */
	public static final Rect scrollThumb = new Rect(0, 0, 15, 14);

	/**
	 * The bounds of the call view status.
	 */
	public static final Rect callViewBounds = new Rect(0, 0, 202, 22);

	/**
	 * The right aligned bounds of the call view status.
	 */
	public static final Rect callViewRightBounds = new Rect(callViewBounds.getRight(), 0, 262-callViewBounds.getRight(), 22);

	/**
	 *  The full-width bounds of the call view status.
	 */
	public static final Rect callViewFullBounds = new Rect(0, 0, 262, 22);

	/**
	 * The bounds of a line overview display area. 
	 */
	public static final Rect overviewBounds = new Rect(37, 0, 259, 40);

	/**
	 * The bounds of the overview icon (left-justified). 
	 */
	public static final Rect overviewIconBounds = new Rect(37, 86, 18, 18);

	/**
	 * The bounds of the overview icon (right-justified). 
	 */
	public static final Rect overviewIconRightBounds = new Rect(278, 86, 18, 18);

	/**
	 * The bounds of the leftmost overview icon. 
	 */
	public static final Rect overviewIconLeftBounds = new Rect(17, 86, 18, 18);

	/**
	 * The bounds of an overview line.
	 */
	public static final Rect overviewTextBounds = new Rect(57, 84, 219, 22);

	/**
	 * The bounds of a message line; its height follows the text font height.
	 */
	public static Rect messageBounds = new Rect(17, 0, 277, fontHeight);

	/**
	 * The screen wide grid cells on the bottom of the screen.
	 */
	public static final Rect[] gridCells = new Rect[5];
	static {
		// Five cells of 64 pixels tile the full 320 width: cell 4 starts at 4 * 64 = 256 and ends
		// at 320. Starting at y 213 with height 21 puts their bottom edge at 234, the screen
		// height.
		int bottom = 213;
		int left = 0;
		for (int i = 0; i < gridCells.length; i++) {
			Rect temp = new Rect(left, bottom, 64, 21);
			gridCells[i] = temp;
			left += 64;
		}
	}

	/**
	 * A clone of the center-justified task bar text bounds to be used for dialogs.
	 */
	public static final Rect dialogBounds = new Rect(taskBarTextBounds);

	/**
	 * The bounds of a header or label.
	 */
	public static final Rect dialogLabelBounds = new Rect(63, 0, 197, 26);

	/**
	 * The bounds of a text element in an exclusive softkey view.
	 */
	public static final Rect dialogTextBounds = new Rect(41, 0, 217, 26);

	/**
	 * The bounds of an icon element at the top of an exclusive softkey view.
	 */
	public static final Rect titleIconBounds = new Rect(4, 4, 20, 20);

	/**
	 * The space reserved for the top of a center-justified prompt.
	 */
	public static final Rect promptBounds = new Rect(30, 4, 210, 21);

	/**
	 * The space reserved for a line under the prompt space.
	 */
	public static final Rect promptTextBounds = new Rect(30, 25, 145, 21);

	/**
	 * The space reserved for an icon in a prompt.
	 */
	public static final Rect promptIconBounds = new Rect(178, 28, 44, 15);
	/**
	 * Same x, width and height as promptIconBounds, placed 115 rows lower.
	 */
	public static final Rect promptIconBoundsB = new Rect(178, 143, 44, 15);
	/**
	 * The space reserved for an text input field in a prompt.
	 */
	public static final Rect promptInputBounds = new Rect(30, 3, 190, 21);

	/**
	 * The prompt space reserved for a right justified icon.
	 */
	public static final Rect promptRightIconBounds = new Rect(223, 27, 18, 18);

	/**
	 * The prompt space reserved for a left justified icon.
	 */
	public static final Rect promptLeftIconBounds = new Rect(5, 27, 18, 18);

	/**
	 * The space reserved for a left justified icon in the top left corner of a prompt.
	 */
	public static final Rect promptLeftCornerBounds = new Rect(5, 5, 18, 18);

	/**
	 * The bounds of a menu item.
	 */
	public static final Rect menuItemBounds = new Rect(30, 45, 210, 21);

	/**
	 * The bounds of a menu item.
	 */
	public static final Rect menuItemWideBounds = new Rect(30, 65, 210, 21);

	/**
	 * The bounds of a menu item icon.
	 */
	public static final Rect menuItemIconBounds = new Rect(177, 68, 44, 15);

	/**
	 * The right-justified bounds of a menu item icon.
	 */
	public static final Rect menuItemRightIconBounds = new Rect(223, 67, 18, 18);

	/**
	 * The top-right bounds of a menu item icon.
	 */
	public static final Rect menuItemTopRightBounds = new Rect(223, 7, 18, 18);
	
	/**
	 * The top bounds of menu item text.
	 */
	public static final Rect menuItemTopBounds = new Rect(177, 8, 44, 15);

	/**
	 * The full bounds of a menu item.
	 */
	public static final Rect menuItemFullBounds = new Rect(30, 4, 145, 21);

	/**
	 * The full bounds for a menu item text.
	 */
	public static final Rect menuItemFullTextBounds = new Rect(30, 25, 190, 21);

	/**
	 * The bounds for a checkbox icon in a menu item.
	 */
	public static final Rect menuCheckBounds = new Rect(30, 5, 18, 18);

	/**
	 * The bounds for a right-justified checkbox icon in a menu item.
	 */
	public static final Rect menuCheckRightBounds = new Rect(202, 5, 18, 18);

	/**
	 * The bounds for a left-justified checkbox icon in a menu item.
	 */
	public static final Rect menuCheckLeftBounds = new Rect(5, 5, 18, 18);
	
	/**
	 * The bounds for a header in a menu screen.
	 */
	public static final Rect menuHeaderBounds = new Rect(50, 3, 150, 21);

	/**
	 * The default color for normal text in skinnable controls.
	 */
	public static final ColorValue colorNormalText = ColorValue.TRANSPARENT;

	/**
	 * The default color for alert text in skinnable controls.
	 */
	public static final ColorValue colorAlertText = ColorValue.WHITE;

	/**
	 * The default color for title text in skinnable controls.
	 */
	public static final ColorValue colorTitleText = ColorValue.BLACK;

	/**
	 * The default color for soft key text in skinnable controls.
	 */
	public static final ColorValue colorSoftKeyText = ColorValue.BLACK;

	/**
	 * The default color for the timer in skinnable controls.
	 */
	public static final ColorValue colorTimerText = ColorValue.DARK_GRAY;

	/**
	 * The default color for menu text in skinnable controls.
	 */
	public static final ColorValue colorMenuText = ColorValue.DARK_GRAY;

	/**
	 * The default color for kate text in skinnable controls.
	 */
	public static final ColorValue colorKateText = ColorValue.ALPHA_WHITE_165;

	/**
	 * The default color for border of skinnable controls.
	 */
	public static final ColorValue colorBorder = ColorValue.TRANSPARENT;

	/**
	 * The default background color of skinnable controls.
	 */
	public static final ColorValue colorBackground = ColorValue.TRANSPARENT;

	/**
	 * The default highlight color for softkeys.
	 */
	public static final ColorValue colorHighlight = ColorValue.TRANSPARENT;

	/**
	 * The default shadow color for softkeys.
	 */
	public static final ColorValue colorShadow = ColorValue.BLACK;

	/**
	 * The default line color for softkeys.
	 */
	public static final ColorValue colorLine = ColorValue.BLACK;

	/**
	 * The focus color used for highlighted elements.
	 */
	public static final ColorValue colorFocus = ColorValue.BLACK;

	/**
	 * The color used for disabled elements.
	 */
	public static final ColorValue colorDisabled = ColorValue.TRANSPARENT;

	/**
	 * The color used for accents on the background image.
	 */
	public static final ColorValue colorAccent = ColorValue.TRANSPARENT;

	/**
	 * The color used prompts (normally just text).
	 */
	public static final ColorValue colorPrompt = ColorValue.BLACK;

	/**
	 * The color used for warning indications.
	 */
	public static final ColorValue colorWarning = ColorValue.BLACK;

	/**
	 * Call control status icons.
	 */
	public static AnimatedGraphic iconNone;
	public static AnimatedGraphic iconOnHook;
	public static AnimatedGraphic iconOffHook;
	public static AnimatedGraphic iconThrobber;
	public static AnimatedGraphic iconInUse;
	public static AnimatedGraphic iconRinging;
	public static AnimatedGraphic iconHold;
	public static AnimatedGraphic iconRemoteHold;
	public static AnimatedGraphic iconHoldReverting;
	public static AnimatedGraphic iconConnected;
	public static AnimatedGraphic iconWhisper;
	public static AnimatedGraphic iconIntercomOnHook;
	public static AnimatedGraphic iconIntercomConnected;
	public static AnimatedGraphic iconHandset;
	public static AnimatedGraphic iconHeadset;
	public static AnimatedGraphic iconSpeaker;
	public static AnimatedGraphic iconSpeakers;
	public static AnimatedGraphic iconSpeedDial;
	public static AnimatedGraphic iconBlank;
	public static AnimatedGraphic iconAuthenticatedCall;
	public static AnimatedGraphic iconSecureCall;
	public static AnimatedGraphic iconVideo;
	public static AnimatedGraphic iconMessageWaiting;
	public static AnimatedGraphic iconCallForwardAll;
	public static AnimatedGraphic iconStreamingRxTx;
	public static AnimatedGraphic iconStreamingRx;
	public static AnimatedGraphic iconStreamingTx;
	public static AnimatedGraphic iconUnregistered;
	public static AnimatedGraphic iconBlfAlerting;

	/**
	 * The localization skin configuration.
	 */
	public static SkinProperty skinProperty;

	/**
	 * The height and width of status icons.
	 */
	public static int statusWidth = 72;
	public static int statusHeight = 72;

	/**
	 * The height and width of Kate icons.
	 */
	public static int kateWidth = 72;
	public static int kateHeight = 72;

	/**
	 * The various fonts used by the skin.
	 */
	public static SkinFont monospaceFont;
	public static SkinFont monospaceLargeFont;
	/**
	 * Slot indices come from the skin property: the first value of each font definition when
	 * storing, and NamedCount.count when looking up. An index outside 0..7 throws
	 * ArrayIndexOutOfBoundsException, and a slot with no definition stays null.
	 */
	public static final SkinFont[] fontsBySize = new SkinFont[8];
	public static SkinFont taskbarFont;
	public static SkinFont overviewFont;
	public static SkinFont menuItemFont;
	public static SkinFont textFont;
	public static SkinFont titleFont;
	public static SkinFont kateFont;
	public static SkinFont timerFont;
	public static SkinFont callerIdFont;
	public static SkinFont softKeyFont;
	public static SkinFont promptFont;
	public static SkinFont menuItemNumberFont;
	public static SkinFont kemTextFont;
	public static SkinFont unicodeHugeFont;

	/**
	 * The LTR or RTL alignment for the skin.
	 */
	private static Alignment skinLocale = Alignment.LEFT;

	/**
	 * The offset into the screen buffer from which the full image is placed.
	 */
	public static final Point originPoint = new Point(0, 0);

	/**
	 * The Unicode fonts used by the skin.
	 */
	public static SkinFont unicodeFont;
	public static SkinFont unicodeItalicFont;

	/**
	 * The buffer from which the entire screen is built.
	 */
	public static Surface screenBuffer;

	/**
	 * The title of the page in front, which the top bar shows; null until a page draws one.
	 */
	private static String title;

	/**
	 * Common control images
	 */
	public static Resource throbberImage;
	public static Resource checkedImage;
	public static Resource uncheckedImage;
	public static Resource radioOnImage;
	public static Resource radioOffImage;
	public static Resource lockedImage;
	public static Resource messagesImage;
	public static Resource settingsImage;
	public static Resource helpImage;
	public static Resource directoriesImage;
	public static Resource servicesImage;
	public static Resource unlockedImage;
	public static Resource badImage;
	public static Resource authenticatedCmImage;
	public static Resource certificateImage;
	public static Resource blankImageA;
	public static Resource blankImageB;
	public static Resource blankImageC;
	public static Resource atIconImage;
	public static Resource leftArrowImage;
	public static Resource rightArrowImage;
	public static Resource sliderBarImage;
	public static Resource sliderMarkerImage;
	public static Resource scrollBarImage;
	public static Resource speedDialImage;
	public static Resource blankImage;
	public static Resource blfSpeedDialImage;
	public static Resource blfIdleImage;
	public static Resource blfDndImage;

	/**
	 * The images for various buttons.
	 */
	private static Resource softKeyImage;
	private static Resource softKeyDownImage;
	private static Resource softKeyDisabledImage;
	private static Resource softKeyMoreImage;
	private static Resource callBubbleImage;
	private static Resource callBubbleSelectedImage;
	private static Resource callBubbleDialImage;
	private static Resource lineViewImage;
	private static Resource lineFullDisplayImage;

	/**
	 * The image representing the highest priority.
	 */
	public static Resource highestPriorityImage;

	/**
	 * The image representing high priority.
	 */
	public static Resource highPriorityImage;

	/**
	 * The image representing medium priority.
	 */
	public static Resource mediumPriorityImage;

	/**
	 * The image representing low priority.
	 */
	public static Resource lowPriorityImage;

	/**
	 * A blank priority image.
	 */
	public static Resource blankPriorityImage;

	/**
	 * An intercom whisper image.
	 */
	public static Resource intercomWhisperImage;

	/**
	 * An intercom connected image.
	 */
	public static Resource intercomConnectedImage;

	/**
	 * A generic feature icon.
	 */
	public static Resource genericFeatureImage;

	/**
	 * A mobility feature icon.
	 */
	public static Resource mobilityImage;

	/**
	 * A hold icon.
	 */
	public static Resource holdPlkImage;

	/**
	 * A conference icon.
	 */
	public static Resource conferenceImage;

	/**
	 * A transfer icon.
	 */
	public static Resource transferImage;

	/*
	 * Other names that views use for entries of this skin. The images and fonts among them are
	 * set by load together with the entries they name.
	 */
	public static final Rect FULL_SCREEN = screenBounds;
	public static final Rect TEXT_RECT = menuItemFullBounds;
	public static final Rect DIALOG_TEXT_RECT = dialogTextBounds;
	public static final Rect EDIT_TEXT_RECT = promptInputBounds;
	public static final Rect DIALOG_ICON_RECT = promptLeftCornerBounds;
	public static final Rect LEFT_ARROW_RECT = overviewIconBounds;
	public static final Rect RIGHT_ARROW_RECT = overviewIconRightBounds;
	public static final Rect AT_ICON_RECT = overviewIconLeftBounds;
	public static final Rect itemBodyBounds = lineBodyBounds;
	public static final ColorValue TEXT_COLOR = colorMenuText;
	public static final ColorValue TEXT_COLOR_INACTIVE = colorDisabled;
	public static final ColorValue FOCUS_TEXT_COLOR = colorFocus;
	public static final ColorValue FOCUS_TEXT_COLOR_INACTIVE = colorShade;
	public static final ColorValue colorText = colorTextDefault;
	public static final ColorValue colorFocusFill = colorFace;
	public static Resource DIALOG_ICON;
	public static Resource LEFT_ARROW_ICON;
	public static Resource RIGHT_ARROW_ICON;
	public static Resource AT_ICON;
	public static Resource selectionBeforeImage;
	public static SkinFont TEXT_FONT;
	public static SkinFont TEXT_WRAPPER;

	/*
	 * The rows of list views: a number, an indicator icon and the item text (narrower when there
	 * is an indicator), and their text styles.
	 */
	public static final Rect SCREEN_BOUNDS = screenBounds;
	public static final Rect NUMBER_BOUNDS = lineIconBounds;
	public static final Rect INDICATOR_BOUNDS = kateIconBounds;
	public static final Rect WIDE_INDICATOR_BOUNDS = lineIconRightBounds;
	public static final Rect INDICATOR_ITEM_BOUNDS = lineLabelBounds;
	public static final Rect ITEM_BOUNDS = lineLabelRightBounds;
	public static final Rect SHORT_ITEM_BOUNDS = lineValueBounds;
	public static final TextStyle NORMAL_STYLE = new TextStyle(colorMenuText);
	public static final TextStyle SELECTED_STYLE = new TextStyle(colorFocus);
	public static final TextStyle FOCUSED_NORMAL_STYLE = new TextStyle(colorMenuText);
	public static final TextStyle FOCUSED_SELECTED_STYLE = new TextStyle(colorAlertText);
	public static final TextStyle ITEM_TEXT = new TextStyle(colorMenuText);
	public static final TextStyle NUMBER_TEXT = new TextStyle(colorTimerText);
	public static SkinFont normalFont;
	public static SkinFont focusedFont;

	/**
	 * The root container into which the screen buffer is rendered.
	 */
	private static Container renderer;

	/**
	 * Pre-generated container that can be populated and displayed in rendering order.
	 */
	public static Container modeWindow;

	/**
	 * Pre-generated full-screen container that can be populated and displayed in rendering order.
	 */
	public static Container modeWindowFull;

	/**
	 * Pre-generated container that can be populated and displayed in rendering order.
	 */
	public static Container kateWindow;

	/**
	 * Pre-generated container that can be populated and displayed in rendering order.
	 */
	public static Container lineWindow;

	/**
	 * Pre-generated container that can be populated and displayed in rendering order.
	 */
	public static Container statusWindow;

	/**
	 * Prevent instantiation.
	 */
	private Skin() {
		return;
	}

	/**
	 * Static initialization of the skin from resources.
	 *
	 * @param backgroundImage the background image resource (if any)
	 */
	public static void load(Resource backgroundImage) {
		// The order matters. createStatusIcons uses throbberImage, which loadImages sets.
		// drawBackground renders through the renderer that createWindows sets. loadFonts replaces
		// messageBounds, whose static value has height 0.
		loadImages();
		createStatusIcons();
		loadFonts();
		createWindows();
		drawBackground(backgroundImage);
		return;
	}

	/**
	 * Loads images for dynamic skin elements.
	 */
	private static void loadImages() {
		// first load full-screen mode icons
		callBubbleImage = new Resource("/images/CallBubble.png", 8192);
		callBubbleSelectedImage = new Resource("/images/CallBubbleSelected.png", 8192);
		callBubbleDialImage = new Resource("/images/CallBubbleDial.png", 8192);
		softKeyImage = new Resource("/images/SoftKey.png");
		softKeyDownImage = new Resource("/images/SoftKeyDown.png");
		softKeyDisabledImage = new Resource("/images/SoftKeyDisabled.png");
		softKeyMoreImage = new Resource("/images/SoftKeyMore.png");
		lineViewImage = new Resource("/images/LineView.png", 8192);
		lineFullDisplayImage = new Resource("/images/LineFullDisplay.png", 8192);
		
		// then load common controls
		sliderBarImage = new Resource("/images/SliderBar.png");
		sliderMarkerImage = new Resource("/images/SliderMarker.png");
		scrollBarImage = new Resource("/images/ScrollBar.png");
		throbberImage = new Resource("/icons/throbber.png");
		checkedImage = new Resource("/icons/checked.png");
		uncheckedImage = new Resource("/icons/unchecked.png");
		radioOnImage = new Resource("/icons/radioon.png");
		radioOffImage = new Resource("/icons/radiooff.png");
		messagesImage = new Resource("/icons/Messages.png");
		settingsImage = new Resource("/icons/Settings.png");
		directoriesImage = new Resource("/icons/Directories.png");
		helpImage = new Resource("/icons/Help.png");
		lockedImage = new Resource("/icons/locked.png");
		unlockedImage = new Resource("/icons/unlocked.png");
		speedDialImage = new Resource("/icons/speeddial.png");
		blankImage = new Resource("/icons/Blank.png");
		blfSpeedDialImage = new Resource("/icons/BLF-Speeddial.png");
		blfIdleImage = new Resource("/icons/BLF-Idle.png");
		blfDndImage = new Resource("/icons/BLF-DND.png");
		badImage = new Resource("/images/BadImage.png");
		servicesImage = new Resource("/icons/Services.png");
		authenticatedCmImage = new Resource("/icons/AuthenticatedCM.png");
		certificateImage = new Resource("/icons/Certificate.png");
		blankImageA = new Resource("/icons/Blank.png");
		blankImageB = new Resource("/icons/Blank.png");
		blankImageC = new Resource("/icons/Blank.png");
		highestPriorityImage = new Resource("/icons/Highest.png");
		highPriorityImage = new Resource("/icons/High.png");
		mediumPriorityImage = new Resource("/icons/Medium.png");
		lowPriorityImage = new Resource("/icons/Low.png");
		blankPriorityImage = new Resource("/icons/Blank.png");
		genericFeatureImage = new Resource("/icons/generic_feature.png");
		mobilityImage = new Resource("/icons/mobility1.png");
		holdPlkImage = new Resource("/icons/hold-plk.png");
		conferenceImage = new Resource("/icons/conference.png");
		transferImage = new Resource("/icons/transfer.png");
		atIconImage = new Resource("/icons/At-Icon.png");
		leftArrowImage = new Resource("/icons/LeftArrow.png");
		rightArrowImage = new Resource("/icons/RightArrow.png");
		intercomWhisperImage = new Resource("/icons/Intercom-Whisper.png");
		intercomConnectedImage = new Resource("/icons/Intercom-Connected.png");

		DIALOG_ICON = genericFeatureImage;
		LEFT_ARROW_ICON = leftArrowImage;
		RIGHT_ARROW_ICON = rightArrowImage;
		AT_ICON = atIconImage;
		selectionBeforeImage = checkedImage;

		return;
	}

	/**
	 * Creates the animated graphics for the status icons.
	 */
	private static void createStatusIcons() {

		iconNone = new AnimatedGraphic("NOICON", "/icons/noicon.png", 0, 1024);

		iconOnHook = new AnimatedGraphic("ONHOOK", "/icons/onhook.png", 0, 1024);

		iconOffHook = new AnimatedGraphic("OFFHOOK", "/icons/offhook.png", 0, 1024);

		// Unlike the other icons, this one takes the already loaded throbberImage Resource instead
		// of a path, so it needs loadImages to have run. The count 16 equals the array length, as
		// it does for every animated icon here.
		iconThrobber = new AnimatedGraphic("THROBBER", throbberImage, 16, new int[] {150,150,150,150,150,150,150,150,150,150,150,150,150,150,150,150}, 0, 1024);

		iconInUse = new AnimatedGraphic("INUSE", "/icons/inuse.png", 0, 1024);

		iconRinging = new AnimatedGraphic("RINGING", "/icons/ringin.png", 8, new int[] {100,100,100,100,100,100,100,100}, 0, 1024);

		// The first entry is three times the others, and the count 4 still matches the array
		// length.
		iconHold = new AnimatedGraphic("HOLD", "/icons/hold.png", 4, new int[] {600,200,200,200}, 0, 1024);

		iconRemoteHold = new AnimatedGraphic("REMOTE HOLD", "/icons/remote-hold.png", 4, new int[] {600,200,200,200}, 0, 1024);

		iconHoldReverting = new AnimatedGraphic("HOLD REVERTING", "/icons/reverting.png", 8, new int[] {100,100,100,100,100,100,100,100}, 0, 1024);

		iconConnected = new AnimatedGraphic("CONNECTED",  "/icons/connected.png", 0, 1024);

		iconWhisper = new AnimatedGraphic("WHISPER",  "/icons/Intercom-Whisper.png", 0, 1024);

		iconIntercomOnHook = new AnimatedGraphic("INTERCOM_ONHOOK",  "/icons/Intercom-Idle.png", 0, 1024);

		iconIntercomConnected = new AnimatedGraphic("INTERCOM_CONNECTED",  "/icons/Intercom-Connected.png", 0, 1024);

		iconHandset = new AnimatedGraphic("HANDSET",  "/icons/handset.png", 0, 1024);

		iconHeadset = new AnimatedGraphic("HEADSET",  "/icons/headset.png", 0, 1024);

		iconSpeaker = new AnimatedGraphic("SPEAKER",  "/icons/speaker.png", 0, 1024);

		iconSpeakers = new AnimatedGraphic("SPEAKERS",  "/icons/speakers.png", 0, 1024);

		iconSpeedDial = new AnimatedGraphic("SPEEDDIAL",  "/icons/speeddial.png", 0, 1024);

		iconBlank = new AnimatedGraphic("BLANK_ICON",  "/icons/Blank.png", 0, 1024);

		iconAuthenticatedCall = new AnimatedGraphic("AUTHENTICATEDCALL",  "/icons/AuthenticatedCall.png", 0, 1024);

		iconSecureCall = new AnimatedGraphic("SECURECALL",  "/icons/SecureCall.png", 0, 1024);

		iconVideo = new AnimatedGraphic("VIEO",  "/icons/vieo.png", 0, 1024);

		iconMessageWaiting = new AnimatedGraphic("MESSAGEWAITING",  "/icons/MessageWaiting.png", 8, new int[] {400,200,200,200,200,200,200,200}, 0, 1024);

		iconCallForwardAll = new AnimatedGraphic("CALLFORWARDALL",  "/icons/callforwardall.png", 3, new int[] {400,400,800}, 0, 1024);

		iconStreamingRxTx = new AnimatedGraphic("STREAMING_RX_TX",  "/icons/StreamingRxTx.png", 6, new int[] {400,200,200,200,200,200}, 0, 1024);

		iconStreamingRx = new AnimatedGraphic("STREAMING_RX",  "/icons/StreamingRx.png", 6, new int[] {400,200,200,200,200,200}, 0, 1024);

		iconStreamingTx = new AnimatedGraphic("STREAMING_TX",  "/icons/StreamingTx.png", 6, new int[] {400,200,200,200,200,200}, 0, 1024);

		iconUnregistered = new AnimatedGraphic("UNREGISTERED",  "/icons/Unregistered.png", 0, 1024);

		iconBlfAlerting = new AnimatedGraphic("BLF_ALERTING",  "/icons/BLF-Alerting.png", 8, new int[] {100,100,100,100,100,100,100,100}, 0, 1024);

		return;
	}

	/**
	 * Loads the fonts used by the skin, including those defined by the
	 * localization skin configuration.
	 */
	private static void loadFonts() {

		// load internationalization font
		unicodeFont = SkinFont.create("Unicode.font", 8, "normal");
		// Every font registered against Skin.class here is unregistered with the same key in
		// dispose. The fonts assigned below by alias are never registered on their own.
		unicodeFont.register(Skin.class);
		unicodeItalicFont = SkinFont.create("Unicode.font", 12, "italic");
		unicodeItalicFont.register(Skin.class);

		// load monospace fonts for backup
		ResourceExtractor.getInstance().copyResourceToFile("Monospace.font", "/resources/fonts/Monospace.font", true);
		monospaceFont = SkinFont.create("Monospace.font", 12, "normal");
		monospaceFont.register(Skin.class);
		monospaceLargeFont = SkinFont.create("Monospace.font", 16, "normal");
		monospaceLargeFont.register(Skin.class);
		unicodeHugeFont = SkinFont.create("Unicode.font", 19, "normal");
		unicodeHugeFont.register(Skin.class);

		// The fixed fonts get hard-coded metrics. Locale fonts take theirs from the third and
		// fourth values of their definition.
		monospaceFont.setMetrics(10, 3);
		monospaceLargeFont.setMetrics(20, 5);
		unicodeHugeFont.setMetrics(20, 5);

		// assign default fonts as a backup
		taskbarFont = monospaceLargeFont;
		timerFont = monospaceFont;
		menuItemNumberFont = monospaceFont;

		// get any skin preferences
		try {
			// Failing to read the property is fatal. It is logged and rethrown unchecked, so load
			// stops before any locale font exists.
			skinProperty = (SkinProperty)SystemManager.getPropertyManager().getProperty("device.localization.skin");
		}
		catch (PropertyException pe) {
			if (LoggerHolder.isLoggable(LogLevel.ERROR)) {
				LoggerHolder.logger.error("Skin", "?", "Unable to get SkinProperty: "+pe.getMessage());
			}
			throw new RuntimeException("Unable to get SkinProperty: "+pe.getMessage());
		}
		// This is the only place skinLocale changes, so isSkinLocale returns false until loadFonts
		// has run.
		skinLocale = skinProperty.getAlignment();

		// load all fonts
		SkinFont defaultFont = null;
		try {
			// Definitions are looked up by keys 0..7, but the slot is chosen by the definition's
			// first value, not by i. defaultFont is the first definition found in key order, which
			// need not be slot 0. With no definitions at all it stays null.
			for(int i = 0; i < fontsBySize.length; i++) {
				LocaleEntry localeEntry = skinProperty.getFontDefinition(new Integer(i));
				if (localeEntry != null) {
					// The second value goes where the fixed fonts pass a size, and getValues()
					// goes where they pass a style.
					SkinFont font = SkinFont.create("Unicode.font", localeEntry.getSecondValue(), localeEntry.getValues());
					font.register(Skin.class);
					fontsBySize[localeEntry.getFirstValue()] = font;
					if (defaultFont == null) {
						defaultFont = font;
					}
					// Metrics are set after the font is stored and registered. An exception here
					// leaves it in its slot and still registered.
					font.setMetrics(localeEntry.getThirdValue(), localeEntry.getFourthValue());
				}
			}

			overviewFont  = fontFor("overview", defaultFont);
			menuItemFont = fontFor("menuitem", defaultFont);
			textFont = fontFor("text", defaultFont);
			titleFont = fontFor("title", defaultFont);
			kateFont = fontFor("kate", defaultFont);
			softKeyFont = fontFor("softkey", defaultFont);
			promptFont = fontFor("prompt", defaultFont);
			callerIdFont = fontFor("callerid", defaultFont);
			// kemtext falls back to unicodeHugeFont rather than to the first locale font.
			kemTextFont = fontFor("kemtext", unicodeHugeFont);

			// textFont can be null here: no reference and no definitions, or a reference to an
			// empty slot. Then getHeight throws, and the catch below turns that into the fatal
			// RuntimeException.
			fontHeight = textFont.getHeight();
			// The static initializer built messageBounds while fontHeight was still 0. A new Rect
			// replaces it here, so a caller holding the earlier instance keeps height 0.
			messageBounds = new Rect(17, 0, 277, fontHeight);
			TEXT_FONT = textFont;
			TEXT_WRAPPER = textFont;
			normalFont = menuItemFont;
			focusedFont = titleFont;
		}
		catch(Exception e) {
			// This catch also covers an out-of-range slot index and a null text font. Fonts
			// already registered in the loop are not unregistered on this path.
			if (LoggerHolder.isLoggable(LogLevel.ERROR)) {
				LoggerHolder.logger.error("Skin", "?", "Error creating Skin fonts: "+e.getMessage());
			}
			throw new RuntimeException("Error creating Skin fonts: "+e.getMessage());
		}

		if (LoggerHolder.isLoggable(LogLevel.DEBUG)) {
			StringBuffer sb = new StringBuffer();
			sb.append("taskbar="+taskbarFont);
			sb.append("\n");
			sb.append("overview="+overviewFont);
			sb.append("\n");
			sb.append("menuitem="+menuItemFont);
			sb.append("\n");
			sb.append("text="+textFont);
			sb.append("\n");
			sb.append("title="+titleFont);
			sb.append("\n");
			sb.append("kate="+kateFont);
			sb.append("\n");
			sb.append("timer="+timerFont);
			sb.append("\n");
			sb.append("callerid="+callerIdFont);
			sb.append("\n");
			sb.append("softkey="+softKeyFont);
			sb.append("\n");
			sb.append("prompt="+promptFont);
			sb.append("\n");
			sb.append("menuitemnumber="+menuItemNumberFont);
			sb.append("\n");
			sb.append("kemtext="+kemTextFont);
			LoggerHolder.logger.debug("Skin", "?", sb.toString());
		}
	}

	/**
	 * Requires skinProperty, so it only works after loadFonts. A missing reference logs a warning
	 * and returns the fallback. A reference to an empty slot returns null without a warning. A
	 * count outside 0..7 throws.
	 */
	public static SkinFont fontFor(String uiComponent, SkinFont defaultFont) {
		NamedCount fontReference = skinProperty.getFontReference(uiComponent);
		if (fontReference == null) {
			if (LoggerHolder.isLoggable(LogLevel.WARN)) {
				LoggerHolder.logger.warn("Skin", "?", "Font reference not found for UIComponent="+uiComponent);
			}
			return defaultFont;
		}
		return fontsBySize[fontReference.count];
	}

	/**
	 * Creates the containers used for outer views.
	 */
	private static void createWindows() {

		// drawBackground renders through this, so createWindows must run before it.
		renderer = R2d.getInstance();

		modeWindow = new Container("ModeWindow", renderer, modeBodyBounds, 0);
		modeWindowFull = new Container("ModeWindowFull", renderer, modeBodyBounds, 0);
		// The kate container uses the softkey bounds, 296 by 22 at the origin.
		kateWindow = new Container("KateWindow", renderer, softKeyBounds, 0);
		lineWindow = new Container("LineWindow", renderer, bodyBounds, 0);
		statusWindow = new Container("StatusWindow", renderer, statusBounds, 0);
		return;
	}

	/**
	 * Gets the specified skin part. This looks up the part in the cache. If the
	 * part does not exist in the cache, it is created.
	 *
	 * @param type the type of part to get
	 * @param view the view type to get it for
	 */
	public static KeyTask getPart(Class type, int view) {
		// A cache hit needs PartKey to treat equal type and view as equal keys. get and put are
		// synchronized separately, so concurrent first calls for one key may each build a part,
		// and the last put wins.
		CacheKey key = new CacheKey(type, view);
		Object o = partCache.get(key);
		if (o == null) {
			o = createPart(type, view);
			// Hashtable rejects null values. A type createPart does not handle makes it return
			// null, so this put throws NullPointerException.
			partCache.put(key, o);
		}
		return (KeyTask)o;
	}

	/**
	 * Creates the specified part.
	 *
	 * @param type the type of part to get
	 * @param view the view type to get it for
	 */
	private static KeyTask createPart(Class type, int view) {
		// For ModeSkin only the first five arguments vary with view. Every Callback argument stays
		// null, except in the parts of views 1 to 5. mainImage accepts Resource and Surface values, so
		// both are assignable to Callback.
		KeyTask ret = null;
		Callback mainImage = null;
		Resource modeBubble = null;
		Resource modeBubbleSelected = null;
		Resource fullDisplay = null;
		Resource modeIcon = null;
		Callback frame = null;
		Callback growBordersOnSoftkey = null;
		Callback icon18Frame = null;
		Callback layoutImage = null;
		Callback callTextBands = null;
		Callback callTextAreaRight = null;
		Callback callTextAreaFull = null;
		Callback messageBandImage = null;
		Callback lineTextBands = null;
		Callback kateIconFrame = null;
		Callback kateTextBands = null;
		Callback overviewFrame = null;
		Callback promptFrame1 = null;
		Callback promptImage1 = null;
		Callback promptFrame2 = null;
		Callback promptFrame3 = null;
		Callback frameIconPlacemarker = null;
		Callback simpleFrame = null;
		Callback whiteAxis = null;
		Callback menuHeaderFrame = null;
		Callback heavyFrame = null;
		Callback touchpadBackgroundFrame = null;
		Callback useReversedTextFrame = null;
		Callback frameSpotlight = null;
		Callback titleFrame = null;
		Callback titleImage = null;
		Callback statusFrame = null;
		Callback statusImage = null;
		Callback taskFrame = null;
		Callback taskImage = null;
		Callback softKeyFrame = null;
		Callback softKeyOverlay = null;
		Callback dividerImage = null;
		Callback scrollFrame = null;
		Callback sliderFrame = null;
		Callback checkFrame = null;
		if (type == ModeSkin.class) {
			switch (view) {
				// Views 1 to 5 and 11 each load new Resources for the same three images and differ
				// only in the icon. The cache limits this to one load per view.
				case 1:
					mainImage = new Resource("/images/ModeView.png", 8192);
					modeBubble = new Resource("/images/ModeBubble.png", 8192);
					modeBubbleSelected = new Resource("/images/ModeBubbleSelected.png", 8192);
					fullDisplay = new Resource("/images/FullDisplay.png", 8192);
					modeIcon = new Resource("/icons/Settings.png", 0);
					break;
				case 2:
					mainImage = new Resource("/images/ModeView.png", 8192);
					modeBubble = new Resource("/images/ModeBubble.png", 8192);
					modeBubbleSelected = new Resource("/images/ModeBubbleSelected.png", 8192);
					fullDisplay = new Resource("/images/FullDisplay.png", 8192);
					modeIcon = new Resource("/icons/Directories.png", 0);
					break;
				case 3:
				case 11:
					mainImage = new Resource("/images/ModeView.png", 8192);
					modeBubble = new Resource("/images/ModeBubble.png", 8192);
					modeBubbleSelected = new Resource("/images/ModeBubbleSelected.png", 8192);
					fullDisplay = new Resource("/images/FullDisplay.png", 8192);
					modeIcon = new Resource("/icons/Services.png", 0);
					break;
				case 4:
					mainImage = new Resource("/images/ModeView.png", 8192);
					modeBubble = new Resource("/images/ModeBubble.png", 8192);
					modeBubbleSelected = new Resource("/images/ModeBubbleSelected.png", 8192);
					fullDisplay = new Resource("/images/FullDisplay.png", 8192);
					modeIcon = new Resource("/icons/Help.png", 0);
					break;
				case 5:
					mainImage = new Resource("/images/ModeView.png", 8192);
					modeBubble = new Resource("/images/ModeBubble.png", 8192);
					modeBubbleSelected = new Resource("/images/ModeBubbleSelected.png", 8192);
					fullDisplay = new Resource("/images/FullDisplay.png", 8192);
					modeIcon = new Resource("/icons/Messages.png", 0);
					break;
				case 6:
					// Captures screenBuffer as it is right now. It is null until drawBackground
					// has run, and the cached part keeps this reference even after drawBackground
					// reallocates it.
					mainImage = screenBuffer;
					modeBubble = null;
					modeBubbleSelected = new Resource("/images/LineOverviewView.png", 0);
					fullDisplay = null;
					modeIcon = null;
					break;
				case 7:
					// View 7 shares the Resources from loadImages instead of loading new ones, so
					// dispose releases the objects this part holds.
					mainImage = lineViewImage;
					modeBubble = callBubbleImage;
					modeBubbleSelected = callBubbleSelectedImage;
					fullDisplay = lineFullDisplayImage;
					modeIcon = new Resource("/icons/CallView.png", 0);
					break;
				default:
					// Any other view gets a ModeSkin with every argument null.
					break;
			}
			if (view >= 1 && view <= 5) {
				// The pages of Settings, Directories, Services (and MIDlets), Help and Messages draw their items with the art of their part;
				// the art the skin does not have is the blank placeholder.
				// The date field's day grid and the mark of its day in focus have plain placeholders of their sizes.
				Callback b = new Resource("/icons/Blank.png");
				ret = new ModeSkin(mainImage, modeBubble, modeBubbleSelected, fullDisplay, modeIcon, b, b, b, b, b, b, b, b, b, b, b, b, b, b, b, b, b, b, b, b, b, new Resource("/images/DateGrid.png"), b, b, b, b, new Resource("/images/DateCursor.png"), b, b, b, b, b, b, b, b, b);
			} else
			ret = new ModeSkin(mainImage, modeBubble, modeBubbleSelected, fullDisplay, modeIcon, frame, growBordersOnSoftkey, icon18Frame, layoutImage, callTextBands, callTextAreaRight, callTextAreaFull, messageBandImage, lineTextBands, kateIconFrame, kateTextBands, overviewFrame, promptFrame1, promptImage1, promptFrame2, promptFrame3, frameIconPlacemarker, simpleFrame, whiteAxis, menuHeaderFrame, heavyFrame, touchpadBackgroundFrame, useReversedTextFrame, frameSpotlight, titleFrame, titleImage, statusFrame, statusImage, taskFrame, taskImage, softKeyFrame, softKeyOverlay, dividerImage, scrollFrame, sliderFrame, checkFrame);
		}
		else if (type == SoftKeySkin.class) {
			// Views 6, 7 and unknown views keep these shared images. Views 1 to 5 and 11 load
			// separate copies of the same four files.
			Resource outlineImage = softKeyImage;
			Resource backgroundImage = softKeyDownImage;
			Resource titleImage2 = softKeyDisabledImage;
			Resource mainImageMore = softKeyMoreImage;
			switch (view) {
				case 1:
					outlineImage = new Resource("/images/SoftKey.png");
					backgroundImage = new Resource("/images/SoftKeyDown.png");
					titleImage2 = new Resource("/images/SoftKeyDisabled.png");
					mainImageMore = new Resource("/images/SoftKeyMore.png");
					break;
				case 2:
					outlineImage = new Resource("/images/SoftKey.png");
					backgroundImage = new Resource("/images/SoftKeyDown.png");
					titleImage2 = new Resource("/images/SoftKeyDisabled.png");
					mainImageMore = new Resource("/images/SoftKeyMore.png");
					break;
				case 3:
				case 11:
					outlineImage = new Resource("/images/SoftKey.png");
					backgroundImage = new Resource("/images/SoftKeyDown.png");
					titleImage2 = new Resource("/images/SoftKeyDisabled.png");
					mainImageMore = new Resource("/images/SoftKeyMore.png");
					break;
				case 4:
					outlineImage = new Resource("/images/SoftKey.png");
					backgroundImage = new Resource("/images/SoftKeyDown.png");
					titleImage2 = new Resource("/images/SoftKeyDisabled.png");
					mainImageMore = new Resource("/images/SoftKeyMore.png");
					break;
				case 5:
					outlineImage = new Resource("/images/SoftKey.png");
					backgroundImage = new Resource("/images/SoftKeyDown.png");
					titleImage2 = new Resource("/images/SoftKeyDisabled.png");
					mainImageMore = new Resource("/images/SoftKeyMore.png");
					break;
				default:
					break;
			}
			ret = new SoftKeySkin(outlineImage, backgroundImage, titleImage2, mainImageMore);
		}
		else  if (type == CallViewSkin.class) {
			// The view is ignored, so every view gets a distinct cached CallViewSkin built on the
			// same shared Resources.
			Resource lineStateImageTall = lineViewImage;
			Resource statusIconImageTall = callBubbleImage;
			Resource priorityIconImage = callBubbleSelectedImage;
			Resource priorityIconLabelImage = callBubbleDialImage;
			Resource sideBorderImage = lineFullDisplayImage;
			ret = new CallViewSkin(lineStateImageTall, statusIconImageTall, priorityIconImage, priorityIconLabelImage, sideBorderImage);
		}
		else if (type == TaskBarSkin.class) {
			// Views 1 to 5 and 11 reuse the icon Resources from loadImages. View 6 gets all nulls.
			// View 7 and any unknown view get identical new Resources.
			Resource mainImage2;
			Resource barImage;
			Resource textShadowImage;
			switch (view) {
				case 1:
					mainImage2 = settingsImage;
					barImage = new Resource("/images/TaskBubble.png");
					textShadowImage = new Resource("/images/TaskTab.png");
					break;
				case 2:
					mainImage2 = directoriesImage;
					barImage = new Resource("/images/TaskBubble.png");
					textShadowImage = new Resource("/images/TaskTab.png");
					break;
				case 3:
				case 11:
					mainImage2 = servicesImage;
					barImage = new Resource("/images/TaskBubble.png");
					textShadowImage = new Resource("/images/TaskTab.png");
					break;
				case 4:
					mainImage2 = helpImage;
					barImage = new Resource("/images/TaskBubble.png");
					textShadowImage = new Resource("/images/TaskTab.png");
					break;
				case 5:
					mainImage2 = messagesImage;
					barImage = new Resource("/images/TaskBubble.png");
					textShadowImage = new Resource("/images/TaskTab.png");
					break;
				case 6:
					mainImage2 = null;
					barImage = null;
					textShadowImage = null;
					break;
				case 7:
					mainImage2 = new Resource("/icons/CallView.png");
					barImage = new Resource("/images/TaskBubble.png");
					textShadowImage = new Resource("/images/TaskTab.png");
					break;
				default:
					mainImage2 = new Resource("/icons/CallView.png");
					barImage = new Resource("/images/TaskBubble.png");
					textShadowImage = new Resource("/images/TaskTab.png");
					break;
			}
			ret = new TaskBarSkin(mainImage2, barImage, textShadowImage);
		}
		// Null for any type other than the four handled above.
		return ret;
	}

	/**
	 * Disposes the skin resources.
	 */
	public static void dispose() {

		// clear status icons
		iconNone.dispose();
		// Each field here is dereferenced without a null check. Calling dispose before load, or
		// twice without a load in between, throws NullPointerException at the first icon.
		iconNone = null;

		iconOnHook.dispose();
		iconOnHook = null;

		iconOffHook.dispose();
		iconOffHook = null;

		iconThrobber.dispose();
		iconThrobber = null;

		iconInUse.dispose();
		iconInUse = null;

		iconRinging.dispose();
		iconRinging = null;

		iconHold.dispose();
		iconHold = null;

		iconRemoteHold.dispose();
		iconRemoteHold = null;

		iconHoldReverting.dispose();
		iconHoldReverting = null;

		iconConnected.dispose();
		iconConnected = null;

		iconWhisper.dispose();
		iconWhisper = null;

		iconIntercomConnected.dispose();
		iconIntercomConnected = null;

		iconIntercomOnHook.dispose();
		iconIntercomOnHook = null;

		iconHandset.dispose();
		iconHandset = null;

		iconHeadset.dispose();
		iconHeadset = null;

		iconSpeaker.dispose();
		iconSpeaker = null;

		iconBlank.dispose();
		iconBlank = null;

		iconSpeedDial.dispose();
		iconSpeedDial = null;

		iconSecureCall.dispose();
		iconSecureCall = null;

		iconAuthenticatedCall.dispose();
		iconAuthenticatedCall = null;

		iconMessageWaiting.dispose();
		iconMessageWaiting = null;

		iconCallForwardAll.dispose();
		iconCallForwardAll = null;

		iconSpeakers.dispose();
		iconSpeakers = null;

		iconStreamingRxTx.dispose();
		iconStreamingRxTx = null;

		iconStreamingRx.dispose();
		iconStreamingRx = null;

		iconStreamingTx.dispose();
		iconStreamingTx = null;

		iconVideo.dispose();
		iconVideo = null;

		iconUnregistered.dispose();
		iconUnregistered = null;

		iconBlfAlerting.dispose();
		iconBlfAlerting = null;



		// clear containers
		modeWindow.dispose();
		modeWindow = null;

		modeWindowFull.dispose();
		modeWindowFull = null;

		kateWindow.dispose();
		kateWindow = null;

		lineWindow.dispose();
		lineWindow = null;

		statusWindow.dispose();
		statusWindow = null;
		// drawBackground needs renderer again, so after this a full load has to run before any
		// drawing.
		renderer = null;

		// clear common controls
		softKeyImage.release();
		softKeyImage = null;

		softKeyDisabledImage.release();
		softKeyDisabledImage = null;

		softKeyDownImage.release();
		softKeyDownImage = null;

		softKeyMoreImage.release();
		softKeyMoreImage = null;

		sliderBarImage.release();
		sliderBarImage = null;

		sliderMarkerImage.release();
		sliderMarkerImage = null;

		lineViewImage.release();
		lineViewImage = null;

		lineFullDisplayImage.release();
		lineFullDisplayImage = null;

		scrollBarImage.release();
		scrollBarImage = null;

		// Once this is null, the next drawBackground allocates a fresh Surface instead of reusing
		// the old one.
		screenBuffer.release();
		screenBuffer = null;
		title = null;

		callBubbleImage.release();
		callBubbleImage = null;

		callBubbleSelectedImage.release();
		callBubbleSelectedImage = null;

		callBubbleDialImage.release();
		callBubbleDialImage = null;

		checkedImage.release();
		checkedImage = null;

		uncheckedImage.release();
		uncheckedImage = null;

		radioOnImage.release();
		radioOnImage = null;

		radioOffImage.release();
		radioOffImage = null;

		lockedImage.release();
		lockedImage = null;

		unlockedImage.release();
		unlockedImage = null;

		speedDialImage.release();

		blankImage.release();
		blankImage = null;

		blfSpeedDialImage.release();
		blfSpeedDialImage = null;

		blfIdleImage.release();
		blfIdleImage = null;

		blfDndImage.release();
		blfDndImage = null;

		speedDialImage = null;

		badImage.releaseAll();
		badImage = null;

		servicesImage.release();
		servicesImage = null;

		highestPriorityImage.release();
		highestPriorityImage = null;

		highPriorityImage.release();
		highPriorityImage = null;

		mediumPriorityImage.release();
		mediumPriorityImage = null;

		lowPriorityImage.release();
		lowPriorityImage = null;

		blankPriorityImage.release();
		blankPriorityImage = null;

		genericFeatureImage.release();
		genericFeatureImage = null;

		mobilityImage.release();
		mobilityImage = null;

		holdPlkImage.release();
		holdPlkImage = null;

		conferenceImage.release();
		conferenceImage = null;

		transferImage.release();
		transferImage = null;

		authenticatedCmImage.release();
		authenticatedCmImage = null;

		certificateImage.release();
		certificateImage = null;

		blankImageA.release();
		blankImageA = null;

		blankImageB.release();
		blankImageB = null;

		blankImageC.release();
		blankImageC = null;

		atIconImage.release();
		atIconImage = null;

		leftArrowImage.release();
		leftArrowImage = null;

		rightArrowImage.release();
		rightArrowImage = null;

		intercomWhisperImage.release();
		intercomWhisperImage = null;

		intercomConnectedImage.release();
		intercomConnectedImage = null;

		messagesImage.release();
		messagesImage = null;

		settingsImage.release();
		settingsImage = null;

		directoriesImage.release();
		directoriesImage = null;

		helpImage.release();
		helpImage = null;

		monospaceFont.unregister(Skin.class);
		monospaceFont = null;

		monospaceLargeFont.unregister(Skin.class);
		monospaceLargeFont = null;

		unicodeFont.unregister(Skin.class);
		unicodeFont = null;

		unicodeItalicFont.unregister(Skin.class);
		unicodeItalicFont = null;

		unicodeHugeFont.unregister(Skin.class);
		unicodeHugeFont = null;

		// Only filled slots are unregistered and cleared. Empty slots are skipped.
		for(int i = 0; i < fontsBySize.length; i++) {
			if (fontsBySize[i] != null) {
				fontsBySize[i].unregister(Skin.class);
				fontsBySize[i] = null;
			}
		}

		// clear the part cache
		for (Enumeration e = partCache.elements(); e.hasMoreElements();) {
			KeyTask task = (KeyTask)e.nextElement();
			task.execute();
			partCache.remove(task);
		}
		// After this the cache is empty whatever the loop did, so getPart rebuilds every part
		// after the next load.
		partCache.clear();
	}

	/**
	 * Draws the background of the skin.
	 *
	 * @param backgroundImage the background image resource (if any)
	 */
	public static void drawBackground(Resource backgroundImage) {

		// create the screen buffer from which to build the entire screen
		if (screenBuffer == null) {
			// Created once, 320 by 234 to match screenBounds, and reused by later calls until
			// dispose nulls it.
			screenBuffer = new Surface(320, 234, 0);
		}

		// Repainted in full each time, so an earlier background image never shows through.
		screenBuffer.draw(ColorValue.DARK_BLUE);
		if (backgroundImage != null) {
			Size s = backgroundImage.getSize();
			// center the image in the area below the top bar if it fits
			if (s.getWidth() <= 320 && s.getHeight() + 22 <= 234) {
				// Centered below the 22-pixel top bar, with integer division rounding down. A 200
				// by 100 image lands at x = (320 - 200) / 2 = 60 and y = 22 + (234 - 22 - 100) / 2
				// = 78. An image too large is not cropped; it is skipped entirely.
				int x = 0;
				int y = 22;
				x += (320 - s.getWidth()) / 2;
				y += (234 - y - s.getHeight()) / 2;
				backgroundImage.drawAt(screenBuffer, new Point(x, y));
			}
		}

		// draw top bar
		screenBuffer.drawAtPoint(Skin.topBarBounds, Point.ZERO, ColorValue.BLACK, 0, 4);
		// with the title of the page in front in it again
		if (title != null)
			screenBuffer.drawText(title, titleFont, ColorValue.WHITE, ColorValue.DEFAULT_SHADOW, titleBounds, Point.ZERO, 0);

		// render initial screen
		renderer.render(screenBuffer);
		// render and present both need renderer, which createWindows sets and dispose clears.
		renderer.present();
	}

	/**
	 * Draws the title of the page in front in the top bar.
	 */
	public static void drawTitle(String title) {
		if (screenBuffer == null || renderer == null)
			return;
		Skin.title = title;
		screenBuffer.drawAtPoint(Skin.topBarBounds, Point.ZERO, ColorValue.BLACK, 0, 4);
		screenBuffer.drawText(title, titleFont, ColorValue.WHITE, ColorValue.DEFAULT_SHADOW, titleBounds, Point.ZERO, 0);
		screenBuffer.copyRegion(topBarBounds, renderer.getGraphics(), Point.ZERO, Point.ZERO, 0);
		renderer.present();
	}

	/**
	 * Releases each of the given resources that is set.
	 */
	static void releaseAll(Resource[] resources) {
		for (int i = 0; i < resources.length; i++) {
			if (resources[i] != null) {
				resources[i].release();
			}
		}
	}

	/**
	 * Gets the multi-line menu row dimensions.
	 */
	public static final Rect[] getMenuRowBounds() {
		// Returns a new array on each call, but its elements are the shared static Rects, not
		// copies. The eight 21-pixel rows start at y 22, so row 7 begins at 22 + 7 * 21 = 169 and
		// ends at 190, where taskBarBounds starts.
		Rect[] rowBounds = new Rect[8];
		rowBounds[0] = Skin.menuRow0Bounds;
		rowBounds[1] = Skin.menuRow1Bounds;
		rowBounds[2] = Skin.menuRow2Bounds;
		rowBounds[3] = Skin.menuRow3Bounds;
		rowBounds[4] = Skin.menuRow4Bounds;
		rowBounds[5] = Skin.menuRow5Bounds;
		rowBounds[6] = Skin.menuRow6Bounds;
		rowBounds[7] = Skin.menuRow7Bounds;
		return rowBounds;
	}

	/**
	 * Returns true if the text is horizontally aligned right to left.
	 */
	public static boolean isSkinLocale() {
		// True only for RIGHT. Before loadFonts it is always false, because the default is LEFT.
		return skinLocale.equals(Alignment.RIGHT);
	}

	/**
	 * Returns true when views use their compact layout; the 320 by 234 screen of this skin has
	 * room for the full one.
	 */
	public static boolean isCompact() {
		return screenBounds.getHeight() < 160;
	}

	/**
	 * Returns true if the clock shows the date before the time, as right-to-left skins do.
	 */
	public static boolean useAlternateTimeFormat() {
		return isSkinLocale();
	}

	/**
	 * Returns the total length less offsets A and B, plus twice the scroll bar size.
	 *
	 * @param a the near offset
	 * @param b the far offset
	 * @param total the total number of pixels in the span
	 * @param scrollbarSize the scroll bar width
	 */
	public static int computeSpan(int a, int b, int total, int scrollbarSize) {
		// For a = 15, b = 22, total = 320 and scrollbarSize = 5 the result is 320 - 15 - 22 + 10 =
		// 293. It goes negative when the offsets exceed total plus twice the scroll bar size.
		return total - a - b + 2 * scrollbarSize;
	}
}
