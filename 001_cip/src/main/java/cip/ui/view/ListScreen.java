/*
 * Shows the AppRequest entries of a FeatureList as a selectable list with left and right soft-key
 * commands. On resume the entries are wired to this screen and its view provider and set as the
 * list, and on pause or destroy they are disposed and the cache is cleared. The left command opens
 * the selected request's page unless its factory accepts the request data, the right command
 * removes the screen and any other feature is deferred. The commands are rebuilt whenever the
 * selection or the list changes.
 */
package cip.ui.view;

public class ListScreen extends cip.comp.ListForm {

	protected String statusText;
	protected cip.comp.ComponentListener itemFactory;
	public FeatureList itemGroup;
	private AppRequest selectedItem;
	private int leftKey;
	protected int rightKey;
	/**
	 * When true, the left command is enabled only if the selected request's model auto-opens.
	 */
	private boolean autoToggleLeft;

	public ListScreen(String name, FeatureList items, String statusText,
			cip.comp.ComponentListener view, cip.app.AppEvent event) {
		// Both soft keys default to 0 and the left command auto-toggles.
		this(name, items, statusText, view, event, 0, 0);
	}

	public ListScreen(String name, FeatureList items, String statusText,
			cip.comp.ComponentListener view, cip.app.AppEvent event, int left, int right) {
		this(name, items, statusText, view, event, left, right, true);
	}

	/**
	 * The label of the event becomes the title of this screen.
	 */
	public ListScreen(String name, FeatureList items, String statusText,
			cip.comp.ComponentListener view, cip.app.AppEvent event, int left, int right,
			boolean toggleLeft) {
		super(name, event);
		setTitle(event.getLabel());
		itemGroup = items;
		this.statusText = statusText;
		itemFactory = view;
		leftKey = left;
		rightKey = right;
		autoToggleLeft = toggleLeft;
	}

	@Override
	public void onResult(int command, Object data, Object source) {
		// The source is a request key; that request's component is cleared and this screen is
		// opened again.
		AppRequest item = findItem((java.lang.String) source);
		if (item != null)
			item.clearComponent();
		// An entry whose page was removed builds a new page when it is selected again.
		cip.pool.ObjectQueue entries = component.getItems().iterator();
		while (entries.hasNext()) {
			Object entry = entries.next();
			if (entry instanceof AppRequest && ((AppRequest) entry).getLink() != null
					&& !isChild(((AppRequest) entry).getLink()))
				((AppRequest) entry).clearComponent();
		}
		openMe();
	}

	private boolean isChild(cip.comp.ComponentLink link) {
		for (java.util.Enumeration e = getChildren(); e.hasMoreElements();)
			if (e.nextElement() == link)
				return true;
		return false;
	}

	@Override
	protected void handleEvent(cip.app.AppEvent event, int key) {
		// The left command acts only when the selected list entry is an AppRequest.
		if (event.getData().equals(EditCommand.TOKEN_0)) {
			Object item = getListItem(selectedKey);
			if (item != null && item instanceof AppRequest)
				selectItem(getListItemNumber(selectedKey));
		} else if (event.getData().equals(EditCommand.TOKEN_2)) {
			removeMe();
		} else
			deferFeature(event, key);
	}

	@Override
	public void onCancel(int command, Object data, Object source) {
	}

	@Override
	protected void setupView() {
		setDynamicFeatures(createCommands());
		setStatus(createStatus(statusText));
	}

	/**
	 * Linear search of the shown list by key that returns the first match or null; every list
	 * entry must be an AppRequest for the cast to hold.
	 */
	protected final AppRequest findItem(String id) {
		cip.pool.ObjectQueue i = component.getItems().iterator();
		while (i.hasNext()) {
			AppRequest item = (AppRequest) i.next();
			if (item.getKey().equals(id))
				return item;
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		releaseItems();
	}

	protected void releaseItems() {
		cip.pool.ObjectQueue i = component.getItems().iterator();
		while (i.hasNext()) {
			Object item = i.next();
			if (item instanceof AppRequest)
				((AppRequest) item).dispose();
		}
		// The cache is cleared after disposal, so cached views for the disposed requests are
		// dropped too.
		component.getCache().clear();
	}

	@Override
	protected void onPause() {
		releaseItems();
		// Items are released before the superclass pauses.
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Items are rebuilt before the superclass resumes.
		refreshItems();
		super.onResume();
	}

	protected void refreshItems() {
		populateItems();
		setDynamicFeatures(createCommands());
	}

	/**
	 * Each request gets this screen's application proxy, this screen as parent and the item
	 * factory, then a new sequence replaces the list.
	 */
	protected void populateItems() {
		cip.pool.ObjectQueue i = itemGroup.items.iterator();
		cip.pool.ObjectCollection newItems = new cip.pool.PropertyList();
		int position = 0;
		while (i.hasNext()) {
			AppRequest item = (AppRequest) i.next();
			item.setApplicationProxy(getApplicationProxy());
			item.setParent(this);
			item.setViewProvider(itemFactory);
			newItems.add(item);
			position++;
		}
		setList(newItems);
	}

	@Override
	protected void selectItem(int index) {
		cip.pool.ObjectCollection items = component.getItems();
		// An index outside the list is ignored.
		if (index >= 0 && index < items.size()) {
			selectedItem = (AppRequest) items.get(index);
			// A factory that accepts the data (the settings items) builds the page of the item
			// itself; either page is opened, when there is one.
			cip.comp.ComponentLink link = selectedItem.createComponent(getApplicationProxy());
			if (link != null)
				openChild(link);
		}
	}

	@Override
	protected void onStart() {

	}

	@Override
	protected void onStop() {

	}

	@Override
	public void setSelected(String key) {
		// The key is stored first, so createCommands finds the new selection; an unknown key
		// restores the default features.
		selectedKey = key;
		if (findItem(selectedKey) == null)
			setDynamicFeatures(defaultFeatures);
		else
			setDynamicFeatures(createCommands());
		super.setSelected(key);
	}

	/**
	 * Slot 1 stays empty; the right command is always enabled, and the left one keeps its default
	 * state unless auto-toggling finds a selected request.
	 */
	protected cip.app.AppEvent[] createCommands() {
		cip.app.AppEvent[] commands = new cip.app.AppEvent[3];
		commands[0] = EditCommand.create(EditCommand.TOKEN_0,
				leftKey);
		commands[1] = null;
		commands[2] = EditCommand.create(EditCommand.TOKEN_2,
				rightKey);
		commands[2].setEnabled(true);
		if (autoToggleLeft) {
			AppRequest selectedItem = findItem(selectedKey);
			if (selectedItem != null && commands[0] != null) {
				if (selectedItem.isAutoOpen())
					commands[0].setEnabled(true);
				else
					commands[0].setEnabled(false);
			}
		}
		return commands;
	}
}
