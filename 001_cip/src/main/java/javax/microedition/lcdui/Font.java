package javax.microedition.lcdui;

import cip.g3.display.Size;
import cip.g3.display.Skin;
import cip.g3.display.SkinFont;
import cip.midp.midletsuite.MidletSuiteBinding;

import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 The Font class represents fonts and font metrics.
 */
public final class Font
{
	// ---------------------------------------------------------------- Fields
	// ---------------------------------------------------------------- Style
	  
	public static final int STYLE_PLAIN         = 0;	
	public static final int STYLE_BOLD          = 1;	
	public static final int STYLE_ITALIC        = 2;	
	public static final int STYLE_UNDERLINED    = 4; 
	public static final int SIZE_SMALL          = 8;
    public static final int SIZE_MEDIUM         = 0;
    public static final int SIZE_LARGE          = 16;
    
    // ---------------------------------------------------------------- Face
    
    public static final int FACE_SYSTEM         = 0;
    public static final int FACE_MONOSPACE      = 32;
    public static final int FACE_PROPORTIONAL   = 64;
    
	// ---------------------------------------------------------------- Fonts
	
	public static final int FONT_STATIC_TEXT    = 0;
	public static final int FONT_INPUT_TEXT     = 1;
	
	// ---------------------------------------------------------------- Sizes
	
	private static int MIDP_LARGE_FONT_SIZE		= -1;
	private static int MIDP_MEDIUM_FONT_SIZE	= -1;
	private static int MIDP_SMALL_FONT_SIZE		= -1;
	private static final int SMALL_FONT_SIZE_DEFAULT = 12;
	
	// ---------------------------------------------------------------- Skin fonts
	
	private static Font MY_STATIC_TEXT_FONT;
    private static Font MY_INPUT_TEXT_FONT;
    
	// ---------------------------------------------------------------- Font's
	
	/**
     * The face of this font.
     */
	private int face = 0;    
	
	/**
	  * The style of this font.
	  */
	private int style;		 
	  
	/**
	  * The size of this font.
	  */
	private int size;		 
	
	/**
	 * The skin font this font is based on.
	 */
	SkinFont	theR2dFont; 
	
	/** 
	 * A vector of cached fonts, so that objects are reused.
	 */
	private static final Vector fontCache = new Vector();

	/**
	 * The skin's title font when the cached fonts were made: a restart makes it anew.
	 */
	private static SkinFont cacheSkinFont;
	
	// ---------------------------------------------------------------- Get font instances
	
	/**
     * Gets the predefined font of specific type.
     */
	public static Font getFont( int someFontType ) 
	{
		// Only the two predefined font types, 0 and 1, are accepted; anything else throws before a
		// font is created.
		if( someFontType != FONT_INPUT_TEXT
				&& someFontType != FONT_STATIC_TEXT )
			throw new IllegalArgumentException( "Invalid Font specifier" );
	
		Font font;
		if( someFontType == FONT_STATIC_TEXT )
		{
			// Each predefined font is built on first request and the same instance is returned
			// afterwards, until the skin makes its font anew (a restart).
			if( MY_STATIC_TEXT_FONT == null || MY_STATIC_TEXT_FONT.theR2dFont != Skin.titleFont )
				MY_STATIC_TEXT_FONT = new Font( SIZE_MEDIUM, Skin.titleFont );
			font = MY_STATIC_TEXT_FONT;
		}
		else
		{
			if( MY_INPUT_TEXT_FONT == null || MY_INPUT_TEXT_FONT.theR2dFont != Skin.menuItemFont )
				MY_INPUT_TEXT_FONT = new Font( SIZE_LARGE, Skin.menuItemFont );
			font = MY_INPUT_TEXT_FONT;
		}
	
		return font;
	}

