package javax.microedition.lcdui;

import cip.midp.midlet.MIDletContext;
import cip.midp.midletsuite.MidletSuiteBinding;
import cip.system.ManagerListener;
import cip.system.QueueHandle;
import cip.system.SystemThreadGroup;
import cip.system.Timer2;
import cip.system.TimerListener;

/**
 * A ticker is a piece of text that runs continuously across the display. The
 * direction and speed of scrolling are determined by the implementation. The
 * ticker's text string is set by the application.
 * 
 * <P>
 * The appearance of the ticker string must be the same, regardless of where the
 * ticker appears.
 * 
 * @see Screen#setTicker
 */
public class Ticker {
    /**
     * States advance from fly-in to a left-aligned pause to scrolling. Only resetScrollState,
     * called from setString, returns the ticker to STATE_FLY_IN.
     */
    private static final int STATE_FLY_IN = 0;
    private static final int STATE_LEFT_ALIGN = 1;
    private static final int STATE_SCROLLING = 2;
    private int state = STATE_FLY_IN;
    /**
     * Period passed to scrollTimer.restart.
     */
    private static final int TICK_INTERVAL = 150;
    private static final int LEFT_ALIGN_DELAY = 20 ; // ticks to pause left aligned before scrolling
    private static final int FLY_IN_STEP = 8; // characters to advance per tick while flying in
    
    private static final char NULL_CHAR = (char)0;

    /**
     * The text as set by the application. If the string starts with a
     * 0x0000 (NULL_CHAR) the field must not scroll on the screen.
     */ 
    private String extText;
    /** The text without a leading NULL_CHAR and with line breaks replaced by spaces. */
    private String text;
    /** Scroll text, padded with spaces */
    private String scrollText;
    /** Text currently being displayed. Usually a substring of scrollText. */
    private String tickerText;
    /** The current offset into scrollText. */
    private int scrollPos = 0;
    private int tickCounter = 0;
    private boolean scrollingEnabled = true;
    private Displayable currentDisplayable;
    private Timer2 scrollTimer;
    private QueueHandle timerProxy;
    private TimerListener timerListener;
    private MIDletContext midletInfo;
    /**
     * Leading blanks the text slides through during fly-in. Using them up takes
     * FLY_IN_PAD.length() / FLY_IN_STEP ticks, rounded up.
     */
    private static final String FLY_IN_PAD = "                                                                                ";
    private static final String SCROLL_SPACER = "               ";
    /**
     * Shorter texts get trailing spaces up to this length, so a 10-character text gets 60 extra
     * spaces after SCROLL_SPACER.
     */
    private static final int MIN_TICKER_LENGTH = 70;
    /**
     * Guards all ticker state, because timer callbacks can run alongside setString and
     * setCurrentDisplayable.
     */
    private final Object lock = new TickerLock(this);

    /**
     * Creates a new <code>Ticker</code> object with the given initial text
     * string.
     * 
     * <P>
     * The string flies in and then scrolls from right to left.
     * 
     * @param str
     *            the string to be used for the ticker.
     * @throws NullPointerException
     *             if <code>str</code> is <code>null</code>.
     */
    public Ticker(String str) {
        // Must run before setString, which uses scrollTimer.
        initialize();
        setString(str);
    }

    private void initialize() {
        // The current thread's group must be a SystemThreadGroup carrying a MIDletContext, or the
        // casts fail.
        midletInfo = (MIDletContext) ((SystemThreadGroup) Thread.currentThread()
                .getThreadGroup()).getAttachment();
        timerListener = new TickerTimerListener(this);
        timerProxy = (QueueHandle) midletInfo.messageQueue.createEndpoint(new ManagerListener(timerListener),
                TimerListener.family);
        scrollTimer = new Timer2(timerProxy, "TickerTimer");
        new MidletSuiteBinding(this, scrollTimer);
        new MidletSuiteBinding(this, midletInfo.messageQueue, timerProxy);
    }
    
