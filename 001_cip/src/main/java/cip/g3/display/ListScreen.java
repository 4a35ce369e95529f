package cip.g3.display;

import java.util.Vector;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.app.KeyEvent;
import cip.comp.ComponentListener;
import cip.comp.DataProvider;
import cip.comp.IconMapBase;
import cip.comp.ValueComponent;
import cip.comp.ViewState;

/**
 * Component that shows a form of rows in a window of its own, laid out in its layout record. Key
 * presses go to keyPressed/keyReleased while it has the focus.
 */
public abstract class ListScreen extends ValueComponent
{
	/** The view definition the rows are made with. */
	protected final DataProvider dataProvider;
	/** Where the screen asks for events; null while stopped. */
	protected ComponentListener eventSource;
	/** Window of the screen and the window (container) of the layout record. */
	protected Container window;
	protected Window parentWindow;
	/** Bounds of the layout record. */
	protected Rect bounds;
	/** Row background drawable (the mode skin part's item frame). */
	protected Callback listStyle;
	/** True while the screen must be painted again. */
	protected boolean dirty = true;
	/** Child windows shown with the screen. */
	private final Vector children = new Vector();

	protected ListScreen(DataProvider dataProvider, AppEvent feature)
	{
		super("", dataProvider, feature != null ? feature : new AppDescriptor("", true, 0, null));
		this.dataProvider = dataProvider;
		if (value instanceof ModeSkin)
			listStyle = ((ModeSkin) value).itemFrame;
	}

	protected abstract boolean acceptsKeys();

	protected abstract boolean acceptsTouch();

	/** Whether a row is being edited. */
	protected abstract boolean isEditing();

	/** Creates the window in the layout record. */
	protected abstract void layoutWindow();

	/** Where the state icon goes. */
	protected abstract Rect getIconBounds();

	public abstract void onReset();

	protected abstract void onShow();

	protected abstract void onHide();

	protected abstract void onPaint();

	protected abstract void onLayout();

	public abstract void keyPressed(KeyEvent key);

	public abstract void keyReleased(KeyEvent key);

	/** Paints the screen again. */
	protected void draw()
	{
		dirty = true;
		notifyUpdate();
	}

	/** Shows a child window with the screen. */
	protected void addChild(Object child)
	{
		if (!children.contains(child))
			children.addElement(child);
	}

	/** The icon mapped to a state. */
	protected Object getIcon(int state)
	{
		return IconMapBase.lookup(state);
	}

	/** Loads the data the rows show; setData by default. */
	protected void initData(Object data)
	{
		setData(data);
	}

	protected void onViewAttached(AppEvent feature)
	{
		if (feature.getData() != null)
			setData(feature.getData());
	}

	protected void onRecordChanged()
	{
		ViewState record = getRecordRaw();
		if (record.bounds instanceof Rect)
			bounds = (Rect) record.bounds;
		if (record.container instanceof Window)
			parentWindow = (Window) record.container;
		layoutWindow();
		onLayout();
	}

	public ViewState computeRecord()
	{
		return getRecordRaw();
	}

	public ViewState computeValue(ViewState record)
	{
		return record;
	}

	protected void onRefresh()
	{
		if (window != null) {
			for (int i = 0; i < children.size(); i++)
				((Window) children.elementAt(i)).show();
			onPaint();
			dirty = false;
		}
	}

	protected void onStart()
	{
		eventSource = listener;
	}

	protected void onStop()
	{
		onReset();
		eventSource = null;
	}

	public void onActivate()
	{
		if (eventSource != null && acceptsKeys())
			eventSource.receiveKeypadEvents(true);
		onShow();
	}

	public void onDeactivate()
	{
		if (eventSource != null)
			eventSource.receiveKeypadEvents(false);
		onHide();
	}

	public void clearView()
	{
		draw();
	}

	public boolean accepts(Object point)
	{
		return acceptsTouch() && point instanceof Point && bounds != null && bounds.contains((Point) point);
	}

	/** The screen leaves the page: its windows go with it. */
	public void prepare()
	{
		for (int i = 0; i < children.size(); i++)
			((Window) children.elementAt(i)).hide();
	}

	public void finish()
	{
	}
}
