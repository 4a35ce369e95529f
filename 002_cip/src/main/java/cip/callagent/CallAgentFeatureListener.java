/*
 * Keeps a list of dynamic features whose loop and event codes follow two inputs: the headset flag
 * set through setHeadsetMode and per-application hold flags reported through setPromptState.
 * addFeature builds a feature from a known ItemState, computes its codes, and binds it to a
 * per-slot DynamicFeatureProperty, telling every DynamicFeatureListener that it was added or
 * changed. Each later input recomputes the codes of the affected features and sends featureChanged
 * for them. setValue turns a selected feature into a pushed key event named after its state.
 */
package cip.callagent;

import cip.app.ApplicationScreen;
import cip.app.ApplicationListener;
import cip.app.AppEvent;
import cip.app.ContextSettings;
import cip.app.CloseReason;
import cip.app.ItemState;
import cip.localization.Phrases;
import cip.props.NoSuchPropertyException;
import cip.push.Launcher;
import cip.system.SystemListener;
import cip.system.SystemManager;

import java.util.Hashtable;
import java.util.Vector;

/** Keeps the call agent's dynamic features and their notify flags in step
 * with the hold states reported by applications.
 */
final class CallAgentFeatureListener implements ApplicationListener, ContextSettings {

    /**
     * Supplies the item manager for new features and the listener registry used for every
     * notification.
     */
    final CallAgent agent;
    
    /**
     * Maps an application id (Integer) to its held flag (Boolean), written by setPromptState; ids
     * never reported read as not held.
     */
    private final Hashtable appHoldStates;
    
    /**
     * Features in the order they were added; one slot may appear several times, since addFeature
     * never checks for an existing entry.
     */
    private final Vector features;
    
    /**
     * Last value passed to setHeadsetMode; it decides the headset feature's event code.
     */
    private boolean headsetMode;

    /** Create a new feature listener for the given agent. */
    CallAgentFeatureListener(CallAgent agent) {
        this.agent = agent;
        appHoldStates = new Hashtable();
        
        features = new Vector();
        headsetMode = false;
    }
    


    /** Add the specified dynamic feature to this listener. */
    public final void addFeature(int slot, int id, int keypos,
            ItemState state) {
    	
        // Slot 0 and a null state are ignored, so no feature or property is created for them.
        if(slot == 0 || state == null) return;
        
        // A null key means the state is not one of the seven known features (compared by
        // identity), and then nothing is added.
        String labelKey = getLabelKey(state);
        
        if(labelKey != null) {
            DynamicFeature newFeature =
                new DynamicFeature(labelKey, slot, id, keypos, 0, state.getId());

            newFeature.setManager(agent.itemManager);
            newFeature.setHelpIndex(getHelpIndex(state));
            
            // The codes are computed before any listener sees the feature, so listeners get its
            // current headset and hold state.
            features.add(newFeature);
            updateFeatureFlags(newFeature);
            
            final SystemListener[] listeners =
                agent.listenerRegistry.getListeners(DynamicFeatureListener.class);
            Object p = null;
            
            /* Reuse the slot's property if it exists, else register a new one. */
            try {
            	
                // A slot that already has a property keeps it and only swaps in the new feature,
                // then listeners hear featureChanged; a missing property raises
                // NoSuchPropertyException and the catch branch registers one instead.
                p = SystemManager.getPropertyManager().getProperty(
                        DynamicFeatureProperty.keyFor(slot));
                
                ((DynamicFeatureProperty)p).setFeature(newFeature);
                
                for(int l = 0; l < listeners.length; l++)
                	((DynamicFeatureListener)listeners[l]).featureChanged(newFeature);
                
            } catch(NoSuchPropertyException e) {
                // This is the first feature for the slot: the property is created and registered
                // under the slot's key, then featureAdded is reported with the id.
                p = (Object) new DynamicFeatureProperty(id,newFeature);

                SystemManager.getPropertyManager().addProperty(
                        (DynamicFeatureProperty)p,
                        DynamicFeatureProperty.keyFor(slot),false);

                for(int l = 0; l < listeners.length; l++)
                	((DynamicFeatureListener)listeners[l]).featureAdded(id,newFeature);
            }
            
            

        }
    }

    
    /**
     * Maps each known state to a fixed help index, with 8125 for any other state; it is called
     * only from addFeature, after the label check.
     */
    private final int getHelpIndex(ItemState state) {
        int retval = 0;

        if(DynamicFeature.APPLICATIONS.equals(state)) {
            retval = 6030;
        } else if(DynamicFeature.DIRECTORIES.equals(state)) {
            retval = 2012;
        } else if(DynamicFeature.HEADSET.equals(state)) {
            retval = 9000;
        } else if(DynamicFeature.INFO.equals(state)) {
            retval = 4000;
        } else if(DynamicFeature.MESSAGES.equals(state)) {
            retval = 5012;
        } else if(DynamicFeature.SERVICES.equals(state)) {
            retval = 3012;
        } else if(DynamicFeature.SETTINGS.equals(state)) {
            retval = 1012;
        } else {
            retval = 8125;
        }
        
        return retval;
    }
    


