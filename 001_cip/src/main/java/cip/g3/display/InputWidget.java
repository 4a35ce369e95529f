package cip.g3.display;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.app.KeyEvent;
import cip.comp.DataProvider;
import cip.comp.ValueComponent;
import cip.comp.ViewState;

/**
 * Component for entering text on a screen of its own: it lays its widgets out in the container
 * of its layout record, over the line or the keypad area drawable of its mode skin part.
 */
public abstract class InputWidget extends ValueComponent
{
	/** Surface of the container, painted into. */
	protected Surface canvas;
	/** Area drawables of the mode skin part: a single line, or the keypad entry area. */
	protected Callback lineCallback;
	protected Callback kateCallback;
	/** Container of the layout record. */
	protected Container container;

	protected InputWidget(DataProvider definition, AppEvent feature)
	{
		super("", definition, feature != null ? feature : new AppDescriptor("", true, 0, null));
		if (value instanceof ModeSkin) {
			lineCallback = ((ModeSkin) value).textFieldFrame;
			kateCallback = ((ModeSkin) value).kateBounds;
		}
	}

	/** Whether the entry fits in one line of the body. */
	protected abstract boolean isCompact();

	/** Whether the widget takes keypad input. */
	protected abstract boolean usesKeypad();

	/** Paints the entry area. */
	protected abstract void layoutInput();

	/** Updates the widgets. */
	public abstract void refresh();

	/** Called when the widget gets its container. */
	protected abstract void onInit();

	/** The widget got the focus. */
	protected abstract void onShow();

	/** Whether Back leaves the entry. */
	protected abstract boolean allowsBack();

	/** Whether Cancel leaves the entry. */
	public abstract boolean allowsCancel();

	/** The widget was hidden. */
	protected abstract void onSuspend();

	/** The widget was shown again. */
	protected abstract void onResume();

	/** Text typed as a whole. */
	public abstract void appendText(String text);

	/** A key went down or up. */
	public abstract void onEntryAdded(KeyEvent key);

	public abstract void onEntryRemoved(KeyEvent key);

	/** Paints the widget again. */
	protected void draw()
	{
		notifyUpdate();
	}

	/** Paints the given area drawable over the container. */
	protected void setupLayout(Callback area)
	{
		if (area != null && canvas != null && container != null)
			area.render(container.getBounds(), canvas, Point.ORIGIN, 0);
	}

	/** The size of a rectangle, as a rectangle at the origin. */
	protected Rect sizeOf(Rect area)
	{
		return new Rect(0, 0, area.getWidth(), area.getHeight());
	}

	/** The label of the feature. */
	protected String getLabel()
	{
		return getView().getLabel();
	}

	protected void onViewAttached(AppEvent feature)
	{
		if (feature.getData() != null)
			setData(feature.getData());
	}

	protected void onRecordChanged()
	{
		ViewState record = getRecordRaw();
		if (record.container instanceof Container)
			container = (Container) record.container;
		onInit();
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
		if (container == null)
			return;
		canvas = container.getCanvas();
		layoutInput();
		refresh();
	}

	protected void onStart()
	{
	}

	protected void onStop()
	{
		onDetach();
	}

	public void onActivate()
	{
		onShow();
	}

	protected void onAttach()
	{
		onResume();
	}

	public void clearView()
	{
		draw();
	}

	public boolean accepts(Object point)
	{
		return point instanceof Point && container != null && container.getBounds().contains((Point) point);
	}

	public void prepare()
	{
		onSuspend();
	}

	public void finish()
	{
	}
}
