package cip.g3.display;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.comp.ComponentListener;
import cip.comp.DataProvider;
import cip.comp.ValueComponent;
import cip.comp.ViewState;

/**
 * Component that shows an image in the window of its layout record, over a drawable that is the
 * window background, or a scroll frame when the image is taller than the window.
 */
public abstract class ImageLayer extends ValueComponent
{
	/** Background drawable of the window (the mode skin part's window). */
	protected Callback canvasCallback;
	/** Background drawable while the image scrolls (the mode skin part's scroll frame). */
	protected Callback renderCallback;
	/** The background in use. */
	protected Callback layerCallback;
	/** Surface of the window. */
	protected Surface buffer;
	/** Window of the layout record. */
	protected Window window;
	/** Where the layer asks for key events; null while stopped. */
	protected ComponentListener keyInput;

	protected ImageLayer(DataProvider definition, AppEvent feature)
	{
		super("", definition, feature != null ? feature : new AppDescriptor("", true, 0, null));
		if (value instanceof ModeSkin) {
			canvasCallback = ((ModeSkin) value).window;
			renderCallback = ((ModeSkin) value).scrollFrame;
		}
		layerCallback = canvasCallback;
	}

	protected abstract boolean canScroll();

	protected abstract boolean canScrollUp();

	protected abstract boolean canScrollDown();

	/** Paints image and background. */
	public abstract void render();

	/** Shows the image the data gives. */
	public abstract void loadImage(Object data);

	/** Called when the layer gets its window. */
	protected abstract void onInit();

	/** The layer is hidden: the image can go. */
	protected abstract void onRelease();

	protected abstract void enableKeys();

	protected abstract void disableKeys();

	protected abstract boolean allowsFocus();

	/** The layer is shown again. */
	protected abstract void onRefocus();

	/** Back to the plain background. */
	protected void resetView()
	{
		setRenderCallback(canvasCallback);
	}

	/** Paints the background over the window. */
	protected void clearLayers()
	{
		if (layerCallback != null && buffer != null && window != null)
			layerCallback.render(window.getLocalBounds(), buffer, Point.ORIGIN, 0);
	}

	protected void pauseLayers()
	{
	}

	/** Shows what was painted. */
	protected void resumeLayers()
	{
		if (buffer != null)
			buffer.flush();
	}

	/** Sets the background in use. */
	protected void setRenderCallback(Callback callback)
	{
		layerCallback = callback;
	}

	protected void onViewAttached(AppEvent feature)
	{
		loadImage(feature.getData());
	}

	protected void onRecordChanged()
	{
		ViewState record = getRecordRaw();
		if (record.container instanceof Window)
			window = (Window) record.container;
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
		if (window == null)
			return;
		buffer = window.getGraphics();
		render();
	}

	protected void onStart()
	{
		keyInput = listener;
	}

	public void onActivate()
	{
		if (keyInput != null && allowsFocus())
			enableKeys();
	}

	public void onDeactivate()
	{
		if (keyInput != null)
			disableKeys();
	}

	protected void onAttach()
	{
		onRefocus();
	}

	protected void onDetach()
	{
		onRelease();
	}

	public void clearView()
	{
		resetView();
	}

	public boolean accepts(Object point)
	{
		return point instanceof Point && window != null && window.getBounds().contains((Point) point);
	}

	public void prepare()
	{
		pauseLayers();
	}

	public void finish()
	{
		resumeLayers();
	}
}
