package calls.dir;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.app.CloseReason;
import cip.comp.DataProvider;
import cip.localization.Phrases;
import cip.push.PushRequest;
import cip.push.PushUri;
import cip.push.UriListener;
import cip.push.UriProxy;
import cip.push.UriSink;
import cip.service.PropertyBackedUri;
import cip.service.XsiOverview;
import cip.ui.view.AppModel;
import cip.ui.view.AppRequest;
import cip.ui.view.AppView;
import cip.ui.view.FeatureList;
import cip.xsi.XsiApplication;

/**
 * The Directories application (resource "directories", push key Init:Directories): its key opens
 * the directory menu (DirMenuModel) with the call histories and the configured directory services,
 * and "ContextDirectories:" URIs open one of its entries.
 */
public class Directories extends XsiApplication implements UriListener {
	private final AppDescriptor mainScreen = new AppDescriptor(Phrases.getPhrase(349), 2, true, 0, null, 2052);

	private UriProxy uriQueue;

	private PushUri contextDirectories;

	/** The three call histories, first in the menu (the directory services and a directories URL add their entries). */
	private final FeatureList callHistories = new FeatureList("Directories");

	@Override
	protected boolean initService() {
		menu = new FeatureList("Directories");
		String[] histories = {"Application:Cisco/MissedCalls", "Application:Cisco/ReceivedCalls", "Application:Cisco/PlacedCalls"};
		for (int i = 0; i < histories.length; i++) {
			callHistories.items.add(createInternalMenuItem(histories[i], resolveLabel(histories[i], "", "")));
		}
		overview = new XsiOverview(this, DirectoryViewFactory.instance, null);
		terminal = (AppView) overview.getView();
		presenceComponent = (AppModel) overview.getModel();
		uriQueue = (UriProxy) getQueueManager().createEndpoint(new UriSink(this), UriListener.family);
		contextDirectories = new PushUri(uriQueue, "ContextDirectories:");
		overview.activate();
		return true;
	}

	@Override
	protected void stopService() {
		contextDirectories.unregister();
		getQueueManager().releaseEndpoint(uriQueue);
	}

	/**
	 * The key closes the application while it is in focus; otherwise it opens the menu (unless the
	 * application is active) and raises it.
	 */
	@Override
	protected void handleCommand(AppEvent event) {
		if (isInFocus()) {
			requestToClose(CloseReason.FEATURE_KEY);
			return;
		}
		if (!isActive()) {
			populateMenu();
			// the new menu is the overview's page before it activates: activating first rebuilt the last
			// opening's menu, whose replacement minimized the application and took its status message away
			presenceComponent.open(buildRootMenuItem());
			presenceComponent.setActive(true);
		}
		raise();
	}

	/** "ContextDirectories:Application:..." opens that entry of the application. */
	public void handleUri(String uri, PushRequest request) {
		if (uri.startsWith("ContextDirectories:")) {
			uri = uri.substring("ContextDirectories:".length());
		}
		AppRequest item = null;
		if (uri.startsWith("Application:") && isServiceAllowed(uri, null)) {
			item = createInternalMenuItem(uri, resolveLabel(uri, "", ""));
		}
		if (item != null) {
			// the entry is the overview's page before it activates, as for the key
			presenceComponent.open(item);
			presenceComponent.setActive(true);
			raise();
		}
		request.addItemResult(uri, item != null ? "Success" : "Invalid URI", item != null ? 0 : 1);
	}

	public void handleUriWithPriority(String uri, int priority, PushRequest request) {
		handleUri(uri, request);
	}

	@Override
	protected AppRequest buildMenuItem(FeatureList serviceTree, PropertyBackedUri serviceUrl) {
		if (serviceTree == null || serviceTree.getItems().size() == 0) {
			serviceTree = callHistories;
		} else {
			FeatureList services = serviceTree;
			serviceTree = new FeatureList(services.title);
			for (int i = 0; i < callHistories.items.size() + services.items.size(); i++) {
				serviceTree.items.add(i < callHistories.items.size() ? callHistories.items.get(i) : services.items.get(i - callHistories.items.size()));
			}
		}
		return new AppRequest(Phrases.getPhrase(349), new MenuItemData(serviceTree, serviceUrl), MenuFeatureFactory.class,
				Phrases.getPhrase(349), DirectoryViewFactory.instance, 0);
	}

	@Override
	protected String getBaseUrl() {
		return "device.settings.config.directoriesurl";
	}

	@Override
	protected String getServiceType() {
		return "1";
	}

	@Override
	protected String getAppName() {
		return "directories";
	}

	@Override
	protected String getPushKey() {
		return "Init:Directories";
	}

	@Override
	protected AppDescriptor getMainScreen() {
		return mainScreen;
	}

	@Override
	protected void setHelpIndexes() {
	}

	@Override
	protected int getMissedCallsIndex() {
		return 2053;
	}

	@Override
	protected int getReceivedCallsIndex() {
		return 2054;
	}

	@Override
	protected int getPlacedCallsIndex() {
		return 2055;
	}

	@Override
	protected int getIntercomCallsIndex() {
		return 2084;
	}

	@Override
	protected DataProvider getDefaultIcon() {
		return DirectoryViewFactory.instance;
	}

	@Override
	protected Object getCustomView() {
		return DirectoryViewFactory.instance.getSoftKeySkin();
	}

	@Override
	public int getApplicationType() {
		return DirectoryViewFactory.instance.getId();
	}
}
