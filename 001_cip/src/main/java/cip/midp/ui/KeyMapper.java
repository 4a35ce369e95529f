/*
 * Translates between MIDP Canvas key codes, cip KeyEvent and SoftKeyAlert events, display names
 * and small index positions. It uses three static lookup tables, filled once in static
 * initializers, plus two if-chains. keyCodeOf and navCodeOf turn cip events into Canvas codes or
 * negative navigation codes, keyName labels a code, and keyToIndex and indexToKey convert between
 * codes and index positions. Every lookup falls back to a sentinel (0, null or -1) instead of
 * throwing, so callers must test the result. The private tables are never written after class
 * initialization.
 */
package cip.midp.ui;

import java.util.HashMap;

import javax.microedition.lcdui.Canvas;

import cip.app.AppEvent;
import cip.app.KeyEvent;
import cip.app.KeyEventAlert;
import cip.app.KeyFeature;
import cip.app.NavigationFeatures;
import cip.app.SoftKeyAlert;

/**
 * Maps the MIDP Canvas key codes to cip KeyEvent and NavEvent codes
 *
 */
public class KeyMapper
{
    /**
     * Display name for each key code, keyed by boxed Integer; lookups box the int the same way so
     * that HashMap equality matches.
     */
    private static final HashMap keyNames = new HashMap();
    static
    {
        keyNames.put(new Integer(Canvas.KEY_NUM0), "0");
        keyNames.put(new Integer(Canvas.KEY_NUM1), "1");
        keyNames.put(new Integer(Canvas.KEY_NUM2), "2");
        keyNames.put(new Integer(Canvas.KEY_NUM3), "3");
        keyNames.put(new Integer(Canvas.KEY_NUM4), "4");
        keyNames.put(new Integer(Canvas.KEY_NUM5), "5");
        keyNames.put(new Integer(Canvas.KEY_NUM6), "6");
        keyNames.put(new Integer(Canvas.KEY_NUM7), "7");
        keyNames.put(new Integer(Canvas.KEY_NUM8), "8");
        keyNames.put(new Integer(Canvas.KEY_NUM9), "9");
        keyNames.put(new Integer(Canvas.KEY_STAR), "*");
        keyNames.put(new Integer(Canvas.KEY_POUND), "#");
        // The negative codes have no Canvas constant here; -1 to -5 are exactly the values
        // navCodeOf returns, so keyName(navCodeOf(e)) names a mapped soft key alert.
        keyNames.put(new Integer(-1), "NavUp");
        keyNames.put(new Integer(-2), "NavDown");
        keyNames.put(new Integer(-3), "NavLeft");
        keyNames.put(new Integer(-4), "NavRight");
        keyNames.put(new Integer(-5), "NavSelect");
        keyNames.put(new Integer(-6), "Soft1");
        keyNames.put(new Integer(-7), "Soft2");
        keyNames.put(new Integer(-20), "Soft3");
        keyNames.put(new Integer(-21), "Soft4");
        keyNames.put(new Integer(-32), "Soft5");
    }
    
    /**
     * Key code to index position. Several codes share an index: -1 and KEY_NUM2 both give 1, -5
     * and KEY_NUM5 both give 8, and KEY_NUM0, KEY_STAR and KEY_POUND all give 0. So this table
     * cannot be inverted uniquely.
     */
    private static final HashMap keyIndexes = new HashMap();
    static
    {
        keyIndexes.put(new Integer(-1), new Integer(1));
        keyIndexes.put(new Integer(-2), new Integer(6));
        keyIndexes.put(new Integer(-3), new Integer(2));
        keyIndexes.put(new Integer(-4), new Integer(5));
        keyIndexes.put(new Integer(-5), new Integer(8));
        keyIndexes.put(new Integer(Canvas.KEY_NUM0), new Integer(0));
        keyIndexes.put(new Integer(Canvas.KEY_NUM1), new Integer(9));
        keyIndexes.put(new Integer(Canvas.KEY_NUM2), new Integer(1));
        keyIndexes.put(new Integer(Canvas.KEY_NUM3), new Integer(10));
        keyIndexes.put(new Integer(Canvas.KEY_NUM4), new Integer(2));
        keyIndexes.put(new Integer(Canvas.KEY_NUM5), new Integer(8));
        keyIndexes.put(new Integer(Canvas.KEY_NUM6), new Integer(5));
        keyIndexes.put(new Integer(Canvas.KEY_NUM7), new Integer(11));
        keyIndexes.put(new Integer(Canvas.KEY_NUM8), new Integer(6));
        keyIndexes.put(new Integer(Canvas.KEY_NUM9), new Integer(12));
        keyIndexes.put(new Integer(Canvas.KEY_STAR), new Integer(0));
        keyIndexes.put(new Integer(Canvas.KEY_POUND), new Integer(0));
    }
    
    /**
     * Reverse table for the shared indexes, always resolving to the numeric key: keyToIndex(-3) is
     * 2, and indexToKey(2) is KEY_NUM4, not -3. Index 0 has no entry, so the 0, star and pound
     * keys do not round-trip.
     */
    private static final HashMap indexKeys = new HashMap();
    static
    {
        indexKeys.put(new Integer(1), new Integer(Canvas.KEY_NUM2));
        indexKeys.put(new Integer(6), new Integer(Canvas.KEY_NUM8));
        indexKeys.put(new Integer(2), new Integer(Canvas.KEY_NUM4));
        indexKeys.put(new Integer(5), new Integer(Canvas.KEY_NUM6));
        indexKeys.put(new Integer(8), new Integer(Canvas.KEY_NUM5));
        indexKeys.put(new Integer(9), new Integer(Canvas.KEY_NUM1));
        indexKeys.put(new Integer(10), new Integer(Canvas.KEY_NUM3));
        indexKeys.put(new Integer(11), new Integer(Canvas.KEY_NUM7));
        indexKeys.put(new Integer(12), new Integer(Canvas.KEY_NUM9));
    }
    
