/*
 * Adapts call agent callbacks onto the SCCP layer held by one CcApi. Digit and line-state requests
 * go to its primary connection, while call placement, parameters and modes go to the
 * CallController singleton. Feature presses are sorted by exact runtime class into a feature
 * invocation, a call, a URL launch or a softkey event. Both placeCall forms and both
 * placeSecureCall forms reach the same CallController.placeCall and differ only in the final
 * secure flag and in whether line and options are passed. The primary connection must be set
 * before digit or line-state calls, because only featureInvoked checks it for null.
 */
package cip.sccp;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.app.KeyEvent;
import cip.callagent.CallAgentCallbacks;
import cip.callagent.CallAgentState;
import cip.callagent.CallItem;
import cip.callagent.CallOptions;
import cip.callagent.CallStateItem;
import cip.callagent.CallTarget;
import cip.callagent.DynamicObject;
import cip.callagent.FeatureButton;
import cip.callagent.HomeCallHandle;
import cip.callagent.LineIdentity;
import cip.callagent.PresenceItem;
import cip.callagent.SpeedDialItem;
import cip.callagent.SpeedObject;
import cip.logger.LogLevel;
import cip.push.Launcher;
import cip.subscription.BlfStates;

final class CallAgentListener implements CallAgentCallbacks {
   /**
    * Each callback reads primaryConnection or defaultContext from this object at call time, so
    * later changes to those fields take effect without building a new listener.
    */
   final CcApi ccApi;

   CallAgentListener(CcApi api) {
      this.ccApi = api;
   }

   @Override
   public void sendDigit(LineIdentity line, char digit) {
      // The char becomes a key event, then the CcApi key parameter form, before it is sent on the
      // given line.
      this.ccApi.primaryConnection.sendDigit(this.ccApi.toKesParam(KeyEvent.fromChar(digit)), line);
   }

   @Override
   public void placeCall(String number, CallTarget target, LineIdentity line, CallOptions options) {
      // Uses the CcApi default context, and the false flag marks a non-secure call.
      CallController.instance().placeCall(number, target, options, line, this.ccApi.defaultContext, false);
   }

   @Override
   public void placeCall(String number, CallTarget target) {
      CallController.instance().placeCall(number, target, this.ccApi.defaultContext, false);
   }

   @Override
   public void placeSecureCall(String number, CallTarget target, LineIdentity line, CallOptions options) {
      // Follows the same path as placeCall with line and options, but the true flag asks for a
      // secure call.
      CallController.instance().placeCall(number, target, options, line, this.ccApi.defaultContext, true);
   }

   @Override
   public void placeSecureCall(String number, CallTarget target) {
      CallController.instance().placeCall(number, target, this.ccApi.defaultContext, true);
   }

   @Override
   public void setParameter(String name, int index, int value) {
      CallController.instance().setParameter(name, index, value);
   }

   @Override
   public int getQueueSize() {
      // Reports CallController's active call count as the queue size.
      return CallController.instance().getActiveCount();
   }

   @Override
   public void setMode(int mode) {
      CallController.instance().setMode(mode);
   }

   @Override
   public void clearMode(int mode) {
      CallController.instance().clearMode(mode);
   }

   @Override
   public void setLineState(LineIdentity line, CallAgentState state) {
      // ACTIVATE and RELEASE have dedicated connection calls, and every other state is forwarded
      // unchanged through setLineState.
      if(state == CallAgentState.ACTIVATE) {
         this.ccApi.primaryConnection.activateLine(line);
      } else if(state == CallAgentState.RELEASE) {
         this.ccApi.primaryConnection.releaseLine(line);
      } else {
         this.ccApi.primaryConnection.setLineState(state, line);
      }

   }

   /**
    * Translates a BlfStates value into the third invokeFeature argument: busy 2, idle 1, DND 3,
    * spare 4, and unknown or any unmatched value 0. For example, a state equal to
    * BlfStates.IDLE.getValue() yields 1.
    */
   public int mapSnfCode(int state) {
      if(state == BlfStates.BUSY.getValue()) {
         return 2;
      } else if(state == BlfStates.IDLE.getValue()) {
         return 1;
      } else if(state == BlfStates.DND.getValue()) {
         return 3;
      } else if(state == BlfStates.SPARE.getValue()) {
         return 4;
      } else {
         return state == BlfStates.UNKNOWN.getValue()?0:0;
      }
   }

