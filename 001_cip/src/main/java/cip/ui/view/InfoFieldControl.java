package cip.ui.view;

import cip.g3.display.ModeSkin;

import cip.app.AppEvent;
import cip.comp.DataProvider;
import cip.comp.ViewState;
import cip.g3.display.Callback;
import cip.g3.display.ColorValue;
import cip.g3.display.Container;
import cip.g3.display.IconWidget;
import cip.g3.display.Point;
import cip.g3.display.Rect;
import cip.g3.display.Resource;
import cip.g3.display.Size;
import cip.g3.display.Skin;
import cip.g3.display.TextWidget;

/**
 * Row control that draws a count, an optional icon and a resource over a skinned line body, with
 * right corner and bottom border pieces.
 */
public class InfoFieldControl extends ItemLayout {
	/** Text label of the control. */
	protected String label = "";

	/** Text control drawing the count value. */
	private TextWidget countField;

	private IconWidget iconLabel;
	private IconWidget resourceLabel;
	private Callback icon;
	private Callback drawable;
	private Rect iconBounds = new Rect(Skin.lineIconLeftBounds);
	private Rect hitBounds = new Rect(0, 0, 0, 0);
	/**
	 * Row frames of the mode skin for the focused and the normal row: its markers (the blank
	 * placeholder in the Settings part, which has no such art); its bubble images are the
	 * backdrops of MIDlet list rows, which a row as tall as the body only cuts into.
	 */
	private Callback highlightCallback = value instanceof ModeSkin ? ((ModeSkin) value).markerFocused : null;
	private Callback normalCallback = value instanceof ModeSkin ? ((ModeSkin) value).markerNormal : null;

	/** Resource shown in the control row. */
	private Resource resource;

	/**
	 * Half the skin's line body width; layoutBody reserves it once, layoutCountArea twice.
	 */
	private final static int iconWidth = Skin.lineBodyBounds
	.getWidth()
	/ 2;

	public InfoFieldControl(String handle, DataProvider dp, AppEvent aEvent) {
		super(handle, dp, aEvent);
	}

	@Override
	protected Rect alignCenter(Rect bodyRect) {
		int iw = iconWidth;
		int iwh = 15;
		// The span grows by one icon width when the body starts at least iw + 15 to the right;
		// with iw 40 and x 60, iwh becomes 55.
		if (bodyRect.getX() >= iw + iwh)
			iwh += iw;

		int x = Skin.computeSpan(bodyRect.getX(), bodyRect.getWidth(), iw, iwh);
		return new Rect(x, bodyRect.getY(), bodyRect.getWidth(), bodyRect
				.getHeight());
	}

	/** Calculates the body rectangle for the compact layout. */
	protected Rect layoutCountArea(Rect bodyRect) {
		// The compact layout always reserves two icon widths plus 15, whatever the body's x.
		int iw = iconWidth * 2;
		int iwh = 15;
		int x = Skin.computeSpan(bodyRect.getX(), bodyRect.getWidth(), iw, iwh);
		return new Rect(x, bodyRect.getY(), bodyRect.getWidth(), bodyRect
				.getHeight());
	}

	@Override
	public void onRefresh() {
		// Widgets are attached before layoutRow draws the background, and the container's content
		// bounds are set last from the row layout.
		ViewState state = getRecordRaw();
		Rect rect = (Rect) state.bounds;
		if (compact) {
			rect = layoutCountArea(rect);
		}
		Container target = (Container) state.container;

		if (hasIndicator && iconLabel != null) {
			// The icon is reloaded on every paint; createControls sets hasIndicator only when it also
			// creates iconLabel.
			icon = (Callback) lookupIndicator(getIndicatorId());
			iconLabel.attachTo(target);
		}

		if (isCheckable()) {
			countField.attachTo(target);
		}
		if (resourceLabel != null) {
			resourceLabel.attachTo(target);
		}

		if (isFocused()) {
			drawable = highlightCallback;
		} else {
			drawable = normalCallback;
		}

		// layoutRow also replaces hitBounds, so hit tests follow the last painted row.
		Rect newBody = layoutRow(new Rect(rect), drawable, target);
		// All widgets share one anchor, 15 left of the row's x.
		Point p = new Point(rect.getX() - 15, rect.getY());
		if (isCheckable()) {
			countField.setText(Integer.toString(selectedIndex));
			countField.setPosition(p);
			countField.show();
			countField.setCached(false);
		}
		if (iconLabel != null) {
			iconLabel.setIcon(icon);
			// Vertical offset is half of body height minus the icon bounds' height; height 50 and
			// icon height 10 give 20.
			iconLabel.setPosition(new Point(p.getX(), p.getY()
					+ (newBody.getHeight() - iconLabel.getBounds().getHeight()) / 2));
			iconLabel.show();
			iconLabel.setCached(false);
		}

		if (resourceLabel != null) {
			resourceLabel.setResource(resource);

			resourceLabel.setPosition(p);
			resourceLabel.show();
			resourceLabel.setCached(false);
		}

		// resize content
		target.setContentBounds(newBody);
	}

