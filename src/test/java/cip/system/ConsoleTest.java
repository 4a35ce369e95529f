package cip.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The console streams that the start installs (SystemLifecycle.installStreams). */
public class ConsoleTest {
    /** A line printed on the console appears there once (the tee also feeds the trace file). */
    @Test
    public void consoleShowsEachLineOnce() throws Exception {
        StartedProgram.start();
        assertTrue(System.out instanceof TeePrintStream);
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        PrintStream tee = new TeePrintStream(new PrintStream(console, true), new TraceOutputStream(), true);
        tee.println("one line");
        tee.print("a part");
        tee.println();
        assertEquals(String.format("one line%na part%n"), console.toString());
    }
}
