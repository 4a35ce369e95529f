/*
 * Runs Launcher.execute on Notify URIs against a NotifyListener on a loopback port and collects
 * the reply body of each finished PushTask through onResponse into a queue. One test checks the
 * POST the listener records and a success status; the other gives a non-numeric port and expects
 * an Invalid URI status with no request sent.
 */
package cip.xsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cip.push.Launcher;
import cip.push.PushTask;
import cip.push.ResponseCallback;
import cip.system.StartedProgram;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A Notify:http:host:port:path:credentials:data URI POSTs the data to that server. */
public class NotifyUriTest implements ResponseCallback {
    private NotifyListener listener;
    private final LinkedBlockingQueue results = new LinkedBlockingQueue();

    @Before
    public void start() throws Exception {
        StartedProgram.start();
        listener = new NotifyListener();
    }

    @After
    public void stop() {
        listener.stop();
    }

    public void onResponse(PushTask task) {
        // The tests poll results for up to five seconds, so a task that never finishes fails on a
        // null reply.
        results.add(task.getResponse().getBodyText());
    }

    @Test
    public void notifyPostsTheDataToTheNamedServer() throws Exception {
        // Colon-separated fields: scheme, host, the listener's port, path notify/in, credentials
        // for the Authorization header, then the data, which arrives form-encoded as
        // DATA=hello+world with the space as a plus.
        String uri = "Notify:http:127.0.0.1:" + listener.port() + ":notify/in:dXNlcjpwdw==:hello world";
        Launcher.execute(uri, this);
        assertEquals("POST /notify/in|Basic dXNlcjpwdw==|DATA=hello+world", listener.next(5000));
        String reply = (String) results.poll(5000, TimeUnit.MILLISECONDS);
        assertTrue(reply, reply.indexOf("Status=\"0\" Data=\"Success\"") != -1);
    }

    @Test
    public void notifyWithABadPortIsRefused() throws Exception {
        Launcher.execute("Notify:http:127.0.0.1:http:notify", this);
        String reply = (String) results.poll(5000, TimeUnit.MILLISECONDS);
        assertTrue(reply, reply.indexOf("Status=\"1\" Data=\"Invalid URI\"") != -1);
        // A 200 ms wait with nothing queued shows no request reached the server.
        assertNull(listener.next(200));
    }
}
