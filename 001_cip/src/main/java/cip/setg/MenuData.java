/*
 * Holds a menu's item group; the enabled flag is always true.
 */
package cip.setg;

import cip.ui.view.ItemGroup;

final class MenuData {
    final ItemGroup menuItem;
    final boolean enabled;

    MenuData(ItemGroup menuItem) {
        this.menuItem = menuItem;
        this.enabled = true;
    }
}
