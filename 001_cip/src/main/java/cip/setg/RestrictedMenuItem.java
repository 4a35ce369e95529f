/*
 * Settings container that either keeps default navigation or maps number keys to scrolling.
 */
package cip.setg;

import cip.app.NavigationFeatures;
import cip.comp.ComponentBinder;

public class RestrictedMenuItem extends SettingsContainer {

    private boolean restricted;
    
    public RestrictedMenuItem(ComponentBinder binder, boolean restrict) {
        super(binder);

        this.restricted = restrict;
    }

    @Override
    protected void onAction(NavigationFeatures actid) {
        // When restricted, the default handling applies. Otherwise keys 1, 3, 5 and 7 scroll up,
        // keys 2, 4, 6 and 8 scroll down, and every other action is ignored.
        if (restricted) {
            super.onAction(actid);
        } else {
            if ( actid == NavigationFeatures.KEY_1 || 
                 actid == NavigationFeatures.KEY_3 ||
                 actid == NavigationFeatures.KEY_5 ||
                 actid == NavigationFeatures.KEY_7)
            {
                binder.scrollUp();
            } else if ( actid == NavigationFeatures.KEY_2 || 
                        actid == NavigationFeatures.KEY_4 ||
                        actid == NavigationFeatures.KEY_6 ||
                        actid == NavigationFeatures.KEY_8)
            {
                binder.scrollDown();
            } 
        } 
    }    
}
