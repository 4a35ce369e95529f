/*
 * The response shown by one service page (XsiModel). It fetches the page's URL through an
 * XsiRequestor, parses the answer with the XSI object bindings and hands the object to the page:
 * create picks the response class for the object type, the page takes it through its
 * XsiModelListener, and buildScreen sets title, prompt, soft keys and the renderer that
 * ScreenFactory picks. Soft keys (Exit closes, Submit sends an input), SoftKey: URIs, dial events and menu lookups of the subclasses
 * all go through this class to the page.
 */
package cip.service;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.app.KeyEvent;
import cip.callagent.CallFeaturesProperty;
import cip.comp.ApplicationProxy;
import cip.comp.ComponentLink;
import cip.comp.ComponentView;
import cip.comp.ValueComponent;
import cip.comp.ViewState;
import cip.g3.display.ColorValue;
import cip.g3.display.Window;
import calls.dir.DialEntry;
import calls.dir.XsiFeatureFactory;
import cip.ui.view.AppRequest;
import cip.ui.view.Describable;
import cip.ui.view.EditCommand;
import cip.ui.view.FieldData;
import cip.ui.view.ImagePreview;
import cip.ui.view.InputField;
import cip.ui.view.LabelProvider;
import cip.ui.view.PasswordScreen;
import cip.ui.view.TitleField;
import cip.http.HttpClientResponse;
import cip.http.HttpResponseInterface;
import cip.io.FilePaths;
import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.pool.ObjectCollection;
import cip.pool.PropertyList;
import cip.push.Launcher;
import cip.push.ResponseCallback;
import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;
import cip.xml.ImageData;
import cip.xml.ImageDataException;
import cip.xml.XmlDocument;
import cip.xml.XmlParseException;
import cip.xml.XmlParser;
import cip.xsi.XmlDirectoryObject;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlExecuteItemElement;
import cip.xsi.XmlExecuteObject;
import cip.xsi.XmlGraphicFileMenuObject;
import cip.xsi.XmlGraphicMenuObject;
import cip.xsi.XmlIconMenuObject;
import cip.xsi.XmlImageFileObject;
import cip.xsi.XmlImageObject;
import cip.xsi.XmlInputItemElement;
import cip.xsi.XmlInputObject;
import cip.xsi.XmlMenuObject;
import cip.xsi.XmlObjectRegistry;
import cip.xsi.XmlSoftKeyElement;
import cip.xsi.XmlTextObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ListIterator;

class XsiResponseBase implements HttpResponseInterface, Prioritized {
	/** The object on display, null until one has been loaded. */
	XmlDisplayableObject displayable;
	/** appId of the object on display ("" for none). */
	String appId = "";
	CallFeaturesProperty callFeatures;
	private ServiceUrl url;
	private XsiRequestor requestor;
	private HttpClientResponse response;
	private XsiModelListener listener;
	private ValueComponent screen;
	private DialerResponseHandler dialer;
	private GraphicResponseHandler graphic;
	private boolean imagePending;
	private XmlInputItemElement input;
	/** The values of the input items of an Input object, and the index of the one edited. */
	private String[] values;
	private int inputIndex;
	private int imageX, imageY;
	/** The data of the picture shown, loaded again when the page comes back to the front. */
	private Object picture;

	XsiResponseBase() {
	}

	XsiResponseBase(ServiceUrl url) {
		this.url = url;
	}

	XsiResponseBase(XsiRequestor requestor, HttpClientResponse response, XmlDisplayableObject object) {
		this.requestor = requestor;
		this.response = response;
		this.displayable = object;
		this.appId = object.getAppId();
		if (response != null) {
			this.url = ServiceUrl.parse(response.getUrl());
		}
	}