	/**
	 * Returns the label text for each known state and null for any other state.
	 */
	private String getLabelKey(ItemState state) {
        String labelKey = null;
        if(state == DynamicFeature.SERVICES) {
            labelKey = Phrases.getPhrase(390);
        } else if(state == DynamicFeature.SETTINGS) {
            labelKey = Phrases.getPhrase(358);
        } else if(state == DynamicFeature.DIRECTORIES) {
            labelKey = Phrases.getPhrase(347);
        } else if(state == DynamicFeature.MESSAGES) {
            labelKey = Phrases.getPhrase(549);
        } else if(state == DynamicFeature.INFO) {
            labelKey = Phrases.getPhrase(338);
        } else if(state == DynamicFeature.HEADSET) {
            labelKey = Phrases.getPhrase(927);
        } else if(state == DynamicFeature.APPLICATIONS) {
            labelKey = Phrases.getPhrase(827);
        }
        return labelKey;
    }
    


	/**
	 * Refreshes only headset features, the ones that depend on headsetMode, and tells listeners
	 * each one changed even when its codes stayed the same.
	 */
	private void updateParkedFeatures() {
        AppEvent feature;
        
        for(int i = 0; i < features.size(); i++) {
            feature = (AppEvent) features.elementAt(i);
            
            if(feature.getState() == DynamicFeature.HEADSET.getId()) {
                updateFeatureFlags((DynamicFeature) feature);
                notifyFeature((DynamicFeature) feature);
            }
        }
    }
    


	/**
	 * Refreshes the six features that depend on hold flags; the applications feature is included
	 * because its code reads several hold flags at once.
	 */
	private void updateActiveFeatures() {
        AppEvent feature;

        for(int i = 0; i < features.size(); i++) {
            feature = (AppEvent) features.elementAt(i);
            
            if(
                    feature.getState() == DynamicFeature.SERVICES.getId() ||
                    feature.getState() == DynamicFeature.SETTINGS.getId() ||
                    feature.getState() == DynamicFeature.DIRECTORIES.getId() ||
                    feature.getState() == DynamicFeature.MESSAGES.getId() ||
                    feature.getState() == DynamicFeature.INFO.getId() ||
                    feature.getState() == DynamicFeature.APPLICATIONS.getId()) {
                updateFeatureFlags((DynamicFeature) feature);
                notifyFeature((DynamicFeature) feature);
            }        
        }
    }
    


	private void notifyFeature(DynamicFeature value) {
        final SystemListener[] listeners =
            agent.listenerRegistry.getListeners(DynamicFeatureListener.class);
        
        for(int idx = 0; idx < listeners.length; idx++) {
        	((DynamicFeatureListener)listeners[idx]).featureChanged(value);
        }
    }

