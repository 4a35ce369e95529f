package calls.dir;

import cip.comp.CallHistoryLoggerBase;
import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.comp.ComponentOptions;
import cip.comp.ScreenContext;
import cip.comp.ValueComponent;
import cip.ui.view.CallAgentData;

/**
 * Dial service factory registered under the name XSI. canHandle always returns false.
 */
public final class XsiFeatureFactory extends CallAgentData {

    @Override
    protected String getServiceName() {
        return "XSI";        
    }

	@Override
	public boolean canHandle(Object data) {
		return false;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

    @Override
    public ComponentLink createService(final Object data, final String id, 
            					final CallHistoryLoggerBase callContext, final ComponentOptions options){
    	
    	final ScreenContext screenContext = callContext.getScreen();
    	// The service's data must be a DialEntry, or the cast below throws ClassCastException.
    	EditDialog mainScreen = new EditDialog(screenContext, options, 0);
    	mainScreen.setDialContext(callContext);
		final NoOpComponent base = new NoOpComponent(new ComponentBinding(mainScreen));
		final DialFeatureScreen app = new DialFeatureScreen(
				this.serviceName, id, base, ((DialEntry)data).dialString, options);		
		return new ComponentLink(app, base, new ComponentId(this.serviceName), callContext);          
    }
    
    @Override
    public ValueComponent createHelper(final ScreenContext screenContext, final ComponentOptions options) {
    	// Help is off only when callContext is exactly -1, as set by the three-argument DialEntry
    	// constructor.
    	boolean helpEnabled = ((DialEntry)options.getData()).callContext != -1;
		ValueComponent comp = new DialReservationView(serviceName, screenContext, options, helpEnabled);
		comp.accepts(options);
		return comp;
	}
}
