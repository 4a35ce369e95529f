/*
 * Shared context settings for the select and back commands, each created once when the class
 * loads.
 */
package cip.ui.view;

import cip.app.NamedState;

public final class StyleConstants {
	public static final NamedState selectCommand = NamedState.create();
	public static final NamedState backCommand = NamedState.create();
	/* The same states as a switch. */
	public static final NamedState ON = selectCommand;
	public static final NamedState OFF = backCommand;
}