   @Override
   public void featureInvoked(AppEvent feature, int code) {
      // Without a primary connection the press is dropped and is only traced when TRACE logging is
      // on.
      if(this.ccApi.primaryConnection == null) {
         if(DebugLog.isEnabled(LogLevel.TRACE)) {
            DebugLog.logger.trace(this.getClass().getName(), "featureInvoked", "feature=" + feature.getClass().getName() + " primaryConnection=NULL");
         }

      } else {
         // A feature whose class matches no branch, including a FeatureButton with a null URL,
         // does nothing.
         Object item;
         // The class check is exact; a speed dial line key (a DynamicObject subclass) has its own branch.
         if(feature.getClass() == CallItem.class) {
            item = (CallItem)feature;
            // Only CallItem priorities 2 and 1 invoke a feature, with codes 23 and 9 respectively,
            // and any other priority is ignored.
            if(((CallItem)item).getPriority() == 2) {
               this.ccApi.primaryConnection.invokeFeature(((CallItem)item).getNumber(), 23, 0);
            } else if(((CallItem)item).getPriority() == 1) {
               this.ccApi.primaryConnection.invokeFeature(((CallItem)item).getNumber(), 9, 0);
            }
         } else if(feature.getClass() == SpeedObject.class) {
            item = (SpeedObject)feature;
            // A SpeedObject sends its ringer value under code 2.
            this.ccApi.primaryConnection.invokeFeature(((SpeedObject)item).getRingerValue(), 2, 0);
         } else if(feature.getClass() == SpeedDialItem.class) {
            // A speed dial line key dials its number.
            this.placeCall(((SpeedDialItem)feature).getFeatureId(), null);
         } else if(feature.getClass() == CallStateItem.class) {
            item = (CallStateItem)feature;
            // A CallStateItem sends its index under code 15.
            this.ccApi.primaryConnection.invokeFeature(((CallStateItem)item).getIndex(), 15, 0);
         } else if(feature.getClass() == PresenceItem.class) {
            item = (PresenceItem)feature;
            // A PresenceItem sends its number under code 2, the same code a SpeedObject uses.
            this.ccApi.primaryConnection.invokeFeature(((PresenceItem)item).getNumber(), 2, 0);
         } else if(feature.getClass() == DynamicObject.class) {
            item = (DynamicObject)feature;
            // Only a DynamicObject at DynamicObject.PRIORITY sends its BLF state mapped through
            // mapSnfCode, while others send 0; the feature code always comes from the object
            // itself.
            if(((DynamicObject)item).getPriority() == DynamicObject.PRIORITY.intValue()) {
               this.ccApi.primaryConnection.invokeFeature(((DynamicObject)item).getNumber(), ((DynamicObject)item).getFeatureCode(), this.mapSnfCode(((DynamicObject)item).getState()));
            } else {
               this.ccApi.primaryConnection.invokeFeature(((DynamicObject)item).getNumber(), ((DynamicObject)item).getFeatureCode(), 0);
            }
         } else if(feature.getClass() == FeatureButton.class && ((FeatureButton)feature).getUrl() != null) {
            // A service key the call manager gave opens its URL in Services.
            Launcher.registerWithDefault(((FeatureButton)feature).getUrl());
         } else if(feature.getClass() == AppDescriptor.class) {
            // A softkey the call manager gave a call (or the on-hook set) goes back to it as that call's (call 0's) softkey event.
            HomeCallHandle call = CallController.instance().getCallOf(feature);
            // getCallOf may return null, and then the softkey is dropped. The descriptor's data
            // must be an Integer or the cast fails.
            if(call != null) {
               this.ccApi.primaryConnection.sendSoftkeyEvent(((Integer)feature.getData()).intValue(), call);
            }
         }

      }
   }
}
