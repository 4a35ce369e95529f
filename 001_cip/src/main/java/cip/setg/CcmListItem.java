/*
 * Shows one entry of the call agent list property, picked by index. On every property change it
 * re-reads the entry, maps its state to an icon code, rebuilds the label and sets the display text
 * to the entry's prefix followed by its suffix. It never offers an extra soft key.
 */
package cip.setg;

import cip.app.AppEvent;
import cip.callagent.CallAgentListEntry;
import cip.callagent.CallAgentListProperty;
import cip.ui.view.SoftKeyIds;
import cip.logger.LogLevel;
import cip.props.IPropertyListener;
import cip.props.PropertyException;
import cip.system.SystemManager;

class CcmListItem extends SettingsItem {
    
    /**
     * Position in ccmList; getEntry may return null for it, and every method handles that case.
     */
    private int index;
    private String baseLabel;
    private CallAgentListProperty ccmList;
    private CallAgentListEntry ccmEntry;
    
    private IPropertyListener listener;    
        
    CcmListItem(String name, int type, String label, AppEvent feature ) {
        super(name, "device.settings.ccmlist", "DeviceConfig", label, feature);
        index=type;
        ccmList=(CallAgentListProperty)(super.getBoundProperty());
        ccmEntry=ccmList.getEntry(index);
        // Kept so updateLabel and onDetach can always rebuild the label from an unsuffixed base;
        // an item built again for the same row finds the label its predecessor suffixed.
        baseLabel=feature.getLabel();
        if( ccmEntry!=null && ccmEntry.getSlot()!=0 && baseLabel.endsWith(" " + ccmEntry.getDescription()) ) {
            baseLabel=baseLabel.substring(0, baseLabel.length() - ccmEntry.getDescription().length() - 1);
        }
        if( ccmEntry!=null ) {
            updateLabel();
        }
        // Called once here so state, label and data are set before any change notification
        // arrives.
        onPropertyChanged();
    }
    
    @Override
    protected void onPropertyChanged() {
        // Re-fetched on every change because the list contents behind the index may have moved.
        ccmEntry=ccmList.getEntry(index);
        if( ccmEntry!=null ) {
            applyState( ccmEntry.getState() );
        }
        updateLabel();
        setData(getDisplayValue());
    }
    
    @Override
    public String getDisplayValue() {
        // An empty string is returned when there is no entry at the index.
        String returnStr="";
        String secondPart="";
        if( ccmEntry!=null ) {
            String prefix=ccmEntry.getPrefix();
            returnStr= prefix + ccmEntry.getSuffix();
        }
        return( returnStr );
    }    
    
    private void updateLabel() {
        if( ccmEntry!=null ) {
            String desc="";
            // Slot 0 gets no description; for example slot 2 with description "B" gives baseLabel
            // + " B".
            if( ccmEntry.getSlot()!=0 ) {
                desc=" " + ccmEntry.getDescription();
            }
            setLabel( baseLabel + desc);
        } else {
            setLabel(baseLabel);
        }
    }
        
    @Override
    protected AppEvent getExtraFeature() {
        return( null );
    }
    
    /**
    * Remove all listener when menu exits.
    */
    @Override
    protected void onDetach() {
        super.onDetach();
        try {
            SystemManager.getPropertyManager().removeListener( listener, "device.settings.ccmlist");
        } catch(PropertyException pEx0 ) {
            // A failed removal is only logged, and only at DEBUG, and the label is still reset
            // afterwards.
            if(SettingsLogger.isLevelEnabled(LogLevel.DEBUG)) {
                SettingsLogger.auxLoggerService.trace(this.getClass().getName(), "?",pEx0.getMessage() );
            }
        }
        setLabel(baseLabel);
    }

    private void applyState( int state ) {
        // State 1 maps to the NEXT code and state 2 to the ON code; any other state clears the
        // icon with 0.
        if( state==1 ) {
            getFeature().setState( SoftKeyIds.NEXT.getId() );
        } else if( state==2 ) {
            getFeature().setState( SoftKeyIds.ON.getId() );
        } else {
            getFeature().setState( 0 );
        }
    }    
}
