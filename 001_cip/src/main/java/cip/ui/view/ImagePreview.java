/*
 * Shows one image inside a window layer, centring it when no position is given and switching to a
 * scrolling render callback when it sits below the soft-key area. loadImage must run before render
 * draws anything, because render returns early until loadImage marks the view active. This class
 * owns the loaded resource and disposes it on the next load and on release. When the window is
 * named ModeWindowFull, the skin's mode window is hidden while rendering and shown again on
 * release.
 */
package cip.ui.view;

import cip.app.AppEvent;
import cip.comp.DataProvider;
import cip.g3.display.ImageLayer;
import cip.g3.display.Point;
import cip.g3.display.Resource;
import cip.g3.display.Skin;

public class ImagePreview extends ImageLayer {

	private ImageSlot cachedEntry;
	private Resource resource;

	private boolean scrollable = false;
	private int imageX = -1;
	private int imageY = -1;

	private boolean active = false;

	public ImagePreview(DataProvider source, AppEvent item) {
		super(source, item);
	}

	@Override
	protected boolean canScroll() {
		return scrollable;
	}

	@Override
	protected boolean canScrollUp() {
		return scrollable;
	}

	@Override
	protected boolean canScrollDown() {
		return scrollable;
	}

	@Override
	protected void resetView() {
		super.resetView();
	}

	@Override
	protected void clearLayers() {
	}

	@Override
	protected void pauseLayers() {
	}

	@Override
	protected void resumeLayers() {
	}

	@Override
	public void render() {
		if (!active)
			return;

		canvasCallback.render(buffer, Point.ZERO);

		// In scroll mode the soft-key area is drawn through the render callback, and the base
		// layers are cleared, paused and resumed on every render.
		if (scrollable) {
			renderCallback.
				render(Skin.softKeyLeftBounds, buffer, Point.ZERO, 0);
			super.clearLayers();
			super.pauseLayers();
			super.resumeLayers();
		}

		if (resource != null) 
			resource.drawAt(window.getGraphics(), new Point(imageX, imageY));

		window.applyBounds();
		window.setEnabledNative(true);
		window.show();
		window.setTag(this);

		if (window.getName4().equals("ModeWindowFull"))
			Skin.modeWindow.hide();
	}

	@Override
	public void loadImage(Object data) { 
		active = true;
		scrollable = false;

		if (resource != null) {
			resource.dispose();
			resource = null;
		}

		if (data != null) { 
			cachedEntry = ((ResultProvider)data).getResult();

			if (cachedEntry != null) {
				resource = (Resource) cachedEntry.value;
				imageX = cachedEntry.x;
				imageY = cachedEntry.y;

				// An image larger than the window in either direction is replaced by a fallback
				// image and centred.
				if (resource.getWidth() > window.getLocalBounds().getWidth() || resource.getHeight() > window.getLocalBounds().getHeight()) {
					resource.dispose();
					resource = new Resource("/images/BadImage.png");
					imageX = -1;
					imageY = -1;
				}

				// Compact images have their given coordinates doubled, but a -1 stays -1 so it
				// still means centre.
				if (resource.isCompact()) { 
					if (imageX != -1)
						imageX *= 2;
					if (imageY != -1)
						imageY *= 2;
				}

				// Centring example: a 100-pixel image in a 240-pixel window gets an x of 70; an
				// image wider than the window would give a negative x, which is clamped to 0.
				if (imageX == -1) {
					imageX = (window.getLocalBounds().getWidth() - resource.getWidth()) / 2;

					if (imageX < 0)
						imageX = 0;
				}

				if (imageY == -1) { 
					imageY = (window.getLocalBounds().getHeight() - resource.getHeight()) / 2;

					if (imageY < 0)
						imageY = 0;
				}

				// Scroll mode starts only when the image's top lies below the bottom of the
				// soft-key bounds.
				if (imageY > Skin.softKeyBounds.bottom()) {
					scrollable = true;
					setRenderCallback(renderCallback);
				} else {
					scrollable = false;
					setRenderCallback(canvasCallback);
				}
			}
		} else {
			scrollable = false;
			resetView();
		}
	}

	@Override
	protected void onInit() { 
	}

	@Override
	protected void onRelease() { 
		if (resource != null) {
			resource.dispose();
			resource = null;
		}

		active = false;
		scrollable = false;

		if (window.getName4().equals("ModeWindowFull")) {
			window.hideIfTag(this);
			Skin.modeWindow.setEnabledNative(true);
			Skin.modeWindow.show();
		}
	}

	@Override
	protected void enableKeys() {
		keyInput.receiveKeypadEvents(true);
		keyInput.receiveNavigationEvents(true);
		keyInput.receiveFeatureEvents(true);
	}

	/**
	 * Feature events turned on by enableKeys are left on here.
	 */
	@Override
	protected void disableKeys() {
		keyInput.receiveKeypadEvents(false);
		keyInput.receiveNavigationEvents(false);
	}

	@Override
	protected boolean allowsFocus() {
		return false;
	}

	@Override
	protected void onStop() {
		if (window.getName4().equals("ModeWindowFull"))
			window.hideIfTag(this);
	}

	@Override
	protected void onRefocus() {
	}
}
