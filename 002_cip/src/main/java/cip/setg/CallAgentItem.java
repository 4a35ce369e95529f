/*
 * Settings entry for one entry of the ccm list property, chosen by index. Each value change
 * re-reads the entry, maps its security level to an icon state, appends the protocol name to the
 * base label and shows the entry's name and indicator text. baseLabel keeps the original label so
 * that suffixes never accumulate, and destroy restores it.
 */
package cip.setg;

import cip.sec.SecurityConstants;
import cip.app.AppEvent;
import cip.callagent.CallAgentListEntry;
import cip.callagent.CallAgentListProperty;
import cip.props.IPropertyListener;
import cip.props.PropertyException;
import cip.system.SystemManager;

/**
 *	Callagent item
 */
class CallAgentItem extends SettingsItem {
	private String baseLabel;
	private int index;
	private CallAgentListEntry callAgent;
	private CallAgentListProperty callAgentList;
	private IPropertyListener listener2;

	CallAgentItem(String aKeyPrefix, int callAgentIndex, String aPromptLabel, AppEvent appItem) {
		super(aKeyPrefix, "device.settings.ccmlist", "DeviceConfig", aPromptLabel, appItem);
		// Saved before any suffix is added, so refreshLabel always starts from the plain label.
		baseLabel = appItem.getLabel();
		
		index = callAgentIndex;

		callAgentList = (CallAgentListProperty)getBoundProperty();
		callAgent = callAgentList.getEntry(index);
		if (callAgent != null) {
			refreshLabel();
		}

		// Called once from the constructor so that the icon, label and data are set before the
		// first change arrives.
		onPropertyChanged();
	}
	
	@Override
	protected void onPropertyChanged() {
		// The entry is re-read each time. If the index no longer has an entry, the result is null:
		// the label reverts to the base and the data becomes empty, but the icon state is left as
		// it was.
		callAgent = callAgentList.getEntry(index);
		
		if (callAgent != null) {
			applyStateCode(callAgent.getSecurityLevel());
		}
		
		refreshLabel();
		
		setData(getDisplayValue());
	}

    /**
     * Return the display data: the call agent name and its indicator text
     */
    @Override
    public String getDisplayValue() {
		String data = "";
		
		if (callAgent != null) {
			// Two spaces separate the name from the indicator text.
			data = callAgent.getName() + "  " + callAgent.getIndicatorText();
		}
		
		return data;
    }
    
    private void refreshLabel() {
    	if (callAgent != null) {
	    	String protocolStr = "";
	    	// Protocol 0 adds no suffix; any other value appends a space and the protocol name.
	    	if (callAgent.getProtocol() != 0) {
				protocolStr = " " + callAgent.getProtocolName();
	    	}
			setLabel(baseLabel + protocolStr);
    	} else {
    		setLabel(baseLabel);
    	}
    }

	/**
	 * Get the extra feature to put at the second location of the
	 * feature list
	 */
	@Override
	protected AppEvent getExtraFeature() { 
		return null;
	}

	@Override
	protected void onDetach() {
		super.onDetach();
		try {
			SystemManager.getPropertyManager().removeListener(listener2, "device.settings.ccmlist");
		} catch (PropertyException pe) {
			System.out.println(pe.getMessage());
		}

		setLabel(baseLabel);
	}
	
	/**
	 * Set the icon state based on security level
	 * @param stateCode security level 1 or 2, anything else clears the state
	 */
	private void applyStateCode(int stateCode) {
		// Example: level 2 sets the encrypted state, while level 5 sets state 0.
		if (stateCode == 1) {
			getFeature().setState(cip.ui.view.SoftKeyIds.NEXT.getId());
		} else if (stateCode == 2) {
			getFeature().setState(cip.ui.view.SoftKeyIds.ON.getId());
		} else {
			getFeature().setState(0);
		}
	}
}
