package cip.comp;

/**
 * Binds model, view and controller. Model or view may be null at construction.
 */
public class ComponentLink implements ComponentApi
{
	private ComponentModel model;
	private ComponentView view;
	private ComponentId controller;
	private ApplicationProxy applicationProxy;

	/**
	 * Handles messages between the model and views and the rest of the system.
	 * This will be the entity that is known by other components
	 * @param   model       model of the MVC pattern
	 * @param   view        view of the MVC pattern
	 */
	public ComponentLink(ComponentModel model,
		ComponentView view,
		ComponentId controller,
		ApplicationProxy applicationProxy)
	{
		this.model = model;
		this.view = view;
		this.controller = controller;
		if (model != null) {
			model.setApplicationProxy(applicationProxy);
			model.setController(controller);
		}
		if (view != null) {
			view.setApplicationProxy(applicationProxy);
			view.setController(controller);
		}
		// The controller receives model and view even when they are null.
		if (controller !=null) {
			controller.setModel(model); //needed for activation and deactivation of model
			controller.setView(view); //needed for activation and deactivation of view
		}
		// Stored last; model and view were already given the proxy above.
		this.applicationProxy = applicationProxy;
	}

	protected ComponentLink(ComponentModel model, ComponentView view, ComponentId controller)
	{
		this(model, view, controller, null);
	}

	protected ComponentLink(ComponentId controller, ApplicationProxy applicationProxy)
	{
		this (null, null,controller, applicationProxy);
	}
	/**
	 *  after creating an object of this class, this has to be used for setting
	 *
	 *  up the link to the model
	 */
	public void setModel(ComponentModel model)
	{
		// Unlike the constructor, this needs a non-null controller when the model is non-null. A
		// null model clears only this field.
		this.model = model;
		if (this.model != null) {
			// Uses the stored proxy, so setApplicationProxy must come first to take effect.
			this.model.setApplicationProxy(getApplicationProxy());
			controller.setModel(model);
			this.model.setController(controller);
		}
	}

	/**
	 *  after creating an object of this class, this has to be used for
	 *
	 *  setting up the link to the view
	 */
	public void setView(ComponentView view)
	{
		this.view = view;
		if (this.view != null) {
			this.view.setApplicationProxy(getApplicationProxy());
			controller.setView(view);
			this.view.setController(controller);
		}
	}

	public ComponentId getController()
	{
		return controller;
	}

	public ComponentModel getModel()
	{
		return model;
	}

	public ComponentView getView()
	{
		return view;
	}

	/**
	 *  get name of model
	 *
	 *  will be called to identify the model
	 */
	public String getModelName()
	{
		return model.getName();
	}

	@Override
	public ComponentBinding getOutput()
	{
		return view.getOutput();
	}

	protected ApplicationProxy getApplicationProxy()
	{
		return applicationProxy;
	}

	protected void setApplicationProxy(ApplicationProxy applicationProxy)
	{
		this.applicationProxy = applicationProxy;
	}

	/**
	 *  two component links will be seen as the same if they
	 *
	 *  have the same modelName
	 */
	@Override
	public final boolean equals(Object other)
	{
		// Links are equal by model name alone, so both links need a model.
		if (other != null
			&& other instanceof ComponentLink
			&& (((ComponentLink) other).getModelName()).equals(getModelName())) {
			return true;
		}
		return false;
	}

	@Override
	public final int hashCode()
	{
		return model == null ? 0 : java.util.Objects.hashCode(model.getName());
	}

	public void activate()
	{
		getController().activate();
	}
	public void deactivate()
	{
		getController().deactivate();
	}
	public void refresh()
	{
		getController().refresh();
	}

	/** Same as getModelName: the name the parent finds this link by. */
	public String getId()
	{
		return getModelName();
	}

	/** The binding of the view. */
	public ComponentBinding getBinding()
	{
		return view.getControl();
	}

	/** Deactivates the link and destroys its model. */
	public void close()
	{
		deactivate();
		if (model != null)
			model.destroy();
	}
}
