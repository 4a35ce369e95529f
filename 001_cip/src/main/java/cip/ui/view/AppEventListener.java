/*
 * Forwards reservation, push and context-setting callbacks to the owning Go4Application. Selecting
 * an ItemAction dispatches it to the main screen. An item event submits an ItemAction, cancels the
 * reservation and then marks it wanted again, while any other resource only cancels it. Context
 * values go to handleCommand, and every push URI goes to handleShutdownPush whatever its priority.
 */
package cip.ui.view;

import cip.app.AppEvent;
import cip.app.ContextSettings;
import cip.push.PushRequest;
import cip.push.UriListener;
import cip.system.ConnectionListener;
import cip.system.Reservation;
import cip.system.Resource2;

final class AppEventListener implements ContextSettings, UriListener, ConnectionListener {
	final Go4Application app;

	AppEventListener(Go4Application app) {
		this.app = app;
	}

	@Override
	public void cancelled(Reservation source, Resource2 resource) {
	}

	@Override
	public void released(Reservation source, Resource2 resource) {
	}

	@Override
	public void reserved(Reservation source, Resource2 resource) {
		if (resource instanceof ItemAction) {
			ItemAction event = (ItemAction) resource;
			event.dispatch(app.getMainScreen());
		}
	}

	@Override
	public void activeChanged(Reservation source, Resource2 resource, boolean state) {
		if (resource instanceof ItemAction) {
			ItemAction event = (ItemAction) resource;
			event.submit();

			source.cancel();
			source.setWanted(true);
		} else {
			source.cancel();
		}
	}

	@Override
	public void setValue(AppEvent data, int contextCode) {
		app.handleCommand(data); 
	}

	@Override
	public void handleUri(String command, PushRequest request) {
		app.handleShutdownPush(command, request);
	}

	@Override
	public void handleUriWithPriority(String command, int priority, PushRequest request) {
		handleUri(command, request);
	}
}
