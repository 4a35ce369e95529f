/*
 * Directory menu screen that puts a fixed set of menu requests ahead of the entries loaded from
 * its URL. Selections go either to those requests or to the base model. onStart binds each request
 * from the initial FeatureList to this model and its application proxy, and setList then prepends
 * them to any later list the base class supplies. The pushed flag is set once handleDocument
 * receives a displayable document and is cleared again in onStart; while it is set, selection and
 * results revert to base-class behaviour. Soft keys live in a three-slot array whose middle slot
 * is filled only while a call item is selected.
 */
package calls.dir;

import cip.ui.view.EditCommand;
import cip.app.AppEvent;
import cip.app.CloseReason;
import cip.callagent.CallHistoryProperty;
import cip.callagent.MessageProperty;
import cip.cfg.XmlServicesObject;
import cip.comp.ComponentListener;
import cip.comp.ComponentLink;
import cip.ui.view.AppRequest;
import cip.ui.view.ViewFactory;
import cip.ui.view.FeatureList;
import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.pool.ObjectCollection;
import cip.pool.ObjectQueue;
import cip.pool.PropertyList;
import cip.props.PropertyException;
import cip.push.PushRequest;
import cip.service.HttpUrl;
import cip.service.XsiModel;
import cip.system.SystemManager;
import cip.xml.XmlDocument;
import cip.xsi.XmlDisplayableObject;

public final class DirMenuModel extends XsiModel {

	private final FeatureList menuModel;
	/**
	 * Slot 0 is select, slot 1 is favorite or null, slot 2 is close. The same array is passed to
	 * setDynamicFeatures after each change.
	 */
	private AppEvent[] softKeys = new AppEvent[3];
	/** Set while a pushed document is on the page: it shows its own rows alone, and they act as its own. */
	private boolean pushed;
	
	public DirMenuModel(final String a_appName, final HttpUrl a_url, final FeatureList a_initModel, final ComponentListener a_listener, final AppEvent a_event) {
		super(a_appName, a_url, a_listener, a_event);
		menuModel = a_initModel;
	}

	/**
	 * Closing through this path is always refused; the model leaves through removeMe when the
	 * CLOSE soft key arrives in handleEvent.
	 */
	@Override
	public boolean canClose() {
		return false;
	}
	
	/**
	 * Under external provisioning every key is handled by the menu itself,
	 * otherwise only the keys 4, 5, 12 and 13.
	 */
	@Override
	public boolean acceptsKeyCode(final int a_key) {
		boolean returnValue = true;
		if (!XmlServicesObject.isExternalProvisioning()) {
			if (a_key == 5 || a_key == 4 || a_key == 13 || a_key == 12) {
				returnValue = true;
			} else {
				returnValue = false;
			}
		} 
		return returnValue;
	}	
	
	@Override
	protected void handleEvent(final AppEvent a_event, final int a_index) {
		// Event data is compared by identity against the EditCommand constants, and any other
		// event falls through to the base class.
		if (a_event.getData() == EditCommand.SELECT) {
			selectItem(getListItemNumber(selectedKey));
		} else if (a_event.getData() == EditCommand.FAVORITE) {
			// FAVORITE acts only when the highlighted row is an AppRequest whose data string names
			// a call-history application; that history is cleared and phrase 350 is shown through
			// the application proxy.
			Object requestObject = getListItem(selectedKey);
			if (requestObject instanceof AppRequest) {
				AppRequest request = (AppRequest)requestObject;
				if (request.data instanceof String) {
					String key = (String)request.data;
					if (isCallHistoryApp(key)) {
						clearCallHistory(key);
						getApplicationProxy().showMessage(Phrases.getPhrase(350), 3000, 1);
				    }
				}
			}
		} else if (a_event.getData() == EditCommand.CLOSE) {
			removeMe();
		} else {
			super.handleEvent(a_event, a_index);
		}
	}


