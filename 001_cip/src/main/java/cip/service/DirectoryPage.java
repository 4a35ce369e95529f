/*
 * A list page of type 2 built from a directory XML object. loadItems turns each directory item
 * into a request whose dial entry carries the item's telephone number. It then hands the requests
 * to a DirectoryState and adds dial, send, back and more soft-key events. Text changes and action
 * handling go to the current state, which starts as DirectoryState.IDLE. enter and exit call the
 * state before the superclass. Selecting a row, or the dial action, looks up the matching request
 * and dials its dial string.
 */
package cip.service;

import cip.ui.view.FeatureList;
import cip.ui.view.EditCommand;
import cip.app.AppEvent;
import calls.dir.DialEntry;
import calls.dir.XsiFeatureFactory;
import cip.ui.view.AppRequest;
import cip.ui.view.RequestFactory;
import cip.http.HttpClientResponse;
import cip.subscription.SubscriptionKey;
import cip.pool.ObjectCollection;
import cip.xsi.XmlDirectoryItemElement;
import cip.xsi.XmlDirectoryObject;
import cip.xsi.XmlDisplayableObject;

final class DirectoryPage extends ListPage implements PageState
{
	/**
	 * loadItems replaces IDLE with a new DirectoryState on its first run, so later loads skip the
	 * build and only reload through the superclass.
	 */
	private PageState state = DirectoryState.IDLE;

	DirectoryPage(final ListContext context, final HttpClientResponse response, final XmlDisplayableObject object)
	{
		super(context, response, object);
	}

	@Override
	public int getPageType()
	{
		return 2;
	}

	@Override
	void handleEvent(final AppEvent event, final int row)
	{
		// Send marks the current key's request as selected with the page header applied, then
		// selects that key. Dial looks up the same key's dial string, dials it and finishes the
		// dial.
		if(event.getData().equals(EditCommand.ACTION_SEND))
		{
			markSelected(findRequest(currentKey()).setHeader(getHeaderText()));
			selectKey(currentKey());
		}
		else
		if(event.getData().equals(EditCommand.ACTION_DIAL))
		{
			dialNumber(dialStringOf(currentKey()));
			finishDial();
		}
		else
			super.handleEvent(event, row);
	}

	@Override
	void loadItems()
	{
		XmlDirectoryObject obj = (XmlDirectoryObject) object;
		obj.getDirectoryCount();
		FeatureList requests = new FeatureList("");
		XmlDirectoryItemElement[] elements = obj.getDirectoryItems();
		
		if (state == DirectoryState.IDLE)
		{
			for (int i = 0; i < elements.length; i++)
			{
				// The telephone number is passed as both of the first two DialEntry arguments and
				// as the second part of the subscription key, under the object's prompt and the
				// page header text.
				AppRequest request = new AppRequest(RequestFactory.DEFAULT.category(), elements[i].getName(),
					new DialEntry(elements[i].getTelephone(), elements[i].getTelephone(), 0, new SubscriptionKey("", elements[i].getTelephone())),
					XsiFeatureFactory.class, obj.getPrompt(), getHeaderText().get(), 0, 0);
				request.getItem().enable();
				request.setLocale(getLocale());
				requests.items.add(request);
			}
		
			// The state is stored before enter is called, so the new state receives the enter and
			// any later calls are routed to it.
			state = new DirectoryState(requests, this);
			state.enter();
			// Slots stay null when there are no rows (dial and send) or when callListener is not
			// empty (more), and the array is passed to addEvents as it is.
			AppEvent[] custom = new AppEvent[4];
			// dial and send are only offered when there are rows
			ObjectCollection c = getMenuRowBounds().getItems();
			if (c != null && c.size() != 0)
			{
				custom[0] = EditCommand.create(EditCommand.ACTION_DIAL, 3038);
				custom[0].setValue(dialAction.getValue());
				custom[1] = EditCommand.create(EditCommand.ACTION_SEND, 3039);
			}
			custom[2] = EditCommand.create(EditCommand.ACTION_BACK, 3018);
			if(callListener.isEmpty())
			{	
				custom[3] = EditCommand.create(EditCommand.ACTION_MORE, 3019);
			}
			addEvents(custom);
		}
		// The superclass load runs on every call, including after the first build.
		super.loadItems();
	}
	
	@Override
	public void enter()
	{
		state.enter();
		super.enter();
	}
	
	@Override
	public void exit()
	{
		state.exit();
		super.exit();
	}
	
	@Override
	public void select(final int row)
	{
		ObjectCollection c = getMenuRowBounds().getItems();
		// Rows outside the current item list are ignored.
		if (row >= 0 && row < c.size())
		{
			AppRequest req = (AppRequest) c.get(row);
			dialNumber(dialStringOf(req.getCallback()));
			finishDial();
		}
	}
	
	@Override
	public void onTextChanged(final String text)
	{
		state.onTextChanged(text);
	}

	@Override
	public void onTextAdded(final String text)
	{
		state.onTextAdded(text);
	}
	
	@Override
	public void onTextRemoved(final String text)
	{
		state.onTextRemoved(text);
	}
	
	@Override
	public boolean handleAction(final AppEvent event, final int row)
	{
		return state.handleAction(event, row);
	}
	
	private String dialStringOf(final String uri)
	{
		// The cast expects the request's data to be the DialEntry set up in loadItems.
		String msg = ((DialEntry) findRequest(uri).data).dialString;
		return msg;
	}
}
