/*
 * Factory named HttpAuthentication that builds a menu-backed XSI graphic screen for an HTTP
 * response, with an item layout as its view.
 */
package cip.service;

import cip.comp.DataProvider;
import cip.comp.ApplicationProxy;
import cip.app.AppEvent;
import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.comp.ValueComponent;
import cip.ui.view.MenuScreen;
import cip.ui.view.ViewFactory;
import cip.http.HttpClientResponse;

public final class HttpAuthenticationProvider extends ViewFactory {
	@Override
	protected String getDisplayName() {
		return "HttpAuthentication";
	}

	@Override
	public ComponentLink createLink(Object source, String url,
			ApplicationProxy settings, AppEvent context) {
		// The menu is wrapped in a binding, which hosts the PushNotifier. The screen gets that
		// notifier and the source, and the source must be an HttpClientResponse.
		MenuScreen menu = new MenuScreen(settings.getModel(), context);
		ComponentBinding binding = new ComponentBinding(menu);
		PushNotifier pn = new PushNotifier(binding);
		XsiGraphicScreen view = new XsiGraphicScreen(displayName,
				pn, (HttpClientResponse)source, url, context, settings);
		ComponentId id = new ComponentId(displayName);
		return new ComponentLink(view, pn, id, settings);
	}

	@Override
	public ValueComponent createView(DataProvider cl,
			AppEvent context) {
		return new cip.ui.view.ItemLayout(displayName, cl, context);
	}
}
