/*
 * A ComponentView that draws the status window: a framed area with an optional text label and
 * countdown clock, plus an image placed from ImageSlot coordinates. onChange takes new data. It
 * reads StatusInfo from the source, chooses the image-only or full layout, sizes the image, and
 * then computes the clip bounds and the image location in that order. In image-only mode the
 * location depends on clipBounds. onRefresh repaints the view: onIdle draws the background and
 * frame, and onPaint draws the image and borders. The label and clock are made by onLayout and
 * disposed by clearItems, and the image resource is released in onChange, onHide and clearItems.
 */
package cip.appstatus;

import cip.app.AppEvent;
import cip.app.AppDescriptor;
import cip.comp.DataProvider;
import cip.g3.display.Callback;
import cip.g3.display.ClockLabel;
import cip.g3.display.ColorValue;
import cip.g3.display.ComponentView;
import cip.g3.display.Point;
import cip.g3.display.Rect;
import cip.g3.display.Resource;
import cip.g3.display.Skin;
import cip.g3.display.TextWidget;
import cip.g3.display.Window;
import cip.ui.view.ResultProvider;
import cip.ui.view.ImageSlot;
import cip.logger.LogLevel;
import cip.system.QueueManager;

/**
 * View that shows the status image, text and timer.
 *
 */