	/**
	 * The response class for an object: menus (also icon menus, graphic menus and directories),
	 * text, and any other displayable object.
	 */
	static XsiResponseBase create(XsiRequestor requestor, HttpClientResponse response, XmlDisplayableObject object) {
		if (object instanceof XmlMenuObject || object instanceof XmlIconMenuObject || object instanceof XmlGraphicMenuObject
				|| object instanceof XmlDirectoryObject) {
			return new XsiMenuModel(requestor, response, object);
		} else if (object instanceof XmlTextObject) {
			return new TextObjectResponse(requestor, response, object);
		}
		return new XsiResponseAdapter(requestor, response, object);
	}

	void setListener(XsiModelListener listener) {
		this.listener = listener;
	}

	final XsiModel getPage() {
		return listener == null ? null : listener.page;
	}

	public int getPriority() {
		return 0;
	}

	public int getViewType() {
		return 0;
	}

	/* ---------------- loading ---------------- */

	/**
	 * Shows the object already loaded, or requests the URL of this response (a blank URL, e.g. an
	 * unset messages URL, loads nothing).
	 */
	void load() {
		if (displayable != null) {
			show();
		} else if (url instanceof HttpUrl && ((HttpUrl) url).buildUrl().length() > 0) {
			request((HttpUrl) url);
		}
	}

	private void request(HttpUrl target) {
		if (getPage() == null) {
			return;
		}
		cancel();
		requestor = XsiRequestor.getInstance(getAppEvent().getAppId());
		requestor.setListener(this);
		requestor.send(target);
		getAppEvent().showMessage(Phrases.getPhrase(1098), 0, 1);
	}

	/** A request still in flight is cancelled, and its "loading" message goes. */
	private void cancel() {
		if (requestor != null && requestor.isPending()) {
			requestor.removeListener(this);
			getAppEvent().clearMessage();
		}
	}

	void show() {
		if (displayable != null && getPage() != null) {
			buildScreen();
		}
	}

	void start() {
		if (dialer != null) {
			dialer.resumeSearch();
		}
	}

	void resume() {
		onEnter();
		focusInput(true);
		// the picture the renderer let go when the page left the front is shown again
		if (picture != null) {
			setViewData(picture);
		}
	}

	void pause() {
		if (dialer != null) {
			dialer.pauseSearch();
		}
	}

	void stop() {
		pause();
		focusInput(false);
	}

	void unload() {
		cancel();
		focusInput(false);
		if (dialer != null) {
			dialer.stopSearch();
		}
		if (graphic != null) {
			graphic.deleteFile();
		}
		onDetach();
	}

	void onEnter() {
		enter();
	}

	/** The page is in front with this response: it is laid out again. */
	void enter() {
		refresh();
	}

	void onDetach() {
	}

	/** The request failed (no answer from the server). */
	public void onStatus(int status) {
		getAppEvent().clearMessage();
		imagePending = false;
		showError(3);
	}

	public void onFullyRegistered() {
	}

	/** The server asks for credentials. */
	public void onError(HttpClientResponse resp) {
		getAppEvent().clearMessage();
		imagePending = false;
		showError(4);
	}