    /* Recompute the feature's notify flags from the headset and hold states. */
    private void updateFeatureFlags(DynamicFeature feature) {
        // Starts from the feature's current codes, so a state with no rule below leaves them as
        // they are.
        int eventCode = feature.getEventCode();
        int loopCode = feature.getLoopCode();
        int notifyCode = -1;
        boolean headsetPlugged = headsetMode;
        
        if(feature.getState() == DynamicFeature.HEADSET.getId()) {
            loopCode = 1;
            eventCode = headsetPlugged ? 2 : 1;
        } else if(feature.getState() == DynamicFeature.APPLICATIONS.getId()) {
            loopCode = 1;
            eventCode = 
                hasAnyCallState() ? 2 : 1;
        } else {
            // Each hold-driven feature reads the hold flag of one application id: services 3,
            // settings 1, directories 2, messages 5, info 4. Example: if id 3 is held, a services
            // feature gets loop code 1 and event code 2; once id 3 reports false, it returns to
            // event code 1.
            if(feature.getState() == DynamicFeature.SERVICES.getId()) {
                notifyCode = 3;
            } else if(feature.getState() == DynamicFeature.SETTINGS.getId()) {
                notifyCode = 1;
            } else if(feature.getState() == DynamicFeature.DIRECTORIES.getId()) {
                notifyCode = 2;
            } else if(feature.getState() == DynamicFeature.MESSAGES.getId()) {
                notifyCode = 5;
            } else if(feature.getState() == DynamicFeature.INFO.getId()) {
                notifyCode = 4;
            }
            
            if(notifyCode != -1) {
                loopCode = 1;
                eventCode = 
                    isHeld(notifyCode) ? 2 : 1;
            }
        }
        
        // The feature is written only when a code actually differs.
        if(loopCode != feature.getLoopCode() || eventCode != feature.getEventCode()) {
            feature.setLoopCode(loopCode);
            feature.setEventCode(eventCode);
        }
    }

   
    /** Remove all dynamic features from this listener. */
    public void removeAllFeatures() {
        // Every listener gets featureRemoved for every feature before the list is cleared; the
        // slot properties stay registered, so a later addFeature on the same slot takes the reuse
        // path.
        final SystemListener[] listeners =
            agent.listenerRegistry.getListeners(DynamicFeatureListener.class);
        
        for(int lstnrIdx = 0; lstnrIdx < listeners.length; lstnrIdx++)
            for(int idx = 0; idx < features.size(); idx++)
            	((DynamicFeatureListener)listeners[lstnrIdx]).featureRemoved((AppEvent) features.elementAt(idx));
      
        features.clear();
    }	

 
    /** Push the key event matching the item's state. */
    @Override
    public void setValue(final AppEvent appItem, final int appItemEventType) {
        
        // The event type is not used; only the item's state picks the key name, and a state
        // outside the seven pushes nothing.
        if(appItem.getState() == DynamicFeature.SERVICES.getId())
            Launcher.registerWithDefault("Key:Services");
        else if(appItem.getState() == DynamicFeature.SETTINGS.getId())
            Launcher.registerWithDefault("Key:Settings");
        else if(appItem.getState() == DynamicFeature.DIRECTORIES.getId())
            Launcher.registerWithDefault("Key:Directories");
        else if(appItem.getState() == DynamicFeature.MESSAGES.getId())
            Launcher.registerWithDefault("Key:Messages");
        else if(appItem.getState() == DynamicFeature.INFO.getId())
            Launcher.registerWithDefault("Key:Info");
        else if(appItem.getState() == DynamicFeature.HEADSET.getId()) {
            Launcher.registerWithDefault("Key:Headset");
        } else if(appItem.getState() == DynamicFeature.APPLICATIONS.getId()) {
            Launcher.registerWithDefault("Key:Applications");
        }

    }

    
    /**
     * The flag is stored before refreshing because updateFeatureFlags reads headsetMode.
     */
    public void setHeadsetMode(boolean plugged) {
        headsetMode = plugged;
        updateParkedFeatures();
    }



	/**
	 * Prompt display events have no effect on features, so this and the other empty handlers
	 * ignore them.
	 */
	@Override
	public void showPrompt(ApplicationScreen source) { }



	@Override
	public void hidePrompt(ApplicationScreen source) { }

    

	@Override
	public void linkPrompts(ApplicationScreen transferor, ApplicationScreen target) { }
    

    
	@Override
	public void setPromptState(ApplicationScreen source, boolean add,
			CloseReason logEntry) {

		// The application's id becomes the key that isHeld later reads; the add flag replaces any
		// earlier held value, and then every hold-driven feature is refreshed.
		int slot = source.getApplication().getAppId();
        appHoldStates.put(new Integer(slot),new Boolean(add));	
        updateActiveFeatures();
	}



	@Override
	public void setPromptIndex(ApplicationScreen source, int stateCode) { }



	@Override
	public void removePrompt(ApplicationScreen channel) { }
    
	
	
	/**
	 * Returns false when the id was never reported, so unknown applications count as not held.
	 */
	private boolean isHeld(int appId) {
		Object p = appHoldStates.get( new Integer(appId) );
		boolean retval = false;
		
		if( p != null ) {
			retval = ((Boolean) p).booleanValue();
		}
		
		return retval;
	}



	/** Indicates whether any of the applications 1, 3, 2, 5 or 101 is held. */
	private boolean hasAnyCallState() {
		return
			isHeld(1) ||
			isHeld(3) ||
			isHeld(2) ||
			isHeld(5) ||
			isHeld(101);
	}

}
