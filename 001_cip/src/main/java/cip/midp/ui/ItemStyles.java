package cip.midp.ui;

import cip.app.StyleKey;
import cip.comp.ComponentDescriptor;

/**
 * Theme Style Keys
 */
public final class ItemStyles extends ComponentDescriptor {

    /**
     * Created once at class load and shared, so theme lookups can compare these keys.
     */
    public static final StyleKey defaultStyle = StyleKey.create();

    public static final StyleKey labelStyle = StyleKey.create();

    public static final StyleKey valueStyle = StyleKey.create();

}
