package cip.app;

/**
 * An "App:" push command, <tt>App:&lt;Command&gt;:&lt;appId&gt;[:&lt;priority&gt;[:&lt;timeout&gt;]]</tt>
 * with the commands RequestFocus, ReleaseFocus, Minimize and Close. An empty application id
 * stands for the active application; priority (0 to 2) and timeout (milliseconds) default to 0.
 * The application that handles the command completes, defers or rejects it, which sets the
 * response sent back to the pusher.
 */
public final class AppCommand {

    /** The known commands. */
    private static final String[] COMMANDS = { "RequestFocus", "ReleaseFocus", "Minimize", "Close" };

    private final String uri;
    private String command = "";
    private String targetAppId = "";
    private int priority;
    private long timeout;
    private boolean valid;

    private String responseData = "Invalid URI";
    private int responseCode = 1;

    /**
     * Parses the command.
     *
     * @param uri the URI, starting with "App:"
     */
    public AppCommand(String uri) {
        this.uri = uri;
        valid = parseUri();
        if (valid) {
            responseData = "Application Not Found";
            responseCode = 3;
        }
    }

    /**
     * Parses the URI into command, application id, priority and timeout.
     *
     * @return <tt>true</tt> if the URI is a valid command
     */
    public boolean parseUri() {
        if (uri == null || !uri.startsWith("App:")) {
            return false;
        }
        String rest = uri.substring(4);
        int end = rest.indexOf(':');
        if (end < 0) {
            return false;
        }
        command = rest.substring(0, end);
        boolean known = false;
        for (int i = 0; i < COMMANDS.length; i++) {
            known |= COMMANDS[i].equals(command);
        }
        if (!known) {
            return false;
        }
        String[] parts = split(rest.substring(end + 1));
        targetAppId = parts[0];
        try {
            priority = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            timeout = parts.length > 2 ? Long.parseLong(parts[2]) : 0;
        } catch (NumberFormatException e) {
            return false;
        }
        return parts.length <= 3 && priority >= 0 && priority <= 2 && timeout >= 0;
    }

    private static String[] split(String text) {
        int count = 1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == ':') {
                count++;
            }
        }
        String[] parts = new String[count];
        int start = 0;
        for (int i = 0; i < count; i++) {
            int end = text.indexOf(':', start);
            parts[i] = end < 0 ? text.substring(start) : text.substring(start, end);
            start = end + 1;
        }
        return parts;
    }

    public String getUri() {
        return uri;
    }

    /** Answers the command name, for example "RequestFocus". */
    public String getCommand() {
        return command;
    }

    /** Answers the target application id; empty for the active application. */
    public String getTargetAppId() {
        return targetAppId;
    }

    public int getPriority() {
        return priority;
    }

    public long getTimeout() {
        return timeout;
    }

    public boolean isValid() {
        return valid;
    }

    /** The command has been carried out. */
    public void complete() {
        setResponse("Success", 0);
    }

    /** The target application is known but not active; the command waits for it. */
    public void defer() {
        setResponse("Application is Not Active", 2);
    }

    /** No application took the command. */
    public void reject() {
        setResponse("Application Not Found", 3);
    }

    private synchronized void setResponse(String data, int code) {
        responseData = data;
        responseCode = code;
    }

    public synchronized String getResponseData() {
        return responseData;
    }

    public synchronized int getResponseCode() {
        return responseCode;
    }

    public synchronized boolean isSuccess() {
        return responseCode == 0;
    }

    public String toString() {
        return uri;
    }
}
