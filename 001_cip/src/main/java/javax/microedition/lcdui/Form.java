package javax.microedition.lcdui;

import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.comp.ValueComponent;
import cip.midp.midlet.ErrorLogger;
import cip.midp.midletsuite.MidletSuiteBinding;
import cip.midp.form.ItemContainer;
import cip.midp.form.FormController;
import cip.midp.ui.FormControl;
import cip.midp.ui.FormProxy;
import cip.midp.ui.FormSink;
import cip.midp.ui.ItemAdapter;
import cip.midp.ui.ItemData;
import cip.midp.form.FormPresenter;

import java.lang.ref.WeakReference;

/**
 * The Form class is a Screen containing an arbitrary mixture of items:
 * images, read-only StringItems containing text strings, editable TextFields 
 * and DateFields, etc. 
 */
public
class Form extends Screen
{
	// ---------------------------------------------------------------- Constants
	
	private static final String COMPONENT_TYPE = "MIDP_Form-";

	// ---------------------------------------------------------------- Fields

	private final ItemContainer formData;
	
	/** 
	 * Model holding all our Item UI state 
	 */
	private FormPresenter theModel;
	
	/**
     * Proxy for forwarding callbacks into components.
     */
	private FormProxy theFormProxy;
	
	/**
     * Listener receiving the form callbacks.
     */
	private FormControl theFormListener;

	// ---------------------------------------------------------------- Construction

	/**
	* Creates a new Form object with the specified title.
	* @param title The String containing the title of the Form 
	*/
	public Form( String title )
	{
	    formData = new ItemContainer();
		formData.title = title;
		
		initialize( formData );
	}
	
	/**
     * Creates a new Form with the given Items.
     * @param title The String containing the title of the Form
     * @param items Items to be pre-inserted into the form,
     *              or null.
     */
	public Form( String title, Item[] items )
	{
		this( title );
		
		if( items != null )
		{
			for( int i=0; i < items.length; i++ )
				append( items[ i ] );
		}
	}

	// ---------------------------------------------------------------- Public API
	
	/**
     * Appends the specified Item to the end of this Form.
	 * @return The assigned Item index.
	 * @throws NullPointerException if Item is null.
	 * @throws IllegalStateException if Item is already owned by another container.
     */
	public 
	int append( Item item )
	{
		// Both checks run before the proxy call, so a null or already-owned item never reaches
		// appendImpl.
		if( item == null )
			throw new NullPointerException( "Item cannot be null" );
		else if( item.parentScreen != null )
			throw new IllegalStateException( "Item already owned by another container" );
	
		// Add to the end.
		theFormProxy.addItem( item );

		// The index is read after addItem, so it is the new item's index only once the addition
		// has reached formData.items.
		return formData.items.size() - 1;
	}
	
	/**
     * Does the work of append().
     */
	final
	void appendImpl( Item item )
	{
		set( formData.items.size(), item, true );
	}

    /**
     * Appends the specified String to the end of the Item list for
     * this Form. If the size of the list before append is N, then 
     * string is added at item number N.
     */
	public 
	int append( String str )
	{
		if( str == null )
			throw new NullPointerException( "String cannot be null" );
	
		return append( new StringItem( null, str ) );
	}
	
	/**
     * Appends the specified Image to the end of the Item list for
     * this Form, wrapped in a new ImageItem. If the size of the list
     * before append is N, then image is added at item number N.
     */
	public 
	int append( Image image )
	{
		if( image == null )
			throw new NullPointerException( "Image cannot be null" );
		
		// The image is wrapped with a null label, layout 0 and null alternate text.
		return append( new ImageItem( null, image, 0, null ) );
	}
	
	/**
     * Inserts the specified item into this Form immediately before
     * the item specified by itemNum. If size of the curent list
     * is N, then the valid Range of itemNum is 0 to N inclusive.
     * Inserting into position 0 adds this item at the beginning. 
     * Inserting into position N adds this item at the end.
     */
	public 
	void insert( int itemNum, Item item )
	{
		if( item == null )
			throw new NullPointerException( "Item cannot be null" );
		else if( itemNum < 0 || itemNum > formData.items.size() )
			throw new IndexOutOfBoundsException( "Item number is invalid" );
		else if( item.parentScreen != null )
			throw new IllegalStateException( "Item is already owned by another container" );
		
		theFormProxy.insertItem( itemNum, item );
	}
	
