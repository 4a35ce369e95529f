/*
 * View factory that opens a personalization preview: createNode expects a PersonalizationRequest
 * as its data, starts a PersonalizationApp on its result sink and path, and places it in a keypad
 * view inside a SettingsContainer under the parent node.
 */
package cip.setg;


import cip.ui.view.ViewFactory;
import cip.comp.ValueComponent;
import cip.comp.DataProvider;
import cip.comp.ApplicationProxy;
import cip.comp.ComponentLink;
import cip.app.AppEvent;
public class PreviewItemFactory extends cip.ui.view.ViewFactory
{
    @Override
    protected String getDisplayName()
    {
        return "PREVIEW_ITEM - ";
    }

    @Override
    public ComponentLink createLink( Object data, String cId, ApplicationProxy parent, AppEvent context)
    {
        cip.comp.ComponentBinding keypadBinding = new cip.comp.ComponentBinding( new cip.ui.view.KeypadView( parent.getModel(), context, 2 ) );
        SettingsContainer keypadContainer = new SettingsContainer( keypadBinding );
        // Any data other than a PersonalizationRequest throws ClassCastException here.
        PersonalizationApp app = new PersonalizationApp( ((PersonalizationRequest)data).resultSink, ((PersonalizationRequest)data).path, context );
        return new cip.comp.ComponentLink( app, keypadContainer, new cip.comp.ComponentId( displayName ), parent );
    }

    @Override
    public ValueComponent createView( DataProvider label, AppEvent context)
    {
        return new cip.ui.view.ItemLayout( displayName, label, context );
    }
}
