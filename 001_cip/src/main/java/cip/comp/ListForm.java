package cip.comp;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.app.KeyFeature;
import cip.app.NavigationFeatures;
import cip.input.userio.InputManager;
import cip.pool.ObjectCollection;
import cip.system.SystemManager;

/**
 * Page that shows a list of items, one of them selected. While in front it owns the up, down and
 * select navigation keys: up and down move the selection (setSelected), select calls selectItem
 * for the selected entry. Items are found by key; an AppRequest's key is its component name.
 */
public abstract class ListForm extends ComponentModel
{
	/** The rows on display. */
	protected ComponentGroup component = new ComponentGroup(null);
	/** Key of the selected item, null before anything is selected. */
	protected String selectedKey;
	/** Index of the selected item, -1 before anything is selected. */
	protected int selectedIndex = -1;
	/** Whether the page may be closed by the user. */
	protected boolean closable = true;
	private final AppDescriptor upKey = new AppDescriptor("", true, 0, NavigationFeatures.UP);
	private final AppDescriptor downKey = new AppDescriptor("", true, 0, NavigationFeatures.DOWN);
	private final AppDescriptor selectKey = new AppDescriptor("", true, 0, NavigationFeatures.SELECT);

	protected ListForm(String name, AppEvent feature)
	{
		super(name, feature);
		upKey.setContext(this);
		downKey.setContext(this);
		selectKey.setContext(this);
	}

	/**
	 * Replaces the list. The selection stays on the same key when it is still listed, else it goes
	 * to the first entry.
	 */
	public void setList(ObjectCollection items)
	{
		component.setItems(items);
		Object[] all = component.getItems().toArray();
		for (int i = 0; i < all.length; i++)
			updateItemState(keyOf(all[i]));
		if (selectedKey == null || getListItemNumber(selectedKey) < 0)
			setSelected(keyAt(0));
		else
			setSelected(selectedKey);
	}

	public ObjectCollection getList()
	{
		return component.getItems();
	}

	protected void clearList()
	{
		component.setItems(null);
		selectedKey = null;
		selectedIndex = -1;
	}

	/** Key of an entry: the component name of an AppRequest or another component, else the entry's text. */
	protected static String keyOf(Object item)
	{
		if (item instanceof cip.ui.view.AppRequest)
			return ((cip.ui.view.AppRequest) item).getKey();
		if (item instanceof ValueComponentApi)
			return ((ValueComponentApi) item).getComponentName();
		return item == null ? null : item.toString();
	}

	private String keyAt(int i)
	{
		ObjectCollection items = component.getItems();
		return i >= 0 && i < items.size() ? keyOf(items.get(i)) : null;
	}

	public Object getListItem(String key)
	{
		int i = getListItemNumber(key);
		return i < 0 ? null : component.getItems().get(i);
	}

	public Object getListItem(int number)
	{
		ObjectCollection items = component.getItems();
		return number >= 0 && number < items.size() ? items.get(number) : null;
	}

	public int getListItemNumber(String key)
	{
		if (key == null)
			return -1;
		Object[] items = component.getItems().toArray();
		for (int i = 0; i < items.length; i++)
			if (key.equals(keyOf(items[i])))
				return i;
		return -1;
	}

	/** The entry at the given position as a component, or null. */
	protected ValueComponentApi itemAt(int number)
	{
		Object item = getListItem(number);
		return item instanceof ValueComponentApi ? (ValueComponentApi) item : null;
	}

	/**
	 * Selects the entry with the given key; an unknown key clears the selection.
	 */
	public void setSelected(String key)
	{
		selectedKey = key;
		selectedIndex = getListItemNumber(key);
		Object item = getListItem(selectedIndex);
		int row = component.indexOf(item);
		if (row >= 0)
			component.setSelectedIndex(row);
		onSelectionChanged(selectedIndex);
	}

	/** Sets the state (enabled, style) of the entry with the given key. */
	protected void updateItemState(String key)
	{
	}

	/** The selection moved to index (-1: nothing selected). */
	protected void onSelectionChanged(int index)
	{
	}

