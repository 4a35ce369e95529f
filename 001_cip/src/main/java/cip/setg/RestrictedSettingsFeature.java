/*
 * Settings root menu screen that keeps its items in step with an integer restriction property and
 * closes itself when a uri is pushed to it. The constructor reads the restriction and applies it
 * through propertyChanged with listening off. It then enables or disables the DesktopEntry items
 * under UserPrefs from a boolean property. onAttach registers a uri sink, and every uri it
 * receives becomes a BACK command that removes the screen. propertyChanged closes the application
 * at zero; at any other value it enables or disables items and, once listening, sends
 * "SoftKey:Exit" through the stored uri handle.
 */
package cip.setg;

import cip.ui.view.FeatureList;
import cip.app.AppEvent;
import cip.app.CloseReason;
import cip.comp.ComponentListener;
import cip.ui.view.AppRequest;
import cip.ui.view.EditCommand;
import cip.ui.view.MenuItemSpec;
import cip.logger.LogLevel;
import cip.pool.ObjectQueue;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.push.PushRequest;
import cip.push.UriListener;
import cip.push.UriProxy;
import cip.push.UriSink;
import cip.system.SystemManager;

/**
 * Root feature that handles pushed Settings exit uri requests, and listens to the restriction property,
 * which closes the application when it is set to zero.
 */

final class RestrictedSettingsFeature extends LockableMenuScreen implements IPropertyListener, UriListener  {
	/**
	 * Holds the settings restriction property for this session.
	 */
	IntegerProperty restrictionProperty;	
	/**
	 * Holds the push uri handle for listening to application exit uris.
	 */
	private UriProxy exitHandle;
	/**
	 * When listening is false, a restriction change does not send the exit request. It is false while the
	 * constructor applies the initial restriction value.
	 */
	boolean listening = false;
	
/*---------------------------------------------------------------------------------------------------------------------------------*
 * Uri Push interface Members
 *---------------------------------------------------------------------------------------------------------------------------------*/
	
	/**
	 * @param uri The uri string to dispatch.
	 * @param request The PushRequest to process.
	 * Dispatches a back command to handleFeature.
	 */
	
	public void handleUri(String uri, PushRequest request) {
		// The uri text and the request are not read, so every pushed uri closes the screen the
		// same way. The BACK branch of handleFeature ignores the position, so 0 is passed.
		handleEvent(EditCommand.create(EditCommand.BACK), 0);
	}
	
	/**
	 * @param uri The uri string to dispatch.
	 * @param priority The priority of the event to handle.
	 * @param request The PushRequest to process.
	 */
	
	public void handleUriWithPriority(String uri, int priority, PushRequest request) {
		// The priority is dropped: a prioritised uri takes exactly the same path as handleUri.
		handleUri(uri, request);
	}
	
	/**
	 * Registers this as a listener for pushed uris.
	 */
	
	protected void onResume() {
		super.onResume();
	
		// The handle is kept for two later uses: onDetach unregisters it, and propertyChanged
		// sends the exit uri through it. In this class exitHandle is assigned nowhere else, so it
		// is null until this call.
		exitHandle = (UriProxy)getApplicationProxy().getQueueManager().createEndpoint(new UriSink(this), UriListener.family);
	}
	
	/**
	 * Unregisters the pushed uri listener.
	 */

	protected void onPause() {
		// Unregistering comes before super.onDetach, the reverse of onAttach, where super runs
		// before the registration.
		getApplicationProxy().getQueueManager().releaseEndpoint(exitHandle);		
		super.onPause();
	}	
	
/*---------------------------------------------------------------------------------------------------------------------------------*
 * Initializing and Machinating
 *---------------------------------------------------------------------------------------------------------------------------------*/	

	/**
	 * @param parentData The data of the parent
	 * @param group The item group that defines the node
	 * @param libMenuName The menu name
	 * @param listener The component listener
	 * @param context The component context
	 * Reads the restriction property and applies its value, then enables or disables the background image
	 * items of UserPrefs.
	 */
	
