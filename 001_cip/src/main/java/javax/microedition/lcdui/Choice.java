package javax.microedition.lcdui;

/**
	Choice defines an API for user interface components that select 
	from a predefined number of choices.  List and ChoiceGroup 
	implement it.
*/
public interface Choice {
	/** Exactly one element must be selected at a time. */
	public static final int EXCLUSIVE = 1;

	/** Any number of elements may be selected. */
	public static final int MULTIPLE = 2;

	/** The focused element is implicitly selected (List only). */
	public static final int IMPLICIT = 3;

	/** A popup choice: only the selected element is shown (ChoiceGroup only). */
	public static final int POPUP = 4;

	/** The implementation's default fit policy. */
	public static final int TEXT_WRAP_DEFAULT = 0;

	/** Long elements are wrapped onto several lines. */
	public static final int TEXT_WRAP_ON = 1;

	/** Long elements are shown on one line and truncated. */
	public static final int TEXT_WRAP_OFF = 2;

	int size();

	String getString( int elementNum );

	Image getImage( int elementNum );

	int append( String stringPart, Image imagePart );

	void insert( int elementNum, String stringPart, Image imagePart );

	void delete( int elementNum );

	void deleteAll();

	void set( int elementNum, String stringPart, Image imagePart );

	boolean isSelected( int elementNum );

	int getSelectedIndex();

	int getSelectedFlags( boolean[] selectedArray_return );

	void setSelectedIndex( int elementNum, boolean selected );

	void setSelectedFlags( boolean[] selectedArray );

	void setFitPolicy( int fitPolicy );

	int getFitPolicy();

	void setFont( int elementNum, Font font );

	Font getFont( int elementNum );
}
