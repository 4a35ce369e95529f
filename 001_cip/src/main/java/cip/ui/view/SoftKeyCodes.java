/*
 * Declares two shared NamedState constants, leftSoftKey and rightSoftKey, each created once when
 * the class loads.
 */
package cip.ui.view;

import cip.app.NamedState;

public final class SoftKeyCodes {
   public static final NamedState leftSoftKey =  NamedState.create();
   public static final NamedState rightSoftKey = NamedState.create();

}
