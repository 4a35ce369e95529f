/*
 * Settings policy that decides, for six fixed setting paths, whether the user may change them by
 * reading a companion BooleanProperty; every other path counts as not modifiable and as having no
 * such flag. The remaining policy hooks do nothing or return fixed values: every value validates,
 * no partition is hidden, and labels and display values are empty. Only isUserModifiable and
 * hasUserModifiableFlag therefore carry behaviour, and both test the same path list.
 */
package cip.setg;

import cip.props.BooleanProperty;
import cip.props.Property;
import cip.system.SystemManager;

/**
 * UserModifiableSettings
 * 
 * 
 */
public class UserModifiableSettings extends SettingsPolicy {

    /**
     * Check if the setting with specified path is modifiable by user.
     */
    @Override
    public boolean isUserModifiable(String settingPath) {

        // Each branch returns a companion property's value; for most paths the companion is the
        // path plus "_usermodifiable".
        if (settingPath.equals("device.settings.config.sipprofile.sipcallfeatures.dndcontrol")) {
            return ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.sipcallfeatures.dndcontrol_usermodifiable")).getValue();
        } else if (settingPath.equals("device.settings.config.sipprofile.sipcallfeatures.calleridblocking")) {
            return ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.sipcallfeatures.calleridblocking_usermodifiable")).getValue();
        } else if (settingPath.equals("device.settings.config.sipprofile.sipcallfeatures.anonymouscallblock")) {
            return ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.sipcallfeatures.anonymouscallblock_usermodifiable")).getValue();
        } else if (settingPath.equals("device.settings.config.sipprofile.sipcallfeatutures.callholdringback")) {
            // The path must match the "sipcallfeatutures" spelling exactly; the same spelling is
            // used for its companion property.
            return ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.sipcallfeatutures.callholdringback_usermodifiable")).getValue();
        } else if (settingPath.equals("device.settings.config.sipprofile.stuttermsgwaiting")) {
            return ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.stuttermsgwaiting_usermodifiable")).getValue();
        } else if (settingPath.equals("device.config.blfenabled")) {
            // This path does not follow the suffix rule: it reads a commonprofile
            // calllogblfenabled flag instead.
            return ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.commonprofile.calllogblfenabled_usermodifiable")).getValue();
        }

        // Unlisted paths return false without reading any property.
        return false;
    }

    @Override
    public boolean hasUserModifiableFlag(String settingPath) {

        // These are the same six paths as in isUserModifiable, so a path added to one method must
        // also be added to the other.
        if (settingPath.equals("device.settings.config.sipprofile.sipcallfeatures.dndcontrol")) {
            return true;
        } else if (settingPath.equals("device.settings.config.sipprofile.sipcallfeatures.calleridblocking")) {
            return true;
        } else if (settingPath.equals("device.settings.config.sipprofile.sipcallfeatures.anonymouscallblock")) {
            return true;
        } else if (settingPath.equals("device.settings.config.sipprofile.sipcallfeatutures.callholdringback")) {
            return true;
        } else if (settingPath.equals("device.settings.config.sipprofile.stuttermsgwaiting")) {
            return true;
        } else if (settingPath.equals("device.config.blfenabled")) {
            return true;
        }

        return false;
    }
    
    @Override
    public void applyProperty(Property property) {
        // intentionally empty

    }

    @Override
    public void beginPartition(String partitionName) {
        // intentionally empty

    }

    @Override
    public void endPartition(String partitionName) {
        // intentionally empty

    }

    @Override
    public boolean validate(Property property, Object value) {
        // Every value passes validation for every property.
        return true;
    }

    @Override
    public String getPartitionLabel(String partitionName) {
        // No partition gets a label from this policy.
        return "";
    }

    @Override
    public void reset() {
        // intentionally empty

    }

    @Override
    public boolean isHidden(String partitionName) {
        return false;
    }

    @Override
    public String getDisplayValue(String property, String value) {
        // An empty display value is returned for every property and value.
        return "";
    }
}
