/*
 * The display's shared component data: values stored under DataKeys, each of which can be
 * disabled, and a list of items addressed by index. DisplayTask hands it out as the
 * ComponentDataSource; start and stop empty it.
 */
package cip.g3.display;

import cip.app.DataKey;
import cip.comp.ComponentDataSource;

import java.util.Hashtable;
import java.util.Vector;

final class ComponentProvider implements ComponentDataSource {
	private final Hashtable data = new Hashtable();
	private final Vector disabled = new Vector();
	private final Vector items = new Vector();

	synchronized void start() {
		data.clear();
		disabled.removeAllElements();
		items.removeAllElements();
	}

	void stop() {
		start();
	}

	@Override
	public synchronized void putData(final DataKey key, final Object value) {
		data.put(key, value);
	}

	@Override
	public synchronized void removeData(DataKey key) {
		data.remove(key);
		disabled.removeElement(key);
	}

	@Override
	public synchronized void setDataEnabled(final DataKey key, boolean enabled) {
		disabled.removeElement(key);
		if (!enabled) {
			disabled.addElement(key);
		}
	}

	/**
	 * Null when nothing is stored under the key or the key is disabled.
	 */
	@Override
	public synchronized Object getData(DataKey key) {
		return disabled.contains(key) ? null : data.get(key);
	}

	/**
	 * Null when the index is outside the item list.
	 */
	@Override
	public synchronized Object getItem(int itemIndex) {
		return (itemIndex >= 0 && itemIndex < items.size()) ? items.elementAt(itemIndex) : null;
	}

	@Override
	public synchronized void addItem(Object item) {
		items.addElement(item);
	}
}
