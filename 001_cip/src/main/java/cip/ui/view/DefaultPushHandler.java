/*
 * After forwarding, a "Success" result with code 0 is recorded on the session whether or not a
 * handler is set; URIs pushed with a priority get no handling and no result.
 */
package cip.ui.view;

/**
 * Forwards pushed URIs to the handler set on MainScreen and reports success.
 */
final class DefaultPushHandler implements cip.push.UriListener {

	@Override
	public void handleUri(String address, cip.push.PushRequest sync) {
		if (MainScreen.pushHandler != null)
			MainScreen.pushHandler.handleUri(address, sync);
		sync.addItemResult(address, "Success", 0);
	}

	@Override
	public void handleUriWithPriority(String address, int priority, cip.push.PushRequest sync) {
	}

}