	/** The component of the entry at index reported a value. */
	protected void onValueChanged(Object value, int index)
	{
	}

	/** Deletes a character in the selected entry, when it takes text. */
	protected void backspace()
	{
		Object item = getListItem(selectedIndex);
		if (item instanceof cip.ui.view.AppRequest)
			item = ((cip.ui.view.AppRequest) item).getComponent();
		if (item instanceof cip.input.userio.CharacterListener)
			((cip.input.userio.CharacterListener) item).onBackspace();
	}

	/** Types a character into the selected entry, when it takes text. */
	protected void addCharacter(char c)
	{
		Object item = getListItem(selectedIndex);
		if (item instanceof cip.ui.view.AppRequest)
			item = ((cip.ui.view.AppRequest) item).getComponent();
		if (item instanceof cip.input.userio.CharacterListener)
			((cip.input.userio.CharacterListener) item).onCharacter(c);
	}

	/** Moves the highlight to the entry with the given key. */
	protected void notifyHighliteThisToView(String key)
	{
		setSelected(key);
	}

	/** Lays the rows out again. */
	protected void notifyUpdateToView()
	{
		component.setItems(component.getItems());
	}

	/**
	 * Select was pressed on the entry at index.
	 */
	protected void selectItem(int index)
	{
	}

	/** Moves the selection by delta entries; returns whether it moved. */
	public boolean scroll(int delta)
	{
		int target = selectedIndex + delta;
		if (target < 0 || target >= component.getItems().size())
			return false;
		setSelected(keyAt(target));
		return true;
	}

	/** The rows are laid out in the window of the view definition while the page is in front. */
	void frontChanged(boolean inFront)
	{
		ApplicationProxy proxy = getApplicationProxy();
		if (inFront && proxy != null) {
			// The page in front owns the navigation keys; a page that comes back to the front
			// takes them back from the child that closed.
			proxy.setNavigationFeature(NavigationFeatures.UP, upKey);
			proxy.setNavigationFeature(NavigationFeatures.DOWN, downKey);
			proxy.setNavigationFeature(NavigationFeatures.SELECT, selectKey);
		}
		Object record = inFront && proxy != null && proxy.getModel() != null ? proxy.getModel().createViewState() : null;
		if (record instanceof ViewState)
			component.layout((ViewState) record);
		else if (!inFront)
			component.release();
	}

	protected void onPause()
	{
		ApplicationProxy proxy = getApplicationProxy();
		if (proxy != null && proxy.getNavigationFeature(NavigationFeatures.UP) == upKey) {
			proxy.setNavigationFeature(NavigationFeatures.UP, null);
			proxy.setNavigationFeature(NavigationFeatures.DOWN, null);
			proxy.setNavigationFeature(NavigationFeatures.SELECT, null);
		}
	}

	/** Whether keypad keys are typed on this page: its view takes keypad events and no text entry takes the characters. */
	private boolean takesKeypad()
	{
		ComponentView view = getController() != null ? getController().getView() : null;
		return view != null && view.isReceivingKeypadEvents() && ((InputManager) SystemManager.getModuleForClass(InputManager.class)
			.getInterface(InputManager.class)).getCharacterListener() == null;
	}

	/**
	 * Navigation keys move or open the selection once a press, as they come up (or are selected
	 * directly), whatever other reasons they are invoked for. While the page takes keypad keys
	 * (takesKeypad), each is typed (addCharacter) once, as it goes down. Other features go to
	 * handleEvent.
	 */
	public void setValue(AppEvent event, int value)
	{
		if ((event == upKey || event == downKey || event == selectKey) && value != AppEvent.REASON_UP
			&& value != AppEvent.REASON_SELECT)
			return;
		if (event == upKey)
			scroll(-1);
		else if (event == downKey)
			scroll(1);
		else if (event == selectKey) {
			if (selectedIndex >= 0)
				selectItem(selectedIndex);
		} else if (event instanceof KeyFeature && takesKeypad()) {
			if (value == AppEvent.REASON_DOWN)
				addCharacter(((KeyFeature) event).getKeyEvent().character);
		} else
			super.setValue(event, value);
	}
}
