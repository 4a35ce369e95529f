/*
 * Keeps a static two-level registry that maps a URI scheme, then the text after its first colon,
 * to PushUri listeners, and runs URIs through it. lookup splits the URI the same way register
 * does, and it falls back to the scheme's empty-path entry when the exact path is missing. execute
 * takes the listener found by lookup, builds a one-item CiscoIPPhoneExecute document and wraps it
 * in a PushTask with the caller's callback. It then enqueues the task on the PushListener module.
 * registerList and registerWithDefault do not register anything; they execute each URI with the
 * default callback.
 */
package cip.push;

import cip.logger.LogLevel;
import cip.service.UriMacro;
import cip.system.SystemManager;
import cip.xml.XmlDocument;
import cip.xml.XmlParseException;
import cip.xml.XmlParser;
import cip.xsi.XmlExecuteObject;
import cip.xsi.XmlObjectRegistry;

import java.util.Hashtable;
import java.util.ListIterator;

public class Launcher {

    /**
     * Maps scheme strings to inner Hashtables, and each inner table maps a path string to its
     * PushUri; every method here reads or changes this shared static table.
     */
    private static Hashtable registry = new Hashtable();
    /**
     * Callback that registerWithDefault passes to execute; reset sets it to null, and nothing
     * shown sets it again, so later default executions carry a null callback.
     */
    private static ResponseCallback defaultListener = new ResponseLogListener();

    public static void reset() {
        registry.clear();
        defaultListener = null;
    }

    protected static void register(String uri, PushUri listener) {

        Hashtable method;
        // Splits at the first colon, so "Dial:1234" gives scheme "Dial" and path "1234", and
        // "Key:" gives path "" because substring(slash + 1) of a trailing colon is empty.
        int slash = uri.indexOf(":");
        String scheme;
        String path;

        if (slash == -1) {
            if (PushLog.isEnabled(LogLevel.INFO)) {
                PushLog.console.info("UriRegistry", "?", "URI not valid. Missing ':' " + uri);
            }
            return;
        } else {
            scheme = uri.substring(0, slash);
            if (slash == uri.length())
                path = "";
            else
                path = uri.substring(slash + 1, uri.length());
        }

        // Reuses the scheme's existing table or starts a new one; the put at the end stores it in
        // either case.
        if (registry.containsKey(scheme))
            method = (Hashtable) registry.get(scheme);
        else
            method = new Hashtable();

        // A path that is already registered keeps its earlier listener, and the debug line below
        // is still logged.
        if (!(method.containsKey(path))) {
            method.put(path, listener);
        }

        if (PushLog.isEnabled(LogLevel.DEBUG)) {
            PushLog.console.debug("UriRegistry", "?", "UriRegistryEntry for "
                + uri + " added.");
        }
        registry.put(scheme, method);
    }

    /**
     * Find listener. First look for explicit UriRegistryEntry. If not found look for scheme so the listener can handle
     * it.
     */
    protected static PushUri lookup(String uri) {

        int slash;
        String scheme;
        String path;
        Hashtable method;
        PushUri response;

        // A null URI returns null before indexOf is reached.
        if (uri == null) {
            if (PushLog.isEnabled(LogLevel.INFO)) {
                PushLog.console.info("UriRegistry", "?", "URI search failed. URI " + uri + " not valid.");
            }
            return null;
        }

        slash = uri.indexOf(":");
        if (slash == -1) {
            if (PushLog.isEnabled(LogLevel.INFO)) {
                PushLog.console.info("UriRegistry", "?", "URI search failed. URI " + uri + " not valid.");
            }
            return null;
        } else {
            scheme = uri.substring(0, slash);
            if (slash == uri.length())
                path = "";
            else
                path = uri.substring(slash + 1, uri.length());
        }

        method = (Hashtable) registry.get(scheme);
        if (method == null) {
            if (PushLog.isEnabled(LogLevel.INFO)) {
                PushLog.console.info("UriRegistry", "?", "URI search failed. URI " + uri + " not found.");
            }
            return null;
        } else {
            // With only "Dial:" registered, looking up "Dial:555" misses path "555" and returns
            // the "Dial:" listener; response is null if that empty-path entry is also missing.
            if (!method.containsKey(path)) {
                // Look for the listener to handle.
                response = (PushUri) method.get("");

            } else {
                response = (PushUri) method.get(path);
            }
        }

        if (PushLog.isEnabled(LogLevel.INFO)) {
            PushLog.console.info("UriRegistry", "?", "URI search successful. " + uri);
        }

        return response;
    }

    /**
     * Returns the listener's allowed flag, or false when lookup finds none, which includes null
     * and colonless URLs.
     */
    public static boolean isSupported(String url) {
        PushUri listener = lookup(url);
        if (listener != null) {
            return listener.allowed;
        } else {
            return false;
        }
    }

