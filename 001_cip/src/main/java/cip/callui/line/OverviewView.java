/*
 * Shows the call overview. It handles the model's event ids by attaching line, speed and dynamic
 * slot models to the FeatureButtons controller and by adding slots to or removing them from the
 * DesktopLayout. It sends dial requests and forwarded agent states back to the model. Help indexes
 * for the keypad and navigation keys are applied each time the view is shown or opened, and
 * onOpenComplete and onCloseComplete are empty hooks that subclasses can override.
 */
package cip.callui.line;

import cip.app.AppEvent;
import cip.app.KeyEvent;
import cip.app.NavigationFeatures;
import callui.CallUiLog;
import cip.app.CloseReason;
import cip.comp.ComponentBinding;
import cip.comp.ComponentView;
import cip.logger.LogLevel;

public class OverviewView 
extends ComponentView
{
	/**
	 * Holds the attached components and is cleared entirely on the reset event.
	 */
	final private FeatureButtons listController;
	
    public OverviewView(ComponentBinding host, FeatureButtons listController) {
        super(host);
        this.listController = listController;
    }

    @Override
    public final void onInitialize() {
    }

    @Override
    public final void onRefresh() {
    }

    protected final void onShow() {
    	// Help indexes are set before the view is shown again.
    	applyHelpIndexes();
        refresh();
    }

    public final void reopen() {
        // Reruns the whole open sequence, including the feature state and help indexes.
        onForeground();
    }
    
    @Override
    protected final void onForeground() {
        if (CallUiLog.isLevelEnabled(LogLevel.INFO)) {
            CallUiLog.loggerFactory.info(getClass().getName(),"?", "<== Overview View: processOpen ");
        }
        // Marks the feature active in the host's context before the superclass opens the view,
        // then calls the completion hook.
        getApplicationProxy().setFeatureState(true, CloseReason.active);

        applyHelpIndexes();
        super.onForeground();
        onOpenComplete();
    }

    @Override
    protected final void onBackground() {
        super.onBackground();
        onCloseComplete();
    }

    protected final void onChildRemoved() {
        if (CallUiLog.isLevelEnabled(LogLevel.INFO)) {
            CallUiLog.loggerFactory.info(getClass().getName(),"?", "<== Overview View: processChildOpened remove");
        }
    }

    protected final void onAction(NavigationFeatures feature) {
        onDialAction(feature);
    }
    
    // Keys and Buttons
    
    protected final void applyHelpIndexes() {
        setKeyHelpIndexes();
        setButtonHelpIndexes();
    }

    @Override
    protected final void onModelEvent(int id, Object param, Object r3) {
        switch (id) {
            // Reload event sent by OverviewCallListener.start; it reloads the host and reapplies
            // help indexes through onShow.
            case 3145728:
                binding.update(true);
                onShow();
                break;

            // Reset event sent by CallOverview.resetState(true).
            case 3145729:
                listController.clearAll();
                binding.hide(false, null);
                break;

            // New line, speed and dynamic models are attached to the controller and placed in the
            // layout at their slot index.
            case 3145733: {
            	CallLineView model = (CallLineView)r3;
                listController.attachLineComponent(model);
                // the line's widgets draw on this view's queue, as the call rows do on theirs
                model.setListener(getComponentListener());
                ((DesktopLayout)binding.getComponent()).addSlot(model.getLineNumber(), model);
                if (CallUiLog.isLevelEnabled(LogLevel.DEBUG)){CallUiLog.loggerFactory.debug(getClass().getName() , "?", "CallUI - add() Line");}
                break; }
               
            case 3145734:
            	LineDisplayModel model = (LineDisplayModel)r3;
            	listController.attachSpeedComponent(model);
                ((DesktopLayout)binding.getComponent()).addSlot(model.getIndex(), model);
                if (CallUiLog.isLevelEnabled(LogLevel.DEBUG)){CallUiLog.loggerFactory.debug(getClass().getName() , "?", "CallUI - add() Speed");}
                break;
                
            case 3145750: {
                listController.updateSpeed((AppEvent)r3);
                break; }
                
            // For added trunks, devices and slots, the object is registered with the controller
            // and its slot is removed from the layout.
            case 3145736: {
            	AppEvent speedObject = (AppEvent)r3;
                listController.registerSpeed(speedObject);
                ((DesktopLayout)binding.getComponent()).removeSlot(speedObject);
                break; }

            case 3145749: {
            	AppEvent lineObject = (AppEvent)r3;
                listController.updateLine(lineObject);
                break; }

            case 3145735: {
                AppEvent lineObject = ((AppEvent)r3);
                listController.registerLine(lineObject);
                ((DesktopLayout)binding.getComponent()).removeSlot(lineObject);
                break;
            }
			case 3145751: {
                AppEvent slotObject = ((AppEvent)r3);
                listController.updateDynamic(slotObject);
                break;
            }

            case 3145747: {
            	InputFieldModel model2 = (InputFieldModel)r3;
                listController.attachDynamicComponent(model2);
                ((DesktopLayout)binding.getComponent()).addSlot(model2.getIndex(), model2);
                if (CallUiLog.isLevelEnabled(LogLevel.DEBUG)){CallUiLog.loggerFactory.debug(getClass().getName(), "?", "CallUI - add() Dynamic");}
                break; }

            case 3145748: {
                AppEvent slotObject = ((AppEvent)r3);
                listController.registerDynamic(slotObject);
                ((DesktopLayout)binding.getComponent()).removeSlot(slotObject);
                break; }
            
            // Forwarded to the model as 3145763, which CallOverview passes to the call agent as a
            // CallAgentState.
            case 3145762:
                notifyModel(3145763, r3);
                break;

            default:
                break;
        }
    }

    /**
     * Keypad digits map to 8000 plus the digit, so KEY_7 gets 8007; hash takes 8010 and star 8011.
     */
    protected void setKeyHelpIndexes() {
        getApplicationProxy().getKey(KeyEvent.KEY_0).setHelpIndex(8000);
        getApplicationProxy().getKey(KeyEvent.KEY_1).setHelpIndex(8001);
        getApplicationProxy().getKey(KeyEvent.KEY_2).setHelpIndex(8002);
        getApplicationProxy().getKey(KeyEvent.KEY_3).setHelpIndex(8003);
        getApplicationProxy().getKey(KeyEvent.KEY_4).setHelpIndex(8004);
        getApplicationProxy().getKey(KeyEvent.KEY_5).setHelpIndex(8005);
        getApplicationProxy().getKey(KeyEvent.KEY_6).setHelpIndex(8006);
        getApplicationProxy().getKey(KeyEvent.KEY_7).setHelpIndex(8007);
        getApplicationProxy().getKey(KeyEvent.KEY_8).setHelpIndex(8008);
        getApplicationProxy().getKey(KeyEvent.KEY_9).setHelpIndex(8009);
        getApplicationProxy().getKey(KeyEvent.KEY_HASH).setHelpIndex(8010);
        getApplicationProxy().getKey(KeyEvent.KEY_STAR).setHelpIndex(8011);
    }
    
    protected void setButtonHelpIndexes() {
        // KEY_1 and KEY_2 share one help index.
        getApplicationProxy().getNavigation(NavigationFeatures.KEY_1).setHelpIndex(8087);
        getApplicationProxy().getNavigation(NavigationFeatures.KEY_2).setHelpIndex(8087);
        getApplicationProxy().getNavigation(NavigationFeatures.KEY_3).setHelpIndex(8164);
        getApplicationProxy().getNavigation(NavigationFeatures.KEY_4).setHelpIndex(8165);
    }

    // Navigation
    
    protected void onDialAction(NavigationFeatures feature) {
        // Only KEY_1 and KEY_2 request the dialer; CallOverview answers 3145745 by opening an
        // empty dialer child.
        if (!feature.equals(NavigationFeatures.KEY_1) && !feature.equals(NavigationFeatures.KEY_2)) {
            return;
        }
        notifyModel(3145745);
    }

    /**
     * Empty hooks called at the end of onOpen and onClose.
     */
    protected void onOpenComplete(){
    }

    protected void onCloseComplete(){
    }
}
