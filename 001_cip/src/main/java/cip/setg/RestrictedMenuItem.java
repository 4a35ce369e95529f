/*
 * Settings container that either keeps default navigation or maps number keys to scrolling.
 */
package cip.setg;

import cip.app.NavigationFeatures;
import cip.comp.ComponentBinding;

public class RestrictedMenuItem extends SettingsContainer {

    private boolean restricted;
    
    public RestrictedMenuItem(ComponentBinding binder, boolean restrict) {
        super(binder);

        this.restricted = restrict;
    }

    protected void onAction(NavigationFeatures actid) {
        // When restricted, the default handling applies. Otherwise keys 1, 3, 5 and 7 scroll up,
        // keys 2, 4, 6 and 8 scroll down, and every other action is ignored.
        if (restricted) {
            return;
        } else {
            if ( actid == NavigationFeatures.KEY_1 || 
                 actid == NavigationFeatures.KEY_3 ||
                 actid == NavigationFeatures.KEY_5 ||
                 actid == NavigationFeatures.KEY_7)
            {
                ((cip.comp.ListForm) getModel()).scroll(-1);
            } else if ( actid == NavigationFeatures.KEY_2 || 
                        actid == NavigationFeatures.KEY_4 ||
                        actid == NavigationFeatures.KEY_6 ||
                        actid == NavigationFeatures.KEY_8)
            {
                ((cip.comp.ListForm) getModel()).scroll(1);
            } 
        } 
    }    
}
