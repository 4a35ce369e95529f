package cip.sccp;

/**
 * A button template kept for SRST fallback: its type, version and number, and its buttons.
 */
final class SrstEntry
{
    final int type;
    final int version;
    final int number;
    final ButtonSpec[] buttons;

    SrstEntry(int type, int version, int number, ButtonSpec[] buttons)
    {
        this.type = type;
        this.version = version;
        this.number = number;
        this.buttons = buttons;
    }
}
