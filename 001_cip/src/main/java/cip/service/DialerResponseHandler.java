/*
 * Drives a DialReservationProxy for an owning response. setSearchText starts, updates or stops the
 * query from the current dial string, and the dial and digit methods pass that string on to the
 * proxy. As a CallHistoryHost it routes endpoint resolution and dispatch to the owner. It also
 * handles call completion, dialog opening and info display by updating or closing the owner's app
 * event.
 */
package cip.service;

import cip.comp.ComponentLink;
import calls.dir.CallHistoryHost;
import calls.dir.DialReservationProxy;
import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class DialerResponseHandler implements CallHistoryHost {
	final XsiResponseBase owner;
	private String searchText;
	private DialReservationProxy directoryQuery;

	DialerResponseHandler(XsiResponseBase owner) {
		this.owner = owner;
	}

	/**
	 * text must not be null. An empty string stops the search, which also clears searchText and
	 * drops the proxy; any other text creates a proxy if none exists yet.
	 */
	void setSearchText(String text) {
		searchText = text;
		if (directoryQuery != null) directoryQuery.setDialString(searchText);
		if (! text.equals("")) startSearch();
		else stopSearch();
	}

	void startSearch() {
		// A proxy is created only when none exists, so there is one proxy per search; later text
		// reaches the existing proxy through setSearchText.
		if (directoryQuery == null && searchText != null && ! searchText.equals("")) {
			directoryQuery = new DialReservationProxy(this, owner.getAppEvent());
			directoryQuery.initialize();
			directoryQuery.setDialString(searchText);
		}
	}

	void stopSearch() {
		if (directoryQuery != null) {
			directoryQuery.activate();
			directoryQuery = null;
		}
		searchText = null;
	}

	void pauseSearch() {
		if (directoryQuery != null) directoryQuery.deactivate();
	}

	void resumeSearch() {
		if (searchText != null && directoryQuery != null) directoryQuery.restoreLines();
	}

// CallHistoryHost methods

	@Override
	public SinkEndpoint resolve(MessageFamily family, MessageSink sink) {
		return owner.resolve(family, sink);
	}

	@Override
	public void dispatch(SinkEndpoint endpoint) {
		owner.dispatch(endpoint);
	}

	void updateSearch() {
		if (directoryQuery != null) directoryQuery.sendDtmf(searchText);
	}

	/**
	 * Requires an active search, because directoryQuery is dereferenced directly here and in
	 * sendDigits.
	 */
	void notifyStatus(int type) {
		String fwdValue = searchText;
		directoryQuery.sendFeature(type, fwdValue);
	}

	void sendDigits(String digits) {
		String dialString = searchText;
		directoryQuery.bindDialString(dialString, digits);
	}

	void dialUri(String externalAppId, int useExternalAppUI, int audibleFeedback) {
		String dialString = searchText;
		if (ServiceLog.isLoggable(LogLevel.DEBUG)) {
			ServiceLog.auxLogger.debug(this.getClass().getName(), "?",
						"XsiResponse::Dialer::dialUri" +
						"--(externalAppId:" + externalAppId + 
						",useExternalAppUI:" + useExternalAppUI +
						",audibleFeedback:" + audibleFeedback + ")\n");
		}
		if (directoryQuery != null) 
				directoryQuery.dialUri(dialString,externalAppId,
										 useExternalAppUI,audibleFeedback);
	}

	void sendDigitsUri(String digits, String externalAppId, int audibleFeedback) {
		if (ServiceLog.isLoggable(LogLevel.DEBUG)) {
			ServiceLog.auxLogger.debug(this.getClass().getName(), "?",
						"XsiResponse::Dialer::sendDigitsUri" +
						"--(externalAppId:" + externalAppId + 
						",audibleFeedback:" + audibleFeedback + ")\n");
		}
	
		if (directoryQuery != null) 
				directoryQuery.sendDigitsUri(digits,externalAppId,audibleFeedback);
	}

	@Override
	public void closeWindow() {
		if (ServiceLog.isLoggable(LogLevel.INFO)) {
			ServiceLog.auxLogger.info(this.getClass().getName(), "?",  
						"Call complete");
		}
		stopSearch();
		// The app is closed only when the owner has no appId, and even then not when the app type
		// is 3 and the app was opened by the user.
		if (owner.appId == null || owner.appId.length() == 0) {
			if (ServiceLog.isLoggable(LogLevel.DEBUG)) {
				ServiceLog.auxLogger.debug(this.getClass().getName(), "?", 
						 "XsiResponse::Dialer::callComplete: AppId: " +  owner.getAppEvent().getApplication().getApplicationType());
				ServiceLog.auxLogger.debug(this.getClass().getName(), "?", 
								"XsiResponse::Dialer::callComplete: OpenedByUser: " +  owner.getAppEvent().getApplication().getOpenedByUser());
			}

			if ( !(owner.getAppEvent().getApplication().getApplicationType() == 3 
								&& owner.getAppEvent().getApplication().getOpenedByUser()) )
					owner.getAppEvent().close();
		}
	}

	@Override
	public void openDialog(ComponentLink link) {
		// Stores the link and its model name on the owner before asking the app event for a view
		// update.
		owner.setComponent(link);
		owner.setModelName(link.getModelName());
		owner.refresh();
	}

	@Override
	public void showInfo() {
		// Shows phrase 532 with the arguments 3000 and 5, then exits with dialFeatureInactive.
		owner.getAppEvent().showMessage(Phrases.getPhrase(532), 3000, 
				5);
		owner.getAppEvent().close();
	} 

	public void refreshResults() {
		if (directoryQuery != null) directoryQuery.bindCall();
	} 
}
