/*
 * Shared context settings for the select and back commands, each created once when the class
 * loads.
 */
package cip.ui.view;

import cip.app.ContextSettings;

public final class StyleConstants extends cip.comp.DataItem {
	public static final ContextSettings selectCommand = ContextSettings.create();
	public static final ContextSettings backCommand = ContextSettings.create();
}
