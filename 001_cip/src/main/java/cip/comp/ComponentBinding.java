package cip.comp;

import cip.g3.display.Window;

/**
 * Holds the component a page view shows. Two components can be bound: the first takes input, the
 * second displays; with one, it does both. The view that uses the binding is its owner.
 */
public class ComponentBinding
{
	private ValueComponent input;
	private ValueComponent display;
	private ComponentView owner;
	private ValueComponent bound;
	/** The window the component is shown in on its own, outside a page. */
	private Window window;

	public ComponentBinding()
	{
		this(ValueComponent.NULL_COMPONENT);
	}

	public ComponentBinding(ValueComponent component)
	{
		this(component, component);
	}

	public ComponentBinding(ValueComponent input, ValueComponent display)
	{
		this.input = input == null ? ValueComponent.NULL_COMPONENT : input;
		this.display = display == null ? this.input : display;
	}

	/**
	 * Binds the component of the entry the page belongs to. An empty binding shows it (a started
	 * view at once); a binding with a component of its own keeps showing that one.
	 */
	public void bind(ValueComponent component)
	{
		if (component == null || component == display)
			return;
		bound = component;
		if (display == ValueComponent.NULL_COMPONENT)
			setComponent(component);
	}

	/** Shows the component in place of the displayed one (a started view at once). */
	public void setComponent(ValueComponent component)
	{
		boolean shown = owner != null && owner.isStarted();
		if (shown)
			display.detach();
		if (input == display)
			input = component;
		display = component;
		if (owner != null)
			component.setListener(owner.getComponentListener());
		if (shown)
			owner.showComponent();
	}

	/** The displayed component. */
	public ValueComponent getComponent()
	{
		return display;
	}

	/** The component of the entry the page belongs to, or null. */
	public ValueComponent getBound()
	{
		return bound;
	}

	/** The component that takes input. */
	public ValueComponent getInput()
	{
		return input;
	}

	public ComponentView getOwner()
	{
		return owner;
	}

	void setOwner(ComponentView owner)
	{
		this.owner = owner;
		input.setListener(owner.getComponentListener());
		if (display != input)
			display.setListener(owner.getComponentListener());
	}

	/* The binding as the controller of a component shown on its own, outside a page. */

	/** Starts the component; it stays hidden until show. */
	public void register()
	{
		display.start();
	}

	/** Paints the component again; with force even when nothing changed. */
	public void update(boolean force)
	{
		if (force)
			display.markDirty();
		display.notifyUpdate();
	}

	/** Shows the component in the window of its view definition. */
	public void show(boolean force)
	{
		display.attach();
		Object record = display.definition != null ? display.definition.createViewState() : null;
		if (record instanceof ViewState) {
			if (((ViewState) record).container instanceof Window) {
				window = (Window) ((ViewState) record).container;
				window.show();
				window.setTag(this);
			}
			display.assign((ViewState) record);
		} else
			update(force);
	}

	/** Hides the component. */
	public void hide(boolean force, Object reason)
	{
		display.detach();
		if (window != null)
			window.hideIfTag(this);
	}

	/** Hides and stops the component. */
	public void close(boolean force, Object reason)
	{
		hide(force, reason);
		display.stop();
	}

	/** Same as close. */
	public void shutdown()
	{
		close(true, null);
	}
}
