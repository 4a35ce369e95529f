package cip.setg;

import cip.go4.MenuModel;

/*
 * Pairs a menu model with a visibility flag.
 */

final class ModelEntry {
    final MenuModel model;
    final boolean visible;

    ModelEntry(MenuModel model, boolean visible) {
        this.model = model;
        this.visible = visible;
    }
    
    ModelEntry(MenuModel model) {
        this.model = model;
        visible = true;
    }
}
