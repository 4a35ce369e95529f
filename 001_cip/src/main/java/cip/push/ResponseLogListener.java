/*
 * Implements ResponseCallback by logging, at INFO level, the content of the task response's body,
 * or "NULL" when the body is missing.
 */
package cip.push;

import cip.logger.LogLevel;
import cip.xml.XmlPacket;

/**
 * A basic response listener used to log the response. Used as a default if nothing else is provided.
 */

final class ResponseLogListener implements ResponseCallback {

    @Override
    public void onResponse(PushTask task) {

        // When INFO is disabled the response is not read at all.
        if (PushLog.isEnabled(LogLevel.INFO)) {
            String msg = "Got response : ";
            PushResponse response = task.getResponse();
            XmlPacket body = response.body;

            msg += (body != null ? String.valueOf(body.toXml()) : "NULL");
            PushLog.console.info(this.getClass().getName(), "?", msg);
        }

    }


}
