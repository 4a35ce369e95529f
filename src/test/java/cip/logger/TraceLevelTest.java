package cip.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import cip.system.StartedProgram;
import cip.system.SystemManager;

/**
 * The trace level of the started program (the level that the start's arguments set through
 * TraceService.setTraceLevel) filters what reaches the console, and the log holders follow it.
 * The level is set back afterwards. The shipped configuration has no add-on module load id, so the
 * output stays on after the start.
 */
public class TraceLevelTest {
    private TraceService service;
    private TraceInterface tracer;
    private LogLevel level;
    private boolean enabled;

    @Before
    public void start() throws Exception {
        StartedProgram.start();
        service = (TraceService) SystemManager.getModuleForClass(TraceService.class).getInterface(TraceService.class);
        tracer = (TraceInterface) SystemManager.getModuleForClass(TraceInterface.class).getInterface(TraceInterface.class);
        level = TraceService.traceLevel;
        enabled = TraceManagerService.loggingEnabled;
    }

    @After
    public void restore() {
        service.setTraceLevel(level);
        TraceManagerService.setLoggingEnabled(enabled);
    }

    /** At level WARN a warning and an error reach the console, an info does not. */
    @Test
    public void levelFiltersConsoleOutput() {
        service.setTraceLevel(LogLevel.WARN);
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(console, true));
        try {
            tracer.warn("DemoTrace", "run", "at the level");
            tracer.error("DemoTrace", "?", "above the level");
            tracer.info("DemoTrace", "run", "below the level");
        } finally {
            System.setOut(old);
        }
        String text = console.toString();
        assertTrue(text, text.contains("WARN DemoTrace.run: at the level"));
        assertTrue(text, text.contains("ERROR DemoTrace: above the level"));
        assertFalse(text, text.contains("below the level"));
    }

    /** A registered holder (the GUI classes' TraceRegistry) follows later level changes. */
    @Test
    public void holderFollowsLevelChange() {
        TraceRegistry.reload();
        service.setTraceLevel(LogLevel.DEBUG);
        assertTrue(TraceRegistry.isLevelEnabled(LogLevel.DEBUG));
        service.setTraceLevel(LogLevel.ERROR);
        assertFalse(TraceRegistry.isLevelEnabled(LogLevel.WARN));
        assertTrue(TraceRegistry.isLevelEnabled(LogLevel.ERROR));
    }
}
