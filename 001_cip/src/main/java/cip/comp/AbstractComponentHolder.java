/*
 * Holds the data, page type, status and AppDescriptor needed to build one ComponentLink, and
 * builds it lazily. createComponent asks the factory for a link and caches it. The factory is
 * itself made on first use from type through ObjectFactory. clearComponent drops the cached link,
 * while dispose also deactivates it and marks the holder disposed. The ComponentState answers
 * describe a holder that is not visible, focusable or selected and draws nothing.
 */
package cip.comp;

import cip.app.AppDescriptor;
import cip.pool.ObjectFactory;

public abstract class AbstractComponentHolder implements ComponentState
{
	protected ComponentLink component;
	private ComponentFactory componentFactory;
	public final AppDescriptor feature;
	protected final Class type;
	public final Object data;

	protected final String status;
	private boolean disposed = false;

	public AbstractComponentHolder(Object data, Class type, String status, AppDescriptor feature)
	{
		this.data = data;
		this.type = type;
		this.status = status;
		this.feature = feature;
	}

	public AbstractComponentHolder(Object data, Class type, String status, int state)
	{
		this(data, type, status, new AppDescriptor("", true, 0,data, state));
	}

	public ComponentLink createComponent(ApplicationProxy logger)
	{
		// The link is built only while none is cached, so later calls return the same link and
		// ignore the logger they pass.
		if (component == null)
			component = getFactory().createLink(data, status, logger, feature);
		return component;
	}

	private void initFactory()
	{
		componentFactory = (ComponentFactory) ObjectFactory.createInstance(type, ComponentFactory.class);
	}

	public ComponentFactory getFactory()
	{
		if (componentFactory == null)
			initFactory();
		return componentFactory;
	}

	/** True when the holder names a page type (the empty first request of an overview names none). */
	public final boolean hasType()
	{
		return type != null;
	}

	/** The link created so far, or null. */
	public final ComponentLink getLink()
	{
		return component;
	}

	public final void clearComponent()
	{
		// Only the reference is dropped: the link is not deactivated and disposed stays false,
		// unlike dispose.
		if (component != null)
			component = null;
	}

	public void dispose()
	{
		disposed = true;
		if (component != null) {
			component.deactivate();
			component = null;
		}

	}

	public boolean isDisposed()
	{
		return disposed;
	}
	@Override
	public boolean isSelected()
	{
		return false;
	}
	@Override
	public void redraw()
	{
	}
	@Override
	public boolean isFocusable()
	{
		return false;
	}
	@Override
	public boolean isVisible()
	{
		return false;
	}
}
