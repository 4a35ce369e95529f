/*
 * Lays out and paints one list row over a skin backdrop: an index label, the entry text, an
 * optional check mark and an optional image. createWidgets builds the widgets from the
 * ListItemData behind the view model, and updateLayout sizes and places them and sets rowHeight.
 * Both computeValue and draw call updateLayout, so the height used to advance the shared bounds
 * matches what draw paints. draw and updateLayout dereference titleText and indexLabel, which only
 * createWidgets creates, so createWidgets must run first. draw also records hitRect, which accepts
 * uses for pointer picking.
 */
package cip.midp.ui;

import cip.app.AppEvent;
import cip.comp.DataProvider;
import cip.comp.ValueComponent;
import cip.comp.ViewState;
import cip.g3.display.Callback;
import cip.g3.display.ColorValue;
import cip.g3.display.Container;
import cip.g3.display.IconWidget;
import cip.g3.display.ModeSkin;
import cip.g3.display.Point;
import cip.g3.display.R2d;
import cip.g3.display.Rect;
import cip.g3.display.Skin;
import cip.g3.display.TextWidget;

/**
 * Row view for a single entry of a ListScreen. A row shows an index label,
 * the entry text, an optional check mark and an optional image; the entry
 * data itself is held by the ListItemData attached to the view model.
 */

public class ListItemView extends ValueComponent
{
    private TextWidget indexLabel = null;               // rendered number
    private TextWidget titleText = null;                // rendered item
    private IconWidget imageItem = null;               // associated image
    private IconWidget checkItem = null;               // rendered checkbox    
    private Container graphics;                          // container we paint into
	private Rect layoutRect;					// our relative x,y coordinates and width/height
	private Rect imageRect;                             // Optional image details
	/**
	 * Bounds for the check mark widget, taken from Skin.lineIconLeftBounds when the view is
	 * constructed.
	 */
	private final Rect boundsRect = new Rect(Skin.lineIconLeftBounds);

    /**
     * Read once per view at construction; every widget rect then passes through orientRect.
     */
    private final boolean rightToLeft = Skin.isSkinLocale();  // Adjust layout for right-to-left text
    
    /**
     * A zero-size region until placeContent replaces it during draw.
     */
    private Rect hitRect = new Rect(0,0,0,0);           // Our associated hit test region    
    /**
     * Set by updateLayout to the text height plus spacing, or to the image-adjusted height;
     * computeValue advances the layout by this amount, and placeContent paints a backdrop this
     * tall.
     */
    private int rowHeight;                              // height of the row we occupy
	protected Callback normalImage, highlightImage, pressedImage;	// row backdrops
	private Callback image = null, selectedImage;  	// item image and check mark image
    protected boolean checkable = false;                // Do we have a check mark picture
    private boolean imageOnTop = false;                 // Does optional image go on top?  
    protected Callback currentImage;                     // Current backdrop
	/**
	 * Its getData must return a ListItemData, because updateLayout and createWidgets cast it
	 * without a check.
	 */
	private final AppEvent itemView;                     // row data
	
	/**
	 * Construct a new view to display the list model item
	 * 
	 * @param componentName the ui component name
	 * @param provider the skin data provider to use
	 * @param viewModel the item to display
	 */
	public ListItemView(final String componentName, final DataProvider provider,
	        final AppEvent viewModel)
	{
	    // The ModeSkin casts below require the inherited value to be a ModeSkin once the
	    // superclass constructor returns.
	    super(componentName, provider, viewModel);
	    
	    // assign our view content
	    this.itemView = viewModel;
	    
	    normalImage = ((ModeSkin) value).normalImage;
	    highlightImage = ((ModeSkin) value).highlightImage;
	    pressedImage = ((ModeSkin) value).pressedImage;
	    // Starts as the highlight backdrop; draw reassigns it on every call from isHighlighted.
	    currentImage = highlightImage;
	}
	
