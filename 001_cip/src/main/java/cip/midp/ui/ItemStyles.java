package cip.midp.ui;

import cip.app.NamedState;
import cip.comp.ComponentDescriptor;

/**
 * Theme Style Keys
 */
public final class ItemStyles extends ComponentDescriptor {

    /**
     * Created once at class load and shared, so theme lookups can compare these keys.
     */
    public static final NamedState defaultStyle = NamedState.create();

    public static final NamedState labelStyle = NamedState.create();

    public static final NamedState valueStyle = NamedState.create();

}
