/*
 * Receives call-agent callbacks for CallOverview and turns them into models and view events. start
 * and stop bracket a connection by setting owner.connected, and stop resets the owner first. The
 * other callbacks build line, speed and slot models, choosing sidecar variants when the index
 * reaches owner.splitIndex, and pass them to the view with notifyView. Calls are also added as
 * CallListItem children, which CallOverview.findPrimaryCall ranks.
 */
package cip.callui.line;

import cip.app.AppEvent;
import cip.callagent.CallItem;
import cip.callagent.CallListener;
import cip.callagent.CallStatusListener;
import cip.callagent.SpeedObject;
import cip.callagent.SecondaryObject;
import cip.callagent.DynamicObject;
import callui.HelpAwareItem;
import cip.comp.ComponentLink;

class OverviewCallListener 
implements CallListener
{    	
	final CallOverview owner;
	
    OverviewCallListener(CallOverview owner) {
        this.owner = owner;
    }

    @Override
    public final void start() {
        // Reloads the view and requests the line reservation again, because resetState withdraws
        // it when stopping.
        owner.notifyView(3145728);
        owner.lineMenu.setWanted(true);

        owner.connected = true;

    }

    @Override
    public final void stop() {
        owner.resetState(true);

        owner.connected = false;
    }

    /**
     * Each call becomes a CallListItem child of the owner and so a candidate for findPrimaryCall;
     * caption.changed runs last, after the model is attached.
     */
    @Override
    public final void connect(int index, CallItem callItem, AppEvent displayField, CallStatusListener action) {
        AppEvent caption = new HelpAwareItem(callItem.getLabel(), true, callItem.getState(), callItem);
        caption.setInvocationFlags(6);
        if (index >= owner.splitIndex) {
	        SidecarDualModel dualModel = new SidecarDualModel(displayField, caption, index);
	        CallListItem listItem = new CallListItem(owner.getApplicationProxy(), action, caption, callItem, dualModel);
	        owner.addChild(listItem);
	        // The line's model listens to its line from now on, so that its calls open it.
	        listItem.getModel().start();
	        dualModel.start();
	        owner.notifyView(3145733, dualModel);
        } else {
	        CallLineView model = new CallLineView(displayField, caption, index);
	        CallListItem listItem = new CallListItem(owner.getApplicationProxy(), action, caption, callItem, model);
	        owner.addChild(listItem);
	        // The line's model listens to its line from now on, so that its calls open it.
	        listItem.getModel().start();
	        model.start();
	        owner.notifyView(3145733, model);
        }
        caption.changed();
    }

    /**
     * Removes the child and list item found by the call's number before the view is told about the
     * device.
     */
    @Override
    public final void addDevice(CallItem callItem) {
        ComponentLink page = owner.getChild(CallListItem.findByKey(callItem.getNumber()));
        owner.removeChild(CallListItem.findByKey(callItem.getNumber()));
        // the page no longer listens to its line
        if (page != null)
            page.getModel().destroy();
        owner.removeListItem(CallListItem.findByKey(callItem.getNumber()));
        owner.notifyView(3145735, callItem);
    }

    @Override
    public final void removeDevice(CallItem callItem) {
        owner.notifyView(3145749, callItem);
    }

    @Override
    public final void addLine(int index, SpeedObject label) {
        if (index >= owner.splitIndex) {
            SixKeySidecarModel model = new SixKeySidecarModel(label, index);
    		model.start();
            owner.notifyView(3145734, model);
            
        } else {
        	LineDisplayModel model = new LineDisplayModel(label, index);
        	model.start();
        	owner.notifyView(3145734, model);
        }
        label.changed();
    }

    @Override
    public final void addTrunk(SpeedObject label) {
        owner.notifyView(3145736, label);
    }

    @Override
    public final void removeTrunk(SpeedObject label) {
        owner.notifyView(3145750, label);
        label.changed();
    }

    /**
     * SecondaryObject slots get status models and DynamicObject slots get LED or monitor models,
     * each built before the view receives it.
     */
    @Override
    public final void setSlot(int index, AppEvent slot) {
        InputFieldModel model = null;
        if (slot instanceof SecondaryObject) {
	        if (index >= owner.splitIndex) {
	            model = new NineKeySidecarModel(slot, index);
	        } else {
	        	model = new CallStatusView(slot, index);
	        }
        } else if (slot instanceof DynamicObject) {
	        if (index >= owner.splitIndex) {
	            model = new SidecarAddOnMonitor(slot, index);
	        } else {
	        	model = new LedCallView(slot, index, owner.getApplicationProxy());
	        }
        }
    	model.start();
        owner.notifyView(3145747, model);
        slot.changed();
    }

    @Override
    public final void addSlot(AppEvent slot) {
        owner.notifyView(3145748, slot);
    }

    @Override
    public final void removeSlot(AppEvent slot) {
        owner.notifyView(3145751, slot);
    }

    @Override
    public final void addSlots(AppEvent[] slots) {
        owner.setDynamicFeatures(slots);
    }

    @Override
    public final void sendText(String text) {
        owner.setStatus(owner.createStatus(text));
    }

    /**
     * The state is scaled by 1000, so state 3 is sent as 3000.
     */
    @Override
    public final void sendRange(String text, int state, int value) {
        owner.getApplicationProxy().showMessage(text, state * 1000, value);
    }

    @Override
    public final void sendNumber(String text, int number) {
        owner.getApplicationProxy().showMessage(text, 0, number);
    }

    /**
     * done is scaled by 1000 and passed before severity, with total last; done 2 becomes 2000.
     */
    @Override
    public void sendRecord(String state, int done, int total, int severity) {
        owner.getApplicationProxy().showMessage(state, done * 1000, severity);
    }

    @Override
    public final void setMode(int mode) {
        owner.getApplicationProxy().setMode(mode);
    }

    /**
     * The argument is not read; the app is made active only when a line child is open.
     */
    @Override
    public final void setEnabled(boolean disabled) {
        owner.getApplicationProxy().markOpenedByUser();
        
        if (!owner.activeChildName.equals("") && !owner.activeChildName.equals("Overview")) {
			owner.getApplicationProxy().setActive(true);
        }
    }
}
