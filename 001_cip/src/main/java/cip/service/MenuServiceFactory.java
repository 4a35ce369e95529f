/*
 * Supplies phone service menus to the view framework: createService builds a keypad-driven
 * PhoneServicesMenu model from a menu item, and createView wraps a model in an item-list layout
 * under the same display name.
 */
package cip.service;

import cip.comp.DataProvider;
import cip.app.AppEvent;
import cip.comp.ApplicationProxy;
import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.comp.ValueComponent;
import calls.dir.MenuItemData;
import cip.ui.view.ItemLayout;
import cip.ui.view.KeypadView;
import cip.ui.view.ViewFactory;

/**
 * Service factory for phone service menus.
 */
public final class MenuServiceFactory extends ViewFactory {
    @Override
    protected String getDisplayName() {
        return "MENU";
    }

    @Override
    public ComponentLink createLink(Object referenceKey, String target,
            ApplicationProxy owner, AppEvent ctx) {
        // The keypad feeds a binding that feeds one notifier, which serves as the model's listener
        // and as the returned link's listener. referenceKey must be a MenuItemData, or the casts
        // throw.
        KeypadView keypad = new KeypadView(owner.getModel(), ctx);
        ComponentBinding inputDriver = new ComponentBinding(keypad);
        PushNotifier notifier = new PushNotifier(inputDriver);
        return new ComponentLink(
                new PhoneServicesMenu(displayName, ((MenuItemData) referenceKey).serviceRef,
                        ((MenuItemData) referenceKey).feature, notifier, ctx),
                notifier, new ComponentId(displayName), owner);
    }

    @Override
    public ValueComponent createView(DataProvider comp, AppEvent ctx) {
        return new ItemLayout(displayName, comp, ctx);
    }
}