	@Override
	public void onResult(final int itemNo, final Object itemData, final Object itemKey) {
		// A key naming one of this model's requests restores the menu soft keys, drops that
		// request's component, re-highlights its row and reopens this model. Unknown keys, a
		// missing initial menu or a shown pushed document leave the result to the base class.
		String key = (String) itemKey;
		AppRequest request = getItemByName(key);
		if ( request != null && menuModel != null && !pushed) {
			setDynamicFeatures(softKeys);
			request.clearComponent();
			notifyHighliteThisToView(request.getKey());
			openMe();
		} else {
			super.onResult(itemNo, itemData, itemKey);
		}
	}
	
	
	/**
	 * manage foci for the list according to app-requests
	 * @param a_index list-index of called record
	 */
	@Override
	protected final void selectItem(final int a_index) {
		// Without an initial menu, or while a pushed document is shown, every row belongs to the
		// base class.
		if (menuModel == null || pushed) {
			super.selectItem(a_index);
			return;
		}
		ObjectCollection items = getList();
		// Rows are split by the menu size. For example, with 3 menu requests and 5 rows, indices 3
		// and 4 go to the base class as URL entries, 0 to 2 open menu requests, and indices
		// outside both ranges do nothing.
		if ((a_index >= menuModel.items.size()) && (a_index < items.size())) {
			super.selectItem(a_index);
		} else if (a_index >= 0 && a_index < menuModel.items.size()) {
			final AppRequest request = (AppRequest)items.get(a_index);
			final ViewFactory factory = (ViewFactory)request.getFactory();
			// The voicemail entry dials voicemail through the subscriber of message property 0 and
			// closes the application with OPEN_VOICEMAIL instead of opening a child.
			if (request.data.equals("Application:Cisco/Voicemail")) {
				((MessageProperty)SystemManager.getPropertyManager().getProperty(MessageProperty.getPropertyName(0))).getSubscriber().callVoicemail();
				getApplicationProxy().close(CloseReason.OPEN_VOICEMAIL);
			} else {
				// a menu item
				setDynamicFeatures(NO_FEATURES);
				// Soft keys are emptied first. If the request's factory does not accept its data,
				// a component link is created, added as a child and opened by its model name;
				// otherwise the child is opened by the request's component name.
				if (!factory.accepts(request.data)) {
					// create a host
					final ComponentLink host = request.createComponent(getApplicationProxy());
					addChild(host);
					openChild(host.getModelName());
				} else {
					// create a model
					openChild(request.getComponentName());
				}
			}
		}
	}

	
	
	@Override
	protected void onStart() {
		// Soft keys are reset to select and close, and pushed is cleared, so a restart shows the
		// menu again after a pushed document.
		softKeys[0] = EditCommand.create(EditCommand.SELECT, 2057); 
		softKeys[1] = null;
		softKeys[2] = EditCommand.create(EditCommand.CLOSE, 2058);
		setDynamicFeatures(softKeys);
		pushed = false;
		
		if (menuModel != null) {
			if (menuModel.getItems().size() > 0) {
				ObjectQueue iter = menuModel.items.iterator();
				ObjectCollection requests = new PropertyList();
				iter = menuModel.items.iterator();
				requests = new PropertyList();
				int index = 0;
				// Each initial request gets this model as owner plus its proxy and listener before
				// the list is set. setList then finds the first menu request already present and
				// keeps the list as it is.
				while (iter.hasNext()) {
					AppRequest request = (AppRequest) iter.next();	
					request.setApplicationProxy(getApplicationProxy());
					request.setOwner(this);
					request.setListener(componentListener);
					requests.add(request);
					index++;
				}
				setList(requests);
			}
		}
		super.onStart();
	}
	