	/**
	 * Repositions the given rect horizontally within the line body
	 * bounds, using a padding of 15.
	 * 
	 * @param area the source rect to reposition
	 * @return the adjusted rect
	 */
	protected Rect fitRect(final Rect area)
	{
	    // Only x is recomputed, from the area's x and width, the body width less 2 and a padding
	    // of 15. The y, width and height carry over, and a new Rect is returned, so the input is
	    // left untouched.
	    final int bounds = Skin.lineBodyBounds.getWidth()-2;
	    final int padding = 15;
	    final int offsetX = Skin.computeSpan(area.getX(),
	            area.getWidth(), bounds, padding);
	    
	    return new Rect(offsetX, area.getY(), area.getWidth(), area.getHeight());
	}
	
	/**
	 * Adjusts the given rect for right-to-left layouts.
	 * 
	 * @param rect the source rect
	 * @return the adjusted rect, or the same rect for left-to-right layouts
	 */
	protected Rect orientRect(final Rect rect)
	{
	    // Left-to-right returns the same instance, so callers must not assume they got a new Rect.
	    return rightToLeft ? fitRect(rect) : rect;
	}

	/**
	 * Lays out and paints the row: backdrop, index label, title text,
	 * optional check mark and optional image.
	 */
	@Override
	public void onRefresh()
	{	    
	    // state.bounds must be a Rect and state.container a Container; graphics is stored before
	    // updateLayout because that method parents the check mark into it.
	    final ViewState state = getRecordRaw();
		final Rect bounds = (Rect) state.bounds;	
		graphics = (Container) state.container;
		
		// setup the layout
		updateLayout();
		final Rect layoutRect = new Rect(this.layoutRect);
		
	    // Ensure label is parented
		indexLabel.setParent(graphics);
		titleText.setParent(graphics);
		
		if (imageItem != null)
		    imageItem.setParent(graphics);
				
		// Pick the backdrop for the current highlight state
		if (isFocused())
            currentImage = highlightImage; // highlighted backdrop
		else 
	        currentImage = normalImage; // normal backdrop
		
		// Paint the row backdrop based on the current mode
		Rect content = placeContent(new Rect(bounds), currentImage, graphics);
		
		// Shifts every widget down by the row's top y; x stays 0.
		Point offset = new Point(0, bounds.getY());
		
		// Position 'title' and check box over backdrop
        titleText.setOffset(offset);
        // The label text is rebuilt from selectedIndex on every draw.
        indexLabel.setText(Integer.toString(selectedIndex));
        indexLabel.setOffset(offset);
		if (checkItem != null)
		{
		    checkItem.setImage(selectedImage);		    
		    // Centers the check mark vertically: for a content height of 40 and a mark 16 high,
		    // the y offset grows by (40-16-2)/2 = 11.
		    checkItem.setOffset(new Point(offset.getX(), offset.getY() + (content.getHeight()-checkItem.getSize().getY()-2)/2));		    
		    checkItem.revalidate();
		    checkItem.setSelected(false);
		}
		indexLabel.revalidate();
		indexLabel.setSelected(false);
		// An empty title is neither revalidated nor deselected, matching updateLayout, which gives
		// empty text no height.
		if (!titleText.getText().equals(""))
		{
		    titleText.revalidate();
		    titleText.setSelected(false);
		}
		
		// Position any associated image graphic
		if (imageItem != null)
		{
		    imageItem.setOffset(new Point(offset.getX(), offset.getY()));
		    imageItem.revalidate();
		    imageItem.setSelected(false);
		}
		
		// publish the content bounds to the container
		graphics.setContentRect(content);
	}
	