	/**
	 * Layout list item at specified coordinates.
	 * 
	 * @param relBounds
	 *            Bounding rectangle of the row
	 * @param target
	 *            Drawable used for painting
	 * @param araView
	 *            View container object
	 * @return New body bounds rectangle
	 */
	private Rect layoutRow(Rect relBounds, Callback target, Container araView) {
		boolean shouldDrawCorners = Boolean.TRUE.booleanValue();
		int iconHInc = 10;
		// Row height is the skin's item body height plus 10, whatever the height of relBounds.
		final int bodyHeight = Skin.itemBodyBounds.getHeight() + iconHInc;

		int bodyContent = relBounds.getWidth();
		int relbodyContent = relBounds.getLeft();
		int relbodyheightValue = relBounds.getTop();
		Rect rltsrcbod = new Rect(relbodyContent, relbodyheightValue,
				bodyContent - 0, bodyHeight);
		hitBounds = new Rect(relbodyContent, relbodyheightValue, bodyContent,
				bodyHeight);
		Rect newBody = new Rect(relbodyContent, relbodyheightValue,
				bodyContent, bodyHeight);
		Rect srcBod;

		if (shouldDrawCorners) {
			int cornerHeight = 5;

			// line
			srcBod = new Rect(0, 0, bodyContent - 5, bodyHeight);
			rltsrcbod.setWidth(srcBod.getWidth());

			target.draw(srcBod, araView.getSurface(), applyCompact(rltsrcbod)
					.getLocation(), Point.ZERO, (compact ? 2
					: 0), 0);

			// corner
			srcBod.setWidth(cornerHeight);
			// The corner source is cut from the drawable's right edge; a drawable 200 wide gives
			// source x 195.
			srcBod.setX(target.getWidth() - cornerHeight);

			rltsrcbod.setX(relbodyContent + bodyContent - cornerHeight);
			rltsrcbod.setWidth(cornerHeight);

			target.draw(srcBod, araView.getSurface(), applyCompact(rltsrcbod)
					.getLocation(), Point.ZERO, (compact ? 2
					: 0), 0);
		} else {
			srcBod = new Rect(0, 0, bodyContent, bodyHeight);

			target.draw(srcBod, araView.getSurface(), rltsrcbod.getLocation(),
					Point.ZERO, (compact ? 2 : 0),
					0);
		}

		rltsrcbod.setX(relbodyContent);
		// adding border
		rltsrcbod.setY(rltsrcbod.getY() + srcBod.getHeight() - 5);

		int borderHeight = 5;
		srcBod.setHeight(borderHeight);
		// shall draw below
		srcBod.setY(target.getSize().getHeight() - borderHeight);

		int lastPosition = bodyHeight + relbodyheightValue;
		// draw bottom border only if it fits into the container
		if (lastPosition < araView.getBounds().getHeight()) {
			if (shouldDrawCorners) {
				// bottom border corners
				Rect btmBorderRct = new Rect(0,
						target.getHeight() - borderHeight, bodyContent
								- borderHeight, borderHeight);
				rltsrcbod.setWidth(btmBorderRct.getWidth());
				target.draw(btmBorderRct, araView.getSurface(), applyCompact(
						rltsrcbod).getLocation(), Point.ZERO,
						(compact ? 2 : 0),
						0);

				btmBorderRct.setWidth(borderHeight);
				btmBorderRct.setX(target.getWidth() - 5);

				// bottom right corner
				rltsrcbod.setX(relbodyContent + bodyContent - borderHeight);
				rltsrcbod.setWidth(5);

				target.draw(btmBorderRct, araView.getSurface(), applyCompact(
						rltsrcbod).getLocation(), Point.ZERO,
						(compact ? 2 : 0),
						0);
			} else {
				// just the bottom border is drawn
				target.draw(srcBod, araView.getSurface(), rltsrcbod.getLocation(),
						0);
			}
		}

		// Drawing only moves rltsrcbod and srcBod; the returned body keeps the full row width and
		// height.
		return newBody;
	}

