package cip.cfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.XmlProperty;
import cip.sipcc.SipLineProperty;
import cip.system.ComponentStatus;
import cip.system.NetworkRefresher;
import cip.system.QueueKey;
import cip.system.ResetState;
import cip.system.StartedProgram;
import cip.system.SystemManager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * At start the configuration file SEP000000000001.cnf.xml (src/test/resources/tftp, the TFTP
 * stand-in's folder) is fetched and its settings become properties; a new TFTP server resets.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConfigDownloadTest {
    private static final String CONFIG = "device.settings.config.";

    @Before
    public void start() throws Exception {
        StartedProgram.start();
    }

    private static String value(String name) {
        return Property.propertyExists(name) ? Property.getProperty(name).toString() : null;
    }

    private static void waitProcessed() throws Exception {
        long end = System.currentTimeMillis() + 30000;
        // configprocessed is set when the whole file has been applied
        while (!("1000-0001-test".equals(value(CONFIG + "versionstamp")) && "true".equals(value("device.settings.configprocessed")))
                && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
    }

    @Test
    public void configFileBecomesProperties() throws Exception {
        waitProcessed();
        assertEquals("1000-0001-test", value(CONFIG + "versionstamp"));
        assertEquals("true", value("device.settings.configprocessed"));
        // call managers in priority order (named by their process node, resolved to an address)
        assertEquals("localhost", value(CONFIG + "callmanager.callmanager1.name"));
        assertEquals("5060", value(CONFIG + "callmanager.callmanager1.sipport"));
        assertFalse(value(CONFIG + "callmanager.callmanager1.address").length() == 0);
        assertEquals("localhost", value(CONFIG + "callmanager.callmanager2.name"));
        assertEquals("5070", value(CONFIG + "callmanager.callmanager2.sipport"));
        assertEquals("", value(CONFIG + "callmanager.callmanager3.name"));
        // the SIP line on button 1
        SipLineProperty line = SipLineProperty.getInstance(1);
        assertEquals(9, line.featureID);
        assertEquals("1001", line.name);
        assertEquals("USECALLMANAGER", line.proxy);
        // locale, services
        assertEquals("en_US", value(CONFIG + "localization.userlocale.languagecode"));
        assertEquals("utf-8", value(CONFIG + "localization.userlocale.charset"));
        assertEquals("http://localhost:8081/services.xml", value(CONFIG + "servicesurl"));
        XmlServicesObject services = (XmlServicesObject) ((XmlProperty) Property.getProperty(CONFIG + "phoneservices")).getParsedItem();
        assertEquals("1", services.getProvisioningType());
        assertEquals("Test Services", ((XmlServiceObject) services.getServiceIter().next()).getName());
    }

    /** A new TFTP server (a setting) asks for a soft reset. */
    @Test
    public void tftpServerChangeRequestsSoftReset() throws Exception {
        waitProcessed();
        final LinkedBlockingQueue states = new LinkedBlockingQueue();
        NetworkRefresher reset = (NetworkRefresher) SystemManager.getModuleForClass(NetworkRefresher.class).getInterface(NetworkRefresher.class);
        reset.subscribe(new QueueKey() {
            public void statusChanged(ComponentStatus status) {
                states.add(status.resetState);
            }
        });
        // (the last test of the class: the server is not set back, which would reset again)
        PropertyHelper.commitStringProperty("device.settings.network.tftpaddress1", "localhost");
        Object state;
        do {
            state = states.poll(5000, TimeUnit.MILLISECONDS);
        } while (state != null && state != ResetState.SOFT_RESET_REQUESTED);
        assertEquals(ResetState.SOFT_RESET_REQUESTED, state);
        // the call control side gets ready for it
        assertEquals(ResetState.SOFT_RESET_PENDING, states.poll(10000, TimeUnit.MILLISECONDS));
    }
}
