/*
 * Reads user input events from the native layer on its own thread and sends each one, by event
 * type, to the single listener registered for that kind of input. Types with no fixed case go to a
 * per-type dynamic listener. R2D events go to the display, and system events change call or
 * feature state. onPreload starts the NativeEventThread and registers the helper modules. onLoad
 * then registers push URIs for the keypad keys and fetches the system-state property, and events
 * are dropped until that property reads 3. Keypad presses can also arrive as push URIs or as
 * status updates, and both take the same dispatchKeypad path as native keypad events.
 */
package cip.input.userio;

import cip.app.AppEvent;
import cip.app.AppFeatureState;
import cip.app.AppManager;
import cip.app.FireboxApplicationManager;
import cip.app.IdleListener;
import cip.app.KeyEvent;
import cip.app.Lifecycle;
import cip.callagent.CallAgent;
import cip.callagent.CallAgentCall;
import cip.callagent.CallAgentItem;
import cip.callagent.CallAgentState;
import cip.cfg.KeyMap;
import cip.g3.display.R2d;
import cip.ui.view.ViewConstants;
import cip.logger.LogLevel;
import cip.props.IntegerProperty;
import cip.push.PushRequest;
import cip.push.PushUri;
import cip.push.UriListener;
import cip.system.SystemListener;
import cip.system.SystemManager;
import cip.system.SystemModule;
import cip.system.SystemThread;

import java.util.Enumeration;
import java.util.Hashtable;

