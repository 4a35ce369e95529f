/*
 * Stand-in for the device's native help viewer, which HelpManager opens for help requests that
 * the XSI browser does not show. On the host it counts the requests and reports each on stdout.
 */
package cip.help;

public final class NativeHelpHelper {

    private static int invocations;

    private NativeHelpHelper() {
    }

    /** Opens the native help viewer. */
    public static synchronized void invokeHelp() {
        invocations++;
        System.out.println("NativeHelpHelper: native help opened (" + invocations + ")");
    }
}
