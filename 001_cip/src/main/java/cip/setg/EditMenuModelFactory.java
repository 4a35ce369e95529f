/*
 * Builds the component link for an EDITMENU entry. Each call creates a menu keypad bound into a
 * PushScreen and a LockableMenuScreen over the MenuData's item group, using its enabled flag as
 * the read-only flag. viewInfo must be a MenuData because it is cast unchecked. List rows are
 * drawn with ItemLayout.
 */
package cip.setg;

import cip.ui.view.KeypadView;
import cip.comp.DataProvider;
import cip.comp.ApplicationProxy;
import cip.app.AppEvent;
import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.comp.ValueComponent;
import cip.ui.view.ItemLayout;
import cip.ui.view.PushScreen;
import cip.ui.view.ViewFactory;

public final class EditMenuModelFactory extends ViewFactory {
    @Override
    protected String getDisplayName() {
        return "EDITMENU";
    }

    @Override
    public ComponentLink createLink(Object viewInfo, String name, ApplicationProxy parent, AppEvent context) {
        KeypadView keypad = new KeypadView(parent.getModel(), context);
        ComponentBinding editBinding = new ComponentBinding(keypad);
        PushScreen container = new PushScreen(editBinding);
        LockableMenuScreen screen = new LockableMenuScreen(this.displayName, ((MenuData)viewInfo).menuItem, name, container, context, ((MenuData)viewInfo).enabled);
        return new ComponentLink(screen, container, new ComponentId(this.displayName), parent);
    }

    @Override
    public ValueComponent createView(DataProvider itemType, AppEvent context) {
        return new ItemLayout(this.displayName, itemType, context);
    }
}
