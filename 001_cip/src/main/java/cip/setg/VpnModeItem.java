/*
 * Shows a boolean VPN mode setting and lets the user switch it with a single soft key. While
 * attached, it listens to the VPN mode property so the displayed text follows changes made
 * elsewhere. The second soft-key slot offers Enable or Disable, chosen from the pending
 * provisional value when there is one and from the stored value otherwise. Choosing either command
 * writes the property, saves it through SettingsHolder, rebuilds the keys and refreshes the
 * displayed data.
 */
package cip.setg;

import cip.app.AppEvent;
import cip.ui.view.EditCommand;
import cip.localization.Phrases;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Provisional;
import cip.system.SystemManager;

class VpnModeItem extends SettingsItem{
    /**
     * One listener instance per item: onAttach registers it and onDetach removes it, and removal
     * only works because both calls pass this same object.
     */
    protected IPropertyListener vpnListener  = new VpnModeListener(this);
    
    VpnModeItem(String name, String propertyName, String label, String statusName, AppEvent feature, boolean standalone) {
        super(name, propertyName, label, statusName, feature, standalone);
    }
    
    @Override
    protected void onAttach() {
        super.onAttach();
        SystemManager.getPropertyManager().getProperty("device.settings.security.vpn.mode").addListener(vpnListener);
    }
    
    @Override
    protected void onDetach() {
        super.onDetach();
        SystemManager.getPropertyManager().getProperty("device.settings.security.vpn.mode").removeListener(vpnListener);
    }

    @Override
    protected AppEvent getExtraFeature() {
        boolean value;
        
        // No toggle key when the item is locked or the setting is unavailable; && binds tighter
        // than ||, so the lock case needs both lockProperty true and refreshOnChange set.
        if (lockProperty.getValue() == true && refreshOnChange || !SettingsHolder.getInstance().isAvailable(getBoundProperty().getName())) {
            return null;
        }
        
        // A pending provisional value takes precedence, so the key matches what the user has
        // chosen but not yet committed; the casts throw ClassCastException if the bound property
        // is not boolean.
        Provisional provisional = getBoundProperty().getProvisionalIF();
        
        if (provisional.hasProvisionalValue()) {
            value = ((Boolean)provisional.getProvisionalValue()).booleanValue();
        } else {
            value = ((BooleanProperty)getBoundProperty()).getValue();
        }
        
        // The key does the opposite of the current value: true gives DISABLE, false gives ENABLE.
        if (value) {
            return EditCommand.create(EditCommand.DISABLE, 1276);
        } else {
            return EditCommand.create(EditCommand.ENABLE, 1275);
        }
    }
    
    @Override
    protected void updateFeatures() {
        // Slots 0, 3 and 4 stay null; only slot 1 (toggle) and slot 2 (Back) are ever filled.
        final AppEvent [] dynFeatures = new AppEvent [5];
        dynFeatures[0] = null;
        dynFeatures[1] = null;
        dynFeatures[2] = null;
        dynFeatures[3] = null;
        dynFeatures[4] = null;
        
        dynFeatures[2] = EditCommand.create(EditCommand.BACK, 1016);
        dynFeatures[2].setEnabled(true);
        
        AppEvent feature = getExtraFeature();
        
        if (feature != null) {
            dynFeatures[1] = feature;
            // The toggle starts disabled and is enabled only when the VPN configured flag is true
            // and auto network detection is false; for example, configured true with autonetdetect
            // true leaves it greyed.
            dynFeatures[1].setEnabled(false);
            
            if (((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.vpn.configured")).getValue()) {
                if (!((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.autonetdetect")).getValue()) {
                    dynFeatures[1].setEnabled(true);
                }
            }
            
            setDynamicFeatures(dynFeatures);
        } else {
            // With no toggle, only Back is offered.
            dynFeatures[1] = null;
            setDynamicFeatures(dynFeatures);
        }
    }
    
    @Override
    protected void handleFeature(AppEvent feature, int type) {
        if (feature.getData().equals(EditCommand.ENABLE) || feature.getData().equals(EditCommand.DISABLE)) {
            if (feature.getData().equals(EditCommand.ENABLE)) {
                // ENABLE writes true only when the value is currently false, while DISABLE always
                // writes false.
                if (((BooleanProperty)getBoundProperty()).getValue() == false) {
                    ((BooleanProperty)getBoundProperty()).setValue(true);
                }
            } else {
                ((BooleanProperty)getBoundProperty()).setValue(false);
            }
            
            // Persist before refreshing so the keys and text reflect the saved value.
            SettingsHolder.getInstance().save(getBoundProperty());
            
            // Soft keys are rebuilt only when features is non-null.
            if (dynamicFeatures != null) {
                updateFeatures();
            }
            
            setData(getDisplayValue());
            setFullData(this);
        } else {
            super.handleFeature(feature, type);
        }
    }
    
    @Override
    public String getDisplayValue() {
        boolean value;
        
        // Same precedence as getExtraFeature: a provisional value, if present, decides which of
        // the two phrases is shown.
        if (!getBoundProperty().getProvisionalIF().hasProvisionalValue()){
            value = ((BooleanProperty)getBoundProperty()).getValue();
        } else {
            value = ((Boolean)getBoundProperty().getProvisionalIF().getProvisionalValue()).booleanValue();
        }
        
        if (value) {
            return Phrases.getPhrase(772);
        } else {
            return Phrases.getPhrase(773);
        }
    }
}
