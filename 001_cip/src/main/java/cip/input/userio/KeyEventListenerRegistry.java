/*
 * Holds DigitListener registrations in a ListenerManager and broadcasts digits to them.
 * dispatchKey maps an incoming key number to a DigitListener constant, builds one Integer from it
 * and passes that same object to every registered DigitListener. clearListeners drops all
 * DigitListener registrations at once.
 */
package cip.input.userio;

import cip.app.DigitListener;
import cip.app.IdleListener;
import cip.app.PromptActions;
import cip.system.InterfaceProvider;
import cip.system.ListenerManager;
import cip.system.SystemListener;

final class KeyEventListenerRegistry implements IdleListener,PromptActions,InterfaceProvider
{
	final InputManager inputManager;
	private final ListenerManager listeners;


	KeyEventListenerRegistry(InputManager inputManager)
	{
		this.inputManager = inputManager;

		listeners = new ListenerManager(DigitListener.class);
	}

	void clearListeners()
	{
		listeners.unregisterClass(DigitListener.class);
	}

	@Override
	public SystemListener getInterface(Class iFace)
	{
		return this;
	}

	@Override
	public void addListener(SystemListener listener,Class classToListenTo)
	{
		listeners.addListener(listener,classToListenTo);
	}

	@Override
	public void removeListener(SystemListener listener,Class classToListenTo)
	{
		listeners.removeListener(listener,classToListenTo);
	}


	public void dispatchKey(Integer k)
	{
		Integer mapKey;

		// Switching on the Integer unboxes it, so a null key throws here. Only 1 to 7, 10 and 16
		// are remapped: for example, 2 yields the value of DigitListener.SEVEN and 10 yields that
		// of FIVE. Any other number, such as 8, passes through unchanged.
		switch (k)
		{
			case 1 :
			{
				mapKey = new Integer(DigitListener.ONE.intValue());
				break;
			}

			case 2 :
			{
				mapKey = new Integer(DigitListener.SEVEN.intValue());
				break;
			}

			case 3 :
			{
				mapKey = new Integer(DigitListener.FOUR.intValue());
				break;
			}

			case 4 :
			{
				mapKey = new Integer(DigitListener.SIX.intValue());
				break;
			}

			case 5 :
			{
				mapKey = new Integer(DigitListener.TWO.intValue());
				break;
			}

			case 6 :
			{
				mapKey = new Integer(DigitListener.THREE.intValue());
				break;
			}

			case 7 :
			{
				mapKey = new Integer(DigitListener.EIGHT.intValue());
				break;
			}

			case 10 :
			{
				mapKey = new Integer(DigitListener.FIVE.intValue());
				break;
			}

			case 16 :
			{
				mapKey = new Integer(DigitListener.NINE.intValue());
				break;
			}

			default :
			{
				mapKey = new Integer(k.intValue());
				break;
			}
		}

		SystemListener[] ls = listeners.getListeners(DigitListener.class);

		for (int i = 0; i < ls.length; i++)
		{
			DigitListener l = (DigitListener)ls[i];

			// Empty slots in the listener array are skipped rather than dereferenced.
			if (l == null)
			{
				continue;
			}

			l.setDigit(mapKey);
		}
	}
}