	/**
  	 * Gets the font with specified style, size and face.
	 */
	public static Font getFont( int aFaceInt, int aStyleInt, int aSizeInt )
	{
		if( aFaceInt != FACE_SYSTEM
				&& aFaceInt != FACE_MONOSPACE
				&& aFaceInt != FACE_PROPORTIONAL )
			throw new IllegalArgumentException( "Invalid Font Face" );

        // Only the system face is used.
        int face = 0;

		// Style is a bitwise OR of BOLD (1), ITALIC (2) and UNDERLINED (4), so every legal value
		// lies in 0 to 7; sizes and faces use other bits and fail this check.
		if( 0 > aStyleInt || aStyleInt > 7 )
			throw new IllegalArgumentException( "Invalid Font Style" );

		if( aSizeInt != SIZE_SMALL
				&& aSizeInt != SIZE_MEDIUM
				&& aSizeInt != SIZE_LARGE )
			throw new IllegalArgumentException( "Invalid Font Size" );
		
		Font font;

		// This must run before the constructor below, which reads the MIDP_*_FONT_SIZE fields;
		// until it runs they hold -1.
		setMIDPFontSizes();
		
		// Try to use a cached font.
		synchronized( fontCache )
		{
			// The fonts made before a restart lost their native fonts with the old skin.
			if( cacheSkinFont != Skin.titleFont )
			{
				fontCache.removeAllElements();
				cacheSkinFont = Skin.titleFont;
			}
			// The cache holds only weak references, so a font no longer used elsewhere can be
			// collected and its entry cleared.
			for( int i = 0; i < fontCache.size(); i++ )
			{
			    WeakReference ref = (WeakReference)fontCache.elementAt( i );
			    Font f = (Font)ref.get();
			    if( f == null )
			    {
			        // This font was garbage collected, remove from cache.
			        fontCache.remove( ref );
			        // Removing the element shifts later ones down by one, so the index steps back
			        // to examine the element now at i.
			        --i;
			    }
			    else if( f.getFace() == face
						&& f.getStyle() == aStyleInt
						&& f.getSize() == aSizeInt )
			    {
			        font = f;
                    return font;
			    }
			}
			
			// Create a new font.
			font = new Font( face, aStyleInt, aSizeInt );
			// Only a weak reference is kept, so the cache alone never keeps a font alive.
			fontCache.add( new WeakReference( font ) );
		}
		
		return font;
	}

	/**
     * Returns the default font.
     */
	public static Font getDefaultFont() 
	{
		Font font = Font.getFont( FONT_STATIC_TEXT );
		return font;
	} 
	
	// ---------------------------------------------------------------- Get font attibutes
	
   /**
    * Returns the style of this font. The style is constructed by bitwise-ORing 
    * of the styles PLAIN, BOLD, ITALIC, and UNDERLINED.
    */
   public int getStyle() { return style; }
   
   /**
    * Returns the size of this font. The size must be one of SIZE_SMALL, 
    * SIZE_MEDIUM, or SIZE_LARGE.
    */
   public int getSize() { return size; }										
   
   /** 
    * Returns the face of this font. The face must be one of FACE_SYSTEM, 
    * FACE_MONOSPACE, or FACE_PROPORTIONAL.
    */
   public int getFace() { return face; }
	
   /**
    * Checks if this font's style is STYLE_PLAIN
    */
	public boolean isPlain() {
		return ( style == STYLE_PLAIN );		
	}
	
	/**
    * Checks if this font's style includes STYLE_BOLD
    */
	public boolean isBold() 
	{
		return ( (style & STYLE_BOLD) != 0 );
	}       

	/**
    * Checks if this font's style includes STYLE_ITALIC
    */
	public boolean isItalic() 
	{
		return ( (style & STYLE_ITALIC) != 0 );
	}				              

	/**
    * Checks if this font's style includes STYLE_UNDERLINED
    */
	public boolean isUnderlined() 
	{
		return ( (style & STYLE_UNDERLINED) != 0 );
	}        
	
	// ---------------------------------------------------------------- Measurement
	
	/**
    * Returns the standard height of a line of text in this font.
    */
	public int getHeight() 
	{
	    return theR2dFont.getHeight();
	}

	/**
    * Returns the distance in pixels from the top of a line of text to its baseline.
    */
	public int getBaselinePosition() 
	{
	    int ascent = theR2dFont.getAscent();		
	    // The ascent is taken as 16.16 fixed point and rounded up to whole pixels; 0x000A8000
	    // (10.5) gives 0x000B7FFF >> 16 = 11, while 0x000A0000 stays 10.
	    ascent = ( ascent + 0xffff ) >> 16;
	    return ascent;
	}	
	
	// ---------------------------------------------------------------- Measuring width

	/**
    * Gets the advance width of the specified character in this Font.
    */
	public int charWidth( char c ) 
	{
	    // The width of Size.ZERO is returned when measuring yields null or throws anything.
	    int result = Size.ZERO.getWidth();
		try
		{
		    Size size = theR2dFont.measure( new String( new char[] { c } ) );
		    if( null != size )
		        result = size.getWidth();
		}
		catch( Throwable t ) { }
		return result;
	}
	
	/**
    * Gets the total advance width of the specified character array in this Font.
    */
    public int charsWidth( char[] c, int offset, int length) 
    {
        if( c == null )
            throw new NullPointerException( "Character array cannot be null" );
        else if( 0 > length || 0 > offset || offset > c.length-length )
            throw new ArrayIndexOutOfBoundsException( "Invalid offset or length" );
        
        return theR2dFont.measure( new String( c, offset, length ) ).getWidth();
    }

