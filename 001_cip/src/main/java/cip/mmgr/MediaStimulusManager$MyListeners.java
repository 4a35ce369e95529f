/*
 * Receives hook-switch, media-button and pushed-URI events and forwards each one to the
 * MediaManager held by the owning MediaStimulusManager. Every handler runs inside a lock on
 * MediaTermination.class, so these calls never overlap one another or any other code that locks
 * the same class. Button events pass their action through convertKind. A pushed key URI is played
 * as a press followed by a release and answered with a "Success" result.
 */
package cip.mmgr;

import cip.input.userio.KeyAction;
import cip.input.userio.HookSwitchListener;
import cip.input.userio.MediaButtonListener;
import cip.push.PushRequest;
import cip.push.UriListener;

final class MediaStimulusManager$MyListeners implements MediaButtonListener, HookSwitchListener, UriListener
{
    /**
     * Supplies both the MediaManager and the convertKind used by every handler.
     */
    final MediaStimulusManager stimulusManager;

    MediaStimulusManager$MyListeners(final MediaStimulusManager mediaStimulusManager) {
        super();
        this.stimulusManager = mediaStimulusManager;
    }

    @Override
    public void onHandsetLifted() {
        // Handset lifted maps to handleOffHook, handset replaced to handleOnHook, and toggled to
        // handleHookFlash.
        synchronized ( MediaTermination.class ) {
            this.stimulusManager.theMediaManager.handleOffHook();
        }
    }

    @Override
    public void onHandsetReplaced() {
        synchronized ( MediaTermination.class ) {
            this.stimulusManager.theMediaManager.handleOnHook();
        }
    }

    @Override
    public void onHookSwitchToggled() {
        synchronized ( MediaTermination.class ) {
            this.stimulusManager.theMediaManager.handleHookFlash();
        }
    }

    @Override
    public void onButtonOne( final KeyAction aAction ) {
        // Buttons one to five map, in that order, to speaker, headset, mute, volume up and volume
        // down.
        synchronized ( MediaTermination.class ) {
            this.stimulusManager.theMediaManager.onSpeakerKey( this.stimulusManager.convertKind( aAction ) );
        }
    }

    @Override
    public void onButtonTwo( final KeyAction aAction ) {
        synchronized ( MediaTermination.class ) {
            this.stimulusManager.theMediaManager.onHeadsetKey( this.stimulusManager.convertKind( aAction ) );
        }
    }

    @Override
    public void onButtonThree( final KeyAction aAction ) {
        synchronized ( MediaTermination.class ) {
            this.stimulusManager.theMediaManager.onMuteKey( this.stimulusManager.convertKind( aAction ) );
        }
    }

    @Override
    public void onButtonFour( final KeyAction aAction ) {
        synchronized ( MediaTermination.class ) {
            this.stimulusManager.theMediaManager.onVolumeUpKey( this.stimulusManager.convertKind( aAction ) );
        }
    }

    @Override
    public void onButtonFive( final KeyAction aAction ) {
        synchronized ( MediaTermination.class ) {
            this.stimulusManager.theMediaManager.onVolumeDownKey( this.stimulusManager.convertKind( aAction ) );
        }
    }

    @Override
    public void handleUri( final String aUri, final PushRequest aInfo ) {
        synchronized ( MediaTermination.class ) {
            // URIs are matched exactly and case-sensitively against the strings that
            // MediaStimulusManager publishes. A URI that matches nothing gets no result added.
            if ( aUri.equals( "Key:VolDwn" ) ) {
                // Press then release, so the manager sees one complete key stroke.
                this.stimulusManager.theMediaManager.onVolumeDownKey( KeyAction.PRESS );
                this.stimulusManager.theMediaManager.onVolumeDownKey( KeyAction.RELEASE );
                // The result item carries the URI, a status text and the code 0.
                aInfo.addItemResult( aUri, "Success", 0 );
            }
            else if ( aUri.equals( "Key:VolUp" ) ) {
                this.stimulusManager.theMediaManager.onVolumeUpKey( KeyAction.PRESS );
                this.stimulusManager.theMediaManager.onVolumeUpKey( KeyAction.RELEASE );
                aInfo.addItemResult( aUri, "Success", 0 );
            }
            else if ( aUri.equals( "Key:Headset" ) ) {
                this.stimulusManager.theMediaManager.onHeadsetKey( KeyAction.PRESS );
                this.stimulusManager.theMediaManager.onHeadsetKey( KeyAction.RELEASE );
                aInfo.addItemResult( aUri, "Success", 0 );
            }
            else if ( aUri.equals( "Key:Speaker" ) ) {
                this.stimulusManager.theMediaManager.onSpeakerKey( KeyAction.PRESS );
                this.stimulusManager.theMediaManager.onSpeakerKey( KeyAction.RELEASE );
                aInfo.addItemResult( aUri, "Success", 0 );
            }
            else if ( aUri.equals( "Key:Mute" ) ) {
                this.stimulusManager.theMediaManager.onMuteKey( KeyAction.PRESS );
                this.stimulusManager.theMediaManager.onMuteKey( KeyAction.RELEASE );
                aInfo.addItemResult( aUri, "Success", 0 );
            }
            else if ( aUri.equals( "Key:No_Notify_Mute" ) ) {
                // Unlike Key:Mute, this does not go through onMuteKey but calls updateMute on the
                // model directly with both flags false.
                MediaManager.getMediaManagerModel().updateMute( false, false );
                aInfo.addItemResult( aUri, "Success", 0 );
            }
        }
    }

    @Override
    public void handleUriWithPriority( final String aUri, final int pri, final PushRequest aInfo ) {
    }
}
