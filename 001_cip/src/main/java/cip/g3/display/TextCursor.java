package cip.g3.display;

/**
 * Contains the stateful logic for cursor movement within a Texturable field.
 */
public class TextCursor
{
   /**
    * Range of the text shown in the field, from selectionStart to selectionEnd.
    */
   private int selectionStart = 0;
	/**
	 * MAX_VALUE means the shown range is not yet limited; display() clamps it to the text length.
	 */
	private int selectionEnd = Integer.MAX_VALUE;
   /**
    * The position of the cursor in the string, from 0 (before the first char) to n (after the last character)
    */
   public int position = 0;
   public static int SELECTION_CHUNK = 32;
   public static int MAX_CHUNK = 256;
   /**
    * Longest text in the alphanumeric and in the digit input modes.
    */
   public static final int MAX_ALPHA_LENGTH = MAX_CHUNK;
   public static final int MAX_DIGIT_LENGTH = SELECTION_CHUNK;
   
	private Texturable text;
  
   public TextCursor(Texturable text)
   {
      this.text = text;
   }

   /**
    * Moves the cursor and updates the shown range.
    * @param movement 0: advance and scroll, 1: keep position, 2: step back and scroll,
    *                 3: right, 4: left
    */
   public void move(int movement)
   {
      switch (movement)
      {
         case 0:
         	// At the right edge of the shown range, the whole range moves right by one and is then
         	// refilled forwards.
         	if(position == selectionEnd)
         	{
         	   position++;
         	   selectionStart++;
         	   selectionEnd++;
         	   adjustSelection(1);
         	   break;
         	}
         	position++;
         	adjustSelection(0);
            break;
         case 1:
         	// With the cursor on the range end, the range is left as it is.
         	if(position == selectionEnd)
         	{
         		break;
         	}
         	if(hasSelectionAfter())
         	{
         		adjustSelection(0);
         		break;
         	}
         	if(hasSelectionBefore())
         	{
         		extendLeft();
         		shrinkSelectionEnd();
         		adjustSelection(1);
         		break;
         	}
         	adjustSelection(0);
         	break;
         case 2:
         	// The position never goes below 0, but the range is still recomputed.
         	if(position > 0)
         	{
         		position--;
         	}
         	if(hasSelectionAfter())
         	{
         		adjustSelection(1);
         		break;
         	}
         	if(hasSelectionBefore())
         	{
	         	extendLeft();
	         	shrinkSelectionEnd();
         		adjustSelection(1);
         		break;
         	}
         	adjustSelection(0);
         	break;
      case 3:
      	// At the range end, the range grows by one on each side. The position stops at the text
      	// length.
      	if(position == selectionEnd)
      	{
      		extendRight();
      		growSelectionEnd();
      	   if(position != text.getTextValue().length())
         	{
         		position++;
         	}
      		adjustSelection(0);
      		break;
      	}
      	if(position != text.getTextValue().length())
      	{
      		position++;
      	}
      	break;
      case 4:
      	// At the range start, the range moves left by one. The position stops at 0.
      	if(position == selectionStart)
      	{
      	   extendLeft();
      	   shrinkSelectionEnd();
      	   if(position != 0)
         	{
         		position--;
         	}
      	   adjustSelection(0);
      	   break;
      	}
      	if(position != 0)
      	{
      		position--;
      	}
      	break;
      default:
      	break;
      }
   }
    
    /**
     * Recomputes the shown range so the text around the cursor fits the field width.
     * 
     * @param direction 0 fills the range from the cursor backwards, 1 from the cursor forwards
     */
   public void adjustSelection(int direction)
   {
   	int maxSize = 0;

   	// Without scrolling or a text widget, the range stays unlimited.
   	if(!text.isEditable() || text.getTextWidget() == null)
   		return;
   
   	// Widths are measured on the text plus the one-character cursor marker, so there is one more
   	// entry than there are text characters.
   	byte[] origWidths = text.getTextWidget().encodeText(beforeAndAfterMarker());

   	for(int i = 0; i < origWidths.length; i++)
   		maxSize += origWidths[i];

   	// whole string fits
   	if(maxSize < text.getTextWidget().getRect().getWidth())
   		return;
   	// doesn't fit
   	
   	int size = 0;
   	
   	if(direction == 0)
   	{
   		int i = position;
   		// For example, with a field 50 wide and each char 10 wide, position 7 and selectionStart
   		// 0: chars 7 to 4 fit (40), char 3 would reach 50, so the range becomes 4..7.
   		for(; i >= selectionStart; i--)
   		{
				if(size + origWidths[i] < text.getTextWidget().getRect().getWidth())
					size += origWidths[i];
				else
					break;
			}
   			
   		// Everything from the range start to the cursor fitted, so the leftover width is filled
   		// with characters to the right.
   		if(i == selectionStart - 1) 
   		{
   			if(position + 1 >= beforeAndAfterMarker().length())
   			{
   				selectionEnd = position;
   			}
   			else
				{
   				// absorb characters to the right
   				int j = position + 1;
   				for(; j < beforeAndAfterMarker().length(); j++)
   				{
   					if(size + origWidths[j] < text.getTextWidget().getRect().getWidth())
   						size += origWidths[j];
   					else
   						break;
					}
   				selectionEnd = j - 1;
   			}
   		}
   		else
   		{
   			selectionStart = i + 1;
   			selectionEnd = position;
   		}
   	}
   	else if(direction == 1)
   	{
   		int i = position;
   		for(; i <= selectionEnd; i++)
   		{
				if(size + origWidths[i] < text.getTextWidget().getRect().getWidth())
					size += origWidths[i];
				else
					break;
			}

   		// Everything from the cursor to the range end fitted, so the leftover width is filled with
   		// characters to the left.
   		if(i == selectionEnd + 1)
   		{
   			// With the cursor at 1, only index 0 lies to the left, so the range simply starts
   			// there.
   			if(position == 1) 
	   		{
	   			selectionStart = position - 1;
	   		}
	   		else
				{
	   			// absorb characters to the left
	   			int j = position - 1;
	   			for(; j >= 0; j--)
	   			{
	   				if(size + origWidths[j] < text.getTextWidget().getRect().getWidth())
	   					size += origWidths[j];
	   				else
	   					break;
					}
	   			selectionStart = j + 1;
	   		}
   		}
   		else
   		{
   			selectionStart = position;
   			selectionEnd = i - 1;
   		}
   	}
   	
   	// A range that has collapsed at the start returns to the initial unlimited state.
   	if(position == 0 && selectionEnd == 0)
   	{
   		reset();
   	}
   }

