/*
 * Declares two shared NamedState constants, primaryKey and secondaryKey, each created once when
 * the class loads.
 */
package cip.ui.view;

import cip.app.NamedState;

public final class KeyCodes {
   public static final NamedState primaryKey =    NamedState.create();
   public static final NamedState secondaryKey =  NamedState.create();
   /* The same states as a check box. */
   public static final NamedState CHECKED = primaryKey;
   public static final NamedState UNCHECKED = secondaryKey;
}
