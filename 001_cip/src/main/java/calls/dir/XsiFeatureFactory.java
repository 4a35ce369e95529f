/*
 * Builds the dial feature screen and its list item view, both from DialEntry data.
 */
package calls.dir;

import cip.comp.DataProvider;
import cip.ui.view.PushScreen;
import cip.ui.view.ViewFactory;
import cip.app.AppEvent;

import cip.comp.ApplicationProxy;
import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;

import cip.comp.ValueComponent;
/**
 * Dial service factory registered under the displayName XSI. canHandle always returns false.
 */
public final class XsiFeatureFactory extends ViewFactory {

    @Override
    protected String getDisplayName() {
        return "XSI";        
    }

	@Override
	public boolean accepts(Object data) {
		return false;
	}

	public boolean isEnabled() {
		return true;
	}

    @Override
    public ComponentLink createLink(final Object data, final String id, 
            					final ApplicationProxy callContext, final AppEvent options){
    	
    	final DataProvider screenContext = callContext.getModel();
    	// This EditDialog becomes the screen's view, which DialFeatureScreen casts back to when
    	// editing.
    	EditDialog mainScreen = new EditDialog(screenContext, options, 0);
    	mainScreen.setDialContext(callContext);
		final PushScreen base = new PushScreen(new ComponentBinding(mainScreen));
		// The factory's display name is passed as the screen id and the given id as its header.
		final DialFeatureScreen app = new DialFeatureScreen(
				this.displayName, id, base, ((DialEntry)data).dialString, options);		
		return new ComponentLink(app, base, new ComponentId(this.displayName), callContext);          
    }
    
    @Override
    public ValueComponent createView(final DataProvider screenContext, final AppEvent options) {
    	// Entries made with the three-argument DialEntry constructor carry call context -1, so
    	// their views report no selection.
    	boolean helpEnabled = ((DialEntry)options.getData()).callContext != -1;
		ValueComponent comp = new DialReservationView(displayName, screenContext, options, helpEnabled);
		comp.featureChanged(options);
		return comp;
	}
}