	/** The entries of the directories URL come after the menu's own requests. */
	@Override
	public void setList(final ObjectCollection items) {
		ObjectCollection rows = items;
		// Prepending is skipped when the items already hold the first menu request, so the menu is
		// not doubled. For example, menu [A,B] and URL items [x] give [A,B,x].
		if (!pushed && menuModel != null && menuModel.items.size() > 0 && !items.contains(menuModel.items.peek())) {
			rows = new PropertyList();
			for (ObjectQueue iter = menuModel.items.iterator(); iter.hasNext();) {
				rows.add(iter.next());
			}
			for (ObjectQueue iter = items.iterator(); iter.hasNext();) {
				rows.add(iter.next());
			}
		}
		super.setList(rows);
	}

	@Override
	public void handleDocument(final XmlDocument xml, final PushRequest request) {
		// The flag is ORed, so once a displayable document arrives it stays set until onStart
		// clears it; other documents leave it unchanged.
		pushed |= xml instanceof XmlDisplayableObject;
		super.handleDocument(xml, request);
	}

	/**
	 * Refreshes the missed, placed, received and intercom call-history properties in that order. A
	 * PropertyException from any lookup stops the remaining refreshes and is only traced at debug
	 * level.
	 */
	public static void refreshCallCounts() {
		try {
			((CallHistoryProperty)SystemManager.getPropertyManager().getProperty("device.calls.missed")).refresh();
			((CallHistoryProperty)SystemManager.getPropertyManager().getProperty("device.calls.placed")).refresh();
			((CallHistoryProperty)SystemManager.getPropertyManager().getProperty("device.calls.received")).refresh();
			((CallHistoryProperty)SystemManager.getPropertyManager().getProperty("device.calls.intercom")).refresh();
		} catch (PropertyException ex) {
			if (LogHolder.isLoggable(LogLevel.DEBUG)) {
				LogHolder.logger.trace("DirMenuModel", "?", ex.getMessage());
			}
		}
	}
	
	@Override
	public void onActivate() {
		getApplicationProxy().setFocusMode(1);
		super.onActivate();
	}

	@Override
	public void onDeactivate() {
		super.onDeactivate();
	}
	
	@Override
	protected String getStatusLabel() {
		return Phrases.getPhrase(349);
	}
	
	@Override
	protected void onSelectCallItem() {
		// Fills the middle slot with FAVORITE while a call item is highlighted; onDeselectCallItem
		// empties it again.
		softKeys[1] = EditCommand.create(EditCommand.FAVORITE, 2056);
		setDynamicFeatures(softKeys);
	}
	
	@Override
	protected void onDeselectCallItem() {
		softKeys[1] = null;
		setDynamicFeatures(softKeys);
	}
	
	/**
	 * Dynamic features, reuse and back navigation all follow external provisioning, the same mode
	 * in which acceptsKeyCode accepts every key.
	 */
	@Override
	protected boolean usesDynamicFeatures() {
		return XmlServicesObject.isExternalProvisioning();
	}
	
	@Override
	protected boolean allowsReuse() {
		return XmlServicesObject.isExternalProvisioning();
	}
	
	@Override
	public boolean supportsBack() {
		return XmlServicesObject.isExternalProvisioning();
	}
	
	@Override
	protected boolean keepsHistory() {
		return true;
	}
	
	/**
	 * Sets a help index on the view of each request whose data names one of the four call lists.
	 * Other requests, including those whose data is not a String, keep their help index. Every
	 * item must be an AppRequest, or the cast fails.
	 */
	protected void setHelpIndexes(final ObjectCollection a_items) {
		final ObjectQueue iter = a_items.iterator();	
		int index = 0;
		while (iter.hasNext()) {
			AppRequest request = (AppRequest) iter.next();
			if (request.data instanceof String)	{
				String UrlData = (String)request.data;
				if (UrlData.equals("Application:Cisco/MissedCalls"))	request.getView().setHelpIndex(2053);
				else if (UrlData.equals("Application:Cisco/ReceivedCalls")) request.getView().setHelpIndex(2054);
				else if (UrlData.equals("Application:Cisco/PlacedCalls")) request.getView().setHelpIndex(2055);
				else if (UrlData.equals("Application:Cisco/IntercomCalls")) request.getView().setHelpIndex(2084);
			}
			index++;
		}
	}

}
