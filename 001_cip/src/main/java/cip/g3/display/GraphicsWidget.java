/*
 * Widget whose drawing is delegated to an AnimatedGraphic: while visible it owns one entry in that
 * gateway, identified by gatewayHandle. Each entry is built from a DrawContext snapshot of the
 * parent's Surface, location, renderer, offset, highlighted flag and clipRect, so setRenderer,
 * setOffset and setPosition remove the entry and add a new one. redraw and setSelected add the
 * entry when there is none and otherwise ask the gateway to draw it.
 */
package cip.g3.display;

import cip.comp.QueueOwner;

/**
 * A widget that draws itself through an entry of an AnimatedGraphic.
 */
public class GraphicsWidget extends Widget {

	AnimatedGraphic gateway;
	/**
	 * 0 means no entry is currently registered in gateway.
	 */
	int gatewayHandle;

	//================================================================

	public GraphicsWidget(QueueOwner context, Container parent, Point point, AnimatedGraphic gateway,
				  Callback renderer, int layer) {

		// gateway must be non-null because its size sets the bounds.
		super(context, parent, new Rect(point, gateway.getSize()), renderer, Point.ZERO);

		this.gateway = gateway;
	}

	/**
	 * Sets a new gateway, removing the previous entry.
	 * Calls gateway.addEntry() when visible.
	 */
	public void setGateway(AnimatedGraphic gateway) {
		// The entry is removed from the old gateway before the field changes, since the handle
		// belongs to it; a null argument removes the entry but keeps the old gateway.
		if (gatewayHandle != 0) {
			this.gateway.removeEntry(gatewayHandle);
			gatewayHandle = 0;
		}

		if (gateway != null) {
			this.gateway = gateway;

			// A hidden widget gets its entry later through setSelected or revalidate.
			if (isVisible()) {
				gatewayHandle = gateway.addEntry(
					new DrawContext(parent.getGraphics(), bounds.getLocation(), renderer,
									offset, highlighted, clipRect), context.getQueueManager());
			}
		}
	}

	/**
	 * Same as setGateway.
	 */
	public void setGraphic(AnimatedGraphic graphic) {
		setGateway(graphic);
	}

	public void setIcon(AnimatedGraphic graphic) {
		setGateway(graphic);
	}

	/**
	 * Sets the background drawn under the animation.
	 */
	public void setGraphic(Callback background) {
		setRenderer(background);
	}

	/**
	 * Runs or stops the animation.
	 */
	@Override
	public void setActive(boolean active) {
		super.setActive(active);
		setGatewayActive(active);
	}

	public void setGatewayActive(boolean running) {
		if (gateway != null) {
			gateway.setRunning(running);
		}
	}

	@Override
	public void setRenderer(Callback drawable) {
		renderer = drawable;

		// Only a visible widget is re-registered; a hidden one just stores the renderer for the
		// next addEntry.
		if (this.isVisible()) {
			if (gatewayHandle != 0) {
				this.gateway.removeEntry(gatewayHandle);
				gatewayHandle = 0;
			}

			if (this.gateway != null) {
				gatewayHandle = gateway.addEntry(
					new DrawContext(parent.getGraphics(), bounds.getLocation(), renderer,
									offset, highlighted, clipRect), context.getQueueManager());
			}
		}
	}

	/**
	 * Adds the gateway entry if needed, otherwise redraws it.
	 * When not visible, removes the entry.
	 */
	@Override
	public void setSelected(boolean enable) {
		// The argument is not consulted; visibility and gatewayHandle alone pick between adding,
		// redrawing and removing the entry.
		if (this.isVisible()) {
			if (gatewayHandle == 0) {
				gatewayHandle = this.gateway.addEntry(
					new DrawContext(parent.getGraphics(), bounds.getLocation(), renderer,
									offset, highlighted, clipRect), context.getQueueManager());
			} else {
				gateway.drawEntry(gatewayHandle);
			}
		} else {
			if (gatewayHandle != 0) {
				gateway.removeEntry(gatewayHandle, isVisible());
				gatewayHandle = 0;
			}
		}
	}

	/**
	 * Forgets the entry without drawing the background back over its area, as when the window
	 * under it was drawn anew and the widget moves to another place of it; the next setGraphic,
	 * setRenderer or setSelected adds it again.
	 */
	public void dropEntry() {
		if (gatewayHandle != 0) {
			gateway.removeEntry(gatewayHandle, false);
			gatewayHandle = 0;
		}
	}

	@Override
	public String toString() {
		return "AGW: " + gateway + " rect: " + bounds;
	}

	//================================================================
	// Overriden methods from its parent class
	//================================================================
	/**
	 * Redraw basically calls setSelected(true);
	 */
	@Override
	public void redraw() {
		setSelected(true);
	}

	/**
	 * Sets the offset to absolute value.
	 */
	@Override
	public void setOffset(Point offset) {
		super.setOffset(offset);

		// super.setOffset runs first so screenRect is updated; the new entry then snapshots the
		// new offset.
		if (this.isVisible() && gatewayHandle != 0) {
			this.gateway.removeEntry(gatewayHandle, false);
			gatewayHandle = this.gateway.addEntry(new DrawContext(parent.getGraphics(),
									bounds.getLocation(), renderer, offset, highlighted,
									clipRect), context.getQueueManager());
		}
	}

	@Override
	public void dispose() {
		// Runs before super.dispose, which nulls parent and the other fields.
		if (gatewayHandle != 0) {
			gateway.removeEntry(gatewayHandle);
		}
		super.dispose();
	}

	@Override
	public void show() {
		if (gatewayHandle != 0) {
			this.gateway.removeEntry(gatewayHandle);
			gatewayHandle = 0;
		}
		super.show();
	}

	@Override
	public void setVisible(boolean enable) {
		if (gatewayHandle != 0) {
			this.gateway.removeEntry(gatewayHandle, enable);
			gatewayHandle = 0;
		}
		super.setVisible(enable);
	}

	/**
	 * Sets visible state, and calls AnimatedGraphic.addEntry().
	 */
	@Override
	public void revalidate() {
		// Needs parent set, since the DrawContext takes its Surface.
		if (gatewayHandle == 0) {
			gatewayHandle = gateway.addEntry(new DrawContext(parent.getGraphics(),
							bounds.getLocation(), renderer, offset, highlighted, clipRect),
							context.getQueueManager());
		}

		super.revalidate();
	}

	public void setPosition(Point p) {
		// Keeps the current size; setRenderer then re-adds the entry at the new location when
		// visible.
		bounds = new Rect(p, getSize());

		setRenderer(renderer);
	}

	public boolean isRunning() {
		return gateway.isRunning();
	}
}
