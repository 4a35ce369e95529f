package cip.g3.display;

/**
 * A class for setting and getting color values. This class does not represent a color in the traditional sense of the Color
 * class in the AWT package. Here it is being used just to store a string value for the color plus four integer values for
 * alpha, red, green, and blue values. Also, this class provides several static members of typical colors to be used
 * wherever ColorValues are intended to be used.
 */
public class ColorValue
{
    /**
     * Defines the color value for black.
     */
    public static ColorValue BLACK = new ColorValue( "Black", 0, 0, 0 );

    /**
     * Defines the color value for dark red.
     */
    public static ColorValue DARK_RED = new ColorValue( "DarkRed", 128, 0, 0 );

    /**
     * Defines the color value for dark green.
     */
    public static ColorValue DARK_GREEN = new ColorValue( "DarkGreen", 0, 128, 0 );

    /**
     * Defines the color value for dark yellow.
     */
    public static ColorValue DARK_YELLOW = new ColorValue( "DarkYellow", 128, 128, 0 );

    /**
     * Defines the color value for dark blue.
     */
    public static ColorValue DARK_BLUE = new ColorValue( "DarkBlue", 0, 0, 128 );

    /**
     * Defines the color value for dark magenta.
     */
    public static ColorValue DARK_MAGENTA = new ColorValue( "DarkMagenta", 128, 0, 128 );

    /**
     * Defines the color value for dark cyan.
     */
    public static ColorValue DARK_CYAN = new ColorValue( "DarkCyan", 0, 128, 128 );

    /**
     * Defines the color value for light gray.
     */
    public static ColorValue LIGHT_GRAY = new ColorValue( "LightGray", 192, 192, 192 );

    
    /**
     * Opaque, since the four-argument constructor supplies alpha 255.
     */
    public static ColorValue MONEY_GREEN = new ColorValue( "MoneyGreen", 192, 220, 192 ); 
    
    public static ColorValue SKY_BLUE = new ColorValue( "SkyBlue", 166, 202, 240 ); 
        
    public static ColorValue CREAM = new ColorValue( "Cream", 255, 251, 240 );   
    
    public static ColorValue MEDIUM_GRAY = new ColorValue( "MediumGray", 160, 160, 164 );   
    
    /**
     * Defines the color value for dark gray.
     */
    public static ColorValue DARK_GRAY = new ColorValue( "DarkGray", 128, 128, 128 );

    /**
     * Defines the color value for red.
     */
    public static ColorValue RED = new ColorValue( "Red", 255, 0, 0 );

    /**
     * Defines the color value for green.
     */
    public static ColorValue GREEN = new ColorValue( "Green", 0, 255, 0 );

    /**
     * Defines the color value for yellow.
     */
    public static ColorValue YELLOW = new ColorValue( "Yellow", 255, 255, 0 );

    /**
     * Defines the color value for blue.
     */
    public static ColorValue BLUE = new ColorValue( "Blue", 0, 0, 255 );

    /**
     * Defines the color value for magenta.
     */
    public static ColorValue MAGENTA = new ColorValue( "Magenta", 255, 0, 255 );

    /**
     * Defines the color value for cyan.
     */
    public static ColorValue CYAN = new ColorValue( "Cyan", 0, 255, 255 );

    /**
     * Defines the color value for white.
     */
    public static ColorValue WHITE = new ColorValue( "White", 255, 255, 255 );

    /**
     * Defines the color value for <code>TRANSPARENT</code> a value + ID.
     */
    public static ColorValue TRANSPARENT = new ColorValue( "Transparent", 255, 255, 8, 255 );    
    
    /**
     * Defines the color value for <code>ALPHA_MASK_100</code> a value + ID.
     */
    public static ColorValue ALPHA_MASK_100 = new ColorValue( "AlphaMask-100", 100, 0, 0, 0 );    

    /**
     * Defines the color value for <code>ALPHA_WHITE_100</code> white frost.
     */
    public static ColorValue ALPHA_WHITE_100 = new ColorValue( "Alpha-White-100", 100, 255, 255, 255 );
    
