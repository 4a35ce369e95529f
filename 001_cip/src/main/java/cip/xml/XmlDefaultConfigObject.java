package cip.xml;

/**
 * The settings of the default configuration (used while a device has no configuration file of its
 * own): the load names of the phone models and the call managers.
 */
public class XmlDefaultConfigObject extends XmlConfigObject
{
    /** The load names, in the order of the constructor. */
    public final String[] loads;
    /** The first load name that is not empty ("" if none). */
    public String configValue = "";

    public XmlDefaultConfigObject(String load1, String load2, String load3, String load4, String load5,
            String load6, String load7, String load8, String load9, String load10, String load11, String load12,
            String load13, String load14, String load15)
    {
        loads = new String[] {load1, load2, load3, load4, load5, load6, load7, load8, load9, load10, load11,
            load12, load13, load14, load15};
        for (int i = loads.length - 1; i >= 0; i--)
        {
            if (loads[i] != null && loads[i].length() > 0)
            {
                configValue = loads[i];
            }
        }
    }
}