public final class InputManager extends SystemModule implements
			DtmfListener,
			NavigationListener,
			MediaListener,
			LineIdentity,
			FeatureListener,
			KeyPressListener,
			StatusListener,
			CallStateListener,
			LampListener,
			FeatureStateListener,
			UriListener,
			SystemListener
{

	/**
	 * Created and started in onPreload, then shut down and set to null in onUnload.
	 */
	private NativeEventThread nativeEventThread;

	/**
	 * Each slot holds at most one listener. A later set replaces the earlier one, and a clear
	 * empties the slot only if it still holds that same instance.
	 */
	private SoftKeyListener navigationListener;
	private StatusListener keypadListener;
	private SoftKeyListener2 softKeyListener;
	private ArrowKeyListener go4ButtonListener;
	private LineKeyListener lineKeyListener;
	private HookSwitchListener hookSwitchListener;
	private CharacterListener characterListener;
	private MediaButtonListener mediaButtonListener;
	private ScreenCtrlListener screenCtrlListener;
	private FeatureKeyListener featureKeyListener;
	/**
	 * Maps an Integer event type to one InputKeyListener. It is consulted only for types that
	 * dispatchEvent's switch does not name.
	 */
	private final Hashtable listenersByType = new Hashtable();

	/**
	 * These helpers are built with this manager and registered as module classes in onPreload,
	 * under AppManager, Lifecycle and IdleListener respectively.
	 */
	private final KeySequenceHandler keypadHandler = new KeySequenceHandler(this);
	private final KeyEventListenerRegistry eventQueue = new KeyEventListenerRegistry(this);
	private final KeyToneService featureHandler = new KeyToneService(this);

	/**
	 * Maps each keypad key's label to its KeypadKey. onLoad registers every label as a push URI,
	 * and handleUri looks the incoming URI up here.
	 */
	private static final Hashtable keysByUri = new Hashtable();

	static
	{ KeypadKey[] keys = {
				KeypadKey.KEY_0,
				KeypadKey.KEY_1,
				KeypadKey.KEY_2,
				KeypadKey.KEY_3,
				KeypadKey.KEY_4,
				KeypadKey.KEY_5,
				KeypadKey.KEY_6,
				KeypadKey.KEY_7,
				KeypadKey.KEY_8,
				KeypadKey.KEY_9,
				KeypadKey.KEY_STAR,
				KeypadKey.KEY_POUND,
				KeypadKey.KEY_PLUS };

		// Thirteen keys are stored; two keys sharing a label would leave only the later one in the
		// table.
		for (int i = 0; i<keys.length; i++)
			keysByUri.put(keys[i].label, keys[i]); }

	/**
	 * Stays null until onLoad, so isSystemActive reports false before then.
	 */
	private IntegerProperty systemState = null;
	/**
	 * Set at the top of dispatchEvent before the active check, so they record the latest event
	 * even when it is then dropped.
	 */
	private int eventType, eventValue;

	/**
	 * True only once the property has been fetched and its value equals 3. The native thread waits
	 * for this before reading events, and dispatchEvent drops events while it is false.
	 */
	final boolean isSystemActive() {
		return systemState == null ? false : systemState.getValue() == 3; }

	/**
	 * Every received event is traced through here at WARN level, so the whole input stream shows
	 * up whenever warnings are enabled.
	 */
	private void log(String msg) {
		if (Log.isLoggable(LogLevel.WARN)) Log.traceLogger.warn(getClass().getName(), "?", msg); }

	/**
	 * Passes straight to the native layer and returns its result unchanged.
	 */
	public boolean lightLamp(int line , int lampNum , int color , int state)
	{
		return NativeInputManager.lightLamp(line, lampNum, color, state);
	}

	/**
	 * Does all of its work only if the superclass preload succeeded, and returns that same result.
	 * The native thread is started before the helper modules are registered.
	 */
	@Override
	protected boolean onPreload() {
		boolean onPreload = super.onPreload();
		if (onPreload) {
			Log.logger.register(Log.logContext, Log.levelListener);
			nativeEventThread = new NativeEventThread(this);
			nativeEventThread.start();
			keypadHandler.onSessionStart();
			SystemManager.registerModuleClass(getClass(), this);
			SystemManager.registerModuleClass(AppManager.class, keypadHandler);
			SystemManager.registerModuleClass(Lifecycle.class, featureHandler);
			SystemManager.registerModuleClass(IdleListener.class, eventQueue); }
		return onPreload; }

	/**
	 * Each keypad label becomes a PushUri with this manager as its handler, so those URIs arrive
	 * at handleUri. This method always returns true.
	 */
	@Override
	protected boolean onLoad()
	{
		Enumeration enums = keysByUri.keys();
		while(enums.hasMoreElements())
		{
			String uri = (String)enums.nextElement();
			new PushUri(this, uri);
		}

		systemState = (IntegerProperty)IntegerProperty.getProperty("device.system.systemstate");
		return true; }

	/**
	 * Undoes onPreload: it stops the native thread first, then clears the helpers and unregisters
	 * the four module classes and the log context before the superclass unload.
	 */
	@Override
	protected void onUnload()
	{
		if(nativeEventThread != null) { nativeEventThread.shutDown(); nativeEventThread = null; }
		if(keypadHandler != null) keypadHandler.clearSequences();
		if(eventQueue != null) eventQueue.clearListeners();
		SystemManager.unregisterModuleClass(getClass());
		SystemManager.unregisterModuleClass(AppManager.class);
		SystemManager.unregisterModuleClass(Lifecycle.class);
		SystemManager.unregisterModuleClass(IdleListener.class);
		Log.logger.unregister(Log.logContext);
		super.onUnload(); }

	/**
	 * Requests for InputManager.class return this instance; any other class is left to
	 * SystemModule.
	 */
	@Override
	public SystemListener getInterface(Class c) {
		return c.equals(InputManager.class) ? this : super.getInterface(c); }

	public void setNavigationListener(SoftKeyListener l) { navigationListener = l; }
	public void setKeypadListener(StatusListener l) { keypadListener = l; }
	public void setSoftKeyListener(SoftKeyListener2 l) { softKeyListener = l; }
	public void setGo4ButtonListener(ArrowKeyListener l) { go4ButtonListener = l; }
	public void setMediaButtonListener(MediaButtonListener l) { mediaButtonListener = l; }
	public void setHookSwitchListener(HookSwitchListener l) { hookSwitchListener = l; }
	public void setLineKeyListener(LineKeyListener l) { lineKeyListener = l; }
	public void setCharacterListener(CharacterListener l) { characterListener = l; }
	public CharacterListener getCharacterListener() { return characterListener; }
	public void setScreenCtrlListener(ScreenCtrlListener l) { screenCtrlListener = l; }
	public void setFeatureKeyListener(FeatureKeyListener l) { featureKeyListener = l; }

	public void clearNavigationListener(SoftKeyListener l)
	{
		if (navigationListener == l  ) navigationListener = null;
	}
	public void clearKeypadListener(StatusListener l)
	{
		if (keypadListener == l  ) keypadListener = null;
	}
	public void clearSoftKeyListener(SoftKeyListener2 l)
	{
		if (softKeyListener == l  ) softKeyListener = null;
	}
	public void clearGo4ButtonListener(ArrowKeyListener l)
	{
		if (go4ButtonListener == l  ) go4ButtonListener = null;
	}
	public void clearLineKeyListener(LineKeyListener l)
	{
		if (lineKeyListener == l  ) lineKeyListener = null;
	}
	public void clearMediaButtonListener(MediaButtonListener l)
	{
		if (mediaButtonListener == l  ) mediaButtonListener = null;
	}
	public void clearHookSwitchListener(HookSwitchListener l)
	{
		if (hookSwitchListener == l  ) hookSwitchListener = null;
	}
	public void clearCharacterListener(CharacterListener l)
	{
		if (characterListener == l  ) characterListener = null;
	}
	public void clearScreenCtrlListener(ScreenCtrlListener l)
	{
		if (screenCtrlListener == l  ) screenCtrlListener = null;
	}
	public void clearFeatureKeyListener(FeatureKeyListener l)
	{
		if (featureKeyListener == l  ) featureKeyListener = null;
	}

	/**
	 * The first listener registered for a type wins. For example, adding A for type 20 and then B
	 * for type 20 leaves A in place, and so does adding A a second time.
	 */
	public void addDynamicListener(InputKeyListener listener, int eventType)
	{
		Integer key = new Integer(eventType);

		if ( !listenersByType.containsKey(key) )
			listenersByType.put(key, listener);
	}

	/**
	 * Removes the entry only when the stored listener equals the given one, so removing a listener
	 * that was never registered for the type leaves the slot alone.
	 */
	public void removeDynamicListener(InputKeyListener listener, int eventType)
	{
		Integer key = new Integer(eventType);
		Object oldListener = listenersByType.get(key);
		if ( oldListener != null && oldListener.equals(listener) )
			listenersByType.remove(key);

	}

	/**
	 * Picks the slot from the interface class passed, not from the listener's own type. An
	 * unlisted class is silently ignored, and a listener that does not implement the named
	 * interface fails the cast.
	 */
	@Override
	public void addListener( SystemListener _listener, Class _class )
	{
		if( _class.equals(SoftKeyListener.class) )
			setNavigationListener( (SoftKeyListener) _listener );

		else if ( _class.equals(StatusListener.class) )
			setKeypadListener( (StatusListener) _listener );

		else if ( _class.equals(SoftKeyListener2.class) )
			setSoftKeyListener( (SoftKeyListener2) _listener );

		else if ( _class.equals(ArrowKeyListener.class) )
			setGo4ButtonListener( (ArrowKeyListener) _listener );

		else if ( _class.equals(LineKeyListener.class) )
			setLineKeyListener( (LineKeyListener) _listener );

		else if ( _class.equals(MediaButtonListener.class) )
			setMediaButtonListener( (MediaButtonListener) _listener );

		else if ( _class.equals(HookSwitchListener.class) )
			setHookSwitchListener( (HookSwitchListener) _listener );

		else if ( _class.equals(CharacterListener.class) )
			setCharacterListener( (CharacterListener) _listener );

		else if ( _class.equals(ScreenCtrlListener.class) )
			setScreenCtrlListener( (ScreenCtrlListener) _listener );

		else if ( _class.equals(FeatureKeyListener.class) )
			setFeatureKeyListener( (FeatureKeyListener) _listener );
	}

	/**
	 * Works the same way as addListener but clears the slot, and only clears it if that slot still
	 * holds this instance.
	 */
	@Override
	public void removeListener( SystemListener _listener, Class _class )
	{
			if( _class.equals(SoftKeyListener.class) )
				clearNavigationListener( (SoftKeyListener)_listener );

			else if( _class.equals(StatusListener.class) )
				clearKeypadListener( (StatusListener)_listener );

			else if( _class.equals(SoftKeyListener2.class) )
				clearSoftKeyListener( (SoftKeyListener2)_listener );

			else if( _class.equals(ArrowKeyListener.class) )
				clearGo4ButtonListener( (ArrowKeyListener)_listener );

			else if( _class.equals(LineKeyListener.class) )
				clearLineKeyListener( (LineKeyListener)_listener );

			else if( _class.equals(MediaButtonListener.class) )
				clearMediaButtonListener( (MediaButtonListener)_listener );

			else if( _class.equals(HookSwitchListener.class) )
				clearHookSwitchListener( (HookSwitchListener)_listener );

			else if( _class.equals(CharacterListener.class) )
				clearCharacterListener( (CharacterListener)_listener );

			else if( _class.equals(ScreenCtrlListener.class) )
				clearScreenCtrlListener( (ScreenCtrlListener)_listener );

			else if( _class.equals(FeatureKeyListener.class) )
				clearFeatureKeyListener( (FeatureKeyListener)_listener );
	}

	/**
	 * Copies all six native event fields into dispatchEvent; only some cases use code, payload and
	 * the two extras.
	 */
	private void handleNativeEvent(NativeEvent event) {
		dispatchEvent(event.getType(), event.getValue(), event.getCode(), event.getPayload(), event.getExtra1(), event.getExtra2()); }

	/**
	 * Runs on the native event thread. The action is built once from code and shared by every
	 * case. After the switch, the event type is posted to eventQueue unless handled was set to
	 * false, which only the hook switch case does.
	 */
	private void dispatchEvent(int type, int value, int code, Object payload, int extra1, int extra2)
	{
		eventType = type; eventValue = value;
		if(!isSystemActive()) return;
		boolean handled = true;
		KeyAction action = KeyEventFactory.fromCode(code);

		switch(type)
		{
			case 1 : // DTMF

				// The key is told about the action before the keypad listeners see it.
				KeypadKey key = KeypadKey.fromNumber(value);
				key.onAction(action);
				dispatchKeypad(key, action);
				log("Received DTMF: " + value);
				break;

			case 2: // navigation

				dispatchNavigation(value, action);
				log("Received Navigation: " + value);
				break;

			case 3: // line key

				if (lineKeyListener != null)
	 				lineKeyListener.onLineKey(value, action);
				else
					if (Log.isLoggable(LogLevel.DEBUG)) Log.traceLogger.debug(getClass().getName(), "?", "theLineListener == NULL");

				log("Received Line: " + value);
				break;

			case 4: // Go4 button

		 		dispatchGo4Button(value, action);
		 		log("Received GOF4: " + value);
		 		break;

			case 5: // soft key

				if (softKeyListener != null)
	 				softKeyListener.onSoftKey(value, action);
				else
					if (Log.isLoggable(LogLevel.DEBUG)) Log.traceLogger.debug(getClass().getName(), "?", "theSoftKeyListener == NULL");

				log("Received SOFT: " + value);
				break;

			case 6: // media button

				dispatchMediaButton(value, action);
				log("Received Media: " + value);
				break;

			case 7: // hook switch

				// handled is true only for values 6, 7 and 8. So value 9 still reaches
				// onHandsetReplaced and value 10 reaches onHandsetLifted, yet type 7 is not posted
				// to eventQueue for either. Value 8 is posted but triggers no hook callback.
				handled = value == 6 || value == 7 || value == 8;
				dispatchHookSwitch(value, action);
				log("Received HOOK: " + value);
				break;

			case 9: // R2D

				// R2d receives the raw code, not the derived action, together with the payload and
				// both extras.
				R2d.notifyEvent(code, payload, extra1, extra2);
				log("Received R2D: " + value);
				break;

			case 10: // screen control

				if (screenCtrlListener != null)
	 				screenCtrlListener.onScreenCtrlKey(action);
				else
					if (Log.isLoggable(LogLevel.DEBUG)) Log.traceLogger.debug(getClass().getName(), "?", "theScreenCtrlListener == NULL");

				log("Received Screen Ctrl: " + value);
				break;

			case 13: // character

				// A backspace character goes to onBackspace and never to onCharacter.
				if (characterListener != null) {
	 				if ((char)value == '\b') characterListener.onBackspace();
	 				else characterListener.onCharacter((char)value); }
				else {
					// With no character listener, the lowercased character is mapped to a
					// KeyEvent. If a mapping exists, the mapped keypad key receives two actions,
					// built from codes 2 and then 1, each passed through key.onAction and
					// dispatchKeypad like a DTMF key.
					if (Log.isLoggable(LogLevel.DEBUG)) Log.traceLogger.debug(getClass().getName(), "?", "theCharacterListener == NULL");
					try {
						KeyEvent event =  KeyEvent.fromChar(Character.toLowerCase((char)value));
						if(event != null)
						{
							KeypadKey key1 = KeypadKey.fromChar(event.character);
							KeyAction action1 = KeyEventFactory.fromCode(2);
							key1.onAction(action1);

							dispatchKeypad(key1, action1);

							action1 = KeyEventFactory.fromCode(1);
							key1.onAction(action1);
							dispatchKeypad(key1, action1);

							// This blocks the native event loop for 100 ms. If a character
							// listener was registered in the meantime, it gets a backspace
							// followed by the character. Any exception here, including
							// interruption, is logged and dropped.
							Thread.sleep(100);
							if (characterListener != null) {
	 							characterListener.onBackspace();
	 							characterListener.onCharacter((char)value); }
						}
					} catch(Exception e) { log("Character dispatch failed: " + e); } }

				log("Received Character: " + value);
				break;

			case 16: // feature key

	 			if (featureKeyListener != null)
	 				featureKeyListener.onFeatureKey(value, action);
				else
					if (Log.isLoggable(LogLevel.DEBUG)) Log.traceLogger.debug(getClass().getName(), "?", "theFeatureKeyListener == NULL");

				log("Received Feature Key: " + value);
				break;

			case 17: // system event

				// The event's value selects the system action, and its code is passed as the call
				// id or feature state.
				handleSystemEvent(value, code);
				break;

			default :

				// Types with no registered dynamic listener are dropped here, though the type is
				// still posted to eventQueue after the switch.
				Integer _key = new Integer(type);
				if ( listenersByType.containsKey(_key) )
				{
					InputKeyListener listener = (InputKeyListener)listenersByType.get(_key);
					listener.onKeyEvent(type, value, action);
				}
				break; }

		if(handled) eventQueue.dispatchKey(new Integer(type)); }

	/**
	 * Codes 1 to 9 each call their own navigation callback; any other code does nothing. A missing
	 * listener is only logged at DEBUG.
	 */
	private void dispatchNavigation(int code, KeyAction action) {
		if (navigationListener == null)
		{	if (Log.isLoggable(LogLevel.DEBUG)) Log.traceLogger.debug(getClass().getName(), "?", "theNavigationListener == NULL"); return; }
		switch(code)
		{
			case 1: navigationListener.onNavigationOne(action);     break;
			case 2: navigationListener.onNavigationTwo(action);		break;
			case 3: navigationListener.onNavigationThree(action);   break;
			case 4: navigationListener.onNavigationFour(action);    break;
			case 5: navigationListener.onNavigationFive(action);	break;
			case 6: navigationListener.onNavigationSix(action);     break;
			case 7: navigationListener.onNavigationSeven(action);   break;
			case 8: navigationListener.onNavigationEight(action);	break;
			case 9: navigationListener.onNavigationNine(action);    break; } }

	/**
	 * Codes 1 to 5 map to addThread, up, down, select and removeThread; other codes do nothing.
	 */
	private void dispatchGo4Button(int code, KeyAction action) {
		if (go4ButtonListener == null)
		{	if (Log.isLoggable(LogLevel.DEBUG)) Log.traceLogger.debug(getClass().getName(), "?", "theGo4ButtonListener == NULL"); return; }
		switch(code)
		{
			case 1: go4ButtonListener.addThread(action);       break;
			case 2: go4ButtonListener.onArrowUp(action);       break;
			case 3: go4ButtonListener.onArrowDown(action); 	  break;
			case 4: go4ButtonListener.onSelect(action);      break;
			case 5: go4ButtonListener.removeThread(action);	  break; } }

	/**
	 * Codes 1 to 5 go to the five button callbacks, and any other code is ignored.
	 */
	private void dispatchMediaButton(int code, KeyAction action) {
		if (mediaButtonListener == null)
		{	if (Log.isLoggable(LogLevel.DEBUG)) Log.traceLogger.debug(getClass().getName(), "?", "theMediaButtonListener == NULL"); return; }
		switch(code)
		{
			case 1: mediaButtonListener.onButtonOne(action);    break;
			case 2: mediaButtonListener.onButtonTwo(action);    break;
			case 3: mediaButtonListener.onButtonThree(action);  break;
			case 4: mediaButtonListener.onButtonFour(action);   break;
			case 5: mediaButtonListener.onButtonFive(action);   break; } }

	private void dispatchHookSwitch(int code, KeyAction action) {
		if (hookSwitchListener == null)
		{	if (Log.isLoggable(LogLevel.DEBUG)) Log.traceLogger.debug(getClass().getName(), "?", "theHookSwitchListener == NULL"); return; }
		// Codes 7 and 9 call onHandsetReplaced (on hook), and 6 and 10 onHandsetLifted. Any other code
		// makes no call.
		if(code == 7 || code == 9)
			hookSwitchListener.onHandsetReplaced();
		else if(code == 6 || code == 10)
			hookSwitchListener.onHandsetLifted(); }

	/**
	 * The character listener, which may be null, is attached to the key before delivery.
	 * keypadHandler is told first, then keypadListener. If no keypad listener is set,
	 * keypadHandler is not told either.
	 */
	private void dispatchKeypad(KeypadKey key, KeyAction action) {
		if (keypadListener != null)
		{ key.entry = characterListener; keypadHandler.onStatusUpdate(action, key); keypadListener.onStatusUpdate(action, key); }
		else if (Log.isLoggable(LogLevel.DEBUG)) Log.traceLogger.debug(getClass().getName(), "?", "theKeypadListener == NULL"); }

	/**
	 * The priority is not used, and this variant takes no action.
	 */
	@Override
	public void handleUriWithPriority(String uri, int priority, PushRequest request) { }

	/**
	 * URIs without the keypad prefix get no item result. A keypad URI with an unknown label gets
	 * "Invalid URI" and 1, and a known one gets a press and a release and "Success" with 0. This
	 * path does not check isSystemActive, does not call key.onAction and does not post to
	 * eventQueue.
	 */
	@Override
	public void handleUri(String uri, PushRequest request) {
		if(uri.startsWith("Key:KeyPad"))
		{
			KeypadKey key = (KeypadKey)keysByUri.get(uri);
			boolean success = true;

			if(key == null)
				success = false;
			else
			{
				dispatchKeypad(key, KeyAction.PRESS);
				dispatchKeypad(key, KeyAction.RELEASE);
			}
			request.addItemResult(uri, success ? "Success" : "Invalid URI", success ? 0 : 1);
		}
	}

	/**
	 * Posts the type straight to eventQueue without calling any input listener, and without
	 * checking whether the system is active.
	 */
	public void postEvent(int type) { eventQueue.dispatchKey(new Integer(type)); }

	/**
	 * A keypad status given to the input manager is dispatched like a native keypad event.
	 */
	@Override
	public void onStatusUpdate(KeyAction action, KeypadKey key) { dispatchKeypad(key, action); }

	/**
	 * Handles four event values, 0x0D, 0x0E, 0x0F and 0x12; any other value does nothing. For
	 * 0x0D, eventValue is a call id; for 0x0E, it is a feature state from 1 to 4.
	 */
	void handleSystemEvent(int eventType, int eventValue)
	{
		 if(eventType == 0x0D)
		 {
			CallAgentItem[] calls = CallAgent.getInstance().getCalls();
			if (calls != null && calls.length > 0)
			{
				// Every call whose id matches is set ACTIVE; the loop does not stop at the first
				// match. Each entry is cast to CallAgentCall.
				for ( int k = 0; k < calls.length; k++ )
				{
					CallAgentCall celCall = ((CallAgentCall)calls[k]);
					if ( celCall.getCallId() == eventValue )
					{
						celCall.setState(CallAgentState.ACTIVE, 1);
					}
				}          
			}
		 }
		 else if (eventType == 0x0E)
		 {
			FireboxApplicationManager applicationManager = (FireboxApplicationManager)SystemManager.getApplicationManager();
			AppEvent[] dynamicFeatures = applicationManager.getAppContext().getDynamicFeatures();
			// Only the first dynamic feature whose data equals DYNAMIC_FEATURE_ID is updated,
			// because of the break. A value outside 1 to 4 leaves the state null, and null is what
			// gets set.
			for (int index = 0; index < dynamicFeatures.length; index++)
			{
				if (dynamicFeatures[index]!=null && dynamicFeatures[index].getData()!=null && dynamicFeatures[index].getData().equals(ViewConstants.DYNAMIC_FEATURE_ID))
				{
					AppFeatureState appFeatureState = null;

					switch(eventValue)
					{
						case 1:
						{
							appFeatureState = (AppFeatureState) AppFeatureState.ON;
						}
						break;
						case 2:
						{
							appFeatureState = (AppFeatureState) AppFeatureState.OFF;
						}
						break;
						case 3:
						{
							appFeatureState = (AppFeatureState) AppFeatureState.FLASHING;
						}
						break;
						case 4:
						{
							appFeatureState = (AppFeatureState) AppFeatureState.FLICKERING;
						}
						break;
					}

					dynamicFeatures[index].setFeatureState(appFeatureState);
					break;
				}
			}
		 }

		 else if( eventType == 0x0F )
		 {
			 // Sets the whole call agent to IDLE with 0 as the second argument.
			 CallAgent.getInstance().setState( CallAgentState.IDLE, 0 );
         }

         else if( eventType == 0x12 )
		 {
			 // Sets the whole call agent to ENDED, in the same way.
			 CallAgent.getInstance().setState(CallAgentState.ENDED, 0);
         }

	} //handleSystemEvent

	/**
	 * canRun sets up native output and then native input with the key map before execute runs.
	 * provokeShutDown asks the native layer to shut down.
	 */
	class NativeEventThread extends SystemThread {
		private final InputManager manager;
		NativeEventThread(InputManager manager)
		{
			super(manager, "NativeUserInput");
			this.manager = manager; }

		@Override
		protected boolean canRun() {
			NativeInputManager.initOutput();
		    NativeInputManager.initInput(KeyMap.getConfig());
		    return true; }

		@Override
		protected void execute()
		{
			// Checks every 500 ms until the system is active or the thread stops, and ignores
			// interruptions. Only after that does it raise itself to maximum priority and start
			// reading events.
			while(!manager.isSystemActive() && isRunning())
				try {sleep(500); } catch(InterruptedException e) { }
			setPriority(Thread.MAX_PRIORITY);
			while(isRunning()) {
				// A null event from the native layer ends the loop and the thread, and only a
				// DEBUG message is logged.
				NativeEvent event = (NativeEvent)NativeInputManager.getEvent();
		         if(event != null)
					manager.handleNativeEvent(event);
		         else { if (Log.isLoggable(LogLevel.DEBUG)) Log.traceLogger.debug(getClass().getName(), "?", "Native code returned null event - exiting"); return; } } }

		@Override
		protected void provokeShutDown() { NativeInputManager.shutDown(); } }
}
