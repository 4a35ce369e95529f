/*
 * Declares what a call agent handler offers on top of context settings: choosing and looking up
 * features, filtering events, reporting activity and resetting.
 */
package cip.callagent;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.app.ContextSettings;
import cip.app.NamedState;

interface CallAgentHandler2 extends ContextSettings {
	AppDescriptor[] selectFeatures(AppDescriptor[] currentFeatures, HandlerRegistry handlers, HandlerChain chain);
	
	boolean accepts(AppEvent event);
	
	AppDescriptor[] lookupFeatures(int index, String name, NamedState info);
	
	AppDescriptor getFeature();
	
	boolean isActive();
	
	void reset();
}
