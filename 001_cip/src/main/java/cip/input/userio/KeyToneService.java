/*
 * Lifecycle hook that switches keypad tones on at start and off at stop; disabling also stops any
 * tone still playing. getInterface answers every request with this same object.
 */
package cip.input.userio;

import cip.app.Lifecycle;
import cip.system.InterfaceProvider;
import cip.system.SystemListener;

final class KeyToneService implements Lifecycle, InterfaceProvider
{

	final InputManager inputManager;


	KeyToneService(InputManager inputManager)
	{
		this.inputManager = inputManager;
	}

	@Override
	public void start()
	{
		KeypadKey.enableTones();
	}

	@Override
	public void stop()
	{
		KeypadKey.disableTones();
	}

	@Override
	public SystemListener getInterface(Class iFaceClassToGet)
	{
		return this;
	}


}
