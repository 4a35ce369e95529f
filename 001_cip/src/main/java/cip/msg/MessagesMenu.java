package cip.msg;

import cip.ui.view.FeatureList;
import cip.ui.view.EditCommand;
import cip.app.AppEvent;
import cip.app.CloseReason;
import cip.callagent.MessageProperty;
import cip.cfg.XmlServicesObject;
import cip.comp.ComponentLink;
import cip.comp.ComponentListener;
import cip.ui.view.AppRequest;
import cip.ui.view.ViewFactory;
import cip.localization.Phrases;
import cip.pool.ObjectCollection;
import cip.pool.ObjectQueue;
import cip.pool.PropertyList;
import cip.service.HttpUrl;
import cip.service.ServiceMenu;
import cip.system.SystemManager;

/**
 * Lists the local service tree entries first, followed by the entries the base ServiceMenu loads.
 */
public class MessagesMenu extends ServiceMenu {

	private final FeatureList serviceTree;

	/**
	 * Softkey slots: 0 is select, 1 is delete and is set only while the menu is open, and 2 is
	 * back.
	 */
	private AppEvent[] features = new AppEvent[3];
	
	public MessagesMenu(String name, HttpUrl serviceUrl, FeatureList feature, ComponentListener view, AppEvent event)
	{
		super(name, serviceUrl, view, event);
		this.serviceTree = feature;
	}

	@Override
	protected void loadItems()
	{
		features[0] = EditCommand.create(EditCommand.SELECT, 5015);
		features[1] = null;
		features[2] = EditCommand.create(EditCommand.BACK, 5016);		
		setDynamicFeatures(features);
		
		// Local entries get this menu's proxy, owner and listener, so selecting them routes back
		// here.
		if ((serviceTree != null) && (serviceTree.getItems().size() > 0))
		{
			ObjectQueue iter = serviceTree.items.iterator();

			ObjectCollection items = new PropertyList();
			ObjectQueue iterator = serviceTree.items.iterator();
			int counter = 0;
			AppRequest request;
			
			while (iterator.hasNext())
			{
				request = (AppRequest)iterator.next();
				request.setApplicationProxy(getApplicationProxy());
				request.setOwner(this);
				request.setListener(this.listener);
				items.add(request);
				counter++;
			}
			setList(items);
		}
		
		super.loadItems();
	}

	@Override
	protected void onItemSelected(String direction)
	{
		super.onItemSelected(direction);
		
		AppRequest item = (AppRequest)getListItem(direction);
		
		// The select softkey follows the enabled state of the highlighted entry.
		features[0].setEnabled(item.getFeature().isEnabled());
	}	
	
	@Override
	public boolean isDynamic()
	{
		return false;
	}
	
	@Override
	public void handleEvent(int event, Object id, Object context)
	{
		// The context is read as the user id that names an item. A matching item is cleared and
		// reopened with highlight; otherwise the base class handles the event.
		String userId = (String)context;
		AppRequest clearItem = findItem(userId);
		if (clearItem != null)
		{
			setDynamicFeatures(features);
			clearItem.clearComponent();
	        notifyHighliteThisToView(userId);
			openMe();
		}
		else
		{
			super.handleEvent(event, id, context);
		}
	}	
	
	@Override
	public boolean isValidFeature(int index)
	{
		// External provisioning allows every feature. Otherwise only indexes 4, 5, 12 and 13 are
		// valid.
		if(XmlServicesObject.isExternalProvisioning())
		{
			return true;
		}
		
		return (index == 5 || index == 4
				                       		|| index == 13
				                            	|| index == 12);
	}

	@Override
	protected void onFeatureAction(AppEvent event, int source)
	{
		if (event.getData().equals(EditCommand.SELECT))
		{
			openItem(getListItemNumber(selectedIndex));
		}
		else if(event.getData() == EditCommand.DELETE)
		{
			Object selectedObject = getListItem(selectedIndex);
			if(selectedObject instanceof AppRequest)
			{
				AppRequest selectedItem = (AppRequest)selectedObject;
				if(selectedItem.data instanceof String)
				{

					String callHistoryUrl = (String)selectedItem.data;

					// Only removable items with string data are deleted, and phrase 350 is shown
					// afterwards.
					if (isRemovable(callHistoryUrl))
					{
						removeItem(callHistoryUrl);
						getApplicationProxy().scheduleTask(Phrases.getPhrase(350), 3000, 1);
					}
				}
			}
		}
		else if (event.getData() == EditCommand.BACK)
		{
			removeMe();				
		}		
		else
		{
			super.onFeatureAction(event, source);
		}
	}
	
