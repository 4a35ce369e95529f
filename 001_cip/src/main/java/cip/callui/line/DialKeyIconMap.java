/*
 * Registers the icon keys for call, line, radio and flag states shown on the line display.
 * mapIcons pairs each key with a Skin image, and mapDefaults passes a longer list of keys to the
 * one-argument map overload inherited from IconMapBase, with no image given there.
 */
package cip.callui.line;

import cip.comp.IconMapBase;

public class DialKeyIconMap extends IconMapBase {

    /**
     * Several keys share an image: DIALING and OFF_HOOK_A through OFF_HOOK_D all use iconOffHook,
     * and RADIO_ON_A, RADIO_ON_B and RadioState.ON all use radioOnImage, with the OFF keys
     * likewise on radioOffImage.
     */
    @Override
    protected void mapIcons() {
        map(cip.callagent.CallStateItem.activeState, cip.g3.display.Skin.iconMessageWaiting);
        map(cip.callagent.CallStatus.DIALING, cip.g3.display.Skin.iconOffHook);
        map(cip.callagent.CallStatus.CONNECTED, cip.g3.display.Skin.iconConnected);
        map(cip.callagent.CallStatus.OFF_HOOK_A, cip.g3.display.Skin.iconOffHook);
        map(cip.callagent.CallStatus.ON_HOOK, cip.g3.display.Skin.iconOnHook);
        map(cip.callagent.CallStatus.HOLD, cip.g3.display.Skin.iconHold);
        map(cip.callagent.CallStatus.OFF_HOOK_B, cip.g3.display.Skin.iconOffHook);
        map(cip.callagent.CallStatus.OFF_HOOK_C, cip.g3.display.Skin.iconOffHook);
        map(cip.callagent.CallStatus.REMOTE_HOLD, cip.g3.display.Skin.iconRemoteHold);
        map(cip.callagent.CallStatus.IN_USE, cip.g3.display.Skin.iconInUse);
        map(cip.callagent.CallStatus.RINGING, cip.g3.display.Skin.iconRinging);
        map(cip.callagent.CallStatus.OFF_HOOK_D, cip.g3.display.Skin.iconOffHook);
        map(cip.callagent.CallStatus.HOLD_REVERTING, cip.g3.display.Skin.iconHoldReverting);
        map(cip.callagent.CallStatus.WHISPER, cip.g3.display.Skin.iconWhisper);
        map(cip.callagent.DynamicObject.RADIO_ON_A, cip.g3.display.Skin.radioOnImage);
        map(cip.callagent.DynamicObject.RADIO_OFF_A, cip.g3.display.Skin.radioOffImage);
        map(cip.callagent.DynamicObject.RADIO_ON_B, cip.g3.display.Skin.radioOnImage);
        map(cip.callagent.DynamicObject.RADIO_OFF_B, cip.g3.display.Skin.radioOffImage);
        map(cip.callagent.DynamicObject.PRIORITY, cip.g3.display.Skin.highestPriorityImage);
        // idleFlag is the only CallFlagSet key paired with an image here.
        map(cip.callagent.CallFlagSet.idleFlag, cip.g3.display.Skin.servicesImage);
        map(cip.callagent.RadioState.OFF, cip.g3.display.Skin.radioOffImage);
        map(cip.callagent.RadioState.ON, cip.g3.display.Skin.radioOnImage);
        // The five CallStateConstants keys each take a different Skin image.
        map(cip.callagent.CallStateConstants.idle, cip.g3.display.Skin.genericFeatureImage);
        map(cip.callagent.CallStateConstants.ringing, cip.g3.display.Skin.mobilityImage);
        map(cip.callagent.CallStateConstants.connected, cip.g3.display.Skin.holdPlkImage);
        map(cip.callagent.CallStateConstants.held, cip.g3.display.Skin.conferenceImage);
        map(cip.callagent.CallStateConstants.ended, cip.g3.display.Skin.transferImage);
    }

    /**
     * Lists 31 keys: the 27 paired in mapIcons, plus holdFlag, ringFlag, talkFlag and dialFlag,
     * which appear only here.
     */
    @Override
    protected void mapDefaults() {
        map(cip.callagent.CallStateItem.activeState);
        map(cip.callagent.CallStatus.DIALING);
        map(cip.callagent.CallStatus.CONNECTED);
        map(cip.callagent.CallStatus.OFF_HOOK_A);
        map(cip.callagent.CallStatus.ON_HOOK);
        map(cip.callagent.CallStatus.HOLD);
        map(cip.callagent.CallStatus.OFF_HOOK_B);
        map(cip.callagent.CallStatus.OFF_HOOK_C);
        map(cip.callagent.CallStatus.REMOTE_HOLD);
        map(cip.callagent.CallStatus.IN_USE);
        map(cip.callagent.CallStatus.RINGING);
        map(cip.callagent.CallStatus.OFF_HOOK_D);
        map(cip.callagent.CallStatus.HOLD_REVERTING);
        map(cip.callagent.CallStatus.WHISPER);
        map(cip.callagent.DynamicObject.RADIO_ON_A);
        map(cip.callagent.DynamicObject.RADIO_OFF_A);
        map(cip.callagent.DynamicObject.RADIO_ON_B);
        map(cip.callagent.DynamicObject.RADIO_OFF_B);
        map(cip.callagent.DynamicObject.PRIORITY);
        map(cip.callagent.CallFlagSet.idleFlag);
        // These four flags have no pairing in mapIcons.
        map(cip.callagent.CallFlagSet.holdFlag);
        map(cip.callagent.CallFlagSet.ringFlag);
        map(cip.callagent.CallFlagSet.talkFlag);
        map(cip.callagent.CallFlagSet.dialFlag);
        map(cip.callagent.RadioState.OFF);
        map(cip.callagent.RadioState.ON);
        map(cip.callagent.CallStateConstants.idle);
        map(cip.callagent.CallStateConstants.ringing);
        map(cip.callagent.CallStateConstants.connected);
        map(cip.callagent.CallStateConstants.held);
        map(cip.callagent.CallStateConstants.ended);
    }
}
