/*
 * Resource2 wrapper for an optional GraphicsWidget; enabled mirrors whether a widget is held, and
 * deactivation detaches the widget from its AnimatedGraphic.
 */
package cip.g3.display;

import cip.system.Resource2;

/**
 * A resource holding a GraphicsWidget; it is enabled while a widget is set.
 */
public class WidgetHolder extends Resource2 {
	private GraphicsWidget widget;

	/**
	 * Constructs a new holder with name and widget.
	 */
	public WidgetHolder(String name, GraphicsWidget widget) {
		super(name, widget != null);
		setWidget(widget);
	}

	public GraphicsWidget getWidget() {
		return widget;
	}

	/**
	 * Sets the widget.
	 */
	public void setWidget(GraphicsWidget widget) {
		this.widget = widget;
		setEnabled(widget != null);
	}

	/**
	 * Removes the widget's gateway entry.
	 */
	@Override
	protected void onDeactivated() {
		if (widget != null) {
			// setGateway(null) removes the current entry and zeroes the handle but leaves the
			// widget's gateway reference unchanged.
			widget.setGateway((AnimatedGraphic)null);
		}
	}
}
