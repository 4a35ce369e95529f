/*
 * Declares two shared NamedState constants, primaryKey and secondaryKey, each created once when
 * the class loads.
 */
package cip.ui.view;

import cip.app.NamedState;

public final class KeyCodes {
   public static final NamedState primaryKey =    NamedState.create();
   public static final NamedState secondaryKey =  NamedState.create();
}
