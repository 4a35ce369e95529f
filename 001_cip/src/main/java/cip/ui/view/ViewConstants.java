/*
 * Constants shared by views and the input manager: the data that marks a soft key feature as a
 * dynamic feature, one whose press the input manager reports to the focused view.
 */
package cip.ui.view;

import cip.app.NamedState;

public final class ViewConstants {
	public static final NamedState DYNAMIC_FEATURE_ID = NamedState.createNamed("dynamic feature");

	private ViewConstants() {
	}
}