public class StatusImageView
	extends ComponentView
{
    private Resource imageResource;
	private ImageSlot imageInfo;
	/** Shows the status text in the content bounds of the full layout. */
	private TextWidget label;

	/**
	 * Copied from the ImageSlot. -1 means "centre", 0 is drawn at 1, and in image-only mode an
	 * imageX above 0 selects the full-width clip strip.
	 */
	private int imageX = -1;
	private int imageY = -1;
	private Rect layoutBounds;
	private ClockLabel animation;
	/**
	 * resume restarts the clock only while this is set.
	 */
	private boolean timerRunning = false;
    private final QueueManager statusSource;
	/**
	 * Set when the text is empty and the timer is at most 0. It selects the small clip area and
	 * hides the label and clock, and isFullLayout returns its negation.
	 */
	private boolean imageOnly = false;
	private int imageWidth = 0;
	private int imageHeight = 0;
	/**
	 * The status height left below the call view; MAX_IMAGE_SIZE is two less. For example, a
	 * status height of 60 and a call view height of 20 give 40 and 38.
	 */
	private final static int IMAGE_AREA_HEIGHT = 
		Skin.statusBounds.getHeight() - Skin.callViewBounds.getHeight();
	/**
	 * Set by computeClipBounds, and read by onPaint, by onIdle in image-only mode, and by
	 * computeImageLocation.
	 */
	private Rect clipBounds = null;
	private Rect imageBounds = null;
	private Point imageLocation = null;
	private final static int MAX_IMAGE_SIZE = StatusImageView.IMAGE_AREA_HEIGHT-2;
	
    /**
     * Creates a new <code>StatusImageView</code> instance.
	 *
     */
    public StatusImageView(
		DataProvider aFactory,
		AppEvent aDataSource,
        QueueManager aStatusSource
	)
    {
        super(aFactory, aDataSource);
        this.statusSource = aStatusSource;
    }

    
    /**
     * Computes the bounds of the status display layout.
     */
    protected Rect adjustBounds(Rect bounds)
    {
        // Only x is recomputed, through Skin.computeSpan against the status width; y, width and
        // height are kept from the given bounds.
        int dW = Skin.statusBounds.getWidth();
        int yCorrection = 0;
		int x = Skin.computeSpan(bounds.getX(),bounds.getWidth(),
                                   dW,0);
        return new Rect(x,
          bounds.getY(), bounds.getWidth(),bounds.getHeight());
    }
	/**
	 * Draws the image cut to imageBounds at imageLocation, then a two-pixel right border and a
	 * bottom border. onChange must already have set clipBounds, imageBounds and imageLocation.
	 */
	protected void onPaint()
	{
			imageResource.draw(imageBounds, graphics, imageLocation, 0);
            graphics.drawLine(clipBounds.right(),0,clipBounds.right(),clipBounds.getHeight(),
                1, ColorValue.BLACK, 0);

            graphics.drawLine(clipBounds.right()-1,0,clipBounds.right()-1,clipBounds.getHeight(),
                1, ColorValue.BLACK, 0);
			graphics.drawLine(0,clipBounds.getHeight()-1,clipBounds.getWidth(),
                clipBounds.getHeight()-1, 1,  ColorValue.BLACK, 0);
            display.flush();									
	}

    public void onChange(final Object source)
    {
		// The base passes the data of the empty descriptor (null) while it is constructed.
		if (source == null) return;
		// The previous image is released first: a fetched image is read from the same file each
		// time, so while the old one is held the next would be the old one again.
		if (this.imageResource != null)
		{
			this.imageResource.release();
			this.imageResource = null;
		}
		// The source is the AppStatus instance, which serves as both ResultProvider and
		// StatusInfo.
		this.imageInfo =
            ((ResultProvider) source).getResult();
       
		StatusInfo mbInfo = (StatusInfo) source;

		// For example, text "" with timer 0 gives the image-only layout, while text "" with timer
		// 5 keeps the full layout with its clock.
		if (mbInfo.getText2().equals("") && mbInfo.getTimer2()<=0) {
			imageOnly = true;
		}
		else {
			imageOnly = false;
		}
		this.setText(mbInfo.getText2());
		if (!imageOnly) { 
		    // A nonzero timer uses callViewBounds, which leaves room for the clock; a timer of 0
		    // uses callViewFullBounds. Either area is then inset by 2.
		    this.layoutBounds = new Rect(mbInfo.getTimer2()!=0?
				mapBounds(Skin.callViewBounds):
				mapBounds(Skin.callViewFullBounds));
			layoutBounds.inset(2);
        	this.setContentBounds(layoutBounds);
			if (this.label != null) {
				this.label.setRect(layoutBounds);
				this.label.setText(mbInfo.getText2());
				this.label.show();
			}
			if (this.animation!=null) {
				// timer is given in seconds
				long timer =
					new Integer(mbInfo.getTimer2()).longValue()*(long)1000;
				// With no timer the clock is not started, and only its colon is shown.
				if (timer==0) {
					timerRunning=false;
					this.animation.showColon(true);
				} else {
					timerRunning=true;
					this.animation.setStartTime(timer);
					this.animation.start();
				}
			}
		}
		else {
			// Both the clock and the label must exist here; onLayout made them while imageOnly was
			// still false.
			timerRunning=false;
            this.animation.stop();
            this.label.hide();
		}
     	if (this.imageInfo != null)
        {
            // The slot's value is the Resource built by ResourceFactory in getResult.
            this.imageResource =
                (Resource) this.imageInfo.value;
			// This must run before computeClipBounds and computeImageLocation, which read the
			// sizes it sets.
			computeImageSize();
        }
		if (AppLog.isLoggable(LogLevel.DEBUG)) {
			AppLog.logger.trace(this.getClass().getName(),
										"?",
										" Incoming image height and width are " + 
										imageHeight + " and " + imageWidth +
										" X is " +
										this.imageX +
										" and Y is " +
										this.imageY +
										" New image height and width are " +
										this.imageHeight +
										" and " + 
										this.imageWidth
							);

		}
		computeClipBounds();
		computeImageLocation();
	}
	/**
	 * There are three cases, shown here with a status width of 100. An image 120 wide, or one
	 * taller than MAX_IMAGE_SIZE, is replaced by the placeholder at that placeholder's own size.
	 * An image 98 wide is cut to Rect(1,0,97,height) and counted as 97 wide. An image 90 wide
	 * keeps its own bounds.
	 */
	private void computeImageSize()
	{
        imageX = this.imageInfo.x;
        imageY = this.imageInfo.y;
		imageWidth = this.imageResource.getWidth();
		imageHeight = this.imageResource.getHeight();
		int boundWidth = Skin.statusBounds.getWidth();
		int boundHeight = StatusImageView.MAX_IMAGE_SIZE;
		int nearboundWidth = boundWidth - 3;
		if(imageWidth > boundWidth ||
			imageHeight > boundHeight) {
			// image does not fit: show the placeholder instead
			this.imageResource.release();
			this.imageResource = 
				new Resource("/images/BadImage.png");
   			this.imageBounds = this.imageResource.getBounds();
			imageWidth = imageBounds.getWidth();
			imageHeight = imageBounds.getHeight();
		} else if (imageWidth > nearboundWidth &&
			imageWidth <= boundWidth) {
			this.imageBounds = new Rect(1,0,nearboundWidth,imageHeight);
			imageWidth = nearboundWidth;
		} else {
			imageBounds = this.imageResource.getBounds();
		}
	}
	/**
	 * The full layout clips to the whole surface. In image-only mode, an imageX above 0 gives a
	 * full-width strip of IMAGE_AREA_HEIGHT that ends at the mode body bottom. Otherwise a box
	 * hugs the image with 3 extra width and 2 extra height. For example, with MAX 38 a 20x20 image
	 * gets a 41x40 box at bTop-39, and a 38x30 image gets 41x32 at bTop-31.
	 */
	private void computeClipBounds() 
	{
		// a document may come before the first refresh, which sets the surface
		if (this.graphics == null) this.graphics = Skin.statusWindow.getSurface();
		if (!this.imageOnly) {
			this.clipBounds =
				this.graphics.getBounds();
		} else {
			int bTop = Skin.modeBodyBounds.bottom();
			if (this.imageX > 0) {
				this.clipBounds =
				new Rect(0,
					bTop - StatusImageView.IMAGE_AREA_HEIGHT + 1,
					Skin.statusBounds.getWidth(),
					StatusImageView.IMAGE_AREA_HEIGHT
				);
			} else {
				if (imageHeight < StatusImageView.MAX_IMAGE_SIZE &&
					imageWidth < StatusImageView.MAX_IMAGE_SIZE) {
					this.clipBounds =
						new Rect(
							0,
							bTop - StatusImageView.MAX_IMAGE_SIZE - 1,
							StatusImageView.MAX_IMAGE_SIZE + 3,
							StatusImageView.MAX_IMAGE_SIZE + 2
						);
				} else {
					this.clipBounds =
						new Rect(
							0,
							bTop - imageHeight - 1,
							imageWidth + 3,
							imageHeight + 2
						);
				}
            }
		}
	}

	/**
	 * Coordinates of 0 become 1. In image-only mode with imageX at most 0, an image smaller than
	 * MAX is centred in the MAX square; with MAX 38, a width of 20 gives x 9. Otherwise -1 centres
	 * the image in clipBounds. In every other case -1 centres the image in the status width or the
	 * image area height; for example, a status width of 100 and an image 40 wide give x 30. In the
	 * full layout, y then moves down by the call view height.
	 */
	private void computeImageLocation()
	{
        int x = this.imageX;
        int y = this.imageY;
		if (this.imageX==0) {
			x = 1;
		}
		if (this.imageY==0) {
			y = 1;
		}
		if (this.imageOnly && this.imageX<=0) {
			if (imageWidth < StatusImageView.MAX_IMAGE_SIZE &&
				imageHeight < StatusImageView.MAX_IMAGE_SIZE) {
				x =
					(StatusImageView.MAX_IMAGE_SIZE-imageWidth)/2;
				y =
					(StatusImageView.MAX_IMAGE_SIZE-imageHeight)/2;
			} else {
				if (this.imageX==-1) {
					x =
						(this.clipBounds.getWidth()-imageWidth)/2;
				}
				if(this.imageY==-1) {
					y =
						(this.clipBounds.getHeight()-imageHeight)/2;
				}
			}
			this.imageLocation = new Point(x,y);
		} else {
			if (this.imageX==-1) {
				x =
					(Skin.statusBounds.getWidth()-imageWidth)/2;
			}
			if(this.imageY==-1) {
				y =
					(StatusImageView.IMAGE_AREA_HEIGHT-imageHeight)/2;
			}
			this.imageLocation = new Point(x, isFullLayout()?
				y+Skin.callViewBounds.getHeight():y);
		}

		if (AppLog.isLoggable(LogLevel.DEBUG)) {
			AppLog.logger.trace(this.getClass().getName(),
										"?",
										" Calculated image location coordinates"
										+ " X is " + this.imageX +
										" and Y is " + this.imageY
							);
		}
    }

    /** The status rectangles of the skin are already in the status window's coordinates. */
    protected Rect mapBounds(Rect area)
    {
		return new Rect(area);
    }

    /** The clock and the text label are made when the view starts, before the first update. */
    protected void onStart()
    {
		super.onStart();
		// Because imageOnly starts as false, this call always creates the label and clock.
		onLayout();
    }

    protected boolean isFullLayout()
    {
		if (!this.imageOnly) return true;
		return false;
    }

    protected boolean isSelectable()
    {
        return false;
    }

    public void onActivate()
    {
    }

    /**
     * The field is nulled so that the next onChange does not release the same resource again.
     */
    protected void onHide()
    {
		if(this.imageResource != null)
        {
            this.imageResource.release();
            this.imageResource = null;
		}
    }

    protected boolean isModal()
    {
        return false;
    }

    public void onDeactivate()
    {
    }

    /** Paints the frame, the image, the text and the clock into the status window. */
    protected void onRefresh()
    {
		// The surface is fetched fresh on each refresh; screen and display point to it too, so the
		// flush calls in onIdle and onPaint reach it.
		this.graphics = Skin.statusWindow.getSurface();
		this.screen = this.graphics;
		this.display = this.graphics;
		onIdle();
		// onPaint draws imageResource, so it is skipped when there is no image.
		if (this.imageResource != null) onPaint();
		// The text and the clock are drawn again over the frame.
		if (!this.imageOnly && this.label != null) this.label.refresh();
		if (!this.imageOnly && this.animation != null) this.animation.refresh();
    }

    public void onLayout()
    {
		// The clock sits in callViewRightBounds inset by 2 and starts at 0 with its colon hidden.
		// Each widget is created once; clearItems nulls them so that a later layout builds new
		// ones.
		if (!this.imageOnly) {
			Rect timeRect =
				new Rect(Skin.callViewRightBounds);
			timeRect.inset(2);
	        if(this.animation == null)
            {
				this.animation =
        	        new ClockLabel(this,
            	            Skin.statusWindow,
                	        this.mapBounds(timeRect),
                    	    new Integer(0).longValue(),
							2,
							2,
                       	 	ColorValue.BLACK,
							Skin.titleFont,
							2
        	    );
            	this.animation.showColon(false);
	        }
			if (this.label == null) {
				this.label = new TextWidget(this, Skin.statusWindow, this.mapBounds(Skin.callViewFullBounds),
						getText(), 0, 2, ColorValue.BLACK, Skin.titleFont);
			}
			this.setBackground(background);
		}
    }

    protected void clearItems()
    {
        if(this.animation != null)
        {
            this.animation.dispose();
            this.animation = null;
        }
        if(this.label != null)
        {
            this.label.dispose();
            this.label = null;
        }
        if(this.imageResource != null)
        {
            this.imageResource.release();
            this.imageResource = null;
        }
    }

	/**
	 * Hides the colon; resume restarts the clock only if a timer was running.
	 */
	protected void suspend()
	{
		super.suspend();
		if (this.animation != null) {
			this.animation.showColon(false);
		}
	}
	
	protected void resume()
	{
		super.resume();
		if (this.animation != null && timerRunning) {
			this.animation.start();
		}
	}	

    /**
     * The clock must already exist, which means onLayout has run in the full layout.
     */
    protected void setCallback(Callback aCallback)
    {
       	super.setCallback(aCallback);
		this.animation.setCallback(aCallback);
	}
	
    /**
     * In the full layout the window is reset to statusBounds and framed, with a line drawn under
     * titleRightBounds. In image-only mode the window shrinks to clipBounds and that area is
     * framed.
     */
    protected void onIdle()
    {
        // the last text, clock and image go before the status is drawn again
        this.graphics.draw(ColorValue.TRANSPARENT);
        this.background.draw(
            this.graphics,
            Point.ORIGIN
        );

		Window statusWindow = Skin.statusWindow;
		if (!imageOnly) {
			statusWindow.setBounds(
				Skin.statusBounds
			);
	        this.graphics.drawRect(
			this.graphics.getBounds(),
			Point.ORIGIN,
			ColorValue.BLACK,
			1,
			0
            );

        	this.graphics.drawLine(
				0,
				Skin.titleRightBounds.bottom() + 1,
				this.graphics.getBounds().getWidth(),
				Skin.titleRightBounds.bottom() + 1,
				1,
				ColorValue.BLACK,
				0
			);	
        } else {
			statusWindow.setBounds(this.clipBounds);
        	this.graphics.drawRect( 
				statusWindow.getBounds(), 
				Point.ORIGIN,
				ColorValue.BLACK,
				1,
				0
	    	);
		}
		this.display.flush();
	}

    /**
     * Updates this view from the data carried by the given event.
	 *
     * @param dataSource the source of the <code>Event</code>.
	 *
     */
    public void bind(final AppEvent dataSource)
    {
		// The data is the AppStatus set through setData; while it is null, onChange returns at
		// once.
		this.onChange(((AppDescriptor)dataSource).getData());
	}

    /** The state of the shown feature changed: the view is updated from its data. */
    protected void onReset()
    {
		bind(getView());
	}

    /** Nothing on the status view can be selected. */
    public void selectCurrent()
    {
	}

    /**
	 * @return the queue manager given at construction.
     */
    public QueueManager getQueueManager()
    {
        return this.statusSource;
    }
}