	public RestrictedSettingsFeature( String parentData, FeatureList group, String libMenuName, ComponentListener listener, AppEvent context ) {
		super( parentData, group, libMenuName, listener, context );

		try{
			// If this lookup throws PropertyException, the catch only logs. listening is then
			// never set to true, so later restriction changes never send the exit uri.
			restrictionProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.settingsrestriction");
			// propertyChanged runs here before onAttach has set exitHandle. Keeping listening
			// false makes it only update the menu items, without sending the exit uri.
			listening = false;
			propertyChanged(restrictionProperty);
			listening = true;
			
		} catch( PropertyException e ) {
		
			// The message is logged only when DEBUG is at least the current SettingsLogger level.
			if (SettingsLogger.isLevelEnabled(LogLevel.DEBUG)) {
				SettingsLogger.auxLoggerService.debug( this.getClass().getName(), "?", e.getMessage() ); 
			}
			
		}
		
		boolean hasPermission;
		
		try {
			// Any exception is caught here, including a ClassCastException if the property is not
			// boolean, and it leaves access allowed.
			BooleanProperty permissionProperty =  (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.backgroundimageaccess");
			hasPermission = permissionProperty.getValue();
		}
		catch( Exception e ) {
			// Without the property, access is allowed.
			
			hasPermission = true;
		}
		
		// This runs after the restriction is applied, so it only touches the DesktopEntry children
		// of UserPrefs and leaves the top-level items as propertyChanged left them.
		setBackgroundImageAccess( hasPermission );		
	}
	
	/**
	 * @param enable boolean value to set activate status of user prefs menu item
	 * searches item group for UserPrefs menu item, and enables/disables corresponding
	 * menu item(s).
	 */
	private final void setBackgroundImageAccess( boolean enable ) {
		// Walks the top-level items to find the first one titled "UserPrefs". The title comes from
		// FeatureList.title or from the MenuItemSpec node title, and null data gives "", which never
		// matches.
		ObjectQueue q1 = itemGroup.items.iterator();
		while(q1.hasNext()){
			AppRequest ak1 = (AppRequest)q1.next();
			String s = "";
			
			if(ak1.data != null){
				if(ak1.data.getClass() == FeatureList.class)
					s = ((FeatureList)ak1.data).title;
				else if (ak1.data.getClass() == MenuData.class)
					s = ((MenuData)ak1.data).menuItem.title;
				else s = ((MenuItemSpec)ak1.data).node.title;
			}				
			if(!s.equals("UserPrefs"))
				continue;
			
			// Inside the matching entry, only children whose data class is exactly DesktopEntry
			// are switched; all other children keep their enabled state.
			ObjectQueue q2 = (((MenuItemSpec)ak1.data).node.items).iterator();
			while( q2.hasNext() ){
				AppRequest ak2 = (AppRequest)q2.next();
				if(ak2.data.getClass() == DesktopEntry.class)
					ak2.getEntry().setEnabled( enable );
			}
			// The walk stops at the first UserPrefs entry, so a second entry with the same title
			// is left unchanged.
			break;
		}			
	}
	
	/**
	 * @param feature The feature selected
	 * @param position The position of the item in the menu
	 * handles each possible feature selection, passing along any other features to those superior 
	 */
	
	protected void handleEvent( AppEvent feature, int position ) {
		
		// TOGGLE_VISIBLE and BACK are handled here, and every other command goes to the
		// superclass.
		if( feature.getData().equals(EditCommand.TOGGLE_VISIBLE) ) {
			
			SettingsHolder.getInstance().toggleVisible();

		}
		
		else if( feature.getData().equals(EditCommand.BACK) ) {
			
			// Pushed uris reach this branch too, through handleUri.
			removeMe();
			
		}
		
		else
		
			super.handleEvent( feature, position );
	}

	/**
	 * Open handler.  Adds this as a listener to the restriction property.
	 */
	
	protected void onOpen() {
		
		super.onOpen();
		
		// The listener is added here and in onStop, and removed in onReset and onStart.
		// Restriction changes are therefore seen from open until start, and from stop until reset.
		restrictionProperty.addListener( this );
		
	}

	/**
	 * Reset handler.  Removes this as listener to the restriction property
	 */
	
	protected void onReset() {
		
		super.onReset();
		
		restrictionProperty.removeListener( this );
		
	}
	
	/**
	 * Start handler.  Removes this as listener to the restriction property.
	 */
	
	protected void onHide() {
		
		super.onHide();
		restrictionProperty.removeListener( this );
	
	}
	
	/**
	 * Stop handler.  Adds this as a listener to the restriction property.
	 */
	
	protected void onShow() {
		
		super.onShow();
		restrictionProperty.addListener( this );
		
	}
	
/*---------------------------------------------------------------------------------------------------------------------------------*
 * IPropertyListener Member
 *---------------------------------------------------------------------------------------------------------------------------------*/	
	
	/**
	 * @param property The property that has changed.
	 * If the restriction property is set to zero, the application is closed. At two every item except
	 * UserPrefs is disabled, at any other value all items are enabled; in both cases an exit request is
	 * sent when listening.
	 */
	
	public final void propertyChanged( Property property ) {
		
		// Notifications for any other property are ignored.
		if( property.getName().equals("device.settings.config.vendorconfig.settingsrestriction") ){

			// The passed property replaces the one looked up in the constructor, so later reads in
			// createCommands use it.
			restrictionProperty = (IntegerProperty) property;		

			// At zero the application is closed with appKeyInactive; no item is changed and no
			// exit uri is sent.
			if( restrictionProperty.getValue() == 0 ) {
				
				getApplicationProxy().close( CloseReason.appKeyInactive );
				
			} else if( restrictionProperty.getValue() == 2 ){
				// At two, an item whose data is null gets the title "", which is not "UserPrefs",
				// so that item is disabled too.
				ObjectQueue q1 = itemGroup.items.iterator();
				while(q1.hasNext()){
					AppRequest ak1 = (AppRequest)q1.next();
					String s = "";
		
					if(ak1.data != null){
						if(ak1.data.getClass() == FeatureList.class)
							s = ((FeatureList)ak1.data).title;
						else if (ak1.data.getClass() == MenuData.class)
							s = ((MenuData)ak1.data).menuItem.title;
						else s = ((MenuItemSpec)ak1.data).node.title;
					}
		// every item except UserPrefs is disabled
					if(!s.equals("UserPrefs")){
					
						ak1.getEntry().setEnabled(false);
					}
				}
				// The exit uri goes through exitHandle only after the constructor has turned
				// listening on.
				if( listening )
				exitHandle.handleUri("SoftKey:Exit", null);
				

			}
			else {
				// Any value other than zero or two, for example one or three, enables every
				// top-level item again, including UserPrefs and anything a previous value of two
				// disabled.
				ObjectQueue q1 = itemGroup.items.iterator();
				while(q1.hasNext()){
					AppRequest ak1 = (AppRequest)q1.next();

					ak1.getEntry().setEnabled(true);
				}	
				if( listening )
				exitHandle.handleUri("SoftKey:Exit", null);
				

			}
		}
		}
	
	
	/**
	 * @param property A Property added via the property listener interface
	 * Ignored
	 */

	public final void propertyAdded( Property property ) { }
	
		
	/**
	 * @param property The Property removed via the property listener interface
	 * Ignored
	 */
	
	public final void propertyRemoved( Property property ) { }
	
/*---------------------------------------------------------------------------------------------------------------------------------*
 * Display Handling
 *---------------------------------------------------------------------------------------------------------------------------------*/	

	/**
	 * Adds the view, back and visibility commands to the base list. The view command is disabled when the
	 * selected item's feature is not read only, the visibility command when the restriction value is not one.
	 */
	
	protected AppEvent[] createCommands() {
		
		// Builds five slots: VIEW at 0, BACK at 2, and the visibility toggle at 4. Slots 1 and 3
		// stay null.
		AppEvent [] features = new AppEvent[5];
		
		features[0] = EditCommand.create(EditCommand.VIEW, 1015);
		features[1] = null;
		features[2] = EditCommand.create(EditCommand.BACK, 1016);
		features[3] = null;

		// The toggle exists only when SettingsHolder reports this group visible and the lock
		// property is false; otherwise slot 4 stays null.
		if( SettingsHolder.getInstance().isSettingVisible( itemGroup.title ) && !lockProperty.getValue() )
			features[4] = EditCommand.create(EditCommand.TOGGLE_VISIBLE, 1066);
		else
			features[4] = null;
			
		AppRequest request = (AppRequest)getListItem( selectedIndex );
		
		if( request != null ) {
			
			// When no item is at selectedIndex, request is null and VIEW keeps its default enabled
			// state.
			if( ! request.getEntry().isReadOnly() ) {
				
				if( features[0] != null )
				features[0].setEnabled( false );
				
			}
			
		}
		
		// Example: with a restriction of two the toggle is still listed but disabled, and with one
		// it is left as created.
		if( restrictionProperty.getValue() != 1 ) {
		
			if( features[4] != null )
			features[4].setEnabled( false );
			
		}
		
		return features;
		
	}
	
}