	/**
     * Does the work of insert().
     */
	final
	void insertImpl( int itemNum, Item item )
	{
		set( itemNum, item, true );
	}
	
	
	/**
     * Replaces the Item at the specified index with the given Item.
     */
	public 
	void set( int itemNum, Item item )
	{
		if( item == null )
			throw new NullPointerException( "Item cannot be null" );
		else if( itemNum < 0 || itemNum > formData.items.size() - 1 )
			throw new IndexOutOfBoundsException( "Item number is invalid" );
		else if( item.parentScreen != null )
			throw new IllegalStateException( "Item is already owned by another container" );
		
		theFormProxy.setItem( itemNum, item );
	}
	
	/**
     * Does the work of set().
     */
	final
	void setImpl( int itemNum, Item item )
	{
		set( itemNum, item, false );
	}
	
	
	/**
     * Deletes this Item in this Form at the specified index.
     * The index numbering is the same as for Form.set().
     */
	public 
	void delete( int itemNum )
	{
		if( itemNum < 0 || itemNum >= formData.items.size() )
			throw new IndexOutOfBoundsException( "Invalid Item number" );
		
		theFormProxy.deleteItem( itemNum );
	}
	
	/**
     * Does the work of delete().
     */
	final
	void deleteImpl( int itemNum )
	{
		// The model is told first, while itemNum still refers to the element about to be removed.
		if( theModel != null )
			theModel.deleteItem( itemNum );
		
		ItemData itemData = (ItemData)formData.items.elementAt( itemNum );
		formData.items.remove( itemNum );
		// Clearing the owner lets the removed item be appended to another container afterwards.
		itemData.item.parentScreen = null;
	}
	
	/**
     * Deletes all the items in this Form.
     */
	public 
	void deleteAll()
	{
		theFormProxy.clearItems();
	}
	
	/**
     * Does the work of deleteAll().
     */
	final
	void deleteAllImpl()
	{
		if( theModel != null )
			theModel.clearAllItems();

		// Every item is released before the list is cleared, so none keeps pointing at this form.
		for( int i=0; i < formData.items.size(); ++i )
		{
			ItemData itemData = (ItemData)formData.items.elementAt( i );
			itemData.item.parentScreen = null;
		}
		
		formData.items.removeAllElements();
	}

	/**	
    * Returns this item within this container at the specified numerical index.
    */	
	public 
	Item get( int itemNum ) 
	{
		if( itemNum < 0 || itemNum >= formData.items.size() )
			throw new IndexOutOfBoundsException( "Invalid Item number" );
	
		ItemData itemData = (ItemData)formData.items.elementAt( itemNum );
		return itemData.item;
	}
	
	/**
     * Sets an ItemStateListener for Items in this Form.
     */
    public 
    void setItemStateListener( ItemStateListener iListener )
    {
		theFormProxy.setItemListener( iListener );
	}
    
    /**
     * Does the work of setItemStateListener().
     */
	final
	void setItemStateListenerImpl( ItemStateListener iListener )
    {
		formData.itemListener = iListener;
	}
	
	/** 
    * Returns the number of Items in this Form.
    */
	public 
	int size()
	{
		return formData.items.size();
	}


	// ---------------------------------------------------------------- Private API

	/**
	 * Do the real work of set(), insert().  They are the same except
	 * for body of "then" clause.
	 */
	private 
	void set( int itemNum, Item item, boolean insert )
	{
		// Computed before the list changes, since an insert grows the size.
		boolean isAtEnd = ( itemNum == formData.items.size() );
		
		// Ownership is recorded before the item enters the list, so a second append of the same
		// item fails the parentScreen check.
		item.parentScreen = this;
	
		if( insert )
		{
			formData.items.insertElementAt( item.itemData, itemNum );
		}
		else
		{
			// Release the item being replaced.
			if( !isAtEnd )
				((ItemData)formData.items.elementAt( itemNum )).item.parentScreen = null;
			// setElementAt needs an existing index; the public set only passes indices below
			// size(), so isAtEnd is false on this path.
			formData.items.setElementAt( item.itemData, itemNum );
		}
		
		// Notify the UI Model about the modification.
		if( theModel != null )
			theModel.insertItem( itemNum, item.itemData, insert );
	}
	
