package cip.g3.display;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.comp.ComponentListener;
import cip.comp.DataProvider;
import cip.comp.ListLayout;
import cip.comp.ValueComponent;
import cip.comp.ViewState;

/**
 * Component that shows rows in a scrolled area: the rows are laid out in the viewport (the
 * component's layout record) by its ListLayout and painted over the panel drawable.
 */
public abstract class ScrollView extends ValueComponent
{
	/** The view definition the rows are made with. */
	protected final DataProvider provider;
	/** Where the view asks for events; null while stopped. */
	protected ComponentListener interactor;
	/** Arranges the rows; set by the subclass. */
	protected ListLayout listLayout;
	/** Background drawable of the area: the window drawable of the mode skin part. */
	protected Callback panel;
	/** What is shown in the area. */
	protected Object content;
	/** Surface painted into, and the drawable flushed to show it. */
	protected Surface canvas;
	protected Callback display;
	/** Where the rows are laid out. */
	protected ViewState viewport;
	/** True once the rows were arranged. */
	protected boolean laidOut = false;

	protected ScrollView(DataProvider provider, AppEvent feature)
	{
		super("", provider, feature != null ? feature : new AppDescriptor("", true, 0, null));
		this.provider = provider;
		if (value instanceof ModeSkin)
			panel = ((ModeSkin) value).window;
	}

	protected abstract boolean isSelectable();

	/** Paints the area. */
	protected abstract void render();

	/** Lays the area out again. */
	public abstract void refresh();

	/** The data shown changed. */
	protected abstract void setData(Object data);

	/** Places the rows in the new viewport. */
	protected abstract void layoutItems();

	/** Drops the rows. */
	protected abstract void clearItems();

	/** The view got the focus. */
	protected abstract void onFocus();

	/** The view lost the focus. */
	protected abstract void onBlur();

	/** Whether the rows scroll by themselves. */
	protected abstract boolean usesNativeScrolling();

	protected abstract void onShow();

	/** Whether the shown text can be edited. */
	public abstract boolean isEditable();

	protected abstract void onHide();

	/**
	 * Paints the background of the area over the rows shown so far, in the window they are drawn in; what
	 * its art leaves uncovered (the blank placeholder of missing art) is cleared to what lies under.
	 */
	protected void clear(Callback area)
	{
		if (viewport == null || !(viewport.bounds instanceof Rect) || !(viewport.container instanceof Container))
			return;
		Surface rows = ((Container) viewport.container).getCanvas();
		rows.drawAtPoint((Rect) viewport.bounds, Point.ZERO, ColorValue.TRANSPARENT, 0, 4);
		if (area != null)
			area.render((Rect) viewport.bounds, rows, Point.ORIGIN, 0);
	}

	protected void onViewAttached(AppEvent feature)
	{
		setData(feature.getData());
	}

	protected void onRecordChanged()
	{
		viewport = getRecordRaw();
		layoutItems();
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
		canvas = Skin.screenBuffer;
		display = canvas;
		if (canvas != null)
			render();
		// the rows are painted again over the area (a window cleared after they were drawn lost them)
		if (laidOut)
			layoutItems();
	}

	protected void onStart()
	{
		interactor = listener;
	}

	protected void onStop()
	{
		clearItems();
		interactor = null;
	}

	public void onActivate()
	{
		if (interactor != null)
			onFocus();
	}

	public void onDeactivate()
	{
		if (interactor != null)
			onBlur();
	}

	protected void onAttach()
	{
		onShow();
	}

	protected void onDetach()
	{
		onHide();
	}

	public void clearView()
	{
		refresh();
	}

	public boolean accepts(Object point)
	{
		return point instanceof Point && viewport != null && viewport.bounds instanceof Rect && ((Rect) viewport.bounds).contains((Point) point);
	}

	public void prepare()
	{
	}

	public void finish()
	{
	}
}
