/*
 * Holds three style keys, each from its own NamedState.create() call when the class loads.
 */
package cip.midp.ui;

import cip.app.NamedState;

/**
 * Theme Style Keys
 */
public final class ItemStyles {

    public static final NamedState defaultStyle = NamedState.create();

    public static final NamedState labelStyle = NamedState.create();

    public static final NamedState valueStyle = NamedState.create();

}
