/*
 * Model of one call row: a descriptor holding the call agent and its listener proxy, a title, an
 * index, a label, features, display text, status text and four flags. Only setText with notify set
 * calls changed; the other setters just store values.
 */
package callui;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.callagent.CallAgent;
import cip.callagent.CallListenerProxy;
import cip.g3.display.R2d;

public class CallUiModel extends AppDescriptor {

    private String text = "";
    private String statusText = "";
    private boolean holdFlag, muteFlag, enabledFlag, visibleFlag;
    
    private String title;
    private String label;
    private CallAgent callAgent;
    private CallListenerProxy callAgentInfo;
    private AppEvent[] features;
    private int index;
    
    public CallUiModel(String modelId, CallAgent callAgent, CallListenerProxy callAgentInfo, 
           String title, int index) {
        super(modelId, true, 0, null);
        this.callAgent = callAgent;
        this.callAgentInfo = callAgentInfo;
        this.title = title;
        this.index = index;
    }

    @Override
    public void refresh() {
        // When R2d is not active refresh does nothing; otherwise getData must hold an AppEvent, or
        // the cast fails.
        if (R2d.isActive()) {
            ((AppEvent) getData()).update();
        }
    }
    
    /**
     * Every aspect id leads to the same full refresh.
     */
    public void onChange(int aspectId) {
        refresh();
    }
    
    public void setText(String text, boolean notify) {
        this.text = text;
        if (notify) {
            changed();
        }
    }
    
    public String getText() {
        return text;
    }

    /** The call's status text, as the call control last reported it. */
    public void setStatusText(String text) {
        this.statusText = text;
    }

    public String getStatusText() {
        return statusText;
    }
    
    /**
     * Parameter order is enabled, visible, hold, mute; the visible flag is read back by
     * isMonitored.
     */
    public void setFlags(boolean enabled, boolean visible, boolean hold, boolean mute) {
        holdFlag = hold;
        muteFlag = mute;
        enabledFlag = enabled;
        visibleFlag = visible;
    }
    
    boolean isLineEnabled() {
        return enabledFlag;
    }
    
    boolean isMonitored() {
        return visibleFlag;
    }
    
    boolean isHold() {
        return holdFlag;
    }
    
    boolean isMute() {
        return muteFlag;
    }
    
    public CallAgent getCallAgent() {
        return this.callAgent;
    }
    
    public CallListenerProxy getCallAgentInfo() {
        return this.callAgentInfo;
    }
    
    public void setLabel(String label) {
        this.label = label;
    }
    
    public String getLabel() {
        return label;
    }
    
    public void setFeatures(AppEvent[] features) {
        this.features = features;
    }
    
    public AppEvent[] getFeatures() {
        return features;
    }
    
}
