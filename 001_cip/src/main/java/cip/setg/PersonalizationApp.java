/*
 * Downloads a requested image and installs it as the desktop, reporting the outcome to a push
 * request. initialize registers an edit command, sends the image URL through an XsiRequestor and
 * attaches a listener to the desktop property. handleResponse validates the fetched result and
 * applies it, while HTTP failures report an error and end the app. The TOKEN_5 edit event, whether
 * sent by the command or by PersonalizationListener, reverts the desktop and ends the app.
 */
package cip.setg;

import cip.app.AppEvent;
import cip.comp.ComponentModel;
import cip.ui.view.EditCommand;
import cip.http.HttpClientResponse;
import cip.http.HttpResponseInterface;
import cip.localization.Phrases;
import cip.props.IPropertyListener;
import cip.props.IPropertyListener$Proxy;
import cip.push.PushRequest;
import cip.service.HttpUrl;
import cip.service.XsiRequestor;
import cip.system.SystemManager;
import cip.xml.XmlMessage;

public class PersonalizationApp extends ComponentModel implements HttpResponseInterface {
	/**
	 * Replaced with the request's result sink on every image selection; all success and error
	 * reports go to it.
	 */
	private PushRequest pushChannel = null;
	private XsiRequestor requestor = null;

	private String imageFile = null;

	private XmlMessage errorDocument = null;

	/**
	 * Package-visible so PersonalizationListener can read its mode; null until initialize fetches
	 * it.
	 */
	DesktopProperty desktopProperty = null;
	private IPropertyListener$Proxy listenerProxy = null;
	protected IPropertyListener desktopListener = new PersonalizationListener(this);

	public PersonalizationApp(PushRequest pushChannel, String image, AppEvent appStartEvent) {
		super("Personalization", appStartEvent);
		this.pushChannel = pushChannel;
		imageFile = image;
		errorDocument = new XmlMessage("", "");
	}

	@Override
	protected void handleEvent(AppEvent ae, int count) {
		// Mode 2 is the value PersonalizationListener checks before it forwards a change.
		if (ae.getData().equals(EditCommand.TOKEN_5)) {
			Settings.setVisibleFlag(false);
			desktopProperty.setMode(2);
			desktopProperty.revert();
			finishApp();
		}
  }

	@Override
	protected void onStop() {
		// Clearing the visible flag stops PersonalizationListener from calling back into this app.
		desktopProperty.revert();
		Settings.setVisibleFlag(false);
		requestor.removeListener(this);
		desktopProperty.removeListener(desktopListener);
	}

	@Override
	protected void onShow() {}
	@Override
	protected void onHide(){}

	protected void applyDesktopChange(int buttonId) {
		refresh();
		desktopProperty.setDesktop(imageFile, imageFile, "", false);
		getApplicationProxy().minimize();
	}

	@Override
	protected void setupView() {
		setDynamicFeatures(getDynamicFeatures());
	}

	@Override
	protected void onDestroy() {
	}

	@Override
	public void onCancel(int message, Object data, Object source) {
	}

	@Override
  protected void onStart() {
		Settings.setVisibleFlag(true);
		setDynamicFeatures(new AppEvent[] { null, null, EditCommand.create(EditCommand.TOKEN_5,
				1047)});

		// Registering as listener routes the image response to handleResponse or to the error
		// callbacks.
		requestor = XsiRequestor.getInstance(100);
		requestor.setListener(this);

    // the image request goes through the requestor, so it must exist first
    AppEvent lookupEvent = getFeature();
		handleImageSelected(lookupEvent);

		desktopProperty = (DesktopProperty) SystemManager.getPropertyManager().getProperty(
				"device.settings.desktop");
		desktopProperty.addListener(desktopListener);
		desktopProperty.setMode(0);
		// An image fetched before the page opened is previewed at once.
		if (((PersonalizationRequest) lookupEvent.getData()).document == null)
			desktopProperty.setDesktop(imageFile, imageFile, "", false);
  }

	// response handler
	@Override
	public void onResponse(HttpClientResponse resp) {
		int code = resp.getType();

		if (code == 200) {
      if (PersonalizationHandler.validateImage(pushChannel, resp.getResult())) {
        desktopProperty.setDesktop(resp.getResult(), resp.getResult(), "", false);

			  pushChannel.addItemResult("", "Success", 0);
      }
      else finishApp();
		} else {
			// Any other status, such as 404, is reported with status 400 and text ending "Http
			// Error code : 404".
			showError(resp.getType());
		}
	}

	@Override
	public void onStatus(int responseCode) {
		showError(responseCode);
	}

	@Override
	public void onError(HttpClientResponse resp) {
		// Each call appends one more InvalidURL entry to the shared error document, and the reply
		// uses status 401 rather than the 400 used by showError.
		errorDocument.add("InvalidURL", imageFile + " - Http Error code : "
				+ resp.getType());

		// send error doc
		pushChannel.respondWith(errorDocument, 3, 401);
		finishApp();
	}

	@Override
	public void onFullyRegistered() {}

	private void showError(int code) {
    PersonalizationHandler.reportError(pushChannel, "InvalidURL",
        imageFile + " - Http Error code : "  + code, 400);

		finishApp();
	}

	@Override
	public final void onResult(int message, Object data, Object source) {
		// Only two codes are handled: one replays an app event through onAppEvent, the other
		// starts a new image request; all other codes are ignored.
		switch (message) {
			case 6291459:
				handleEvent((AppEvent) data, 0);
				break;
			case 6291460:
				handleImageSelected(data);
				break;
		}
	}

	protected void onBackPressed() {
		getApplicationProxy().minimize();
	}

	/**
	 * Expects an AppEvent carrying a PersonalizationRequest whose document is an
	 * XmlSetBackgroundPreview; any other type throws ClassCastException. A later selection
	 * switches the result sink before the new request is sent.
	 */
	private void handleImageSelected(Object data) {
		AppEvent ae = (AppEvent) data;
		PersonalizationRequest req = (PersonalizationRequest) ae.getData();
		if (req.document == null)
			return;
		XmlSetBackgroundPreview doc = (XmlSetBackgroundPreview) req.document;
		pushChannel = req.resultSink;
		imageFile = doc.getImageFile();
		requestor.send(new HttpUrl(imageFile));
	}

	private void finishApp() {
		getApplicationProxy().raise(); // always show before removing
		removeMe();
	}  
}
