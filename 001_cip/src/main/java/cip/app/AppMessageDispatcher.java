package cip.app;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

/**
 * Implements a dispatcher for the application message family.
 * 
 */
public final class AppMessageDispatcher implements MessageSink {

  private final AppService service;

  /**
   * Creates a new application dispatcher.
   * 
   * @param appService
   *          the service this dispatcher delegates its messages to
   */
  public AppMessageDispatcher(final AppService appService) {
    this.service = appService;
  }

  /* ======================= begin interface MessageSink ==================== */

  /**
   * {@inheritDoc}
   * 
   */
  public void sinkMessage(final Message message) {
    dispatch(this.service, message);
  }

  /* ======================= end interface MessageSink ====================== */

  /* ======================= begin class AppMessageDispatcher ======= */

  /**
   * Dispatches the given <code>message</code> to the specified <code>service
   * </code> object.
   * 
   * @param service
   *          the service object to delegate the <code>message</code> to
   * @param message
   *          the message to dispatch
   */
  private static void dispatch(final AppService service, final Message message) {
    // Messages of any other family are ignored. A matching message must be a ParameterizedMessage,
    // or the cast throws.
    if (message.getFamily().getId() == AppService.family.getId()) {
      ParameterizedMessage parameterized = (ParameterizedMessage) message;
      // These ids must match the ones AppProxy sends: 0 adds and 1 removes an ApplicationListener,
      // 2 adds and 3 removes an AppListener.
      switch (parameterized.getID()) {
        case 0: {
          service
              .addAppMessage((ApplicationListener) parameterized.getParam1());
        }
          break;

        case 1: {
          service
              .removeAppMessage((ApplicationListener) parameterized.getParam1());
        }
          break;

        case 2: {
          service.addAppListener((AppListener) parameterized.getParam1());
        }
          break;

        case 3: {
          service.removeAppListener((AppListener) parameterized.getParam1());
        }
          break;

        // Unknown ids are dropped without error.
        default: {
          // ignore
        }
      }
    }
  }

  /* ======================= end class AppMessageDispatcher =======*/
}
