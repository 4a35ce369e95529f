/*
 * Creates the config session and handler instances for the package, and copies values from
 * parameter holders into the XML config objects. Each method builds a new object on every call and
 * keeps no state. The builders read the holder's getters in a fixed order, which must match the
 * positional constructor arguments.
 */
package cip.cfg;

import cip.props.Property;
import cip.system.QueueManager;
import cip.xml.XmlConfigObject;
import cip.xml.XmlDefaultConfigObject;
import cip.xml.XmlSipConfigObject;
import cip.xml.XmlSipDefaultConfigObject;

/**
 * Factory methods for creating cfg-related objects and building configs.
 *
 * @see ConfigSession
 * @see ConfigHandler
 */
class ConfigFactory {

    /**
     * Creates a new config session.
     *
     * @param queueManager The queue manager for messaging
     * @return A new ConfigSessionBase instance
     */
    static ConfigSessionBase createSession(final QueueManager queueManager) {
        // A new session bound to the given queue manager is built on each call; nothing is cached.
        return new ConfigSession(queueManager);
    }

    /**
     * Creates a config handler for processing config messages: the SIP handler unless the
     * property device.callagent.protocol names another call-control protocol.
     *
     * @param queueManager The queue manager of the config module
     * @return A new ConfigHandler instance
     */
    static ConfigHandler createHandler(final QueueManager queueManager) {
        if (Property.propertyExists("device.callagent.protocol")
                && !"SIP".equalsIgnoreCase(Property.getProperty("device.callagent.protocol").toString())) {
            return new DefaultConfigHandler(queueManager);
        }
        return new SipProfileConfig(queueManager);
    }

    /**
     * Builds an XmlDefaultConfigObject from parameter holder; it is the SIP form, which the other
     * handlers read as the plain one.
     *
     * @param parms The parameter holder with default config values
     * @return A new XmlDefaultConfigObject
     */
    static XmlDefaultConfigObject buildDefaultConfig(final XmlDefaultConfigParmObject parms) {
        // The fifteen load values are passed by position, so swapping two getters here would put
        // one value into another's slot. A null parms throws NullPointerException at the first
        // getter.
        return new XmlSipDefaultConfigObject(
                parms.getLoad7970(),
                parms.getLoadCommunicator(),
                parms.getLoadMakha61(),
                parms.getLoadStCroix(),
                parms.getLoadMakaha41(),
                parms.getLoadTurboCharge(),
                parms.getLoadGoped(),
                parms.getLoadMakha61GE(),
                parms.getLoadMakha41GE(),
                parms.getLoadTurboProp(),
                parms.getLoadCaffreys62G(),
                parms.getLoadCaffreys42G(),
                parms.getLoadBeamish65(),
                parms.getLoadBeamish45(),
                parms.getLoadMurphys75G()
        );
    }

    /**
     * Builds an XmlConfigObject from parameter holder; it is the SIP form (connection monitor
     * duration, transport protocol and background image access filled in), which the other
     * handlers read as the plain one.
     *
     * @param parms The parameter holder with config values
     * @return A new XmlConfigObject
     */
    static XmlConfigObject buildConfig(final XmlConfigParmObject parms) {
        Object s = null;
        // The common profile is optional. When it is absent, the last constructor argument falls
        // back to 2 instead of getCallLogBlfEn().
        final XmlCommonProfileObject cp = parms.getCommonProfileObject();
        final XmlSipConfigObject config = new XmlSipConfigObject(
                parms.getDeviceSecurityMode(),
                parms.getDscpForCm2Dvce(),
                parms.getDscpForSccpPhoneConfig(),
                parms.getDscpForSccpPhoneSvc(),
                (cp != null) ? cp.getCallLogBlfEn() : 2
        );
        config.connMonitorDuration = parms.getDevicePool() != null ? parms.getDevicePool().getConnMonDuration() : 120;
        config.transportLayerProtocol = parms.getTransportLayerProtocol();
        config.backgroundImageAccess = cp == null || cp.getBackGroundImage();
        return config;
    }
}
