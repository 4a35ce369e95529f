/*
 * Data store components read from: keyed entries that can be put, removed or enabled, plus an
 * indexed item list.
 */
package cip.comp;

import cip.app.DataKey;
import cip.system.SystemListener;

public interface ComponentDataSource extends SystemListener
{
	void putData( final DataKey key,  final Object data);
	void removeData( DataKey key);
	void setDataEnabled( final DataKey key, boolean enabled);
	Object getData(DataKey key);
	Object getItem(int itemIndex);
	void addItem(Object item);
}
