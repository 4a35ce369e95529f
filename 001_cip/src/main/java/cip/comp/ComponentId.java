package cip.comp;

/**
 * Controller of a link, known by its name: it activates and deactivates the link's model and
 * view together and knows the controller of the parent link.
 */
public class ComponentId
{
	private final String name;
	private ComponentModel model;
	private ComponentView view;
	private ComponentId parent;
	private boolean active = false;

	public ComponentId(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setModel(ComponentModel model)
	{
		this.model = model;
	}

	public void setView(ComponentView view)
	{
		this.view = view;
	}

	/** Same as setModel. */
	public void attachModel(ComponentModel model)
	{
		setModel(model);
	}

	/** Same as setView. */
	public void attachView(ComponentView view)
	{
		setView(view);
	}

	public ComponentModel getModel()
	{
		return model;
	}

	public ComponentView getView()
	{
		return view;
	}

	public void setParent(ComponentId parent)
	{
		this.parent = parent;
	}

	public ComponentId getParent()
	{
		return parent;
	}

	public boolean isActive()
	{
		return active;
	}

	/**
	 * Starts the view and the model; the model comes to the front unless one of its children is
	 * open.
	 */
	public void activate()
	{
		active = true;
		if (view != null)
			view.start();
		if (model != null)
			model.onActivate();
	}

	/** Stops the model and the view. */
	public void deactivate()
	{
		if (model != null)
			model.onDeactivate();
		if (view != null)
			view.stop();
		active = false;
	}

	/** Lays the view out and draws it again. */
	public void refresh()
	{
		if (view != null)
			view.refresh();
	}

	public String toString()
	{
		return name;
	}
}
