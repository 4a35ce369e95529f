/*
 * Holds a fixed title and a mutable, initially empty item sequence that ListScreen reads.
 */
package cip.ui.view;

public final class FeatureList {

	public final String title;
	public cip.pool.ObjectCollection items;

	public FeatureList(String title) {
		this.title = title;
		items = new cip.pool.PropertyList();
	}

	public cip.pool.ObjectCollection getItems() {
		return items;
	}
}
