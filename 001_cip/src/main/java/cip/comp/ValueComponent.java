/*
 * Component that shows a ViewState record. assign and replace store the record, run notifyUpdate
 * and return computeRecord. replace and activateNow also enable the component, report status true
 * to the listener and call onStatus on each application listener. notifyUpdate refreshes only
 * while a record is set and busy is true. It asks the listener to set the title when the computed
 * record changes across the refresh. The package-private constructor builds the null component
 * with AppEvent.NULL_FEATURE and the no-op listener.
 */
package cip.comp;

import cip.app.AppDescriptor;
import cip.app.AppListener;
import cip.app.ContextSettings;
import cip.system.SystemListener;
import cip.system.SystemManager;

public abstract class ValueComponent extends ComponentBase
	implements ContextSettings, ValueComponentApi
{
	/**
	 * Declared before NULL_COMPONENT: static fields initialize in order, so the null component's
	 * constructor finds this listener already set.
	 */
	public static final ComponentListener NO_OP_LISTENER = new NullListener();
	public static final ValueComponent NULL_COMPONENT = new NullComponent();
	/**
	 * -1 means no selection; select and assignAt set it and hasSelection tests it.
	 */
	protected int selectedIndex = -1;

	protected Object value;

	/** The view definition the component was made with; null for the null component. */
	protected DataProvider definition;

	private boolean initialized = false;

	ValueComponent()
	{
		super(cip.app.AppEvent.NULL_FEATURE, "");
		listener = NO_OP_LISTENER;
	}

	@Override
	public boolean isDisposed()
	{
		return false;
	}

	public ValueComponent(String text, DataProvider creator, cip.app.AppEvent feature)
	{
		// feature must be an AppDescriptor, or the cast throws ClassCastException.
		super(feature, text);
		((AppDescriptor) feature).setComponent(this);
		definition = creator;
		value = creator.provideData();
		listener = NO_OP_LISTENER;
		if (!feature.equals(cip.app.AppEvent.NULL_FEATURE))
			((AppDescriptor) feature).setContext((ContextSettings) this);
		setText(feature.getLabel());
		setState(feature.getState());
		setData(feature.getData());
		// Runs during construction, before the subclass constructor body, so subclass fields are
		// not yet set here.
		onViewAttached(feature);
	}

	@Override
	public void setView(cip.app.AppEvent view)
	{
		super.setView(view);
		if (!view.equals(cip.app.AppEvent.NULL_FEATURE))
			((AppDescriptor) view).setContext((ContextSettings) this);
	}

	@Override
	public final void notifyUpdate()
	{
		// Without a record there is nothing to compute, so nothing happens.
		if (getRecordRaw() == null) //no record assigned yet
			return;
		if (isBusy()) {
			ViewState tempRecord = null;
			// On the first refresh after start or stop, initialized is false, tempRecord stays
			// null and the title check below cannot pass.
			if (initialized)
				tempRecord = computeRecord();
			onRefresh();
			ViewState tempRecord2 = computeRecord();
			// Example: records A before and B after the refresh, with A stored; B differs from
			// both A and the stored copy only if B is not A, so the title is set only for a record
			// that is new on both counts.
			if (tempRecord != null && !tempRecord2.equals(tempRecord) && !tempRecord2.equals(getRecord())) {
				listener.setTitle(getComponentName());
			}
			initialized = true;
		}
	}

	@Override
	public final ViewState select(int index, ViewState record)
	{
		this.selectedIndex = index;
		return assign(record);
	}

	@Override
	public final ViewState assign(ViewState r)
	{
		// setRecord sets busy, so the notifyUpdate right after refreshes once a record exists.
		setRecord(r);
		notifyUpdate();
		return computeRecord();
	}

	@Override
	public final void start()
	{
		if (!isActive()) {
			super.start();
			// Only on the first start; enabled is set false after onStart, so isFocused reads
			// false until activation.
			setEnabled(false);
		}
	}

	@Override
	public final void stop()
	{
		// Cleared before stopping so the first refresh after a restart skips the title comparison.
		initialized = false;
		super.stop();
	}

	@Override
	public final void deactivate()
	{
		setEnabled(false);
		onDeactivate();
		if (isEnabled())
			notifyUpdate();
		// The listener hears status false last, after onDeactivate and any refresh.
		listener.setStatus(false, getComponentName());
	}

	public abstract void onDeactivate();

	public abstract void onActivate();

	/**
	 * activateNow passes true; replace passes false because it calls notifyUpdate itself after
	 * setting the record.
	 */
	private final void setActive(boolean notifyNeeded)
	{
		setEnabled(true);
		listener.setStatus(true, getComponentName());
		onActivate();
		if (isEnabled() && notifyNeeded)
			notifyUpdate();
		//Inform other applications
		SystemListener[] subscribers = SystemManager.getApplicationManager().getListeners();
		// Every registered application listener is told; each is an AppListener.
		for (int a = 0; a < subscribers.length; a++) {
			((AppListener) subscribers[a]).onStatus();
		}
	}

	@Override
	public final void activateNow()
	{
		setActive(true);
	}

	@Override
	public ViewState assignAt(int index, ViewState record)
	{
		this.selectedIndex = index;
		return replace(record);
	}

	@Override
	public ViewState replace(ViewState record)
	{
		// Activates without a refresh, then stores the record and refreshes once.
		setActive(false);
		setRecord(record);
		notifyUpdate();
		return computeRecord();
	}

	@Override
	public final void detach()
	{
		// prepare runs before busy is cleared; onDetach runs only if isPending reports a change
		// afterwards.
		prepare();
		setBusy(false);
		if (isPending())
			onDetach();
	}

	protected abstract void onDetach();

	@Override
	public final void attach()
	{
		// Busy is set before onAttach, and finish runs last, matching prepare running first in
		// detach.
		setBusy(true);
		onAttach();
		finish();
	}

	protected abstract void onAttach();

	/**
	 * Dispose is an entirely different mechanism
	 */
	@Override
	public final void releaseView()
	{
		view.clear();
	}

	@Override
	public abstract ViewState computeValue(ViewState record);

	@Override
	public abstract void clearView();

	@Override
	public void setValue(cip.app.AppEvent v, int mode)
	{
		// The event and mode are ignored; the default only clears the view.
		clearView();
	}
	public boolean hasSelection()
	{
		return selectedIndex != -1;
	}

	@Override
	public cip.app.AppEvent getView()
	{
		return view;
	}

	public void show()
	{
		// show makes the view visible before attaching, while hide detaches before hiding; hide
		// returns true here.
		setVisible(true);
		attach();
	}

	public boolean hide()
	{
		detach();
		setVisible(false);
		return true;
	}

	public boolean isReadOnly()
	{
		return false;
	}

	/** True while the component has the focus (between activateNow and deactivate). */
	protected boolean isFocused()
	{
		return isInitialized();
	}
}
