package cip.xml;

/**
 * The default configuration of a SIP device: the load names, the call managers and the name the
 * device registers its first line with.
 */
public class XmlSipDefaultConfigObject extends XmlDefaultConfigObject {
    /** The auto registration name, used as the name of line 1. */
    public String lineName = "";

    public XmlSipDefaultConfigObject(String load1, String load2, String load3, String load4, String load5,
            String load6, String load7, String load8, String load9, String load10, String load11,
            String load12, String load13, String load14, String load15) {
        super(load1, load2, load3, load4, load5, load6, load7, load8, load9, load10, load11, load12, load13,
              load14, load15);
    }

    public void setAutoRegName(String name) {
        lineName = name;
    }
}
