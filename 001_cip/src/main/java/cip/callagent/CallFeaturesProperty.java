/*
 * Derives one boolean from the headset state and hook switch state properties plus an off-hook
 * request flag that callers set. The constructor subscribes to both properties. Each addition or
 * change of either one updates the matching field and recomputes the value, and release
 * unsubscribes them. The value is true when the hook state equals the OFF_HOOK code, when the
 * headset is active, or when off hook was requested, and false otherwise.
 */
package cip.callagent;

import cip.logger.LogLevel;
import cip.mmgr.HookSwitchFeature;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.system.SystemManager;

/**
 * Property that represents the activation status of the call features.
 * The status is true while the hook switch is off hook, while the headset
 * is active, or while off hook has been requested.
 * @see HookSwitchFeature
 */
public final class CallFeaturesProperty extends BooleanProperty implements IPropertyListener 
{
    private int hookState;
    private boolean offHookRequested;
    private boolean headsetActive;

    public CallFeaturesProperty()
    {
        // The value starts true even though the fields describe on hook, no headset and no
        // request; it stays true until the first recompute from a listener event or from
        // setOffHookRequested.
        super(true);
        hookState = HookSwitchFeature.ON_HOOK.getCode();
        offHookRequested = false;
        headsetActive = false;

        // If registering fails, the exception is only logged at debug level, and the value then
        // changes only through setOffHookRequested.
        try
        {
            SystemManager.getPropertyManager().addListener(this, "device.mediamanager.headsetstate");
            SystemManager.getPropertyManager().addListener(this, "device.mediamanager.hookswitchstate");
        }
        catch (PropertyException px)
        {
            if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
            {
                CallAgentLog.messageLogger.logException(px);
            }
        }
    }

    public final void setOffHookRequested(boolean offHook)
    {
        offHookRequested = offHook;
        updateFeature();
    }  

    private void updateFeature()
    {
        if (hookState == HookSwitchFeature.OFF_HOOK.getCode() || headsetActive)
        {
            enableFeature();
        }
        else if (offHookRequested)
        {
            enableFeature();
        }
        else
        {
            disableFeature();
        }
    }

    @Override
    public void propertyAdded(Property property)
    {
        // Treating an added property as a change lets the current headset or hook state be picked
        // up as soon as either property appears.
        propertyChanged(property);
    }

    @Override
    public void propertyChanged(Property property)
    {
        if (property.getName().equals("device.mediamanager.headsetstate"))
        {
            // The casts expect the headset property to be a BooleanProperty and the hook switch
            // property to be an IntegerProperty; events for any other name are ignored.
            headsetActive = ((BooleanProperty)property).getValue();
            updateFeature();
        }
        else if (property.getName().equals("device.mediamanager.hookswitchstate"))
        {
            hookState = ((IntegerProperty)property).getValue();
            updateFeature();
        }
    }

    @Override
    public void propertyRemoved(Property property)
    {
        //Not currently implemented
    }

    private void enableFeature()
    {
        // setValue is called only when the value actually differs, so repeated recomputes with the
        // same outcome do not set it again.
        if (!getValue())
        {
            setValue(true);
        }
    }
    
    private void disableFeature()
    {
        if (getValue())
        {
            setValue(false);
        }
    }

    @Override
    public void release()
    {
        super.release();
        // Listeners are removed after super.release(), using the same two names that the
        // constructor registered.
        SystemManager.getPropertyManager().removeListener(this, "device.mediamanager.headsetstate");
        SystemManager.getPropertyManager().removeListener(this, "device.mediamanager.hookswitchstate");
    }
}
