package callui;

import cip.app.AppEvent;
import cip.callagent.CallAgentInfo;
import cip.callagent.CallAgentProxy;
import cip.comp.Component;
import cip.system.SystemManager;

/**
 * Model for one call line: display text, four state flags, label and feature list.
 */
public class CallUiModel extends Component {

    private String text = "";
    private boolean holdFlag, muteFlag, enabledFlag, visibleFlag;
    
    private String title;
    private String label;
    private CallAgentProxy callAgent;
    private CallAgentInfo callAgentInfo;
    private AppEvent[] features;
    private int index;
    
    public CallUiModel(String modelId, CallAgentProxy callAgent, CallAgentInfo callAgentInfo, 
           String title, int index) {
        super(modelId, true, 0, null);
        this.callAgent = callAgent;
        this.callAgentInfo = callAgentInfo;
        this.title = title;
        this.index = index;
    }

    @Override
    public void refresh() {
        // Updates only when a display exists and is active; the data object must be an AppEvent.
        if (SystemManager.getDisplay() != null && SystemManager.getDisplay().isActive()) {
            ((AppEvent) getData()).update();
        }
    }
    
    @Override
    public void onChange(int aspectId) {
        refresh();
    }
    
    public void setText(String text, boolean notify) {
        this.text = text;
        // With notify false, the text changes without notifying observers.
        if (notify) {
            changed();
        }
    }
    
    public String getText() {
        return text;
    }
    
    /**
     * Flags are stored without notifying observers.
     */
    public void setFlags(boolean enabled, boolean visible, boolean hold, boolean mute) {
        holdFlag = hold;
        muteFlag = mute;
        enabledFlag = enabled;
        visibleFlag = visible;
    }
    
    boolean isEnabled() {
        return enabledFlag;
    }
    
    boolean isVisible() {
        return visibleFlag;
    }
    
    boolean isHold() {
        return holdFlag;
    }
    
    boolean isMute() {
        return muteFlag;
    }
    
    public CallAgentProxy getCallAgent() {
        return this.callAgent;
    }
    
    public CallAgentInfo getCallAgentInfo() {
        return this.callAgentInfo;
    }
    
    public void setLabel(String label) {
        this.label = label;
    }
    
    public String getLabel() {
        return label;
    }
    
    public void setFeatures(AppEvent[] features) {
        // The array is stored as given, not copied.
        this.features = features;
    }
    
    public AppEvent[] getFeatures() {
        return features;
    }
    
}
