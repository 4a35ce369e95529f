/*
 * Callback for a MIDlet suite response, given its service URI and data.
 */
package cip.service;

public interface XsiMIDletSuiteResponseIF {
    void onMIDletSuiteResponse(ServiceUrl uri, String data);
}
