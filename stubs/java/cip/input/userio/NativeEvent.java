/*
 * Stand-in for the device's native input event record, as NativeInputManager.getEvent returns it.
 * Types: 1 DTMF, 2 navigation, 3 line key, 4 Go4 (application keys), 5 softkey, 6 media button,
 * 7 hook switch, 9 R2D, 10 screen control, 13 character. The code is the key action (1 pressed,
 * 2 released, 3 long pressed, 4 repeated).
 */
package cip.input.userio;

public final class NativeEvent
{
    private final int type;
    private final int value;
    private final int code;
    private final Object payload;
    private final int extra1;
    private final int extra2;

    public NativeEvent(int type, int value, int code, Object payload, int extra1, int extra2)
    {
        this.type = type;
        this.value = value;
        this.code = code;
        this.payload = payload;
        this.extra1 = extra1;
        this.extra2 = extra2;
    }

    public int getType()
    {
        return type;
    }

    public int getValue()
    {
        return value;
    }

    public int getCode()
    {
        return code;
    }

    public Object getPayload()
    {
        return payload;
    }

    public int getExtra1()
    {
        return extra1;
    }

    public int getExtra2()
    {
        return extra2;
    }

    public String toString()
    {
        return "NativeEvent(" + type + "," + value + "," + code + ")";
    }
}
