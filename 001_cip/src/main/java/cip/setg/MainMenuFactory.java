/*
 * Supplies the settings menu screen when asked to build a "MENU" component. createLink chains a
 * KeypadView over the application model into a ComponentBinding and then a PushScreen, wraps that
 * screen in a SettingsRestrictionPage, and returns a ComponentLink pairing page and screen under a
 * ComponentId. createView renders one value as an ItemLayout.
 */
package cip.setg;


import cip.ui.view.FeatureList;
import cip.ui.view.ViewFactory;
import cip.comp.ValueComponent;
import cip.app.AppEvent;
import cip.comp.DataProvider;
import cip.comp.ApplicationProxy;
import cip.comp.ComponentLink;
public final class MainMenuFactory extends cip.ui.view.ViewFactory
{
    /** Return the component type name.
     */
    @Override
    protected String getDisplayName()
    {
        // The type name this factory answers to; RingMenuFactory uses "RINGMENU" for its own
        // screen.
        return "MENU";
    }

    /** Construct the component and return the link.
     */
    @Override
    public ComponentLink createLink( Object parent, String title,
                                               ApplicationProxy appStatus,
                                               AppEvent context)
    {
        // The PushScreen is both the listener given to the page and the second element of the
        // returned link, so the page and the link share one screen instance.
        cip.ui.view.KeypadView model =
               new cip.ui.view.KeypadView( appStatus.getModel(), context );
        cip.comp.ComponentBinding binding =
                new cip.comp.ComponentBinding(model);
        cip.ui.view.PushScreen list =
                new cip.ui.view.PushScreen(binding);
        // parent must be a FeatureList, or the cast throws ClassCastException.
        SettingsRestrictionPage menu = new SettingsRestrictionPage(displayName, (cip.ui.view.FeatureList)parent,
                                              title, list, context);
        return new cip.comp.ComponentLink(menu, list, new cip.comp.ComponentId(displayName),
                                     appStatus);
    }
    /** Construct and return a value component for this value.
     */
    @Override
    public ValueComponent createView( DataProvider value,
                                                AppEvent context)
    {
        return new cip.ui.view.ItemLayout( displayName, value, context );
    }
}