    /**
     * Builds the XML text and parses it into an object; returns null when parsing fails or when
     * the parsed document's class is not exactly XmlExecuteObject.
     */
    protected static XmlExecuteObject buildExecuteObject(
        String priority,
        String url) {

        XmlExecuteObject xmlResponse = null;
        StringBuffer xmlString = new StringBuffer();
        // encode the URL before placing it in the XML attribute
        String encodedUrl = cip.xml.XmlObject.escape(url);
        // With priority "0" the text is <CiscoIPPhoneExecute>, then <ExecuteItem Priority="0"
        // URL="..."/>, then the closing tag, with the encoded URL in the attribute.
        xmlString.append("<CiscoIPPhoneExecute>\r\n");
        xmlString.append(" <ExecuteItem" + " Priority=");
        xmlString.append("\"" + priority + "\"" + " URL=");
        xmlString.append("\"" + encodedUrl + "\"/> ");
        xmlString.append("</CiscoIPPhoneExecute>\r\n");

        if (PushLog.isEnabled(LogLevel.INFO))
            PushLog.console.trace("UriRegistry", "?", "string="
                + xmlString.toString());

        XmlParser parser =
            new XmlParser(XmlObjectRegistry.bindings);

        try {
            XmlDocument response = parser.parse(xmlString.toString(), true);

            // The exact class comparison also rejects subclasses of XmlExecuteObject.
            if (response.getClass() == XmlExecuteObject.class) {
                xmlResponse = (XmlExecuteObject) response;
            }
        } catch (XmlParseException e) {
            PushLog.console.info("UriRegistry", "?", "Failed to create internal Execute Object ");
        }

        return xmlResponse;

    }

    /**
     * A null argument throws a NullPointerException at equals; an invalid macro executes nothing.
     */
    public static void registerList(String l) {
        if (l.equals("")) return; // empty record

        UriMacro m = new UriMacro(l);
        if (m.isValid()) {
            ListIterator li = m.getUris().listIterator();
            while (li.hasNext()) {
                // Each URI from the macro is executed at once with the default callback, in list
                // order.
                registerWithDefault((String) li.next());
            }
        }
    }

    public static void registerWithDefault(String uri) {
        execute(uri, defaultListener);
    }

    /**
     * Look for a listener to handle this url. If one is found, an execute request for the url is queued.
     */
    public static void execute(String uri, ResponseCallback callback) {

        PushUri listener = lookup(uri);

        // When no listener is found, only a log line is written and the callback is never called.
        if (listener == null) {
            if (PushLog.isEnabled(LogLevel.INFO)) {
                PushLog.console.info("UriRegistry", "executeUri", "Didn't execute " + uri + ". No listener.");
            }
        } else {
            if (PushLog.isEnabled(LogLevel.INFO)) {
                PushLog.console.info("UriRegistry", "executeUri", "Executing " + uri + ". ");
            }

            // The message may be null if building the execute document failed, and it is wrapped
            // regardless.
            XmlExecuteObject message = Launcher.buildExecuteObject("0", uri);

            PushMessage pm = new PushMessage(message, true);

            PushResponse response = new PushResponse(0);

            PushTask task = new PushTask(pm, response, callback);

            // The queue is the PushListener interface of the module that SystemManager returns for
            // that class.
            PushListener phone = (PushListener) (SystemManager.getModuleForClass(PushListener.class))
                .getInterface(PushListener.class);
            phone.enqueue(task);
        }
    }

    /**
     * Remove the listener from the registry.
     */
    protected static void unregister(PushUri listener) {

        int slash = 0;
        String scheme;
        String path;

        // Finds the entry through the listener's own URI and removes by path key, so whatever
        // listener sits at that path is removed; the scheme's table stays in the registry even
        // when it becomes empty.
        String uri = listener.getUri();
        slash = uri.indexOf(":");
        if (slash == -1) {
            if (PushLog.isEnabled(LogLevel.INFO)) {
                PushLog.console.info("UriRegistry", "?", "Dispose failed. URI " + uri + " not valid.");
            }
            return;
        } else {
            scheme = uri.substring(0, slash);
            if (slash == uri.length())
                path = "";
            else
                path = uri.substring(slash + 1, uri.length());
        }

        Hashtable method = (Hashtable) registry.get(scheme);
        if (method == null) {
            if (PushLog.isEnabled(LogLevel.INFO)) {
                PushLog.console.info("UriRegistry", "?", "Dispose failed. UriRegistryEntry " + uri + " not found.");
            }
            return;
        }
        Object result = method.remove(path);
        if (result != null) {
            if (PushLog.isEnabled(LogLevel.INFO)) {
                PushLog.console.info("UriRegistry", "?", "Successfully disposed." + " UriRegistryEntry " + uri);
            }
        } else {
            if (PushLog.isEnabled(LogLevel.INFO)) {
                PushLog.console.info("UriRegistry", "?", "Dispose failed. Error removing UriRegistryEntry"
                    + uri);
            }
        }
    }


}
