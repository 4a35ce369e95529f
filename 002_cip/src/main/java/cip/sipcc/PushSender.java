/*
 * Sends an XML push and routes its answer back to the native stack. sendPush2 writes the given XML
 * into a new SccpPushRequest's temp file and parses it. It then queues a PushTask on the
 * PushListener module, holding the request, an XmlPushPayload and this object as callback.
 * onResponse later passes the request's stored ids, extra values and the response body text to
 * NativeCC.ccXsiResponse.
 */
package cip.sipcc;

import cip.logger.LogLevel;
import cip.push.PushListener;
import cip.push.PushTask;
import cip.push.ResponseCallback;
import cip.system.SystemManager;

class PushSender implements ResponseCallback {
    /**
     * Static, so it is shared by all instances; it is set to null after each send, so every send
     * builds a fresh request.
     */
    private static SccpPushRequest req = null;

    void sendPush2(int lineid, int callid, int callattr, int trid, int featureCode, int ef1, int ef2, int ef3, String xmlOut) {
        XmlPushPayload mysend = new XmlPushPayload(trid);
        if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
            TraceDefaults.tr.debug(this.getClass().getName(), " ", "sendPush(): called..");
        }

        if (req == null) {
            // The constructor order maps ef3 to extraFlags, ef1 to extraCount and ef2 to
            // extraValue.
            req = new SccpPushRequest(1, 1, callattr, trid, featureCode, ef3, ef1, ef2);
        }

        req.writeXml(xmlOut);
        if (req.parseResponse() == 0) {
            if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                TraceDefaults.tr.debug(this.getClass().getName(), " ", "sendPush(): will send push into pushapi.trid=" + req.trid);
            }

            PushListener pushApi = (PushListener) SystemManager.getModuleForClass(PushListener.class).getInterface(PushListener.class);
            pushApi.enqueue(new PushTask(req, mysend, this));
        }

        req = null;
    }

    @Override
    public void onResponse(PushTask preq) {
        // The request comes back from the task rather than the static field, which is already null
        // by now.
        SccpPushRequest req = (SccpPushRequest) preq.getMessage();
        XmlPushPayload resp = (XmlPushPayload) preq.getResponse();
        if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
            TraceDefaults.tr.debug(this.getClass().getName(), " ", "pushResponse: lineid=" + req.lineId + " callid=" + req.callId + " trid=" + req.trid);
        }

        if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
            TraceDefaults.tr.trace(this.getClass().getName(), " ", "pushResponse XML=" + resp.getBodyText());
        }

        NativeCC.ccXsiResponse(req.callId, req.lineId, req.callAttr, req.trid, req.featureCode, req.extraCount, req.extraValue, req.extraFlags, resp.getBodyText());
    }
}
