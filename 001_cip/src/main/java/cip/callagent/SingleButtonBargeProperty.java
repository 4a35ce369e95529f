package cip.callagent;

import cip.props.IntegerProperty;

/**
 * The single button barge mode (device.settings.config.sbb): 0 off, 1 barge, 2 conference
 * barge (cBarge) when a shared line's key is pressed while the line is in use elsewhere.
 */
public final class SingleButtonBargeProperty extends IntegerProperty
{
    public SingleButtonBargeProperty()
    {
        super(0);
    }
}
