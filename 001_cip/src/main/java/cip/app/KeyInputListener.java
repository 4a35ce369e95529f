package cip.app;

import cip.input.userio.CharacterListener;
import cip.input.userio.InputManager;
import cip.input.userio.KeyAction;
import cip.input.userio.KeypadInput;
import cip.input.userio.KeypadKey;
import cip.input.userio.SoftKeyListener;
import cip.input.userio.StatusListener;
import cip.logger.LogLevel;
import cip.push.PushRequest;
import cip.push.UriListener;
import cip.system.Reservation;
import cip.system.ConnectionListener;
import cip.system.Resource2;
import cip.system.SystemManager;

/**
 * Forwards keypad, navigation, URI and reservation events to the features of
 * the current environment.
 * 
 */
final class KeyInputListener implements
    StatusListener,
    SoftKeyListener,
    UriListener,
    ConnectionListener {
  /**
   * The internal key and status handler.
   */
  final FireboxApplicationManager manager;

  /**
   * Creates a new input listener associated with the specified manager.
   * 
   * @param applicationManager
   *          the manager
   */
  KeyInputListener(final FireboxApplicationManager applicationManager) {
    this.manager = applicationManager;
  }

  /**
   * Answers feature link priority from given key action.
   * 
   * @param keyAction
   *          the key action for which the priority shall be answered.
   * 
   * @return the feature link priority or {@code null} if link action is invalid
   */
  private Variant toPriority(final KeyAction keyAction) {
    Variant priority = null;

    // Only actions A to D map to a priority. Any other action yields null, and the event is
    // dropped.
    if (keyAction == KeyAction.KEY_PRESSED) {
      priority = Variant.PRESSED;
    } else if (keyAction == KeyAction.KEY_RELEASED) {
      priority = Variant.RELEASED;
    } else if (keyAction == KeyAction.KEY_LONG_PRESSED) {
      priority = Variant.LONG_PRESSED;
    } else if (keyAction == KeyAction.KEY_REPEATED) {
      priority = Variant.REPEATED;
    }

    return priority;
  }

  /**
   * Handles the event for the given KeyEvent and key action. This method
   * invokes the feature of the current environment which is registered for
   * the requested KeyEvent.
   * 
   * @param key
   *          the key that has been pressed
   * @param keyAction
   *          the key action
   */
  private void handleKeyFeature(final KeyEvent key, final KeyAction keyAction) {
    final Variant priority = toPriority(keyAction);
    // A null key or an unmapped action is logged at level H and nothing is invoked.
    if (!((key == null) || (priority == null))) {
      AppEnvironment env = (AppEnvironment) this.manager.getCurrentEnvironment();
      if (env != null) {
        /*
         * Look up the key feature without caching a new one.
         */
        AppEvent feature = env.findKeyFeature(key, false);

        // The context is set on every event, because shared default features are used by every
        // environment.
        if (feature instanceof AppDescriptor) {
          ContextSettings settings = env.getContextSettings();
          ((AppDescriptor) feature).setContext(settings);
        }

        /* Invoke the listener. */
        feature.invoke(AppEvent.getInvokeReason(priority));
      }
    } else if (AppLogHolder.isLoggable(LogLevel.WARN)) {
      AppLogHolder.traceLogger.warn(
          getClass().getName(),
          "?",
          this.manager.getDescriptiveName()
              + ": keyPadKey couldn't translate key or keyAction");
    }
  }

  /**
   * Handles the event for the given NavigationFeatures and key action. This
   * method invokes the feature of the current environment which is registered
   * for the requested NavigationFeatures.
   * 
   * @param navigationFeature
   *          the navigation feature
   * 
   * @param keyAction
   *          the key action
   */
  private void handleNavFeature(final NavigationFeatures navigationFeature,
      final KeyAction keyAction) {
    final Variant priority = toPriority(keyAction);

    // An unmapped action on a navigation key is logged at level F, not H, and ignored.
    if (priority == null) {
      if (AppLogHolder.isLoggable(LogLevel.DEBUG)) {
        AppLogHolder.traceLogger
            .debug(getClass().getName(), "?", this.manager.getDescriptiveName()
                + ": navKey couldn't translate keyAction");
      }
      return;
    }

    AppEnvironment env = (AppEnvironment) this.manager.getCurrentEnvironment();
    if (env != null) {
      /*
       * Look up the nav feature without caching a new one.
       */
      AppEvent feature = env.findNavFeature(navigationFeature, false);

      if (feature instanceof AppDescriptor) {
        ContextSettings settings = env.getContextSettings();
        ((AppDescriptor) feature).setContext(settings);
      }

      /* Invoke the listener. */
      feature.invoke(AppEvent.getInvokeReason(priority));
    }
  }

  /* ================ begin interface StatusListener =================== */

  public void onStatusUpdate(final KeyAction keyAction, final KeypadKey keyPadKey) {
    // A keypad key on the focused text entry (the one that takes the characters, in the application
    // that has the focus) edits that entry, if the entry took them already when the key came in: keys
    // still queued here when a key sequence opens an entry (**# the password field) are not its.
    CharacterListener entry = ((InputManager) SystemManager.getModuleForClass(InputManager.class)
        .getInterface(InputManager.class)).getCharacterListener();
    ApplicationScreen env = this.manager.getCurrentEnvironment();
    if ((entry instanceof KeypadInput) && (entry == keyPadKey.entry) && (keyPadKey.keyCode != null) && (env != null)
        && (((KeypadInput) entry).getQueueManager() == env.getApplication().getQueueManager())) {
      if (keyAction == KeyAction.DOWN) {
        ((KeypadInput) entry).processKey(keyPadKey.keyCode);
      } else if (keyAction == KeyAction.UP) {
        ((KeypadInput) entry).releaseKey(keyPadKey.keyCode);
      }
      return;
    }
    // A keypad key without a key event reaches handleKeyFeature as null and is only logged.
    handleKeyFeature(keyPadKey.keyCode, keyAction);
  }

  /* ================ end interface StatusListener =================== */

  /* ================ begin interface SoftKeyListener =================== */

  /**
   * {@inheritDoc}
   */
  public void onNavigationOne(final KeyAction keyAction) {
    handleNavFeature(NavigationFeatures.UP, keyAction);
  }

  /**
   * {@inheritDoc}
   */
  public void onNavigationTwo(final KeyAction keyAction) {
    handleNavFeature(NavigationFeatures.DOWN, keyAction);
  }

  /**
   * {@inheritDoc}
   */
  public void onNavigationThree(final KeyAction keyAction) {
    handleNavFeature(NavigationFeatures.LEFT, keyAction);
  }

  /**
   * {@inheritDoc}
   */
  public void onNavigationFour(final KeyAction keyAction) {
    handleNavFeature(NavigationFeatures.RIGHT, keyAction);
  }

  /**
   * {@inheritDoc}
   */
  public void onNavigationFive(final KeyAction keyAction) {
    handleNavFeature(NavigationFeatures.UP_RIGHT, keyAction);
  }

  /**
   * {@inheritDoc}
   */
  public void onNavigationSeven(final KeyAction keyAction) {
    handleNavFeature(NavigationFeatures.UP_LEFT, keyAction);
  }

  /**
   * {@inheritDoc}
   */
  public void onNavigationSix(final KeyAction keyAction) {
    handleNavFeature(NavigationFeatures.DOWN_RIGHT, keyAction);
  }

  /**
   * {@inheritDoc}
   */
  public void onNavigationEight(final KeyAction keyAction) {
    handleNavFeature(NavigationFeatures.DOWN_LEFT, keyAction);
  }

  /**
   * {@inheritDoc}
   */
  public void onNavigationNine(final KeyAction keyAction) {
    handleNavFeature(NavigationFeatures.SELECT, keyAction);
  }

  /* ================ end interface SoftKeyListener =================== */

  /* ================ begin interface UriListener =================== */

  /**
   * Handles a URI with a specified push priority. This implementation does
   * nothing.
   * 
   * @param uri
   *          the uri to process
   * @param priority
   *          the priority to process the push data with
   * 
   * @param request
   *          The push request that contains the URI.
   */
  public void handleUriWithPriority(
      final String uri,
      final int priority,
      final PushRequest request) {
  }

  /**
   * {@inheritDoc}
   */
  public void handleUri(final String uri, final PushRequest request) {

    AppEnvironment environment =
        (AppEnvironment) this.manager.getCurrentEnvironment();
    // Without a current environment, no result is added to the request.
    if (environment == null) {
      return;
    }

    // A URI that does not start with "Key:Nav" stays processed and reports success.
    boolean processed = true;

    if (uri.startsWith("Key:Nav")) {
      // key assignment URI
      NavigationFeatures thisFeature = null;

      if (uri.equals("Key:NavUp")) {
        thisFeature = NavigationFeatures.UP;
      } else if (uri.equals("Key:NavDwn")) {
        thisFeature = NavigationFeatures.DOWN;
      } else if (uri.equals("Key:NavLeft")) {
        thisFeature = NavigationFeatures.LEFT;
      } else if (uri.equals("Key:NavRight")) {
        thisFeature = NavigationFeatures.RIGHT;
      } else if (uri.equals("Key:NavUpLeft")) {
        thisFeature = NavigationFeatures.UP_LEFT;
      } else if (uri.equals("Key:NavDwnLeft")) {
        thisFeature = NavigationFeatures.DOWN_LEFT;
      } else if (uri.equals("Key:NavUpRight")) {
        thisFeature = NavigationFeatures.UP_RIGHT;
      } else if (uri.equals("Key:NavDwnRight")) {
        thisFeature = NavigationFeatures.DOWN_RIGHT;
      } else if (uri.equals("Key:NavSelect")) {
        thisFeature = NavigationFeatures.SELECT;
      } else {
        processed = false;
      }

      if (thisFeature != null) {
        // Each matched URI invokes the feature twice, with ACTION_A and then ACTION_B.
        handleNavFeature(thisFeature, KeyAction.KEY_PRESSED);
        handleNavFeature(thisFeature, KeyAction.KEY_RELEASED);
      }
    }

    // Result code 0 goes with "Success", and 1 with "Invalid URI".
    request.addItemResult(uri, processed ? "Success" : "Invalid URI", processed
        ? 0
        : 1);
  }

  /* ================ end interface UriListener =================== */

  /* ================= begin interface ConnectionListener =================== */
  /**
   * This method is invoked when the specified <code>reservation</code> is
   * granted.
   * 
   * @param reservation
   *          the reservation that has been granted
   * @param resource
   *          the granted resource assigned to this reservation
   */
  public void cancelled(final Reservation reservation, Resource2 resource) {
    // implementation not needed
  }

  /** {@inheritDoc} */
  public void released(final Reservation reservation, Resource2 resource) {
    // implementation not needed
  }

  /** {@inheritDoc} */
  public void reserved(final Reservation reservation, Resource2 resource) {
    // The environment is read and the soft keys are updated under the manager's state lock.
    synchronized (manager.getStateLock()) {
      AppEnvironment environment =
        (AppEnvironment) manager.getCurrentEnvironment();
      if (environment != null) {
        this.manager.updateSoftkeys(environment, true);
      }
    }
  }

  /** {@inheritDoc} */
  public void activeChanged(
    final Reservation p_reservation, Resource2 p_resource, boolean p_priority) {
    
    synchronized (manager.getStateLock()) {
      // Any change to the reservation cancels it, whatever the priority flag says.
      p_reservation.cancel();
    }
  }

  /* ================= end interface ConnectionListener =================== */
}
