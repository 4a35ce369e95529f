package cip.comp;

import cip.app.KeyEvent;
import cip.pool.ObjectCollection;
import cip.pool.ObjectQueue;
import cip.pool.PropertyList;

/**
 * The rows of a list: the items (normally AppRequests), the one at index has the focus. Rows are
 * laid out one below the other, each starting where the previous one ended, from the record given
 * to layout. Key presses go to the focused row.
 */
public class ComponentGroup
{
	/** Owner that hosts the rows; may be null. */
	protected final RecordSet owner;
	/** The items that are components, in list order. */
	protected ValueComponentApi[] components = new ValueComponentApi[0];
	/** Index of the focused row, -1 with no rows. */
	protected int index = -1;
	/** First row shown: the rows above it are scrolled out of the window. */
	private int first = 0;
	/** First row drawn when the rows were laid out last. */
	private int drawn = 0;
	private ObjectCollection items = new PropertyList();
	private final ObjectCollection cache = new PropertyList();
	private ViewState origin;
	/** Where the rows laid out last ended (window row). */
	private int end = -1;
	/** Whether a row was given the focus (setSelectedIndex). */
	private boolean focused;

	public ComponentGroup(RecordSet owner)
	{
		this.owner = owner;
	}

	/** All items of the list, including plain entries that are no components. */
	public ObjectCollection getItems()
	{
		return items;
	}

	/** Rows laid out so far; cleared when the items are released. */
	public ObjectCollection getCache()
	{
		return cache;
	}

	/**
	 * Replaces the items. The focus stays on the same index when it still exists, else it goes to
	 * the first row.
	 */
	public void setItems(ObjectCollection newItems)
	{
		items = newItems == null ? new PropertyList() : newItems;
		rebuild();
	}

	private void rebuild()
	{
		Object[] all = items.toArray();
		int count = 0;
		for (int i = 0; i < all.length; i++)
			if (all[i] instanceof ValueComponentApi)
				count++;
		ValueComponentApi[] rows = new ValueComponentApi[count];
		count = 0;
		for (int i = 0; i < all.length; i++)
			if (all[i] instanceof ValueComponentApi)
				rows[count++] = (ValueComponentApi) all[i];
		// laid out anew, the rows fill the window from the top and scroll only as far as the focused row needs
		first = 0;
		components = rows;
		if (index >= rows.length)
			index = rows.length - 1;
		if (index < 0 && rows.length > 0)
			index = 0;
		// rows no longer listed leave the window, which is cleared before the rows are drawn again:
		// the rows left are placed below it first, so each is drawn whole where it is laid out
		Object[] shown = cache.toArray();
		for (int i = 0; i < shown.length; i++)
			if (indexOf(shown[i]) < 0) {
				cache.remove(shown[i]);
				((ValueComponentApi) shown[i]).detach();
				clearWindow();
				for (int j = 0; j < components.length; j++)
					placeBelow(j, origin);
			}
		layout(origin);
	}

	public void addListItem(ValueComponentApi item)
	{
		items.add(item);
		rebuild();
	}

	/** Removes the item; rebuild detaches its row and clears the window, as for every row that leaves. */
	public void removeListItem(ValueComponentApi item)
	{
		items.remove(item);
		rebuild();
	}

	public int size()
	{
		return components.length;
	}

	public ValueComponentApi getItem(int i)
	{
		return i >= 0 && i < components.length ? components[i] : null;
	}

	public int indexOf(Object item)
	{
		for (int i = 0; i < components.length; i++)
			if (components[i] == item)
				return i;
		return -1;
	}

	public ValueComponentApi getCurrent()
	{
		return getItem(index);
	}

	public int getSelectedIndex()
	{
		return index;
	}

	/**
	 * Moves the focus: the old row is deactivated and the new one activated.
	 */
	public void setSelectedIndex(int newIndex)
	{
		if (newIndex < 0 || newIndex >= components.length)
			return;
		ValueComponentApi old = getCurrent();
		index = newIndex;
		if (old != null && old != components[newIndex])
			old.deactivate();
		components[newIndex].activateNow();
		focused = true;
		if (origin != null && firstShown(origin) != first || old != components[newIndex])
			// the rows move (layout clears the window), or the rows that lose and gain the focus
			// may change height: the rows below follow
			layout(origin);
	}

	/** Clears the window the rows are drawn in, from where the rows start: what the page draws above them stays. */
	private void clearWindow() {
		if (origin != null && origin.container instanceof cip.g3.display.Window) {
			cip.g3.display.Rect window = ((cip.g3.display.Window) origin.container).getLocalBounds();
			int y = origin.bounds instanceof cip.g3.display.Rect ? ((cip.g3.display.Rect) origin.bounds).getY() : 0;
			((cip.g3.display.Window) origin.container).getGraphics().drawAtPoint(new cip.g3.display.Rect(0, y,
				window.getWidth(), window.getHeight() - y), cip.g3.display.Point.ZERO, cip.g3.display.ColorValue.TRANSPARENT, 0, 4);
		}
	}

	/**
	 * Moves the focus by delta rows, stopping at the ends. Returns whether it moved.
	 */
	public boolean scroll(int delta)
	{
		int target = index + delta;
		if (target < 0 || target >= components.length || target == index)
			return false;
		setSelectedIndex(target);
		return true;
	}

