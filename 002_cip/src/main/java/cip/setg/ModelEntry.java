package cip.setg;


import cip.ui.view.FeatureList;
/*
 * Pairs a menu model with a visibility flag.
 */

final class ModelEntry {
    final FeatureList model;
    final boolean visible;

    ModelEntry(FeatureList model, boolean visible) {
        this.model = model;
        this.visible = visible;
    }
    
    ModelEntry(FeatureList model) {
        this.model = model;
        visible = true;
    }
}
