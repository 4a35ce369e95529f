/*
 * Base for a component tied to one AppEvent view. It listens on that view and copies the view's
 * label, state, visibility and data into holders that track changes, and it keeps the ViewState
 * record it shows. setRecord and markDirty set the busy flag. notifyUpdate calls onRefresh only
 * while the component is started and busy, so subclasses redraw through onRefresh. start and stop
 * run onStart and onStop once per transition, guarded by the active flag under the object's lock.
 */
package cip.comp;

import cip.pool.BooleanValue;
import cip.pool.IntHolder;
import cip.pool.PlainHolder;
import cip.pool.StringValue;
import cip.app.AppEventListener;
import cip.app.DataKey;
import cip.system.SystemManager;

public abstract class ComponentBase implements AppEventListener, ComponentState,QueueOwner
{
	private StringValue text = new StringValue();
	private PlainHolder dataHolder = new PlainHolder();
	private IntHolder intHolder = new IntHolder();
	private final BooleanValue busy = new BooleanValue(false);
	/**
	 * Looked up once per instance, during construction; getDataByKey and getDataByIndex both read
	 * from it.
	 */
	private final ComponentDataSource dataProvider = (ComponentDataSource) SystemManager.getModuleForClass(ComponentDataSource.class).getInterface(ComponentDataSource.class);
	private ViewState record;
	private boolean active = false;
	public cip.app.AppEvent view;
	private final BooleanValue enabled = new BooleanValue();
	private final String componentName;

	public ComponentBase()
	{
		// No view is set here, so view stays null; clearView, setIndex, setHelpIndex and
		// setVisible check for that case.
		componentName = "";
	}

	public ComponentBase(cip.app.AppEvent view, String componentName)
	{
		setView(view);
		this.componentName = componentName;
	}

	public final String getComponentName()
	{
		return componentName;
	}

	protected final boolean isEnabled()
	{
		// Reads the change marker of the enabled holder, whereas isInitialized reads its boolean
		// value.
		return enabled.isChanged();
	}

	public final boolean isInitialized()
	{
		return enabled.getBoolean();
	}

	protected final void setEnabled(boolean flag)
	{
		enabled.setBoolean(flag);
	}

	public void setView(cip.app.AppEvent view)
	{
		this.view = view;
		// Registers this component so the view's featureChanged calls reach it.
		view.addListener(this);
	}

	public cip.app.AppEvent getView()
	{
		return view;
	}

	public void clearView()
	{
		if (view != null)
			view.clear();
	}

	public void setIndex(int index)
	{
		if (view != null)
			view.setIndex(index);
	}

	/**
	 * Allows the viewer to get notified when help on this
	 * region is requested.
	 */
	public final void setHelpIndex(int helpIndex)
	{
		if (view != null)
			view.setHelpIndex(helpIndex);
	}

	public final void setVisible(boolean visible)
	{
		if (view != null) {
			view.setVisible(visible);
		}
	}

	protected final void setBusy(boolean flag)
	{
		busy.setBoolean(flag);
	}

	protected final boolean isBusy()
	{
		return busy.getBoolean();
	}

	protected final boolean isPending()
	{
		return busy.isChanged();
	}

	protected final void setText(String text)
	{
		this.text.setString(text);
	}

	protected String getText()
	{
		return text.getString();
	}

	protected final boolean hasText()
	{
		return text.isChanged();
	}

	protected void setData(Object data)
	{
		dataHolder.updateValue(data);
	}

	public final void setState(int state)
	{
		intHolder.setValue(state);
	}

	public final int getState()
	{
		return intHolder.getValue2();
	}

	protected final boolean hasState()
	{
		return intHolder.isChanged();
	}

	/**
	 * Assign (without activating) a record to the component
	 */
	public final void setRecord(ViewState r)
	{
		// Busy is set even when the record is unchanged, so a following notifyUpdate still
		// refreshes; r must be non-null because its equals is called.
		busy.setBoolean(true);
		if (!r.equals(record)) {
			record = r;
			// The holders are marked changed before onRecordChanged runs, so the subclass sees
			// them as changed.
			resetState();
			onRecordChanged();
		}
	}

	public final void markDirty()
	{
		busy.setBoolean(true);
	}

	protected final ViewState getRecordRaw()
	{
		return record;
	}

	public final ViewState getRecord()
	{
		ViewState r = record;
		if (record != null) {
			try {
				// Callers get a clone so they cannot replace fields of the stored record; if
				// cloning is refused, the stored instance itself is returned.
				r = (ViewState) record.clone();
			} catch (CloneNotSupportedException e) {
			}
		}
		return r;
	}

	protected abstract void onViewAttached(cip.app.AppEvent view);

	@Override
	public final void featureChanged(cip.app.AppEvent v)
	{
		// Label, state, visibility and data are copied only for this component's own view; the
		// calls after the if run for any view that reports.
		if (v.equals(view)) {
			setText(v.getLabel());
			setState(v.getState());
			setVisible(v.isVisible());
			setData(v.getData());
		}
		onViewAttached(v);
		v.addListener(this);
		notifyUpdate();
	}

	protected void notifyUpdate()
	{
		// Locks on this, as start and stop do, so a refresh cannot interleave with a change of the
		// active flag.
		synchronized (this) {
			if (isActive() && isBusy())
				onRefresh();
		}
	}

	public abstract ViewState computeRecord();

	protected abstract void onRecordChanged();

	protected void resetState()
	{
		text.markChanged();
		dataHolder.markChanged();
		intHolder.markChanged();
	}

	protected final Object getDataByKey(DataKey key)
	{
		return dataProvider.getData(key);
	}

	protected final Object getDataByIndex(int index)
	{
		return dataProvider.getItem(index);
	}

	public void start()
	{
		synchronized (this) {
			if (!active) {
				// onStart runs before active becomes true, so the base notifyUpdate called from
				// inside onStart does not refresh.
				onStart();
				active = true;
			}
		}
	}

	public void stop()
	{
		synchronized (this) {
			if (active) {
				// Active and busy are cleared before onStop, so the base notifyUpdate called from
				// inside onStop does not refresh.
				active = false;
				setBusy(false);
				onStop();
			}
		}
	}

	protected abstract void onStart();

	protected abstract void onStop();

	protected abstract void onRefresh();

	public ComponentListener listener;

	public void setListener(ComponentListener listener)
	{
		this.listener = listener;
	}

	protected boolean isActive()
	{
		return active;
	}

	/**
	 * By default, do not paint anything
	 */
	@Override
	public void redraw()
	{
	}
	@Override
	public boolean isFocusable()
	{
		return true;
	}
	@Override
	public boolean isVisible()
	{
		return false;
	}

	@Override
	public boolean isSelected()
	{
		return false;
	}

	/**
	 * Clear the record (for disposal)
	 */
	protected void clearRecord()
	{
		record = null;
	}

	@Override
	public cip.system.QueueManager getQueueManager()
	{
		// Without a listener there is no queue manager and null is returned.
		if (listener != null)
			return listener.getHelp();
		return null;
	}

}