    /**
    * Gets the total advance width of the specified String in this Font.
    */
    public int stringWidth( String s ) 
    {
        if( s == null ) 
            throw new NullPointerException( "String cannot be null" );
        else 
            return theR2dFont.measure( s ).getWidth();
    }

    /**
    * Gets the total advance width of the specified substring in this Font.
    */
    public int substringWidth( String s, int offset, int length ) 
    {
        if( s == null )
            throw new NullPointerException( "String cannot be null" );
        else if( 0 > length || 0 > offset || offset > s.length()-length )
            throw new StringIndexOutOfBoundsException( "Invalid offset or length" );
        else 
            return theR2dFont.measure( s.substring( offset, offset + length ) ).getWidth();
    }
	
    // ---------------------------------------------------------------- Construction
    
    /**
     * A private constructor for Font, only getFont() is used to create fonts.
     */
    private Font( int aSize, SkinFont r2dFont ) 
    {
        // The style starts plain and is built only from the skin font's attributes; unrecognised
        // attributes are ignored.
        style = STYLE_PLAIN;
        size = aSize;
        
        theR2dFont = r2dFont;
        new MidletSuiteBinding( this, fontCache );
        
        String[] attr = r2dFont.getAttributes();
        for( int i = 0; i < attr.length; i++ )
        {
            String a = attr[ i ];
            // Both "bold" and "uberbold" map to STYLE_BOLD.
            if( a.equals( "bold" ) || a.equals( "uberbold" ) )
                style |= STYLE_BOLD;
            else if( a.equals( "italic" ) )
                style |= STYLE_ITALIC;
            else if( a.equals( "underlined" ) )
                style |= STYLE_UNDERLINED;
        }
    }
    
    /**
	* A private constructor for Font, only getFont() is used to create fonts.
	*/
	private Font( int aFaceInt, int aStyleInt, int aSizeInt ) 
	{
		// Every size that passes validation in getFont has a case below; MEDIUM is also the
		// starting value.
		int theSize = MIDP_MEDIUM_FONT_SIZE;
		
		switch( aSizeInt )
		{
			case SIZE_SMALL:
				theSize = MIDP_SMALL_FONT_SIZE;
				break;
				
			case SIZE_LARGE:
				theSize = MIDP_LARGE_FONT_SIZE;
				break;
				
			case SIZE_MEDIUM:
				theSize = MIDP_MEDIUM_FONT_SIZE;
				break;
		}
	
		// Attributes are comma-terminated, so bold and italic give "bold,italic," and a plain
		// style gives an empty string.
		String fontAttributes = "";
		if( ( aStyleInt & STYLE_BOLD ) != 0 )
		    fontAttributes += "bold,";
		if( ( aStyleInt & STYLE_ITALIC ) != 0 )
		    fontAttributes += "italic,";
		// Underlining is not supported.
		aStyleInt &= ~STYLE_UNDERLINED;

		// register font as a resource.
		theR2dFont = SkinFont.create( "Unicode.font", theSize, fontAttributes );
		new MidletSuiteBinding( this, fontCache );

		// The face is always stored as 0 whatever was requested, matching the face used for the
		// cache lookup.
		face = 0;
		style = aStyleInt;
		size = aSizeInt;
	}   
	
	// ---------------------------------------------------------------- Set MIDP font sizes
	
	private static void setMIDPFontSizes()
	{
		// The early return needs all three sizes set; if any is still -1, all three are read again
		// from the skin.
		if ((MIDP_LARGE_FONT_SIZE != -1) &&
			(MIDP_MEDIUM_FONT_SIZE != -1) &&
			(MIDP_SMALL_FONT_SIZE != -1))
		{
			return;
		}
		
		SkinFont smallFont	= Skin.fontFor( "small", null );
        SkinFont mediumFont	= Skin.titleFont;
        SkinFont largeFont  = Skin.menuItemFont;
    	
        // When the skin has no "small" font, SMALL_FONT_SIZE_DEFAULT (12) is used; the medium and
        // large sizes come from the title and menu item fonts.
        MIDP_SMALL_FONT_SIZE  = smallFont != null ? smallFont.getSize(3) : SMALL_FONT_SIZE_DEFAULT;
        MIDP_MEDIUM_FONT_SIZE = mediumFont.getSize(3);
        MIDP_LARGE_FONT_SIZE  = largeFont.getSize(3);
    }
}
