package cip.midp;

import cip.cfg.XmlServicesObject;
import cip.midp.midletsuite.SuiteManager;
import cip.props.Property;
import cip.props.XmlProperty;
import cip.service.XmlServiceServer;
import cip.system.SystemManager;
import cip.system.UiDriver;
import cip.xml.XmlDocument;
import cip.xml.XmlObjectBinding;
import cip.xml.XmlParserFactory;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.tools.ToolProvider;

/**
 * Not a test: the example MIDlet suite of examples/midlet (vendor Example, name
 * Notes), built as the README builds it, served by the XML services stand-in on loopback and
 * listed as a MIDlet entry (category 1) in the phone-services configuration.
 */
public final class ExampleSuite {
    private static HttpServer server;

    private ExampleSuite() {
    }

    /**
     * Builds the suite's JAR next to its JAD and serves both (once); answers the JAD's URL. The
     * first call comes before the program starts: the MIDlet manager sets java.home to the
     * device's ./jre, where the compiler finds no platform classes.
     */
    public static synchronized String jadUrl() throws Exception {
        if (server == null) {
            File src = new File("../examples/midlet");
            File out = new File("example-suite");
            File classes = new File(out, "classes");
            classes.mkdirs();
            ByteArrayOutputStream err = new ByteArrayOutputStream();
            if (ToolProvider.getSystemJavaCompiler().run(null, err, err, "--release", "8", "-nowarn", "-cp",
                    new File("classes").getAbsolutePath(), "-d", classes.getPath(),
                    new File(src, "src/example/NotesMidlet.java").getPath()) != 0) {
                throw new IllegalStateException("example suite does not compile: " + err);
            }
            JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(out, "Notes.jar")),
                    new Manifest(new FileInputStream(new File(src, "MANIFEST.MF"))));
            jar.putNextEntry(new JarEntry("example/NotesMidlet.class"));
            jar.write(Files.readAllBytes(new File(classes, "example/NotesMidlet.class").toPath()));
            jar.close();
            Files.copy(new File(src, "Notes.jad").toPath(), new File(out, "Notes.jad").toPath(), StandardCopyOption.REPLACE_EXISTING);
            server = XmlServiceServer.start(0, out);
        }
        return "http://localhost:" + server.getAddress().getPort() + "/Notes.jad";
    }

    /** Sets the phone-services configuration property (once the downloaded configuration is applied), as the configuration download does. */
    public static void setServices(String xml) throws Exception {
        UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return Property.propertyExists("device.settings.configprocessed")
                    && "true".equals(Property.getProperty("device.settings.configprocessed").toString());
            }
        }, 30000);
        XmlDocument doc = XmlParserFactory.createParser(new XmlObjectBinding("phoneServices", XmlServicesObject.class)).parse(xml, true);
        XmlProperty p = (XmlProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
        p.setValue(doc);
        p.commit();
    }

    /** The phone-services configuration (provisioning 0): the services page and the suite (category 1). */
    public static String services() throws Exception {
        return "<phoneServices><provisioning>0</provisioning>"
            + "<phoneService type=\"0\" category=\"0\"><name>Test Services</name><url>http://localhost:"
            + Integer.getInteger("cip.xsi.port", 8081) + "/services.xml</url><vendor></vendor><version></version></phoneService>"
            + "<phoneService type=\"0\" category=\"1\"><name>Notes</name><url>" + jadUrl()
            + "</url><vendor>Example</vendor><version>1.0</version></phoneService></phoneServices>";
    }

    /**
     * Lists the suite in the phone-services configuration and waits until it is installed.
     * @return whether the suite was installed within 20 s
     */
    public static boolean provision() throws Exception {
        setServices(services());
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return SuiteManager.getInstance().findSuite("Example", "Notes") != null;
            }
        }, 20000);
    }
}
