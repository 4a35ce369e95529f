/*
 * Holds a menu's item group; the enabled flag is always true.
 */
package cip.setg;


import cip.ui.view.FeatureList;
final class MenuData {
    final FeatureList menuItem;
    final boolean enabled;

    MenuData(FeatureList menuItem) {
        this(menuItem, true);
    }

    MenuData(FeatureList menuItem, boolean enabled) {
        this.menuItem = menuItem;
        this.enabled = enabled;
    }
}
