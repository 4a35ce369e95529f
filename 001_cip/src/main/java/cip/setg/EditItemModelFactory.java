/*
 * Builds the component link for an EDITITEM settings entry. An ItemData gets a screen chosen by
 * its type text, with a keypad binding when SettingsHolder reports that the field needs one. Any
 * other input gets a plain SettingsItem with no keypad. The screen and a SettingsContainer around
 * the binding are joined into a ComponentLink tagged with the display name. accepts returns true
 * for every input, so this factory never turns a view away.
 */
package cip.setg;

import cip.comp.DataProvider;
import cip.comp.ApplicationProxy;
import cip.app.AppEvent;
import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.comp.ValueComponent;
import cip.ui.view.GraphicTextItem;
import cip.ui.view.KeypadView;
import cip.ui.view.ViewFactory;
import cip.localization.LocalizedPhrase;

public final class EditItemModelFactory extends ViewFactory {
    @Override
    protected String getDisplayName() {
        return "EDITITEM";
    }

    @Override
    public boolean accepts(Object viewInfo) {
        return true;
    }

    @Override
    public ComponentLink createLink(Object viewInfo, String name, ApplicationProxy parent, AppEvent context) {
        ComponentBinding editBinding;
        SettingsItem screen;
        if (viewInfo.getClass() == ItemData.class) {
            if (SettingsHolder.getInstance().isSettingEnabled(((ItemData)viewInfo).name)) {
                KeypadView keypad = new KeypadView(parent.getModel(), context);
                editBinding = new ComponentBinding(keypad);
            } else {
                editBinding = new ComponentBinding();
            }
            // The factory's display name becomes the screen name, the link name becomes the action
            // and the context becomes the feature. ItemData.readOnly is passed through as the
            // final boolean.
            screen = EditItemModelFactory.createTypedScreen(((ItemData)viewInfo).value, this.displayName, ((ItemData)viewInfo).name, ((ItemData)viewInfo).defaultValue, name, context, ((ItemData)viewInfo).readOnly, ((ItemData)viewInfo).helpText);
        } else {
            editBinding = new ComponentBinding();
            screen = new SettingsItem(this.displayName, "", name, context);
        }
        // Its menu row shows the setting's value, as it does once the value changes.
        screen.setData(screen.getDisplayValue());
        // The page shows the setting's row: its label with its value.
        screen.row.setLabel(screen.getLabel());
        cip.pool.PropertyList rows = new cip.pool.PropertyList();
        rows.add(new GraphicTextItem(this.displayName, parent.getModel(), screen.row));
        screen.setList(rows);
        SettingsContainer container = new SettingsContainer(editBinding);
        return new ComponentLink(screen, container, new ComponentId(this.displayName), parent);
    }

    @Override
    public ValueComponent createView(DataProvider itemType, AppEvent context) {
        return new GraphicTextItem(this.displayName, itemType, context);
    }

    /**
     * Picks a screen class by exact, case-sensitive match on the type text; unknown or differently
     * cased text falls back to a plain SettingsItem. Only "integerunit" receives the help text.
     */
    private static SettingsItem createTypedScreen(String typeText, String name, String theName, String defaultValue, String action, AppEvent feature, boolean editable, LocalizedPhrase helpText) {
        SettingsItem screen = null;
        if (typeText.equals("string")) {
            screen = new IpAddressItem(name, theName, defaultValue, action, feature, editable);
        } else if (typeText.equals("integer")) {
            screen = new IntegerEntryField(name, theName, defaultValue, action, feature, editable);
        } else if (typeText.equals("boolean")) {
            screen = new BooleanToggleFeature(name, theName, defaultValue, action, feature, editable);
        } else if (typeText.equals("newboolean")) {
            screen = new ProvisionalBooleanText(name, theName, defaultValue, action, feature, editable);
        } else if (typeText.equals("ipaddress")) {
            screen = new DecimalEntryField(name, theName, defaultValue, action, feature, editable);
        } else if (typeText.equals("ipv6address")) {
            screen = new ColonTextEntryField(name, theName, defaultValue, action, feature, editable);
        } else if (typeText.equals("short")) {
            screen = new ShortValueItem(name, theName, defaultValue, action, feature, editable);
        } else if (typeText.equals("vlan")) {
            screen = new IntegerValueItem(name, theName, defaultValue, action, feature, editable);
        } else if (typeText.equals("logging")) {
            screen = new StatusEntryField(name, theName, defaultValue, action, feature, editable);
        } else if (typeText.equals("integerunit")) {
            screen = new LocalizedIntegerEntryField(name, theName, defaultValue, action, feature, editable, helpText);
        } else if (typeText.equals("vpnendis")) {
            screen = new VpnModeItem(name, theName, defaultValue, action, feature, editable);
        } else if (typeText.equals("vpnclear")) {
            screen = new VpnAuthMethodFeature(name, theName, defaultValue, action, feature, editable);
        } else if (typeText.equals("vpnconcentrator")) {
            screen = new VpnConcentratorFeature(name, theName, defaultValue, action, feature, editable);
        } else if (typeText.equals("vpnconnect")) {
            screen = new VpnConnectFeature(name, theName, defaultValue, action, feature, editable);
        } else {
            screen = new SettingsItem(name, theName, defaultValue, action, feature, editable);
        }
        return screen;
    }
}
