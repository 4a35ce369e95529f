/*
 * Connects the MediaManager to user input. register creates three queue endpoints that wrap the
 * shared MyListeners for hook-switch, media-button and URI events, hands the first two to the
 * InputManager, and publishes six key URIs on the third. unregister releases and clears the same
 * handles and unregisters each PushUri, so it must come after register. convertKind passes the
 * four known KeyAction values through unchanged.
 */
package cip.mmgr;

import cip.input.userio.KeyAction;
import cip.cfg.Config;
import cip.input.userio.HookSwitchListener;
import cip.input.userio.HookSwitchMessageDispatcher;
import cip.input.userio.InputManager;
import cip.input.userio.MediaButtonListener;
import cip.input.userio.MediaButtonSink;
import cip.push.PushUri;
import cip.push.UriListener;
import cip.push.UriSink;
import cip.system.SinkEndpoint;
import cip.system.SystemManager;

public final class MediaStimulusManager
{
    private static final String KEY_VOL_DWN_URI = "Key:VolDwn";
    private static final String KEY_VOL_UP_URI = "Key:VolUp";
    private static final String KEY_HEADSET_URI = "Key:Headset";
    private static final String KEY_SPEAKER_URI = "Key:Speaker";
    private static final String KEY_MUTE_URI = "Key:Mute";
    private static final String KEY_MUTE_WITHOUT_NOTIFY_URI = "Key:No_Notify_Mute";

    /**
     * Package-visible so that MyListeners can reach it.
     */
    final MediaManager theMediaManager;
    /**
     * One object is the target of all three endpoints.
     */
    private final MediaStimulusManager$MyListeners myListeners;
    /**
     * Endpoint for hook-switch events, cast to HookSwitchListener and given to the InputManager.
     */
    private SinkEndpoint focusHandle;
    private SinkEndpoint keyHandle;
    private SinkEndpoint pushHandle;

    private PushUri volDownKey;
    private PushUri volUpKey;
    private PushUri headsetKey;
    private PushUri speakerKey;
    private PushUri muteKey;
    private PushUri muteWithoutNotifyKey;

    public MediaStimulusManager( final MediaManager aMediaManager )
    {
        this.myListeners = new MediaStimulusManager$MyListeners( this );
        this.theMediaManager = aMediaManager;
    }

    public void register() {
        final InputManager inputMgr = (InputManager) SystemManager.getModuleForClass(InputManager.class).getInterface(InputManager.class);
        // Events reach MyListeners through endpoints made by the MediaManager's queue manager, and
        // the returned handle is what gets registered.
        this.focusHandle = theMediaManager.getQueueManager().createEndpoint( new HookSwitchMessageDispatcher( this.myListeners ), HookSwitchListener.family );
        inputMgr.setHookSwitchListener( (HookSwitchListener) this.focusHandle );
        this.keyHandle = theMediaManager.getQueueManager().createEndpoint( new MediaButtonSink( this.myListeners ), MediaButtonListener.family );
        inputMgr.setMediaButtonListener( (MediaButtonListener) this.keyHandle );
        this.pushHandle = theMediaManager.getQueueManager().createEndpoint( new UriSink( this.myListeners ), UriListener.family );
        // The two volume URIs take no access argument, unlike the other four, which pass
        // Config.getPushAccess().
        this.volDownKey = new PushUri( (UriListener) this.pushHandle, MediaStimulusManager.KEY_VOL_DWN_URI );
        this.volUpKey = new PushUri( (UriListener) this.pushHandle, MediaStimulusManager.KEY_VOL_UP_URI );
        this.headsetKey = new PushUri( (UriListener) this.pushHandle, MediaStimulusManager.KEY_HEADSET_URI, Config.getPushAccess() );
        this.speakerKey = new PushUri( (UriListener) this.pushHandle, MediaStimulusManager.KEY_SPEAKER_URI, Config.getPushAccess() );
        this.muteKey = new PushUri( (UriListener) this.pushHandle, MediaStimulusManager.KEY_MUTE_URI, Config.getPushAccess() );
        this.muteWithoutNotifyKey = new PushUri( (UriListener) this.pushHandle, MediaStimulusManager.KEY_MUTE_WITHOUT_NOTIFY_URI, Config.getPushAccess() );
    }

    public void unregister() {
        final InputManager inputMgr = (InputManager) SystemManager.getModuleForClass(InputManager.class).getInterface(InputManager.class);
        // Each endpoint is released and then cleared from the InputManager using the same handle.
        // The push endpoint has no InputManager listener to clear.
        theMediaManager.getQueueManager().releaseEndpoint( this.focusHandle );
        inputMgr.clearHookSwitchListener( (HookSwitchListener) this.focusHandle );
        theMediaManager.getQueueManager().releaseEndpoint( this.keyHandle );
        inputMgr.clearMediaButtonListener( (MediaButtonListener) this.keyHandle );
        theMediaManager.getQueueManager().releaseEndpoint( this.pushHandle );
        this.volDownKey.unregister();
        // The fields are nulled after unregistering, so a second unregister without a new register
        // throws NullPointerException.
        this.volDownKey = null;
        this.volUpKey.unregister();
        this.volUpKey = null;
        this.headsetKey.unregister();
        this.headsetKey = null;
        this.speakerKey.unregister();
        this.speakerKey = null;
        this.muteKey.unregister();
        this.muteKey = null;
        this.muteWithoutNotifyKey.unregister();
        this.muteWithoutNotifyKey = null;
    }

    /**
     * PRESS, RELEASE and REPEAT come back as themselves. OTHER and any other value, null included,
     * become OTHER.
     */
    final KeyAction convertKind(final KeyAction aKind) {
        if ( aKind == KeyAction.PRESS ) {
            return KeyAction.PRESS;
        }
        if ( aKind == KeyAction.RELEASE ) {
            return KeyAction.RELEASE;
        }
        if ( aKind == KeyAction.REPEAT ) {
            return KeyAction.REPEAT;
        }
        if ( aKind == KeyAction.OTHER ) {
            return KeyAction.OTHER;
        }
        return KeyAction.OTHER;
    }
}
