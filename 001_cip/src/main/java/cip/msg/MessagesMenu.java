/*
 * Models the Messages menu that MessagesMenuFactory creates from a MenuItemData. onStart installs
 * the soft keys and, when the service tree has items, lists them bound to this model; a served
 * page can replace them later. selectItem sends voicemail to a close of the application, opens
 * other local items as child components and passes remaining rows to the base menu. The delete
 * soft key appears only while a call item is selected and clears that call history. Soft-key use,
 * reuse and back support follow XmlServicesObject.isExternalProvisioning.
 */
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
import cip.service.XsiModel;
import cip.system.SystemManager;

public class MessagesMenu extends XsiModel {

	/**
	 * The same FeatureList object that Messages builds, so items added there show here.
	 */
	private final FeatureList serviceTree;

	/**
	 * Slot 0 holds select, slot 1 delete or null, slot 2 back; the array is reused, so changing a
	 * slot and sending it again updates the soft keys.
	 */
	private AppEvent[] features = new AppEvent[3];
	
	public MessagesMenu(String name, HttpUrl serviceUrl, FeatureList feature, ComponentListener view, AppEvent event)
	{
		super(name, serviceUrl, view, event);
		this.serviceTree = feature;
	}

	@Override
	protected void onStart()
	{
		features[0] = EditCommand.create(EditCommand.SELECT, 5015);
		features[1] = null;
		features[2] = EditCommand.create(EditCommand.BACK, 5016);		
		setDynamicFeatures(features);
		
		// A null or empty tree leaves the list to the base class.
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
				// Binding each request to this model's proxy, owner and listener lets it create
				// and report child components later.
				request.setApplicationProxy(getApplicationProxy());
				request.setOwner(this);
				request.setListener(this.componentListener);
				items.add(request);
				counter++;
			}
			setList(items);
		}
		
		// Runs after the list is set.
		super.onStart();
	}

	@Override
	protected void onItemSelected(String direction)
	{
		super.onItemSelected(direction);
		
		AppRequest item = (AppRequest)getListItem(direction);
		
		// The select key follows the highlighted item's view, so a voicemail item disabled by the
		// call features property cannot be selected.
		features[0].setEnabled(item.getView().isEnabled());
	}	
	
	@Override
	public boolean canClose()
	{
		return false;
	}
	
	/**
	 * The context is used as an item name; a matching item is cleared, highlighted and shown again
	 * with the soft keys restored, any other result goes to the base class.
	 */
	@Override
	public void onResult(int event, Object id, Object context)
	{
		String userId = (String)context;
		AppRequest clearItem = getItemByName(userId);
		if (clearItem != null)
		{
			setDynamicFeatures(features);
			clearItem.clearComponent();
	        notifyHighliteThisToView(clearItem.getKey());
			openMe();
		}
		else
		{
			super.onResult(event, id, context);
		}
	}	
	
	@Override
	public boolean acceptsKeyCode(int index)
	{
		// With external provisioning every key code is accepted; otherwise only 4, 5, 12 and 13.
		if(XmlServicesObject.isExternalProvisioning())
		{
			return true;
		}
		
		return (index == 5 || index == 4
				                       		|| index == 13
				                            	|| index == 12);
	}

	@Override
	protected void handleEvent(AppEvent event, int source)
	{
		if (event.getData().equals(EditCommand.SELECT))
		{
			selectItem(getListItemNumber(selectedKey));
		}
		else if(event.getData() == EditCommand.DELETE)
		{
			// Delete acts only on a request whose data is a call history URI; the history is
			// cleared and phrase 350 is shown.
			Object selectedObject = getListItem(selectedKey);
			if(selectedObject instanceof AppRequest)
			{
				AppRequest selectedItem = (AppRequest)selectedObject;
				if(selectedItem.data instanceof String)
				{

					String callHistoryUrl = (String)selectedItem.data;

					if (isCallHistoryApp(callHistoryUrl))
					{
						clearCallHistory(callHistoryUrl);
						getApplicationProxy().showMessage(Phrases.getPhrase(350), 3000, 1);
					}
				}
			}
		}
		else if (event.getData() == EditCommand.BACK)
		{
			// Back removes this menu.
			removeMe();				
		}		
		else
		{
			super.handleEvent(event, source);
		}
	}
	
	@Override
	protected final void selectItem(int topIndex)
	{
		// Rows that are local items open here; the other rows of the list go to the base menu (a
		// served page replaces the local items). An index outside the list does nothing.
		if (this.serviceTree == null)
		{
			super.selectItem(topIndex);
			return;
		}
		
		ObjectCollection tempList = getList();

		int requestedIndex = topIndex;

		// A row inside the list that is not a local item goes to the base menu.
		if (requestedIndex >= 0 && requestedIndex < tempList.size() && !serviceTree.items.contains(tempList.get(requestedIndex)))
		{
			super.selectItem(topIndex);
		}
		else if (requestedIndex >= 0 && requestedIndex < serviceTree.items.size())
		{
			AppRequest selectedItem = (AppRequest)tempList.get(requestedIndex);
			// Voicemail refreshes the call state and then closes the application with the
			// VOICEMAIL reason.
			if (selectedItem.data.equals("Application:Cisco/Voicemail"))
			{
				((MessageProperty)SystemManager.getPropertyManager().getProperty(MessageProperty.getPropertyName(0))).getCallStateItem().refresh();
				getApplicationProxy().close(CloseReason.VOICEMAIL);
			}
			else
			{
				ViewFactory selectedFactory = (ViewFactory)selectedItem.getFactory();
				// Soft keys are cleared before a child opens.
				setDynamicFeatures(NO_FEATURES);
				
				// If the factory does not accept the data, a new component is created and added as
				// a child; otherwise the existing component is opened by name.
				if(!selectedFactory.accepts(selectedItem.data))
				{
					ComponentLink childLink = selectedItem.createComponent(getApplicationProxy());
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
	protected String getStatusLabel()
    {
	    return Phrases.getPhrase(502);
    }

	@Override
	protected void onSelectCallItem()
	{
		// While a call item is selected the middle slot holds delete.
		features[1] = EditCommand.create(EditCommand.DELETE, 5026);
		setDynamicFeatures(features);
		
	}
	
	@Override
	protected void onDeselectCallItem()
	{
		features[1] = null;
		setDynamicFeatures(features);
	}
	
	@Override
	protected boolean usesDynamicFeatures()
	{
		return XmlServicesObject.isExternalProvisioning();
	}
	
	@Override
	protected boolean allowsReuse()
	{
		return XmlServicesObject.isExternalProvisioning();
	}
	
	@Override
	public boolean supportsBack(){
		return XmlServicesObject.isExternalProvisioning();
	}
	
	@Override
	protected boolean keepsHistory()
	{
		return true;
	}
	
	/**
	 * Assigns help indexes by call-list URI; other items keep theirs.
	 */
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
					entry.getView().setHelpIndex(5022);
				}
				else if(data.equals("Application:Cisco/ReceivedCalls"))
				{
					entry.getView().setHelpIndex(5023);
				}
				else if(data.equals("Application:Cisco/PlacedCalls"))
				{
					entry.getView().setHelpIndex(5024);
				}
				else if(data.equals("Application:Cisco/IntercomCalls"))
				{
					entry.getView().setHelpIndex(5025);
				}
			}
			count++;
		}
		
	}



}
