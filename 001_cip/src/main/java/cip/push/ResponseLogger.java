/*
 * Default callback that writes a finished task's response body to the debug log.
 */
package cip.push;

final class ResponseLogger implements ResponseCallback {
	public void onResponse(PushTask group) {
		XmlRegistry.log("Got response: " + group.getResponse().body.toXml());
	}
}