	@Override
	public ViewState computeValue(ViewState state) {
		Rect bodyBounds = (Rect) state.bounds;
		Size size = Skin.itemBodyBounds.getSize();
		int gap = 10;
		// Moves the passed state's rect down in place by the item body height plus 10.
		bodyBounds.setY(bodyBounds.getY() + size.getHeight() + gap);
		return state;
	}

	@Override
	protected void onViewAttached(AppEvent ev) {
		// Event data must be a ResourceHolder, or the cast throws ClassCastException.
		resource = (Resource) ((LazyResource) ev.getData()).getResource();
	}

	@Override
	protected void onAttach() {
	}

	@Override
	protected void onStop() {
		// Widgets are disposed and nulled so createControls builds fresh ones.
		if (countField != null) {
			countField.dispose();
			countField = null;
		}
		if (iconLabel != null) {
			iconLabel.dispose();
			iconLabel = null;
		}
		if (resourceLabel != null) {
			resourceLabel.dispose();
			resourceLabel = null;
		}
		
		if (resource != null) {
			resource.dispose();
		}
	}

	@Override
	public void onActivate() {
		listener.receiveFeatureEvents(true);
	}

	@Override
	public void onDeactivate() {
		listener.receiveFeatureEvents(false);
	} 

	@Override
	public void onDetach() {
	}

	@Override
	public void prepare() {
		if (countField != null) {
			countField.setVisible(false);
		}

		if (iconLabel != null) {
			iconLabel.setVisible(false);
		}
		
		if (resourceLabel != null) {
			resourceLabel.setVisible(false);
		}
	}

	@Override
	public void finish() {
		if (countField != null) {
			countField.show();
		}

		if (iconLabel != null) {
			iconLabel.show();
		}
		
		if (resourceLabel != null) {
			resourceLabel.show();
		}
	}

	/**
	 * Checks whether point is inside control area.
	 * 
	 * @param obj
	 *            Point object
	 * @return Test result
	 */
	@Override
	public boolean accepts(Object obj) {
		// The argument must be a Point; before the first paint hitBounds is the zero rect.
		return hitBounds.contains((Point) obj);
	}

	@Override
	protected void onRecordChanged() {
		// Icon index 0 means no icon: no widget is created and hasIndicator is left as it is.
		if (getIndicatorId() != 0) {
			hasIndicator = Boolean.TRUE.booleanValue();

			if (iconLabel == null) {
				iconLabel = new IconWidget(this, null, applyCompact(iconBounds),
						null, icon, Point.ZERO);
				iconLabel.setVisible(Boolean.FALSE.booleanValue());
			}
		}
		if (countField == null && isCheckable()) {
			// Created hidden; paint sets text and position, then shows it.
			countField = new TextWidget(this, null, applyCompact(Skin.lineIconBounds),
					"", (compact ? 1 : 0), 2, ColorValue.WHITE,
					Skin.menuItemNumberFont);
			countField.setVisible(Boolean.FALSE.booleanValue());
		}
		// The resource widget is always created, so paint's resourceLabel branch runs once
		// controls exist.
		if (resourceLabel == null) {
			resourceLabel = new IconWidget(this, null, applyCompact(Skin.itemBodyBounds),
					null, null, Point.ZERO);
		}
	}

}
