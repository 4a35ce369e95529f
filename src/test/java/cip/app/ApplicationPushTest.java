package cip.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.cfg.XmlServicesObject;
import cip.props.XmlProperty;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;
import cip.xml.XmlDocument;
import cip.xml.XmlObjectBinding;
import cip.xml.XmlParserFactory;

import org.junit.Before;
import org.junit.Test;

/** An Application: push equal to a configured phone-services URL is relaunched as ContextServices:. */
public class ApplicationPushTest {
    private static final String SERVICES = "<phoneServices><provisioning>1</provisioning>"
        + "<phoneService type=\"0\" category=\"0\"><name>DemoName</name><url>Application:DemoVendor/DemoName</url>"
        + "<vendor>DemoVendor</vendor><version>1</version></phoneService></phoneServices>";

    @Before
    public void start() throws Exception {
        StartedProgram.start();
    }

    @Test
    public void configuredServiceUrlIsRelaunchedThroughServices() throws Exception {
        XmlDocument doc = XmlParserFactory.createParser(new XmlObjectBinding("phoneServices", XmlServicesObject.class))
            .parse(SERVICES, true);
        String name = "device.settings.config.phoneservices";
        XmlProperty p = null;
        XmlDocument old = null;
        if (SystemManager.getPropertyManager().propertyExists(name)) {
            p = (XmlProperty) SystemManager.getPropertyManager().getProperty(name);
            old = p.getParsedItem();
            p.setValue(doc);
        } else {
            SystemManager.getPropertyManager().addProperty(new XmlProperty(doc), name, true);
        }
        try {
            assertEquals(0, UiDriver.status(UiDriver.push("Application:DemoVendor/DemoName")));
            final Application services = (Application) SystemManager.getModuleByShortName("services");
            assertTrue("services opened", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return services.isActive();
                }
            }, 5000));
            assertEquals(1, UiDriver.status(UiDriver.push("Application:Nobody/Nothing")));
        } finally {
            if (p != null) {
                p.setValue(old);
            }
        }
    }
}