	// ----------------------------------------------------------------
	
	/**
	 * Creates listeners.
	 */
	@Override
	void createListeners()
	{
		super.createListeners();
		
		// The listener must exist before createProxies, which wraps it in an adapter.
		theFormListener = new FormBridge( this );
	}
	
	/**
     * Creates proxies.
     */
	@Override
	void createProxies()
	{
		super.createProxies();
	
		FormSink adapterListener = new FormSink( 
		        theFormListener );
	
		// The cast relies on the registry returning a FormProxy for FormControl.family.
		theFormProxy = (FormProxy)theMidletInfo.messageQueue.createEndpoint( 
		        adapterListener, FormControl.family );
		theFormProxy.bind( adapterListener, theMidletInfo.messageQueueThread );
		
		new MidletSuiteBinding( this, theMidletInfo.messageQueue, theFormProxy );
	}
	
	/**
	 * Creates the component, in the controller, setting a reference.
	 */
	@Override
	ComponentLink createComponent()
	{
		String id = createComponentName( COMPONENT_TYPE );
		
		FormController containerForm = new FormController( theMidletInfo.displayInfo, theFeature );
		ValueComponent avc = ValueComponent.NULL_COMPONENT;
		ComponentBinding binding = new ComponentBinding( avc, containerForm );
		
		ItemAdapter itemAdapter = new ItemAdapter( binding );
		theModel = new FormPresenter( id, theFeature, containerForm, itemAdapter );
		
		ComponentId integerId = new ComponentId( id );
		ComponentLink cl = new ComponentLink( theModel, itemAdapter, integerId, theMidletInfo.appProxy );
		
		// The model and form data are passed as weak references, so this binding does not keep
		// them reachable.
		new MidletSuiteBinding( this, new WeakReference( theModel ), 
		        new WeakReference( formData ) );
		
		return cl;
	}
	
	/**
	 * Notifies the item state listener that the given item changed.
	 */
	void notifyStateChanged( Item item )
	{
		if( formData.itemListener != null )
		{
			// A listener failure is logged and not passed back to the caller.
			try
			{
				formData.itemListener.itemStateChanged( item );
			}
			catch( Throwable t )
			{
			    ErrorLogger.handleException( t );
			}
		}
	}
	
	/**
	 * Called by an item when its commands change.
	 */
	@Override
	void itemCommandsChanged( Item item )
	{
		if( theModel != null )
			theModel.setupCommands();
	}
	
	/**
     * Called by an item when its data changes.
     */
	void itemDataChanged( Item item, Object value )
	{
	    if( theModel != null )
			theModel.setItemValue( getItemIndex( item ), value );
	}

	/**
     * Called by custom items to repaint their content.
	 */
	void repaintCustomItemContent( CustomItem item, cip.g3.display.Rect vr )
	{
		if( theModel != null )
		{
			// A custom item no longer in this form gives -1 and no bounds update.
			int idx = getItemIndex( item );
			if( idx != -1 )
				theModel.updateItemBounds( idx, vr );
		}
	}
	
	/**
     * Finds the index of the given Item in the list of items.
     * 
     * @param item the item which we seek to find.
     * @return The index of this item or -1 if not found.
     */
	private 
	int getItemIndex( Item item )
	{		
		// Items are matched by identity, not equals, with a linear scan.
		for( int i=0; i < formData.items.size(); ++i )
		{
			if( ((ItemData)formData.items.elementAt( i )).item == item )
				return i;
		}
		
		return -1;
	}
	
	/**
     * Highlights the given item.
     */
	void setSelectedItem( Item item )
	{
		if( theModel != null )
			theModel.highlightItem( getItemIndex( item ) );
	}

	// ---------------------------------------------------------------- Cleanup
	
	/**
     * Deletes all items and releases the proxy.
     */
	@Override
	void dispose()
	{
		// Items are released before the proxy is freed, so they are unowned and can be reused
		// after the form is disposed.
		deleteAllImpl();
		
		theMidletInfo.messageQueue.releaseEndpoint( theFormProxy );
		
		super.dispose();
	}
}
