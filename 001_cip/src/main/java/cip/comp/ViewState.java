package cip.comp;

/**
 * Layout record of a view component: the bounds it draws in and the container (window) it draws
 * into. Components compare records to notice layout changes, and lists advance a record from row
 * to row, so clone copies the bounds too.
 */
public class ViewState implements Cloneable
{
	/** Area to draw in, normally a cip.g3.display.Rect. */
	public Object bounds;
	/** Target of the drawing, normally a cip.g3.display.Container. */
	public Object container;

	public ViewState(Object bounds, Object container)
	{
		// a window's own bounds lie in its parent: the rows drawn on the window take them in the window's coordinates
		this.bounds = container instanceof cip.g3.display.Window && bounds == ((cip.g3.display.Window) container).getBounds()
			? new cip.g3.display.Rect(((cip.g3.display.Window) container).getLocalBounds()) : bounds;
		this.container = container;
	}

	/**
	 * The copy gets its own bounds when they can be copied, so moving it leaves this one in place.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		ViewState copy = (ViewState) super.clone();
		if (bounds instanceof Shape)
			copy.bounds = ((Shape) bounds).clone();
		return copy;
	}

	public boolean equals(Object other)
	{
		if (!(other instanceof ViewState))
			return false;
		ViewState o = (ViewState) other;
		return (bounds == null ? o.bounds == null : bounds.equals(o.bounds)) && container == o.container;
	}

	public int hashCode()
	{
		return bounds == null ? 0 : bounds.hashCode();
	}

	public String toString()
	{
		return "ViewState[" + bounds + "]";
	}
}
