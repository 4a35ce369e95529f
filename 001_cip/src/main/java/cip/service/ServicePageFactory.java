/*
 * Builds the page of a service: an XsiModel over the data (a service URL, an XML object or a
 * response), shown through a PushNotifier that hands pushed URIs to it. List entries of such a
 * page are plain ItemLayout rows.
 */
package cip.service;

import cip.app.AppEvent;
import cip.comp.ApplicationProxy;
import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.comp.DataProvider;
import cip.comp.ValueComponent;
import cip.midp.midlet.ErrorLogger;
import cip.midp.midletsuite.SuiteId;
import cip.midp.midletsuite.SuiteManager;
import cip.midp.storage.SuiteDescriptor;
import cip.ui.view.ItemLayout;
import cip.ui.view.KeypadView;
import cip.ui.view.ViewFactory;

public final class ServicePageFactory extends ViewFactory {
	@Override
	protected String getDisplayName() {
		return "SERVICE";
	}

	@Override
	public ComponentLink createLink(Object data, String status, ApplicationProxy proxy, AppEvent feature) {
		// "Application:vendor/name" of an installed MIDlet suite: the page is the running MIDlet
		SuiteDescriptor suite = data instanceof AppUri ? SuiteManager.getInstance().findSuite(((AppUri) data).getServiceType(), ((AppUri) data).getServiceName()) : null;
		ComponentLink midlet = suite == null ? null : ErrorLogger.startMidlet(new SuiteId(suite), null, proxy, displayName);
		if (midlet != null) {
			return midlet;
		}
		KeypadView keypad = new KeypadView(proxy.getModel(), feature);
		PushNotifier view = new PushNotifier(new ComponentBinding(keypad));
		if (suite != null) {
			// a MIDlet the platform refused (it said why) leaves no page: the page closes once it opens
			return new ComponentLink(new XsiModel(displayName, data, view, feature) {
				public void onActivate() {
					super.onActivate();
					removeMe();
				}
			}, view, new ComponentId(displayName), proxy);
		}
		return new ComponentLink(new XsiModel(displayName, data, view, feature), view, new ComponentId(displayName), proxy);
	}

	@Override
	public ValueComponent createView(DataProvider definition, AppEvent feature) {
		return new ItemLayout(displayName, definition, feature);
	}
}