	@Override
	protected final void openItem(int topIndex)
	{
		// Indexes from 0 up to the local count open local items. Indexes from there up to the list
		// size go to the base menu. For example, with 1 local item and 4 list entries, index 0 is
		// local, 1 to 3 go to the base, and 4 or -1 do nothing.
		if (this.serviceTree == null)
		{
			super.openItem(topIndex);
			return;
		}
		
		ObjectCollection tempList = this.listModel.getListItems();

		int requestedIndex = topIndex;

		// Entries after the local service items are handled by the base menu.
		if (requestedIndex >= serviceTree.items.size() && requestedIndex < tempList.size())
		{
			super.openItem(topIndex);
		}
		else if (requestedIndex >= 0 && requestedIndex < serviceTree.items.size())
		{
			AppRequest selectedItem = (AppRequest)tempList.get(requestedIndex);
			// Voicemail refreshes the call state and then closes the app with the VOICEMAIL
			// reason.
			if (selectedItem.data.equals("Application:Cisco/Voicemail"))
			{
				((MessageProperty)SystemManager.getPropertyManager().getProperty(MessageProperty.getPropertyName(0))).getCallStateItem().refresh();
				getApplicationProxy().requestClose(CloseReason.VOICEMAIL);
			}
			else
			{
				ViewFactory selectedFactory = (ViewFactory)selectedItem.getFactory();
				setDynamicFeatures(subFeatures);
				
				// A non-expandable item gets a new child link. An expandable one is opened by its
				// component name.
				if(!selectedFactory.isExpandable(selectedItem.data))
				{
					ComponentLink childLink = selectedItem.createLink(getApplicationProxy());
					addChild(childLink);
					openChild(childLink.getModelName());					
				}
				else {
					openChild(selectedItem.getComponentName());	
				}
			}
		}
	}

	@Override
	protected String getTitle()
    {
	    return Phrases.getPhrase(502);
    }

	@Override
	protected void onOpen()
	{
		features[1] = EditCommand.create(EditCommand.DELETE, 5026);
		setDynamicFeatures(features);
		
	}
	
	@Override
	protected void onClose()
	{
		features[1] = null;
		setDynamicFeatures(features);
	}
	
	@Override
	protected boolean isReadOnly()
	{
		// External provisioning makes the menu both read-only and disabled.
		return XmlServicesObject.isExternalProvisioning();
	}
	
	@Override
	protected boolean isDisabled()
	{
		return XmlServicesObject.isExternalProvisioning();
	}
	
	@Override
	public boolean isExternalProvisioning(){
		return XmlServicesObject.isExternalProvisioning();
	}
	
	@Override
	protected boolean isHelpEnabled()
	{
		return true;
	}
	
	@Override
	protected void applyHelpIndexes(ObjectCollection items)
	{
		AppRequest entry;
		ObjectQueue iterator = items.iterator();
		int count = 0;
		while(iterator.hasNext())
		{
			entry = (AppRequest)iterator.next();
			if (entry.data instanceof String)
			{
				String data = (String)entry.data;
				if(data.equals("Application:Cisco/MissedCalls"))
				{
					entry.getFeature().setHelpIndex(5022);
				}
				else if(data.equals("Application:Cisco/ReceivedCalls"))
				{
					entry.getFeature().setHelpIndex(5023);
				}
				else if(data.equals("Application:Cisco/PlacedCalls"))
				{
					entry.getFeature().setHelpIndex(5024);
				}
				else if(data.equals("Application:Cisco/IntercomCalls"))
				{
					entry.getFeature().setHelpIndex(5025);
				}
			}
			count++;
		}
		
	}



}