   /**
    *  Resets the cursor to the start position
    */
   public void reset()
   {
      selectionStart = 0;
      position = 0;
		selectionEnd = Integer.MAX_VALUE;
   }
   
   void extendRight()
   {
   	if(selectionStart != text.getTextValue().length())
		{
			selectionStart++;
		}
   }
   
   void extendLeft()
   {
   	if(selectionStart != 0)
   	{
   		selectionStart--;
   	}
   }
   
   void growSelectionEnd()
   {
   	if(selectionEnd != text.getTextValue().length())
   	{
   		selectionEnd++;
   	}	
   }
   
   void shrinkSelectionEnd()
   {
   	if(selectionEnd != 0)
   	{
   		selectionEnd--;
   	}	
   }
   
   /**
    * True when text is hidden to the left of the shown range.
    */
   public boolean canMoveLeft()
   {
      return hasSelectionBefore();
   }

   /**
    * True when text is hidden to the right of the shown range.
    */
   public boolean canMoveRight()
   {
      return hasSelectionAfter();
   }

   public boolean hasSelectionBefore()
   {
   	return selectionStart > 0;
   }
   
   public boolean hasSelectionAfter()
   {
   	// The length includes the marker, so this tests selectionEnd against the text length.
   	return selectionEnd < beforeAndAfterMarker().length() - 1;
   }
   
   /**
    *  Returns the whole text with a "_" marker at the cursor position.
    */
   private String beforeAndAfterMarker()
   {
      String beforeMarker = "";
      if (position > 0)
      {
         beforeMarker = text.getTextValue().substring(0, position);
      }
      String afterMarker = "";
      if (text.getTextValue().length() > 0)
      {
         afterMarker = text.getTextValue().substring(position, text.getTextValue().length());
      }
      // The result is always one character longer than the text, even when the text is empty.
      return beforeMarker + "_" + afterMarker;
   }

   /**
    *  Shown text with the given separator and the cursor marker at the cursor position
    */
   /**
    * Same as display.
    */
   public String get(boolean underscore, boolean mask, char sep)
   {
      return display(underscore, mask, sep);
   }

   /**
    * Same as display.
    */
   public String render(boolean underscore, boolean mask, char sep)
   {
      return display(underscore, mask, sep);
   }

   public String displayWith(char sep)
   {
      return display(true, false, sep);
   }

   /**
    * Returns the shown part of the text, or a "*" per character when masked.
    * 
    * @param underscore whether to add the cursor marker
    * @param mask whether to mask the text
    * @param sep character put at the cursor position, '\0' for none
    */
   public String display(boolean underscore, boolean mask, char sep)
   {
      // Masking covers the whole text, not only the shown range.
      if (mask)
      {
         String masked = new String();
         for (int i = 0; i < text.getTextValue().length(); i++)
         {
            masked = masked + "*";
         }
         return masked;
      }
      else
      {
         String afterMarker = "";
         if (text.getTextValue().length() > 0)
         {
            // selectionEnd is clamped to the text length, so the initial MAX_VALUE shows
            // everything after the cursor.
            afterMarker = text.getTextValue().substring(position, selectionEnd < text.getTextValue().length() ? selectionEnd : text
                  .getTextValue().length());
         }

         String beforeMarker = "";
         if (position > 0)
         {
            beforeMarker = text.getTextValue().substring(
                  selectionStart > 0 ? selectionStart : 0, position);
         }

         // For example, "abcdef" with selectionStart 1, position 3 and an unlimited end gives
         // "bc_def"; a sep of '\0' adds nothing.
         return beforeMarker + (sep != '\0' ? sep + "" : "") + (underscore ? "_" : "") + afterMarker;
      }
   }
}