	/**
	   * Perform computation of the label layout, given the various types
	   * of icons and fixed text that exists, as well as the size of the image
	   * to draw.
	   */
	  private void updateLayout( ) 
	  {
		
		// The cast assumes the model data is a ListItemData.
		ListItemData data = (ListItemData) itemView.getData();
		
	    // Check-capable rows use the narrower label bounds, and the check image is fetched again
	    // on each layout from the current check state.
	    if (checkable)
	    {
	        selectedImage = (Callback) getStateImage(getState());	        
	        checkItem.setParent(graphics);
	        layoutRect = new Rect(Skin.lineLabelBounds);
	    }
	    else layoutRect = new Rect(Skin.lineLabelRightBounds);    
	    
		// fetch the graphic
	    imageOnTop = false;

	    // image follows the data, so an image removed from the data is cleared here.
	    image = data.getImage();
	    
	    if (image == null)
	    {
	        if (imageItem != null)
	        {
	            imageItem.dispose();
	            imageItem = null;
	        }
	    } else
	    {
            if (imageItem == null)
            {
                // Created hidden; draw later parents, positions and revalidates it.
                imageItem = new IconWidget(this, null, Skin.lineLabelBounds, null, image, Point.ORIGIN);                                
                imageItem.setVisible(false);
            }	
	    }	    

	    if (imageItem != null)
	    {	        
	        imageItem.setImage(image);
	        // The image starts at the label's top-left, 3 pixels lower, at its natural size.
	        imageRect = new Rect(layoutRect.getPosition().getX(),
	                layoutRect.getPosition().getY() + 3,
	                image.getSize().getX(), image.getSize().getY());

	        // Is the image too wide to sit beside the text?
	        if (imageRect.getWidth() > (layoutRect.getWidth() * 0.70))
	        {
	            // Image goes on top of the text
	            imageOnTop = true;
	            // Example: with label bounds 100 wide, an image wider than 70 goes on top, and an
	            // image 30 high moves the text down by 35.
	            layoutRect.setY(layoutRect.getY()+imageRect.getHeight()+5);
	        } else
	        {
	            // Image goes to left of the text
	            layoutRect.setWidth(layoutRect.getWidth()-imageRect.getWidth()-5);
	            // Side placement: an image 20 wide narrows a 100-wide text area to 75 and shifts
	            // it right by 25, the extra 5 being the gap.
	            layoutRect.setX(layoutRect.getX()+imageRect.getWidth()+5);
	        }
	    }
	    
        // The font is changed only when the data supplies one; the plain setFont is used when the
        // same font object is already set, otherwise the overload with the true flag.
        if (data.getAction() != null)
        {
            if (titleText.getFont() == data.getAction())
                titleText.setFont(data.getAction());
            else titleText.setFont(data.getAction(), true);
        }
        
        titleText.setBounds(orientRect(layoutRect));
        // The text must be set before getTextSize below measures it; null text becomes empty.
        titleText.setText(data.getText() == null ? "" : data.getText());
        
        final ListData listData = data.getModel();
                
        int rowSpacing = 10;
        
        int textHeight;
        
        // Style 2 sizes the text by one font line height and adds R2d padding; other styles, and a
        // missing model, use the measured text height with no padding.
        if (listData != null && listData.style == 2)
	    {
            textHeight = titleText.getFont().getHeight();
            titleText.setPadding(R2d.getPadding());
	    }
        else 
        {
            textHeight = titleText.getTextSize().getY();
            titleText.setPadding(0);
        }
        
        layoutRect.setHeight(textHeight);
	    // Example: a text height of 20 gives a row height of 30 before any image is considered.
	    rowHeight = textHeight+rowSpacing;
		
	    // Empty text contributes no height, so an image-only row is sized by its image alone.
	    final int rowHeight2 = titleText.getText().equals("")
	            ? 0 : layoutRect.getHeight();
	    
	    // Adjust for an optional image
	    if (imageItem == null)
	    {
            // Without an image the text only moves down 5, and rowHeight stays the text height
            // plus spacing.
            layoutRect.setY(layoutRect.getY() + 5);
	    } else
	    {
	        if (imageOnTop)
	        {
	            // Example: text 20 high with an image 30 high on top gives 20 + 30 + 10 + 5 = 65.
	            rowHeight = rowHeight2 + imageRect.getHeight()+rowSpacing+5;
	        } else
	        {
	            // use the taller of picture or text
	            rowHeight = rowHeight2 > imageRect.getHeight()
	                ? rowHeight2 : imageRect.getHeight();
                // Example: text 20 high beside an image 30 high gives max 30 plus 10 = 40. The
                // text then moves down (40-20)/2 = 10 and the image moves down (40-30-5)/2 = 2.
                rowHeight+= rowSpacing;
                
                // center text and picture vertically
                layoutRect.setY(layoutRect.getY()+((rowHeight- rowHeight2)/2));
                imageRect.setY(imageRect.getY()+((rowHeight - imageRect.getHeight()-5)/2));
	        }
	        
	        // The image rect is mirrored like the text for right-to-left layouts.
	        imageItem.setBounds(orientRect(imageRect));
	    }

	    // The final text bounds include the vertical shifts made above, replacing the bounds set
	    // before measuring.
	    titleText.setBounds( orientRect(layoutRect));	    
	  }
	  