    /**
     * Converts the given key event to a key code.
     * 
     * @param keyEvent the KeyEvent code
     * @return the Canvas key code, or 0 if not mapped
     */
    public final static int keyCodeOf(final KeyEvent keyEvent)
    {
        // Stays 0 when no branch matches, including for a null keyEvent, since every test is a
        // reference comparison.
        int keyCode = 0;
       
        // Identity comparison: only the exact KeyEvent constant objects are matched.
        if (keyEvent == KeyEvent.KEY_0)
           keyCode = Canvas.KEY_NUM0;
        else if (keyEvent == KeyEvent.KEY_1)
            keyCode = Canvas.KEY_NUM1;
        else if (keyEvent == KeyEvent.KEY_2)
            keyCode = Canvas.KEY_NUM2;
        else if (keyEvent == KeyEvent.KEY_3)
            keyCode = Canvas.KEY_NUM3;
        else if (keyEvent == KeyEvent.KEY_4)
            keyCode = Canvas.KEY_NUM4;
        else if (keyEvent == KeyEvent.KEY_5)
            keyCode = Canvas.KEY_NUM5;
        else if (keyEvent == KeyEvent.KEY_6)
            keyCode = Canvas.KEY_NUM6;
        else if (keyEvent == KeyEvent.KEY_7)
            keyCode = Canvas.KEY_NUM7;
        else if (keyEvent == KeyEvent.KEY_8)
            keyCode = Canvas.KEY_NUM8;
        else if (keyEvent == KeyEvent.KEY_9)
            keyCode = Canvas.KEY_NUM9;
        else if (keyEvent == KeyEvent.KEY_HASH)
            keyCode = Canvas.KEY_POUND;
        else if (keyEvent == KeyEvent.KEY_STAR)
            keyCode = Canvas.KEY_STAR;
           
        return keyCode;
    }
    
    /**
     * Converts a keypad event to a key code: the KeyEvent of a KeyFeature or KeyEventAlert, or a
     * KeyEvent carried as the event's data.
     *
     * @param event the keypad event
     * @return the Canvas key code, or 0 if not mapped
     */
    public final static int keyCodeOf(final AppEvent event)
    {
        if (event instanceof KeyFeature)
            return keyCodeOf(((KeyFeature) event).getKeyEvent());
        if (event instanceof KeyEventAlert)
            return keyCodeOf(((KeyEventAlert) event).getKey());
        if (event != null && event.getData() instanceof KeyEvent)
            return keyCodeOf((KeyEvent) event.getData());
        return 0;
    }

    /**
     * Converts the given event to a navigation code
     * 
     * @param keyEvent the event to convert
     * @return the navigation key code, or 0 if not mapped
     */
    public final static int navCodeOf(final AppEvent keyEvent)
    {
        // Any event that is not a SoftKeyAlert, including null, returns 0 because instanceof is
        // false for null.
        int navCode = 0;
       
        if (keyEvent instanceof SoftKeyAlert)
        {
            // Only buttons KEY_1 to KEY_4 and KEY_9 are mapped; KEY_9 gives -5, which keyNames
            // labels NavSelect, and any other button leaves 0.
            NavigationFeatures navigationFeature = ((SoftKeyAlert) keyEvent).getButton();
            if (navigationFeature == NavigationFeatures.KEY_1)
                navCode = -1;
            else if (navigationFeature == NavigationFeatures.KEY_2)
                navCode = -2;
            else if (navigationFeature == NavigationFeatures.KEY_4)
                navCode = -4;
            else if (navigationFeature == NavigationFeatures.KEY_3)
                navCode = -3;
            else if (navigationFeature == NavigationFeatures.KEY_9)
                navCode = -5;
        }
           
        return navCode;
    }
    
    /**
     * Looks up a key name.
     * 
     * @param keyCode the key code to lookup
     * @return the key name or null if not found
     */
    public static String keyName(final int keyCode)
    {
        Object value;
        
        // A fresh Integer is boxed on every call; the lookup relies on Integer equality, not
        // identity.
        if ((value = keyNames.get(new Integer(keyCode))) != null)
            return (String) value;
        
        return null;
    }
    
    /**
     * Maps key indexes to key codes
     * 
     * @param index the index position of the key
     * @return the key code or 0 if not mapped
     */
    public static int indexToKey(final int index)
    {
        Object value;
        
        // Example: indexToKey(9) returns KEY_NUM1, while indexToKey(0) or any index outside 1, 2,
        // 5, 6 and 8 to 12 returns 0.
        if ((value = indexKeys.get(new Integer(index))) != null)
            return ((Integer) value).intValue();
        
        return 0;
    }
    
    /**
     * Re-maps the keyCode to the index position of the key it represents.
     * 
     * @param keyCode the key to map
     * @return the index of the key for the given key code, or -1 if not mapped
     */
    public static int keyToIndex(final int keyCode)
    {
        Object value;
        
        // -1 is the not-found sentinel because 0 is a real index, shared by KEY_NUM0, KEY_STAR and
        // KEY_POUND.
        if ((value = keyIndexes.get(new Integer(keyCode))) != null)
            return ((Integer) value).intValue();
        
        return -1;
    }
    
}
