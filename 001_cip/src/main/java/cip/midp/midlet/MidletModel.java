/*
 * Holds at most one DialReservationProxy for the hosting MIDlet page, kept only while a non-empty
 * dial string is set. setUrl and startSession create, initialize and feed it; stopSession calls
 * activate on it, then drops it and the string; pause and resume map onto deactivate and
 * restoreLines. sendRequest and sendMessage pass dial and digit requests to it. The queue
 * callbacks route endpoints through the host's queue manager, and closeWindow, openDialog and
 * showInfo each end the session. host must be set before startSession runs, which MidletHost does
 * in its constructor.
 */
package cip.midp.midlet;

import calls.dir.CallHistoryHost;
import calls.dir.DialReservationProxy;
import cip.logger.LogLevel;
import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

/**
 * Holds the dial session of the MIDlet host and receives the
 * callbacks of the dial reservation proxy.
 */
final class MidletModel implements CallHistoryHost {
        private DialReservationProxy proxy;
    	private String url;
    	MidletHost host;

    	void setUrl( final String url ) {
            this.url = url;
            if (proxy != null) {
                proxy.setDialString(url);
            }
            // An empty string ends the session and a non-empty one starts it; startSession adds
            // nothing when a proxy already exists, so the proxy updated just above keeps serving.
            if (!url.equals("")) {
                startSession();
            } else {
                stopSession();
            }
        }
    	
        void startSession() {
            // A new proxy is made only when none exists and url is non-empty; it is initialized
            // before it gets its dial string.
            if (proxy == null && (url != null && !url.equals(""))) {
                proxy = new DialReservationProxy(this, host.getApplicationProxy());
                proxy.initialize();
                proxy.setDialString(url);
            }
        }
        
        void stopSession() {
            if (proxy != null) {
                proxy.activate();
                proxy = null;
            }
            // Clearing url also makes resumeSession do nothing until a new string is set.
            url = null;
        }
        
        void pauseSession() {
            if (proxy != null) {
                proxy.deactivate();
            }
        }
        
        void resumeSession() {
            if (url != null) {
                if (proxy != null) {
                    proxy.restoreLines();
                }
            }
        }
        
        @Override
        public SinkEndpoint resolve(MessageFamily family, MessageSink sink) {
            return host.getApplicationProxy().getQueueManager().createEndpoint(sink, family);
        }

        @Override
        public void dispatch(SinkEndpoint endpoint) {
            host.getApplicationProxy().getQueueManager().releaseEndpoint(endpoint);
        }

        void sendRequest(String v, int t, int d) {
            if (proxy != null) {
                proxy.dialUri(url, v, t, d);
            }
        }
        
        void sendMessage( final String label, final String externalApp, final int audible) {
            // With no session yet, the label itself becomes the dial string; an empty label stops
            // the session instead, so nothing is sent.
            if (proxy == null) {
                setUrl(label);
            }
            if (proxy != null) {
                proxy.sendDigitsUri(label, externalApp, audible);
            }
        }
        
        @Override
        public void closeWindow() {
            
            if ( LogHolder.isLoggable(LogLevel.INFO) ) {
                LogHolder.debugLog.info(getClass().getName(), "?", "MIDletModel::callComplete()" );
            }
            stopSession();
        }

        @Override
        public void openDialog( final cip.comp.ComponentLink component ) {
            if ( LogHolder.isLoggable(LogLevel.INFO) ) {
                LogHolder.debugLog.info(getClass().getName(), "?", "MIDletModel::callBusy()" );
            }
            stopSession();
        }

        @Override
        public void showInfo() {
            if ( LogHolder.isLoggable(LogLevel.INFO) ) {
                LogHolder.debugLog.info(getClass().getName(), "?", "MIDletModel::callError()" );
            }
            stopSession();
        }
        
     
}