	/**
	 * The answer of the request: the body is parsed into an XSI object and shown.
	 */
	public void onResponse(HttpClientResponse resp) {
		getAppEvent().clearMessage();
		if (imagePending) {
			imagePending = false;
			if (resp.getType() >= 400) {
				showError(3);
				return;
			}
			graphic.saveGraphic(resp);
			setViewData(graphic.createGraphicObject(imageX, imageY));
			return;
		}
		if (resp.getType() >= 400) {
			showError(3);
			return;
		}
		XmlDocument doc;
		InputStream in = null;
		try {
			in = new FileInputStream(FilePaths.resolve(resp.getResult()));
			XmlParser parser = new XmlParser(XmlObjectRegistry.bindings);
			doc = parser.parse(in, true);
			parser.finish();
		} catch (XmlParseException e) {
			if (ServiceLog.isLoggable(LogLevel.WARN)) {
				ServiceLog.auxLogger.warn(getClass().getName(), "?", "XML parse error: " + e.getMessage());
			}
			showError(1);
			return;
		} catch (IOException e) {
			showError(3);
			return;
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
			}
		}
		response = resp;
		setDocument(doc);
	}

	/**
	 * An object that cannot be shown: the page keeps what it shows and the status line says
	 * "XML Error [n]", with the CiscoIPPhoneError numbers (1 parse error, 3 no object, an HTTP
	 * error or no answer, 4 authentication); a page that shows nothing yet (no object, no rows of its
	 * own) gets its default soft keys, a page with its own rows keeps its soft keys.
	 */
	private void showError(int number) {
		getAppEvent().showMessage("XML Error [" + number + "]", 3000, 5);
		if (displayable == null && getPage() != null && getItems().size() == 0) {
			getPage().restoreFeatures();
		}
	}

	/**
	 * Shows a document on the page of this response. A displayable object gets its own response,
	 * the URIs of an Execute object are run, other objects cannot be shown.
	 */
	void setDocument(XmlDocument doc) {
		if (doc instanceof XmlDisplayableObject) {
			XsiResponseBase next = create(requestor, response, (XmlDisplayableObject) doc);
			if (next.url == null) {
				next.url = url;
			}
			if (listener != null) {
				listener.setResponse(next);
			}
		} else if (doc instanceof XmlExecuteObject) {
			XmlExecuteItemElement[] items = ((XmlExecuteObject) doc).getExecuteItems();
			for (int i = 0; i < items.length; i++) {
				Launcher.registerWithDefault(items[i].getUrl());
			}
		} else if (doc != null) {
			showError(3);
		}
	}

	/* ---------------- screen ---------------- */

	/**
	 * Title, prompt and soft keys of the object, and the renderer that fits it.
	 */
	void buildScreen() {
		XsiModel page = getPage();
		setTitle(displayable.getTitle().equals("") ? page.getFeature().getLabel() : displayable.getTitle());
		setPrompt(displayable.getPrompt());
		// The text renderer reads this response's text; the input renderer edits one item at a
		// time, the others keep their values (at first their default values).
		Object data = this instanceof LabelProvider ? this : null;
		if (displayable instanceof XmlInputObject) {
			XmlInputItemElement[] items = ((XmlInputObject) displayable).getInputItems();
			if (values == null) {
				values = new String[items.length];
				for (int i = 0; i < items.length; i++) {
					values[i] = items[i].getDefaultValue();
				}
			}
			input = items[inputIndex];
			data = new InputItemSource(input, values[inputIndex]);
			applyFeatures(new AppEvent[] {EditCommand.create(EditCommand.TOKEN_33, 0), null, EditCommand.create(EditCommand.TOKEN_2, 3018)});
		}
		// the rows of the screen before go (a menu lists its own): the page's window is cleared before the new
		// rows are drawn, and a picture before (which took the window's tag when drawn) gives the window back to the page
		if (!(this instanceof MenuResponseHandler))
			setItems(new PropertyList(), false);
		ComponentView view = page.getController() == null ? null : page.getController().getView();
		Object record = page.getApplicationProxy() != null && page.getApplicationProxy().getModel() != null
				? page.getApplicationProxy().getModel().createViewState() : null;
		if (record instanceof ViewState && ((ViewState) record).container instanceof Window) {
			Window window = (Window) ((ViewState) record).container;
			window.getGraphics().draw(ColorValue.TRANSPARENT);
			if (view != null && window.getTag() == view.getControl().getComponent())
				window.setTag(page);
		}
		updateSoftKeys();
		picture = null;
		try {
			screen = ScreenFactory.createScreen(displayable, getAppEvent().getModel(),
					new AppDescriptor(displayable.getTitle(), true, 0, data));
		} catch (IllegalArgumentException e) {
			// No screen shows this object (a status object belongs to the status area).
			showError(3);
			return;
		}
		if (view != null) {
			view.getControl().setComponent(screen);
			focusInput(true);
		}
		// Images: inline pixels go to the renderer at once, an image file is fetched first.
		if (displayable instanceof XmlImageObject) {
			XmlImageObject image = (XmlImageObject) displayable;
			showImage(image.getLocationX(), image.getLocationY(), image.getWidth(), image.getHeight(), image.getDepth(), image.getData());
		} else if (displayable instanceof XmlGraphicMenuObject) {
			XmlGraphicMenuObject image = (XmlGraphicMenuObject) displayable;
			showImage(image.getLocationX(), image.getLocationY(), image.getWidth(), image.getHeight(), image.getDepth(), image.getData());
		} else if (displayable instanceof XmlImageFileObject) {
			XmlImageFileObject image = (XmlImageFileObject) displayable;
			fetchImage(image.getUrl(), image.getLocationX(), image.getLocationY());
		} else if (displayable instanceof XmlGraphicFileMenuObject) {
			XmlGraphicFileMenuObject image = (XmlGraphicFileMenuObject) displayable;
			fetchImage(image.getUrl(), image.getLocationX(), image.getLocationY());
		}
	}

	/** The picture of the object is drawn again over the rows. */
	final void redrawPicture() {
		if (screen instanceof ImagePreview) {
			screen.notifyUpdate();
		}
	}

	/** The entry of an Input object has the focus (typed text, the key lock) while its page shows it. */
	private void focusInput(boolean on) {
		if (input != null && screen != null && screen.isInitialized() != on) {
			if (on) {
				screen.activateNow();
			} else {
				screen.deactivate();
			}
		}
	}

	private void showImage(int x, int y, int width, int height, int depth, byte[] data) {
		try {
			setViewData(new ParamsProvider(x, y, new ImageData(width, height, depth, data)));
		} catch (ImageDataException e) {
			showError(1);
		}
	}

	/** The image file of the object is requested; onResponse shows it at (x, y). */
	private void fetchImage(String imageUrl, int x, int y) {
		graphic = new GraphicResponseHandler();
		imageX = x;
		imageY = y;
		imagePending = true;
		request(new HttpUrl(imageUrl));
	}

	/** The renderer gets the data it shows (a LabelProvider for text, a ResultProvider for images). */
	final void setViewData(Object data) {
		if (screen instanceof ImagePreview) {
			picture = data;
			((ImagePreview) screen).loadImage(data);
			screen.notifyUpdate();
		} else if (screen != null) {
			AppEvent view = screen.getView();
			view.setData(data);
			screen.setView(view);
			screen.notifyUpdate();
		}
	}

	/**
	 * The soft keys of the object, when it defines any, replace those applied before.
	 */
	void updateSoftKeys() {
		XmlSoftKeyElement[] keys = displayable.getSoftKeys();
		if (keys.length == 0) {
			return;
		}
		AppEvent[] features = new AppEvent[keys.length];
		for (int i = 0; i < keys.length; i++) {
			features[i] = new AppDescriptor(keys[i].getName(), true, 0, keys[i]);
			features[i].setInvocationFlags(AppEvent.REASON_SELECT | AppEvent.REASON_DOWN | AppEvent.REASON_UP);
		}
		applyFeatures(features);
	}

	final void applyFeatures(AppEvent[] features) {
		if (getPage() != null) {
			XsiModel.applyFeaturesTo(getPage(), features);
		}
	}

	final void setTitle(String title) {
		if (getPage() != null) {
			getPage().setTitle(title);
		}
	}

	final void setPrompt(String prompt) {
		if (getPage() != null) {
			getPage().setPrompt(prompt);
		}
	}

	/** Lays the page out again. */
	final void refresh() {
		if (getPage() != null) {
			getPage().refresh();
		}
	}

	void notifyChanged() {
		refresh();
	}

	final void showHelp() {
		Launcher.registerWithDefault("Key:Info");
	}

	final void showSettings() {
		Launcher.registerWithDefault("Key:Settings");
	}

	/* ---------------- page, items and context ---------------- */

	final String getName() {
		return getPage() == null ? "" : getPage().getName();
	}

	final String getLabel() {
		return displayable == null ? "" : displayable.getTitle();
	}

	/** The application proxy of the page. */
	final ApplicationProxy getAppEvent() {
		return getPage().getApplicationProxy();
	}

	/** Where URIs of this page report their results: the application's push handler. */
	final ResponseCallback getCallback() {
		return getAppEvent().getApplication().getPushHandler();
	}

	final ObjectCollection getItems() {
		return getPage().getList();
	}

	final void setItems(ObjectCollection items, boolean keepSelection) {
		getPage().setList(items);
	}

	final Object lookupItem(String key) {
		return getPage().getListItem(key);
	}

	final AppRequest findItem(String key) {
		Object item = getPage().getListItem(key);
		return item instanceof AppRequest ? (AppRequest) item : null;
	}

	final AppRequest getRequestAt(int index) {
		Object item = getPage().getListItem(index);
		return item instanceof AppRequest ? (AppRequest) item : null;
	}

	final int getSelectedIndex() {
		return getPage().getSelectedIndex();
	}

	final String getFocusKey() {
		return getPage().getSelectedKey();
	}

	final void resetMenu() {
		getPage().setSelected(null);
	}

	/** The number of the highlighted entry is what the Dial soft key dials. */
	final void focus(String dialString) {
		getDialer().setSearchText(dialString);
	}

	final void attachComponent(ComponentLink link) {
		getPage().addChild(link);
	}

	final void showComponent(String name) {
		getPage().openChild(name);
	}

	final void setComponent(ComponentLink link) {
		attachComponent(link);
	}

	final void setModelName(String name) {
		showComponent(name);
	}

	final SinkEndpoint resolve(MessageFamily family, MessageSink sink) {
		return getAppEvent().getQueueManager().createEndpoint(sink, family);
	}

	final void dispatch(SinkEndpoint endpoint) {
		getAppEvent().getQueueManager().releaseEndpoint(endpoint);
	}

	private DialerResponseHandler getDialer() {
		if (dialer == null) {
			dialer = new DialerResponseHandler(this);
		}
		return dialer;
	}

	void onFeaturesChanged(boolean enabled) {
		refresh();
	}

	final boolean getFeatureState() {
		return callFeatures != null && callFeatures.getValue();
	}

	/* ---------------- navigation ---------------- */

	/** Opens a service URL as a new page over this one. */
	final void open(ServiceUrl target) {
		XsiModel page = getPage();
		if (page == null) {
			return;
		}
		AppRequest rq = new AppRequest(page.getFeature().getLabel(), target, ServicePageFactory.class, "", getAppEvent().getModel(), 0);
		rq.setEnabled(false);
		ComponentLink link = rq.createComponent(getAppEvent());
		page.show(link);
		if (page.menuManager != null) {
			page.menuManager.enter();
		}
	}

	final void openUrl(String target) {
		open(ServiceUrl.parse(target));
	}

	final void loadUri(String target) {
		openUrl(target);
	}

	/**
	 * A pushed URL replaces what this page shows; otherwise it opens over it.
	 */
	final void openUri(String target, boolean replace) {
		if (replace) {
			displayable = null;
			url = ServiceUrl.parse(target);
			load();
		} else {
			openUrl(target);
		}
	}

	/** The URI of an accepted selection runs something: it is a valid macro. */
	protected boolean isAcceptedUri(String uri) {
		return !uri.equals("") && new UriMacro(uri).isValid();
	}

	/**
	 * Runs the URIs of a macro: web URLs open a page, the others go to the Launcher.
	 */
	final void runMacro(String macro) {
		if (!isAcceptedUri(macro)) {
			return;
		}
		ListIterator it = new UriMacro(macro).getUris().listIterator();
		while (it.hasNext()) {
			String uri = (String) it.next();
			if (uri.startsWith("http:") || uri.startsWith("https:")) {
				openUrl(uri);
			} else if (uri.startsWith("SoftKey:")) {
				fireSoftKey(uri);
			} else {
				Launcher.registerWithDefault(uri);
			}
		}
	}

	/* ---------------- events ---------------- */

	void featureInvoked(AppEvent event, int reason) {
		onItemSelected(event, reason);
	}

	/**
	 * A soft key: an XML soft key runs its URL (URLDown when the key goes down), Exit closes the
	 * page.
	 */
	void onItemSelected(AppEvent event, int reason) {
		Object data = event.getData();
		if (data instanceof XmlSoftKeyElement) {
			XmlSoftKeyElement key = (XmlSoftKeyElement) data;
			runMacro(reason == AppEvent.REASON_DOWN ? key.getUrlDown() : key.getUrl());
		} else if (data == EditCommand.TOKEN_2) {
			getPage().removeMe();
		} else if (data == EditCommand.TOKEN_33) {
			submit();
		}
	}

	/**
	 * SoftKey:Exit/Back/Cancel close the page, Update loads it again, Select opens the selected
	 * entry, Dial dials the highlighted number.
	 */
	final void fireSoftKey(String uri) {
		String name = uri.substring("SoftKey:".length());
		XsiModel page = getPage();
		if (name.equals("Exit") || name.equals("Back") || name.equals("Cancel")) {
			page.removeMe();
		} else if (name.equals("Update")) {
			displayable = null;
			load();
		} else if (name.equals("Select")) {
			page.openSelected();
		} else if (name.equals("Submit")) {
			submit();
		} else if (name.equals("Dial")) {
			getDialer().dialUri("", 0, 1);
		}
	}

	/**
	 * The input item delta items on is edited (an Input object); returns whether there is one.
	 */
	final boolean moveInput(int delta) {
		if (input == null || !(screen instanceof PasswordScreen)) {
			return false;
		}
		XmlInputItemElement[] items = ((XmlInputObject) displayable).getInputItems();
		if (inputIndex + delta < 0 || inputIndex + delta >= items.length) {
			return false;
		}
		values[inputIndex] = ((Describable) screen).getTitle();
		inputIndex += delta;
		input = items[inputIndex];
		((PasswordScreen) screen).setData(new InputItemSource(input, values[inputIndex]));
		screen.notifyUpdate();
		return true;
	}

	/**
	 * Sends what was entered: the input object's URL with every item's parameter and value, as a
	 * new page.
	 */
	final void submit() {
		if (input == null || !(screen instanceof Describable)) {
			return;
		}
		values[inputIndex] = ((Describable) screen).getTitle();
		XmlInputItemElement[] items = ((XmlInputObject) displayable).getInputItems();
		HttpUrl target = new HttpUrl(((XmlInputObject) displayable).getUrl());
		for (int i = 0; i < items.length; i++) {
			target.addParam(items[i].getQueryStringParam(), values[i], true);
		}
		openUrl(target.buildUrl());
	}

	/** 0 focus lost, 1 focus gained, 2 minimized, 3 closed. */
	final void setViewState(int state) {
		onExternalAppEvent(state);
	}

	protected void onExternalAppEvent(int eventType) {
	}

	protected void onKeyPressed(KeyEvent event) {
	}

	protected void onKeyReleased(KeyEvent event) {
	}

	/**
	 * Dial events of the page: Dial: (an InputField), SendDigits: (an InputField whose text was
	 * set), DialLine: (id 4) and EditDial: (a TitleField).
	 */
	void dispatchEvent(Object event, int id) {
		if (event instanceof InputField) {
			FieldData field = (FieldData) ((InputField) event).getData();
			DialerResponseHandler d = getDialer();
			if (id == 4) {
				d.setSearchText(field.key);
				d.notifyStatus(field.kind);
			} else if (field.dirty) {
				d.sendDigitsUri(field.key, field.text, field.maxLength);
			} else {
				d.setSearchText(field.key);
				d.dialUri(field.text, field.cursorPosition, field.maxLength);
			}
		} else if (event instanceof TitleField) {
			String number = (String) ((TitleField) event).getData();
			getPage().show(new AppRequest(0, number, new DialEntry(number, "", null), XsiFeatureFactory.class,
					Phrases.getPhrase(762), getAppEvent().getModel(), 0, 0).createComponent(getAppEvent()));
		}
	}
}
