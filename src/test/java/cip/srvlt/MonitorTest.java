package cip.srvlt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.http.Loopback;
import cip.system.StartedProgram;

import org.junit.Before;
import org.junit.Test;

/** The web server hands /CGI/Java/Monitor to the Monitor servlet. */
public class MonitorTest {
    @Before
    public void start() throws Exception {
        StartedProgram.start();
    }

    /** The memory page lists the memory figures and, with refresh=true, reloads itself through the host it was asked on. */
    @Test
    public void memoryPageShowsMemoryAndRefreshesThroughTheRequestHost() throws Exception {
        Loopback r = Loopback.get("Java/Monitor?page=Memory&refresh=true");
        assertEquals(r.body, 200, r.status);
        assertTrue(r.body, r.body.indexOf("Memory Info") != -1);
        assertTrue(r.body, r.body.indexOf("Total memory") != -1);
        assertTrue(r.body, r.body.indexOf("url=" + Loopback.base().replace("/CGI/", "") + "/CGI/Java/Monitor?page=Memory&refresh=true") != -1);
        // the other sections stay links
        assertTrue(r.body, r.body.indexOf("/CGI/Java/Monitor?page=Thread") != -1);
    }

    /** The thread page lists every thread of the program, not only the web server's own. */
    @Test
    public void threadPageListsTheThreadsOfTheProgram() throws Exception {
        Loopback r = Loopback.get("Java/Monitor?page=Thread");
        assertEquals(r.body, 200, r.status);
        assertTrue(r.body, r.body.indexOf("TIMER MANAGER THREAD") != -1);
        assertTrue(r.body, r.body.indexOf("System P5 MQThread") != -1);
    }
}