	  /**
	   * Paints the row backdrop and records the hit region of the row.
	   * 
	   * @return the rect occupied by the row
	   */
	  private Rect placeContent(Rect bounds, Callback icon, Container parent) 
	  {
	    // The row spans from bounds.x to the container's width. Example: a width of 240 and x of
	    // 10 give usedWidth 230, and startx works back to 10.
	    int rowHeight = this.rowHeight; // height of a row
	    int usedWidth = parent.getOffset().getWidth() - bounds.getX();
	    
	    final int startx = parent.getOffset().getWidth()-usedWidth;
        final int starty = bounds.top();            
	    
	    Rect r = new Rect(startx, starty, usedWidth, rowHeight);
	    
	    // Compute the hit coordinates for later picking logic
	    hitRect = new Rect(startx, starty, usedWidth, rowHeight);
	    // hitRect, r and result are separate Rects with equal values, so moving r below changes
	    // neither the hit region nor the returned rect.
	    final Rect result = new Rect(startx, starty, usedWidth, rowHeight);

	    // The source rect sits at the backdrop's origin with the row's size, so the first paint
	    // takes the backdrop from its top.
	    Rect workingRect = new Rect(Point.ORIGIN, r.getSize());
	    
	    // Draw over current background
	    icon.drawAtExtended(workingRect, parent.getSurface(),
	            r.getLocation(), Point.ORIGIN, rightToLeft ? 2 : 0, 0);

	    // Move to the bottom strip of the row
	    r.setY(r.getY()+(workingRect.getHeight()-5));
	    // The source is then narrowed to the backdrop image's last 5 pixel rows and the target to
	    // the row's last 5 pixels, so the bottom strip lands at the row's foot.
	    workingRect.setHeight(5);
	    workingRect.setY(icon.getSize().getY()-5);    
	    
	    // Paint the bottom strip when the row ends above the container's bottom
	    if ((rowHeight+starty) < parent.getOffset().getHeight())
	        icon.drawAtExtended(workingRect, parent.getSurface(),
	                r.getLocation(), Point.ORIGIN, rightToLeft ? 2 : 0, 0);

	    return result;
	  }
	
    /**
     * Lays out the row and advances the state's bounds past it.
     * 
     */
   @Override
   public ViewState computeValue(final ViewState state)
    {
        // state.bounds must be a Rect; it is changed in place and the same state is returned.
        final Rect bounds = (Rect) state.bounds;	   
        
        // setup the layout
        updateLayout();
	    // Each row advances the shared y by its own rowHeight, so rows stack in the order
	    // computeValue is called.
	    bounds.setY(bounds.getY()+rowHeight);
	    return state;
    }
    
    @Override
    public ViewState computeRecord()
    {
        // The next row's record: a copy of this row's record moved down by rowHeight.
        return computeValue(getRecord());
    }

    // Returns true if the pointer lies within the row's hit region
        @Override
        public boolean accepts(final Object pointer)
        {
            // The pointer must be a Point; hitRect reflects the last draw.
            return hitRect.contains((Point) pointer);
           }

       @Override
       protected void onViewAttached(final AppEvent eventModel)
       {
       }

   @Override
   public void prepare()
   {
   }

   @Override
   public void finish()
   {
       
   }

