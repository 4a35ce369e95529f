/*
 * Lazy holder for a view and its component link. The first call to getComponent builds the view
 * through the factory. If the factory accepts the data, that call also builds the link and routes
 * only feature events to the link's view. Nearly every ValueComponentApi call goes through
 * getComponent, so any of them can create the view. setApplicationProxy, setParent and setListener
 * should be called before first use so the new view and link pick them up. dispose and initFactory
 * release the view so it is built again later.
 */
package cip.ui.view;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.app.NamedState;
import cip.comp.AbstractComponentHolder;
import cip.comp.ApplicationProxy;
import cip.comp.ComponentLink;
import cip.comp.ComponentListener;
import cip.comp.ComponentModel;
import cip.comp.ComponentView;
import cip.comp.ValueComponent;
import cip.comp.ValueComponentApi;
import cip.comp.DataProvider;
import cip.comp.ViewState;

/**
 * This holder contains the data needed to create a view and its component link,
 * and delegates view calls to the created view.
 *
 * @see ComponentLink
 */
public final class AppRequest extends AbstractComponentHolder implements ValueComponentApi
{
    /** Model the view is created for */
    protected final DataProvider feedHolder;

    /** The view created by the factory */
    private ValueComponent component2;

    /**
     * Kept so a view created after setListener still receives the listener.
     */
    private ComponentListener listener;
    
    /** The proxy used when the link is created from the view */
    private ApplicationProxy focusOwner;
    
    /** Node the created link is added to */
    private ComponentModel parent;

    /** View of the link built when the factory accepts the data */
    private ComponentView linkView;
    
    /**
     * Stands in for the view's disposed state when no view exists. show sets it and hide clears
     * it.
     */
    private boolean wasShown = false;
    
    private String extra;
    
    /**
     * When false, createComponent still returns the link but skips binding it to the view.
     */
    private boolean enabled = true;

    public AppRequest( final String feature, final Object data,
                       final Class dataType, final String status,
                       final DataProvider viewIn )
    {
        // Uses status 0 and row 0, and goes through the int-status constructor, which adds column
        // 0.
        this( 0, feature, data, dataType, status, viewIn, 0 );
    }

    public AppRequest( final String feature, final Object data,
                       final Class dataType, final String status,
                       final DataProvider viewIn,
                       final int rowIndex )
    {
        this( 0, feature, data, dataType, status, viewIn, rowIndex, 0 );
    }
    
    public AppRequest( final String feature, final Object data,
                       final Class dataType, final String status,
                       final DataProvider viewIn,
                       final int rowIndex, final String extra )
    {
        this( 0, feature, data, dataType, status, viewIn, rowIndex, 0, extra );
    }

    public AppRequest( final String feature, final Object data,
                       final Class dataType, final String status,
                       final DataProvider viewIn,
                       final int rowIndex, final int colIndex )
    {
        this( 0, feature, data, dataType, status, viewIn, rowIndex, colIndex );
    }

    public AppRequest( final NamedState status, final String feature, final Object data,
                       final Class dataType, final String statusMsg,
                       final DataProvider viewIn )
    {
        // The named state is stored only as its numeric id.
        this( status.getSequenceId(), feature, data, dataType, statusMsg, viewIn, 0 );
    }

    public AppRequest( final int status, final String feature, final Object data,
                       final Class dataType, final String statusMsg,
                       final DataProvider viewIn,
                       final int rowIndex )
    {
        this( status, feature, data, dataType, statusMsg, viewIn, rowIndex, 0 );
    }
    
    public AppRequest( final int status, final String feature, final Object data,
            final Class dataType, final String statusMsg,
            final DataProvider viewIn,
            final int rowIndex, final int colIndex, final String extra )
    {
    	this( status, feature, data, dataType, statusMsg, viewIn, rowIndex, colIndex );
    	// extra is set only here. Every other constructor leaves it null.
    	this.extra = extra;
    }
    
    /** Constructor with all params */
    public AppRequest( final int status, final String feature, final Object data,
                       final Class dataType, final String statusMsg,
                       final DataProvider viewIn,
                       final int rowIndex, final int colIndex)
    {
        // All constructors end here. The string feature, state, data and grid position are packed
        // into a new ComponentContext that is handed to the base holder.
        super( data, dataType, statusMsg, new AppDescriptor( feature, true, status, data, rowIndex, colIndex ) );
        feedHolder = viewIn;
    }

    @Override
    public ComponentLink createComponent( final ApplicationProxy requestFeature )
    {
        // The link is created once and reused. initFactory does not reset it, so a rebuilt view is
        // bound to the same link.
        if ( component == null )
        {
            component = getFactory().createLink( data, status, requestFeature, feature );
            if (parent != null) parent.addChild(component);
        }
        
    	// The binding is renewed on every call, so it always points at the current view.
    	if ( enabled && component != null ) component.getBinding().bind( getComponent() );
        
        return component;
    }

    public void setEnabled( final boolean enabled )
    {
		this.enabled = enabled;
	}

	public ValueComponent getComponent()
    {
        // component2 is assigned before createComponent runs. That lets createComponent's own
        // getComponent call return this view instead of creating another one.
        if ( component2 == null )
        {
            component2 = ((ViewFactory) getFactory()).createView( feedHolder, feature );
            component2.start();
            if ( ((ViewFactory) getFactory()).accepts( data ) )
            {
            	// focusOwner is null here unless setApplicationProxy was called first.
            	createComponent(focusOwner);
                linkView = component.getView();
                ComponentView feed = component.getView();
                // The link's view gets feature events only. Keypad and navigation input stay with
                // this holder's view.
                feed.receiveFeatureEvents(true);
                feed.receiveNavigationEvents(false);
                feed.receiveKeypadEvents(false);    
            }
            if ( listener != null )
            {
                component2.setListener( listener );
            }
        }
        return component2;
    }

