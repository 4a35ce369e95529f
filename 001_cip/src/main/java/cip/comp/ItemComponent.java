package cip.comp;

import cip.app.AppDescriptor;
import cip.app.AppEvent;

/**
 * Page of a single item (a setting): it shows a value and its commands. The item vocabulary maps
 * onto the page lifecycle: onAttach/onDetach when the page is attached/detached, onRefresh when
 * it is set up, handleFeature for invoked features, onCommand for notifications from the parent
 * (commit 6291457, revert 6291458 ...), onMessage when a child closes. An item may show a list of
 * its own (rings, backgrounds, certificates): it is a ListForm. An entry of a resumed list stays
 * attached (again once its page closed), so that its row shows and follows its value.
 */
public abstract class ItemComponent extends ListForm
{
	private Object data;
	private Object fullData;
	/** True while the page is detached: until onAttach, and from onDetach until onAttach again. */
	public boolean disposed = true;

	protected ItemComponent(String name, AppEvent feature)
	{
		super(name, feature);
		if (feature != null)
			setTitle(feature.getLabel());
	}

	/** The page was attached: register listeners, show the value. */
	protected abstract void onAttach();

	/** The page was detached. */
	protected abstract void onDetach();

	/** A feature was invoked; unhandled ones go to deferFeature. */
	protected void handleFeature(AppEvent feature, int key)
	{
		deferFeature(feature, key);
	}

	/** Sets the commands and status again. */
	protected void onRefresh()
	{
	}

	/** The label of the item's feature changed. */
	protected void onLabelChanged(String label)
	{
		setTitle(label);
	}

	/** A notification from the parent page. */
	protected void onCommand(int id, Object data, Object source)
	{
	}

	/** A child page was closed. */
	protected void onMessage(int command)
	{
	}

	protected final void handleEvent(AppEvent event, int key)
	{
		handleFeature(event, key);
	}

	protected void onAdded()
	{
		if (getParent().isResumed())
			onResume();
	}

	protected void onResume()
	{
		if (disposed)
		{
			disposed = false;
			onAttach();
		}
	}

	protected void onPause()
	{
		super.onPause();
		onDestroy();
		if (getParent() != null && getParent().isResumed())
			onResume();
	}

	/** Its entry left the list (the page was not open): it is detached. */
	public void onDeactivate()
	{
		super.onDeactivate();
		if (getParent() == null || !getParent().isResumed())
			onDestroy();
	}

	protected void setupView()
	{
		// The item sets its commands up once it is attached (onAttach).
		if (isResumed())
			onRefresh();
	}

	public void onResult(int eventNumber, Object data, Object source)
	{
		onCommand(eventNumber, data, source);
	}

	public void onCancel(int eventNumber, Object data, Object source)
	{
		onMessage(eventNumber);
	}

	protected void onDestroy()
	{
		if (!disposed)
			onDetach();
		disposed = true;
	}

	/** The label of the item's feature. */
	public String getLabel()
	{
		return feature != null ? feature.getLabel() : getTitle();
	}

	/** Same as getLabel. */
	public String getName5()
	{
		return getLabel();
	}

	public void setLabel(String label)
	{
		if (feature != null)
			feature.setLabel(label);
		onLabelChanged(label);
	}

	/** The value the item shows; the view is laid out again, and a text value is shown in its menu row (the feature's data). */
	public void setData(Object data)
	{
		this.data = data;
		if (feature != null && data instanceof String)
			feature.setData(data);
		if (getController() != null && getController().getView() != null && isFront())
			getController().getView().refresh();
	}

	public Object getData()
	{
		return data;
	}

	/** The feature whose data is the full data: a view that shows it (a status or details text) listens to it. */
	public final AppDescriptor fullView = new AppDescriptor("", true, 0, null);

	/** The object that describes the value in full (details, help); the view of it shows it again. */
	public void setFullData(Object data)
	{
		fullData = data;
		fullView.setData(data);
	}

	public Object getFullData()
	{
		return fullData;
	}

	/** Sends a notification to the parent page. */
	protected void notifyParentModel(int what, Object data)
	{
		if (getParent() != null)
			getParent().notifyModel(what, data);
	}
}
