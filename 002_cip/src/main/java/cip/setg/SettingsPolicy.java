package cip.setg;

import cip.props.Property;

/**
 * Policy of the settings that the configuration marks as modifiable by the user: which setting
 * may be changed, how a group is applied and reset, and how values are checked and shown.
 */
abstract class SettingsPolicy
{
    public abstract boolean isUserModifiable(String settingPath);

    public abstract boolean hasUserModifiableFlag(String settingPath);

    public abstract void applyProperty(Property property);

    public abstract void beginPartition(String partitionName);

    public abstract void endPartition(String partitionName);

    public abstract boolean validate(Property property, Object value);

    public abstract String getPartitionLabel(String partitionName);

    public abstract void reset();

    public abstract boolean isHidden(String partitionName);

    public abstract String getDisplayValue(String property, String value);
}
