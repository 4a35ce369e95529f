package cip.sccp;

/**
 * One button of the template the call manager sends: the instance (line or feature number) and
 * the button type (9 line, 2 speed dial, 20 service URL, ...).
 */
final class ButtonSpec
{
    final int instance;
    final int type;

    ButtonSpec(int instance, int type)
    {
        this.instance = instance;
        this.type = type & 0xff;
    }
}
