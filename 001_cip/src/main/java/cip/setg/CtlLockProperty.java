package cip.setg;

import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.PropertyException;
import cip.system.SystemManager;

/**
 * The lock of the trust list (device.settings.ctllock): while it is true the CTL can not be
 * erased from the security menu. Whenever the IP stacks change it locks again.
 */
public class CtlLockProperty extends BooleanProperty
{
    private final IPropertyListener stackListener = new IpStackListener(this);

    public CtlLockProperty()
    {
        this(true);
    }

    public CtlLockProperty(boolean locked)
    {
        super(locked);
    }

    protected void initialize()
    {
        super.initialize();
        try
        {
            SystemManager.getPropertyManager().addListener(stackListener, "device.settings.network.ipstacksstate");
        }
        catch (PropertyException e)
        {
            // Without the IP stacks state the lock only changes through the menu.
        }
    }

    protected void release()
    {
        try
        {
            SystemManager.getPropertyManager().removeListener(stackListener, "device.settings.network.ipstacksstate");
        }
        catch (PropertyException e)
        {
            // Never added.
        }
        super.release();
    }
}