    /**
     * Alpha comes first here, so this is opaque with red 192, green 213 and blue 213.
     */
    public static ColorValue ALPHA_WHITE_165 = new ColorValue( "Alpha-White-165", 255, 192, 213, 213 );
    
    /**
     * Defines the color value for <code>ALPHA_MASK</code> a value + ID.
     */
    public static ColorValue ALPHA_MASK = new ColorValue( "AlphaMask", 0, 0, 0, 0 );    
        
    /**
     * Defines the color value for <code>ALPHA_BLUE_255</code>.
     */
    public static ColorValue ALPHA_BLUE_255 = new ColorValue( "Alpha-Blue-255", 255, 124, 156, 176 );
    
    /**
     * Defines the color value for no alpha mask value.
     */    
    public static ColorValue NO_ALPHA_MASK = new ColorValue( "NoAlphaMask", 161, 219, 219, 219 );

    /**
     * Defines the color value for no kate highlight value.
     */    
    public static ColorValue NO_HIGH_KATE = new ColorValue( "NoHighKate", 255, 219, 219, 219 );

    /**
     * The text shadow drawn by default: none (the transparent color).
     */
    public static ColorValue DEFAULT_SHADOW = TRANSPARENT;

    
    /**
     * Stores the color name.
     */
    String colorName;

    /**
     * Stores the red color value.
     */
    int red;

    /**
     * Stores the green color value.
     */
    int green;

    /**
     * Stores the blue color value.
     */
    int blue;

    /**
     * Stores the alpha color value.
     */
    int alpha;
    
    /**
     * Stores the color value for internal rendering use.
     */
    private int argb;
    
    /**
     * Constructs a new ColorValue with provided data. The alpha color is automatically set to 100% opacity.
     * 
     * @param colorName_in The name for this ColorValue.
     * @param red_in The red value (0-255) for this ColorValue.
     * @param green_in The green value (0-255) for this ColorValue.
     * @param blue_in The blue value (0-255) for this ColorValue.
     */
    private ColorValue( final String colorName_in, final int red_in, final int green_in, final int blue_in )
    {
        // Colors built here are fully opaque. Note the argument order is name, red, green, blue,
        // while the five-argument form takes alpha before red.
        this( colorName_in, 255, red_in, green_in, blue_in );
    }

    /**
     * Constructs a new ColorValue with provided data.
     * 
     * @param colorName_in The name for this ColorValue.
     * @param alpha_in The alpha value (0-255) for this ColorValue.
     * @param red_in The red value (0-255) for this ColorValue.
     * @param green_in The green value (0-255) for this ColorValue.
     * @param blue_in The blue value (0-255) for this ColorValue.
     */
    private ColorValue( final String colorName_in, final int alpha_in, final int red_in, final int green_in, final int blue_in )
    {
        this.colorName = colorName_in;
        this.red = red_in;
        this.green = green_in;
        this.blue = blue_in;
        this.alpha = alpha_in;
        
        // Packs one byte per channel, alpha highest. RED gives 0xFFFF0000, a negative int because
        // alpha 255 sets the sign bit. Values outside 0-255 are not checked and carry into the
        // neighbouring channel.
        argb = 0 + ( alpha_in << 24 ) + ( red_in << 16 ) + ( green_in << 8 ) + blue_in;
    }    
    
    /**
     * Constructs a new anonymous ColorValue with provided data.
     * 
     * @param alpha_in The alpha value (0-255) for this ColorValue.
     * @param red_in The red value (0-255) for this ColorValue.
     * @param green_in The green value (0-255) for this ColorValue.
     * @param blue_in The blue value (0-255) for this ColorValue.
     */
    public ColorValue( final int alpha_in, final int red_in, final int green_in, final int blue_in )
    {
        // Alpha comes first. The name is always "Custom".
        this( "Custom", alpha_in, red_in, green_in, blue_in );
    }   
    
    /**
     * Obtains the representative ARGB value of this color.
     * @return The representative ARGB value.
     */
    public int getColor()
    {
        return getArgb();
    }

    public int getArgb()
    {
        // argb is computed only in the constructor, so later changes to the channel fields do not
        // change this value.
        return argb;
    }    
}