   @Override
   protected void onStart()
   {
       
       // Widgets are created only when missing, so repeated calls keep the existing ones; all of
       // them start hidden.
       if (indexLabel == null)
       {
           indexLabel = new TextWidget(this, null, orientRect(Skin.lineIconBounds),
                   "",
                   2, 2, ColorValue.WHITE,                
                Skin.menuItemNumberFont);
   
	       indexLabel.setVisible(false); 
	       // the row's backdrop is painted under its texts: it is their background, so they clear nothing of it
	       indexLabel.setTransparent(true);
	       indexLabel.setBackground(normalImage);
       }
	       
       // A non-zero check state makes the row checkable; this class never sets checkable back to
       // false.
       if (getState() != 0)
       {
	       checkable = true;
	       
	       if (checkItem == null)
	       {
	           checkItem = new IconWidget(this, null, orientRect(boundsRect), null,
	                   Skin.checkedImage, Point.ORIGIN);                                
	           checkItem.setVisible(false);
	       }
       }	    
	    
       // The image is only read here at creation; later image changes are picked up by
       // updateLayout.
       if (imageItem == null)
       {
           final ListItemData data = (ListItemData) itemView.getData();
                      
           if (data.getImage() != null)
           {
               image = data.getImage();
               imageItem = new IconWidget(this, null, Skin.lineLabelBounds, null, image, Point.ORIGIN);                                
               imageItem.setVisible(false);
           }	
       }
       
       // Same label bounds choice as in updateLayout, so layoutRect is valid before the first
       // layout pass.
       if (checkable)
           layoutRect = new Rect(Skin.lineLabelBounds);
       else layoutRect = new Rect(Skin.lineLabelRightBounds);
       
       if (titleText == null)
       {
           // The first alignment argument is 0 for right-to-left and 1 otherwise.
           titleText = new TextWidget(this, null, checkable
               ? Skin.lineLabelBounds : Skin.lineLabelRightBounds,
                   "",
                   rightToLeft ? 0 : 1, 2, ColorValue.BLACK,                
                Skin.menuItemFont);
        
           titleText.setVisible(false); 
           titleText.setTransparent(true);
           titleText.setBackground(normalImage);
       }
   }

   @Override
   protected void onStop()
   {
       // Each widget is disposed and nulled so that createWidgets builds a fresh one later.
       if (indexLabel != null)
       {
           indexLabel.dispose();
           indexLabel = null;
       }
       
       if (titleText != null)
       {
           titleText.dispose();
           titleText = null;
       }
       
       if (checkItem != null)
       {
           checkItem.dispose();
           checkItem = null;
       }
       
       if (imageItem != null)
       {
           imageItem.dispose();
           imageItem = null;
       }
   }
   
   @Override
   public void clearView()
   {
       
   }
   
   @Override
   public void onActivate()
   {       
   }

   @Override
   public void onDeactivate()
   {
   }

   @Override
   protected void onRecordChanged()
   {
   }

   @Override
   protected void onDetach()
   {       
       if (indexLabel != null)
           indexLabel.setVisible(false);
       if (titleText != null)
           titleText.setVisible(false);
       
       if (checkItem != null)
           checkItem.setVisible(false);
       
       if (imageItem != null)
           imageItem.setVisible(false);
   }
   
   @Override
   protected void onAttach()
   {
       // Now allow our container to display the fields
       if (indexLabel != null)
           indexLabel.revalidate();
       
       if (titleText != null)
           titleText.revalidate();
       
       if (checkItem != null)
           checkItem.revalidate();
       
       if (imageItem != null)
           imageItem.revalidate();
   }

   /**
    * The mark of a row state: radio buttons for exclusive lists, check boxes for multiple ones.
    */
   private Object getStateImage(final int state)
   {
       if (state == cip.ui.view.StyleConstants.selectCommand.getId())
           return Skin.radioOnImage;
       if (state == cip.ui.view.StyleConstants.backCommand.getId())
           return Skin.radioOffImage;
       if (state == cip.ui.view.KeyCodes.primaryKey.getId())
           return Skin.checkedImage;
       if (state == cip.ui.view.KeyCodes.secondaryKey.getId())
           return Skin.uncheckedImage;
       return null;
   }
}