    /**
     * Sets the <code>Ticker</code>'s text to the string. The string flies in
     * and then scrolls from right to left, in a continuous loop.
     * 
     * <P>
     * Note: If the string starts with a NULL_CHAR the field is not scrolling on the screen
     * 
     * @param contents
     *            the new ticker text
     * @throws NullPointerException
     *             if <code>contents</code> is <code>null</code>.
     */
    public void setString(String contents) {
        synchronized(lock) {
            if (contents == null) {
                throw new NullPointerException(
                        "Ticker text String cannot be null.");
            }
            extText = contents;
           
            // extText keeps the leading NULL_CHAR, so getString returns it unchanged.
            if (contents.length() > 0 && contents.charAt(0)==NULL_CHAR) {
                scrollingEnabled = false;
                contents = contents.substring(1);
            } else {
                scrollingEnabled = true;
            }
           
            // Line breaks become spaces so the text stays on one line. The full text is shown
            // until the first tick.
            String tmpText = contents.replace('\n', ' ').replace('\r',
                    ' ');
            text = tmpText;
            tickerText = tmpText;
            
            updateTimerState();

            if (currentDisplayable != null) {
                currentDisplayable.updateTicker();
            }
                        
            resetScrollState();

        }
    }

    /**
     * Gets the ticker text.
     * @return The text in the String passed to the constructor.
     */
    public String getString() {
        synchronized (lock) {
            return extText;
        }
    }

    void setCurrentDisplayable( Displayable displayable ){
        synchronized (lock) {
            currentDisplayable = displayable; 
            updateTimerState();
        }
    }
    
    private void resetScrollState() {
        state = STATE_FLY_IN;
        scrollPos = 0;
        scrollText = FLY_IN_PAD + text;
    }

    /**
     * The timer runs only while the ticker is on a displayable and scrolling is enabled.
     */
    private void updateTimerState() {
        if(currentDisplayable != null && scrollingEnabled){
            scrollTimer.restart(TICK_INTERVAL, 0);            
        } else {
            scrollTimer.cancel();
        }

    }

    final void timerFired() {
        synchronized (lock) {
            if (state == STATE_FLY_IN) {
                if (scrollText == null) {
                    // reset scroll state
                    scrollText = FLY_IN_PAD + text;
                    scrollPos = 0;
                } else {
                    scrollPos += FLY_IN_STEP;

                    // At the end of fly-in, the text is left-aligned and the scroll text is
                    // rebuilt without the fly-in pad.
                    if (scrollPos >= FLY_IN_PAD.length()) {
                        // reached end of fly in state
                        state = STATE_LEFT_ALIGN;
                        // pad the text for scrolling
                        scrollText = text + SCROLL_SPACER;
                        if (text.length() < MIN_TICKER_LENGTH) {
                            for (int i = 0; i < MIN_TICKER_LENGTH - text.length(); i++) {
                                scrollText = scrollText + ' ';
                            }
                        }
                        tickerText = scrollText;
                        scrollPos = 0;
                        tickCounter = 0;
                    } else {
                        tickerText = scrollText.substring(scrollPos);
                    }
                }
            } else if (state == STATE_LEFT_ALIGN) {
                // The display is not refreshed during the pause. Scrolling starts after
                // LEFT_ALIGN_DELAY + 1 ticks, which is 21.
                tickCounter++;
                if (tickCounter > LEFT_ALIGN_DELAY) {
                    state = STATE_SCROLLING;
                }
                return;
            } else if (state == STATE_SCROLLING) {
                // Rotates scrollText by scrollPos, wrapping back to 0. For example, "abc " at
                // position 1 shows "bc a".
                scrollPos++;
                if (scrollPos >= scrollText.length()) {
                    scrollPos = 0;
                }
                String left = scrollText.substring(scrollPos);
                String right = scrollText.substring(0, scrollPos);
                
                tickerText = left+right;
            }
    
            if(currentDisplayable != null){
                currentDisplayable.updateTicker();
            }
        }
    }

    /**
     * Trailing padding is stripped before display, so an all-space text yields an empty string.
     */
    String getTickerText() {
        String tmpTicked;
        synchronized (lock) {
            tmpTicked = tickerText;
        }
       
        // strip trailing spaces
        while ((tmpTicked.length() > 0) && (tmpTicked.lastIndexOf(" ") == (tmpTicked.length() - 1)) ) {
            tmpTicked = tmpTicked.substring(0, tmpTicked.length()-1);
        }
       
        return tmpTicked;
    }
 }
