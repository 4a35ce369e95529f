package cip.setg;

import cip.localization.Phrases;
import cip.props.Property;
import cip.props.ValidatorIF;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The settings provider that SettingsHolder hands out. It keeps the edit state shared by all
 * settings screens (the modified flag and the properties changed since the last save or cancel)
 * and validates provisional values of bound properties. What a field may do is decided by the
 * policy hooks a subclass implements.
 */
abstract class SettingsBase implements ValidatorIF
{
    private boolean modified = false;
    /** Set by toggleVisible: the fields the policy hides are shown too. */
    private boolean showHidden = false;
    /** Properties marked changed by markChanged, in the order they were marked. */
    private final Vector changed = new Vector();
    /** Values set with setValue, by field name. */
    private final Hashtable values = new Hashtable();

    /** @return true if the field can not be edited */
    public abstract boolean isReadOnly(String field);

    /** @return true if the field or group is not offered */
    public abstract boolean isHidden(String field);

    /** A changed property was saved. */
    public abstract void propertyChanged(Property p);

    /** The changes of a group were committed. */
    public abstract void onApply(String sender);

    /** The group is set back to its defaults. */
    public abstract void onReset(String sender);

    public abstract boolean isValid(Property p, Object newValue);

    public abstract String getDisplayValue(String field);

    /** Reloads whatever the policy derives from the configuration. */
    public abstract void refresh();

    /** @return true if the field is locked by the configuration */
    public abstract boolean isLocked(String field);

    public abstract String getDefaultValue(String fieldDefault, String field);

    /** Starts a settings session; pending edits of an earlier one are forgotten. */
    public synchronized void start()
    {
        modified = false;
        changed.removeAllElements();
        refresh();
    }

    public synchronized void stop()
    {
        modified = false;
        showHidden = false;
        changed.removeAllElements();
    }

    public boolean isModified()
    {
        return modified;
    }

    public void setModified(boolean modified)
    {
        this.modified = modified;
    }

    /** Remembers a property whose provisional value is to be saved or reverted with its group. */
    public synchronized void markChanged(Property p)
    {
        if (p != null && !changed.contains(p))
        {
            changed.addElement(p);
        }
    }

    /** Stores a property changed outside of a group. */
    public void save(Property p)
    {
        p.commit();
        propertyChanged(p);
    }

    /**
     * Validates the pending values of the group; returns "" when all are valid, else the error
     * text of the first invalid one.
     */
    public synchronized String validate(String group)
    {
        for (int i = 0; i < changed.size(); i++)
        {
            Property p = (Property) changed.elementAt(i);
            if (p.getProvisionalIF().hasProvisionalValue()
                && !isValid(p, p.getProvisionalIF().getProvisionalValue()))
            {
                String error = p.getValidateError();
                return error == null || error.equals("") ? Phrases.getPhrase(684) : error;
            }
        }
        return "";
    }

    /** The leaves have committed their values; the group is applied and the edit ends. */
    public synchronized void commit(String group)
    {
        for (int i = 0; i < changed.size(); i++)
        {
            propertyChanged((Property) changed.elementAt(i));
        }
        changed.removeAllElements();
        onApply(group);
    }

    /** Drops the pending values of the group. */
    public synchronized void revert(String group)
    {
        for (int i = 0; i < changed.size(); i++)
        {
            Property p = (Property) changed.elementAt(i);
            p.getProvisionalIF().revertProvisionalValue();
            p.revert();
        }
        changed.removeAllElements();
    }

    /** Sets the group back to its defaults; returns the text to show. */
    public String getStatusText(String group, String label)
    {
        revert(group);
        onReset(group);
        modified = false;
        return label + ": " + Phrases.getPhrase(779);
    }

    public boolean isSettingVisible(String field)
    {
        return showHidden || !isHidden(field);
    }

    public boolean isSettingEnabled(String field)
    {
        return !isReadOnly(field);
    }

    public boolean isAvailable(String field)
    {
        return !isLocked(field);
    }

    /** Shows or hides the fields the policy hides. */
    public void toggleVisible()
    {
        showHidden = !showHidden;
    }

    public void setValue(String field, String value)
    {
        values.put(field, value);
    }
}