	private static ViewState copy(ViewState record)
	{
		try {
			return (ViewState) record.clone();
		} catch (CloneNotSupportedException e) {
			return record;
		}
	}

	/**
	 * The first row to show so that the focused row is in the window: the focused row itself when
	 * it is above the first row shown, else the first row shown moved down until the focused row
	 * ends inside the window.
	 */
	private int firstShown(ViewState start)
	{
		int top = Math.max(0, Math.min(first, index));
		if (!(start.container instanceof cip.g3.display.Window))
			return top;
		int bottom = ((cip.g3.display.Window) start.container).getLocalBounds().getHeight();
		for (; top < index; top++) {
			ViewState record = copy(start);
			for (int i = top; i <= index && record != null && record.bounds instanceof cip.g3.display.Rect; i++)
				record = components[i].computeValue(record);
			if (record == null || !(record.bounds instanceof cip.g3.display.Rect) || ((cip.g3.display.Rect) record.bounds).getY() <= bottom)
				break;
		}
		return top;
	}

	/**
	 * Lays the rows out from the given record, from the first row shown: each row is assigned the
	 * record and hands back the record for the next row. Rows scrolled out above are placed below
	 * the window: what they draw there (a row restyled, e.g. a ring unmarked) is out of sight until
	 * they are laid out again.
	 */
	public void layout(ViewState start)
	{
		// laid out anew (first, or after release), the focused row takes the focus again: a row
		// activated before it was started, or built anew since, has lost it
		boolean anew = origin == null && focused;
		origin = start;
		if (start == null)
			return;
		first = firstShown(start);
		// the rows move: the window is cleared before they are drawn again
		if (first != drawn)
			clearWindow();
		drawn = first;
		for (int i = 0; i < first; i++)
			placeBelow(i, start);
		ViewState record = copy(start);
		boolean out = false;
		for (int i = first; i < components.length; i++) {
			if (!cache.contains(components[i])) {
				cache.add(components[i]);
				components[i].attach();
				// laid out below the window first, the row is measured as it is drawn
				placeBelow(i, start);
			}
			// a row whose drawn part does not end inside the window is placed below it, as the rows above
			out = out || !endsInside(i, record, start);
			if (out) {
				placeBelow(i, start);
				continue;
			}
			ViewState next = components[i].select(i, record);
			if (next != null)
				record = next;
		}
		// the window is left clear below the rows, down to its bottom: a row that changed height drew
		// itself at its new height where it was before it was laid out again, past where the rows ended
		int y = record.bounds instanceof cip.g3.display.Rect ? ((cip.g3.display.Rect) record.bounds).getY() : end;
		int bottom = start.container instanceof cip.g3.display.Window ? ((cip.g3.display.Window) start.container).getLocalBounds().getHeight() : end;
		if (y < bottom && start.container instanceof cip.g3.display.Window)
			((cip.g3.display.Window) start.container).getGraphics().drawAtPoint(new cip.g3.display.Rect(0, y,
				((cip.g3.display.Window) start.container).getLocalBounds().getWidth(), bottom - y), cip.g3.display.Point.ZERO, cip.g3.display.ColorValue.TRANSPARENT, 0, 4);
		end = y;
		if (anew && getCurrent() != null)
			getCurrent().activateNow();
	}

	/**
	 * Whether the part of row i that is drawn, laid out from the record, ends inside the window: the
	 * blank under the label of a row that centres it in its height is not drawn; other rows draw to their end.
	 */
	private boolean endsInside(int i, ViewState record, ViewState start)
	{
		if (!(start.container instanceof cip.g3.display.Window) || !(record.bounds instanceof cip.g3.display.Rect))
			return true;
		ViewState next = components[i].computeValue(copy(record));
		Object row = components[i] instanceof cip.ui.view.AppRequest ? ((cip.ui.view.AppRequest) components[i]).getComponent() : components[i];
		int gap = row instanceof cip.ui.view.ItemLayout ? ((cip.ui.view.ItemLayout) row).getTextGap() : 0;
		return next == null || !(next.bounds instanceof cip.g3.display.Rect)
			|| ((cip.g3.display.Rect) next.bounds).getY() - gap <= ((cip.g3.display.Window) start.container).getLocalBounds().getHeight();
	}

	/** Places the row, when it was laid out, below the window: what it draws there is out of sight. */
	private void placeBelow(int i, ViewState start)
	{
		if (start != null && start.bounds instanceof cip.g3.display.Rect && start.container instanceof cip.g3.display.Window
			&& cache.contains(components[i])) {
			ViewState below = copy(start);
			((cip.g3.display.Rect) below.bounds).setY(((cip.g3.display.Window) start.container).getLocalBounds().getHeight());
			components[i].select(i, below);
		}
	}

	/** Detaches every row that was laid out. */
	public void release()
	{
		origin = null;
		end = -1;
		// a detach may release this group again (re-entrant): detach from a copy of the emptied cache
		Object[] rows = cache.toArray();
		cache.clear();
		for (int i = 0; i < rows.length; i++)
			((ValueComponentApi) rows[i]).detach();
	}

	public void processKey(KeyEvent key)
	{
	}

	public void releaseKey(KeyEvent key)
	{
	}

	/** Whether held keys repeat for the focused row. */
	protected boolean allowsRepeat()
	{
		return true;
	}
}