    @Override
    public void notifyUpdate()
    {
        getComponent().notifyUpdate();
    }

    @Override
    public ViewState select( final int data, final ViewState feature )
    {
        return getComponent().select( data, feature );
    }

    @Override
    public ViewState assign( final ViewState feature )
    {
        return getComponent().assign( feature );
    }
    
    @Override
    public void deactivate()
    {
        getComponent().deactivate();
    }
    
    @Override
    public void activateNow()
    {
        getComponent().activateNow();
    }

    @Override
    public ViewState assignAt( final int data, final ViewState feature )
    {
        return getComponent().assignAt( data, feature );
    }

    @Override
    public ViewState replace( final ViewState feature )
    {
        return getComponent().replace( feature );
    }

    @Override
    public void detach()
    {
        getComponent().detach();
    }
    
    @Override
    public void attach()
    {
        getComponent().attach();
    }
    
    @Override
    public void releaseView()
    {
        getComponent().releaseView();
    }

    @Override
    public ViewState computeValue( final ViewState feature )
    {
        return getComponent().computeValue( feature );
    }

    @Override
    public String getComponentName()
    {
        return ((ViewFactory) getFactory()).displayName;
    }

    public void setFeatureData( final Object data )
    {
        feature.setData( data );
    }
    
    public void setState( final int data )
    {
        feature.setState( data );
    }

    public void setStateNamed( final NamedState data )
    {
        feature.setState( data.getSequenceId() );
    }

    public final void setListener( final ComponentListener listener )
    {
        // Pushes the listener to an existing view now. A later view gets it from getComponent.
        if( component2 != null )
        {
            component2.setListener( listener );
        }
        this.listener = listener;
    }

    @Override
    public final void dispose()
    {
        super.dispose();
        // Runs after the base dispose, so the view is released and dropped too.
        initFactory();
    }

    /**
     * Releases the created view so that it is created again on the next request.
     */
    public final void initFactory()
    {
        // Setting component2 to null makes the next getComponent build and init a fresh view.
        if( component2 != null )
        {
            component2.stop();
            component2 = null;
        }
    }

    @Override
    public final AppEvent getView()
    {
        return feature;
    }

    @Override
    public boolean accepts( final Object point )
    {
        return getComponent().accepts( point );
    }

    public void setApplicationProxy(final ApplicationProxy focusOwner)
    {
        this.focusOwner = focusOwner;        
    }
    
    public void setParent(ComponentModel parent)
    {
        this.parent = parent;
    }

    @Override
    public void show()
    {
        wasShown = true;
        getComponent().show();
    }

    @Override
    public boolean isDisposed()
    {
        // With no view, the answer is true only after a show with no hide since.
        if ( component2 != null ) return getComponent().isDisposed();
        return wasShown;
    }

    @Override
    public boolean hide()
    { 
    	wasShown = false;
    	// Checks component2 directly instead of calling getComponent, so hiding never creates a
    	// view. With no view, hide reports success.
    	if ( component2 != null ) return getComponent().hide(); 
        return true;
    }

    @Override
    public boolean isReadOnly()
    {
        // Read-only status comes from the factory, not from the view, so this never creates a
        // view.
        return ((ViewFactory)getFactory()).isReadOnly();
    }

	@Override
	public void prepare()
	{
	}

	@Override
	public void finish()
	{
	}

    /** The key this entry is found by in a list: its component name and its identity. */
    public String getKey()
    {
        return getComponentName() + "#" + Integer.toHexString( System.identityHashCode( this ) );
    }

    /** Same as getKey. */
    public String getId()
    {
        return getKey();
    }

    /** Whether selecting this entry opens a page; read-only entries do not. */
    public boolean isAutoOpen()
    {
        return !isReadOnly();
    }

    /** The page view the entry's component reports to. */
    public void setViewProvider( final ComponentListener view )
    {
        setListener( view );
    }

    /** Same as setParent. */
    public void setOwner( final ComponentModel owner )
    {
        setParent( owner );
    }

    public ViewFactory getViewFactory()
    {
        return (ViewFactory) getFactory();
    }

    /** The feature of this entry (same as getView). */
    public AppEvent getModel()
    {
        return feature;
    }

    /** Same as getModel. */
    public AppEvent getEntry()
    {
        return feature;
    }

    /** Same as getModel. */
    public AppEvent getContext()
    {
        return feature;
    }

    /** Same as getModel. */
    public AppEvent getPayload()
    {
        return feature;
    }

    /** Same as getModel. */
    public AppEvent getEvent()
    {
        return feature;
    }

    /** Same as setFeatureData. */
    public void setData( final Object data )
    {
        setFeatureData( data );
    }

    /** The style of the entry is the state of its feature. */
    public void setStyle( final NamedState style )
    {
        setStateNamed( style );
    }

    /** Same as setState. */
    public void setStyleCode( final int style )
    {
        setState( style );
    }

    /** Same as setStateNamed. */
    public void setSecurityLevel( final NamedState level )
    {
        setStateNamed( level );
    }

    /** Same as dispose. */
    public void release()
    {
        dispose();
    }

    /** Same as dispose. */
    public void recycle()
    {
        dispose();
    }

    /** Same as initFactory: the view is built again on next use. */
    public void reset()
    {
        initFactory();
    }
}
