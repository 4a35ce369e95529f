/*
 * Screen that shows the audio path and streaming icons in two prompt icon areas and a volume
 * slider popup in a prompt text area, and sets key lamps. bindModel takes the features from the
 * model and registers this screen for their events. onStart reserves the three display areas, all
 * sharing one connection listener. Events reach onAppEvent, whose update methods choose an icon or
 * value, then either fill an area at once when its reservation is active or ask for it with
 * setWanted so the listener fills it on grant. Updates use the reservations and inputManager, so
 * onStart must run before events arrive.
 */
package cip.mmgr;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.app.AppEventListener;
import cip.comp.DataProvider;
import cip.g3.display.AnimatedGraphic;
import cip.g3.display.Container;
import cip.g3.display.GraphicsWidget;
import cip.g3.display.GroupHolder;
import cip.g3.display.Point;
import cip.g3.display.Screen;
import cip.g3.display.Skin;
import cip.g3.display.Slider;
import cip.g3.display.WidgetHolder;
import cip.input.userio.InputManager;
import cip.system.ConnectionListener;
import cip.system.Reservation;
import cip.system.Resource2;
import cip.system.SystemManager;

public class MMFullDisplay extends Screen
		implements AppEventListener
{
	/**
	 * Icon for the current audio path, set by updateAudioPath and read by the listener when the
	 * left area is granted; null when the path state is 0.
	 */
	AnimatedGraphic audioIcon;

	AnimatedGraphic streamIcon;
	/**
	 * Created lazily by createPromptPopup; set back to null when the prompt text area changes, so
	 * the next call builds a new slider.
	 */
	Slider promptPopup;
	/**
	 * Reservations stay null until onStart; onStop checks each before releasing it.
	 */
	Reservation leftIcon;
	Reservation promptText;
	Reservation rightIcon;

	private SliderFeature volumeSlider;

	private AudioPathFeature audioPath;

	private ServicesStreamFeature streamFeature;

	private InputFeature handsetKey;

	private InputFeature headsetKey;

	private InputFeature speakerKey;

	private InputFeature extraKey;

	private InputManager inputManager;

	/**
	 * Fills the prompt icons and the volume popup when their display areas
	 * are granted, and removes them when the areas change.
	 */
	private ConnectionListener listener = new ConnectionListener ()
	{
		@Override
		public void cancelled(Reservation reservation, Resource2 resource)
		{
		}

		@Override
		public void reserved(Reservation reservation, Resource2 resource)
		{
			// The reservation is matched by equals against the three fields, so a grant for any
			// other reservation is ignored.
			if (reservation.equals (MMFullDisplay.this.leftIcon))
			{
				GraphicsWidget widget = ((WidgetHolder) resource).getWidget ();

				if (widget != null)
				{
					widget.revalidate ();
					widget.setGateway (MMFullDisplay.this.audioIcon);
				}
			}
			else if (reservation.equals (MMFullDisplay.this.promptText))
			{
				MMFullDisplay.this.createPromptPopup ();
			}
			else if (reservation.equals (MMFullDisplay.this.rightIcon))
			{
				GraphicsWidget widget = ((WidgetHolder) resource).getWidget ();

				if (widget != null)
				{
					widget.revalidate ();
					widget.setGateway (MMFullDisplay.this.streamIcon);
				}
			}
		}

		@Override
		public void activeChanged(Reservation reservation, Resource2 resource,
				boolean state)
		{
			// When an area changes, its widget is shown and the reservation cancelled; the area
			// must be requested again through setWanted.
			if (reservation.equals (MMFullDisplay.this.leftIcon))
			{
				((WidgetHolder) resource).getWidget ().show ();
				reservation.cancel ();
			}
			else if (reservation.equals (MMFullDisplay.this.promptText))
			{
				MMFullDisplay.this.promptPopup.show ();
				MMFullDisplay.this.promptPopup.dispose ();
				MMFullDisplay.this.promptPopup = null;
				reservation.cancel ();
			}
			else if (reservation.equals (MMFullDisplay.this.rightIcon))
			{
				((WidgetHolder) resource).getWidget ().show ();
				reservation.cancel ();
			}
		}

		@Override
		public void released(Reservation rsv, Resource2 r)
		{
		}
	};

	/**
	 * Constructor.
	 */
	public MMFullDisplay (DataProvider host, AppEvent event)
	{
		super (host, event);
	}

	@Override
	public void onCreate ()
	{
	}

	@Override
	public void bindModel (Object model)
	{
		MediaManagerModelInformation data =
				(MediaManagerModelInformation) model;

		// The casts assume the model is a MediaManagerModelInformation holding these feature
		// types. Only extraKey is allowed to be null.
		volumeSlider = (SliderFeature) data.getPlayInfo ();
		volumeSlider.addListener (this);
		audioPath = (AudioPathFeature) data.getRxInfo ();
		audioPath.addListener (this);
		streamFeature = (ServicesStreamFeature) data.getTxInfo ();
		streamFeature.addListener (this);
		handsetKey = (InputFeature) data.getRingerInfo ();
		handsetKey.addListener (this);
		headsetKey = (InputFeature) data.getVolumeInfo ();
		headsetKey.addListener (this);
		speakerKey = (InputFeature) data.getCallInfo ();
		speakerKey.addListener (this);
		extraKey = (InputFeature) data.getStatsInfo ();

		if (extraKey != null)
		{
			extraKey.addListener (this);
		}
	}

	@Override
	protected void onStart ()
	{
		// When Skin.isSkinLocale is true the modules are swapped, so the audio icon goes to the
		// "right" module and the stream icon to the "left" one.
		if (Skin.isSkinLocale ())
		{
			rightIcon =
					SystemManager.getModuleByName (
					"application.prompt.icon.left").reserve (listener, 16);
			leftIcon =
					SystemManager.getModuleByName (
					"application.prompt.icon.right").reserve (listener, 16);
		}
		else
		{
			leftIcon =
					SystemManager.getModuleByName (
					"application.prompt.icon.left").reserve (listener, 16);
			rightIcon =
					SystemManager.getModuleByName (
					"application.prompt.icon.right").reserve (listener, 16);
		}

		promptText =
				SystemManager.getModuleByName (
				"application.prompt.text").reserve (listener, 16);

		// Used by onAppEvent and onStop to set lamps.
		inputManager =
				(InputManager) SystemManager.getModuleForClass (
				InputManager.class).getInterface (InputManager.class);

	}

	@Override
	protected void onStop ()
	{
		// The null checks let onStop run even if onStart never reserved anything.
		if (promptText != null)
		{
			promptText.release ();
		}

		if (leftIcon != null)
		{
			leftIcon.release ();
		}

		if (rightIcon != null)
		{
			rightIcon.release ();
		}

		if (promptPopup != null)
		{
			promptPopup.dispose ();
		}

		if (inputManager != null)
		{
			// These arguments match what onAppEvent sends for the speaker key when it is not
			// active (6, 2, 1, 0).
			inputManager.lightLamp (6, 2, 1, 0);
		}
	}

	@Override
	protected void onPause ()
	{
	}

	@Override
	protected void onResume ()
	{
	}

	@Override
	protected void onHide ()
	{
	}

	@Override
	protected void onDestroy ()
	{
	}

	/**
	 * State 0 drops the icon and withdraws the left area. A nonzero state that matches none of the
	 * four codes keeps the previous icon. If the area is already held, onGranted is called
	 * directly so the new icon shows at once; otherwise setWanted(true) defers this to the grant
	 * callback.
	 */
	private void updateAudioPath ()
	{
		if (audioPath.getState () == 0)
		{
			audioIcon = null;
			leftIcon.setWanted (false);
		}
		else
		{
			if (audioPath.getState () ==
					AudioPathFeature.HANDSET_STATE.getCode ())
			{
				audioIcon = Skin.iconHandset;
			}
			else if (audioPath.getState () ==
					AudioPathFeature.HEADSET_STATE.getCode ())
			{
				audioIcon = Skin.iconHeadset;
			}
			else if (audioPath.getState () ==
					AudioPathFeature.SPEAKER_STATE.getCode ())
			{
				audioIcon = Skin.iconSpeaker;
			}
			else if (audioPath.getState () ==
					AudioPathFeature.EXT_SPEAKER_STATE.getCode ())
			{
				audioIcon = Skin.iconSpeakers;
			}

			if (leftIcon.isActive ())
			{
				listener.reserved (
						leftIcon,
						leftIcon.getResource ());
			}
			else
			{
				leftIcon.setWanted (true);
			}
		}
	}

	/**
	 * Same scheme as updateAudioPath, for the stream state and the right area.
	 */
	private void updateStreamPath ()
	{
		if (streamFeature.getState () == 0)
		{
			streamIcon = null;
			rightIcon.setWanted (false);
		}
		else
		{
			if (streamFeature.getState () ==
					ServicesStreamFeature.RX_ONLY.getCode ())
			{
				streamIcon = Skin.iconStreamingRx;
			}
			else if (streamFeature.getState () ==
					ServicesStreamFeature.TX_ONLY.getCode ())
			{
				streamIcon = Skin.iconStreamingTx;
			}
			else if (streamFeature.getState () ==
					ServicesStreamFeature.RX_TX.getCode ())
			{
				streamIcon = Skin.iconStreamingRxTx;
			}
			else if (streamFeature.getState () ==
					ServicesStreamFeature.VIEO.getCode ())
			{
				streamIcon = Skin.iconVideo;
			}

			if (rightIcon.isActive ())
			{
				listener.reserved (
						rightIcon,
						rightIcon.getResource ());
			}
			else
			{
				rightIcon.setWanted (true);
			}
		}
	}

	/**
	 * While the slider is visible, the new value is pushed into an existing popup, then the popup
	 * is redrawn or built when the area is active, or the area is requested. When not visible, the
	 * area is withdrawn.
	 */
	private void updateVolumeSlider ()
	{
		if (volumeSlider.isVisible ())
		{
			if (promptPopup != null)
			{
				promptPopup.setValue (volumeSlider.getValue ());
			}

			if (promptText != null)
			{
				if (promptText.isActive ())
				{
					createPromptPopup ();
				}
				else
				{
					promptText.setWanted (true);
				}
			}
		}
		else
		{
			promptText.setWanted (false);
		}
	}

	/**
	 * The first call builds the slider from the volume feature's minimum, maximum and current
	 * value. Later calls only revalidate and redraw, because updateVolumeSlider has already set
	 * the value.
	 */
	final void createPromptPopup ()
	{
		if (promptText == null)
		{
			return;
		}

		Container dialog = ((GroupHolder) promptText.getResource ()).getGroup ();

		if (promptPopup == null)
		{
			promptPopup =
					new Slider (this, dialog, Skin.dialogBounds, Skin.screenBuffer, Point.ORIGIN,
							volumeSlider.getMinimum (), volumeSlider.getMaximum (),
							volumeSlider.getValue ());
		}
		else
		{
			promptPopup.revalidate ();
			promptPopup.redraw ();
		}
	}

	/**
	 * Key events set their lamp (2 when active, 1 otherwise); feature events
	 * update the icons and the volume popup.
	 */
	@Override
	public void onAppEvent (cip.app.AppEvent msg)
	{
		// Each key drives its own lamp: handset 3, headset 1, speaker 2. The state is 2 when the
		// key is active and 1 otherwise; for example, an active headset key gives lightLamp(6, 1,
		// 2, 0).
		if (msg.equals (handsetKey))
		{
			int state = (msg.getState () == InputFeature.STATE_ACTIVE.getCode () ?
					2 : 1);
			inputManager.lightLamp (6, 3, state, 0);
		}
		else if (msg.equals (headsetKey))
		{
			int state = (msg.getState () == InputFeature.STATE_ACTIVE.getCode () ?
					2 : 1);
			inputManager.lightLamp (6, 1, state, 0);
		}
		else if (msg.equals (speakerKey))
		{
			int state = (msg.getState () == InputFeature.STATE_ACTIVE.getCode () ?
					2 : 1);
			inputManager.lightLamp (6, 2, state, 0);
		}
		else if (msg.equals (audioPath))
		{
			updateAudioPath ();
		}
		else if (msg.equals (volumeSlider))
		{
			updateVolumeSlider ();
		}
		else if (msg.equals (streamFeature))
		{
			updateStreamPath ();
		}
		else if ((msg.getClass ().equals (AppDescriptor.class)) &&
				(((AppEvent) msg).getData () != null))
		{
			bindModel (((AppEvent) msg).getData ());
		}
	}

}
