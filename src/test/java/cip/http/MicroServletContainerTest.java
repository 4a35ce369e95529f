package cip.http;

import static org.junit.Assert.assertEquals;

import cip.system.StartedProgram;

import org.junit.Before;
import org.junit.Test;

/** Requests the servlet container cannot serve. */
public class MicroServletContainerTest {
    @Before
    public void start() throws Exception {
        StartedProgram.start();
    }

    /** A path that no device.servlets mapping names loads no servlet: the server answers 404. */
    @Test
    public void unmappedServletPathIsNotFound() throws Exception {
        assertEquals(404, Loopback.get("Java/NoSuchServlet").status);
    }
}
