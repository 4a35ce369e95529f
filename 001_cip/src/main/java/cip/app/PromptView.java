package cip.app;

import cip.g3.display.Container;
import cip.system.QueueManager;
import cip.system.SinkEndpoint;
import cip.system.SystemManager;

/**
 * Follows the application screens for the prompt bar: it listens to the application service for
 * screen changes and, when focus moves to another screen, publishes the name of the focused
 * application as the application label.
 */
final class PromptView implements ApplicationListener {

  private final QueueManager queue;

  /** The queue endpoint registered with the application service. */
  private ApplicationListener endpoint;

  /** The screen in focus, {@code null} if none. */
  private ApplicationScreen focused;

  PromptView(final PromptBar bar, final QueueManager queue, final Container container) {
    this.queue = queue;
    this.endpoint = (ApplicationListener) queue.createEndpoint(
        new PromptListenerDispatcher(this), ApplicationListener.family);
    appService().addAppMessage(endpoint);
  }

  private static AppService appService() {
    return (AppService) SystemManager.getModuleForClass(AppService.class)
        .getInterface(AppService.class);
  }

  /** Unregisters from the application service. */
  void close() {
    if (endpoint != null) {
      appService().removeAppMessage(endpoint);
      queue.releaseEndpoint((SinkEndpoint) endpoint);
      endpoint = null;
    }
  }

  public void showPrompt(final ApplicationScreen screen) {
    // a new screen is shown once it gets focus
  }

  public void hidePrompt(final ApplicationScreen screen) {
    if (screen == focused) {
      focused = null;
      PromptBar.setAppLabel("");
    }
  }

  public void linkPrompts(final ApplicationScreen parent, final ApplicationScreen child) {
    focused = child;
    PromptBar.setAppLabel(child != null ? child.getName() : "");
  }

  public void setPromptState(final ApplicationScreen screen, final boolean state,
      final CloseReason reason) {
    // the label stays with the focused screen whatever its active state
  }

  public void removePrompt(final ApplicationScreen screen) {
    hidePrompt(screen);
  }

  public void setPromptIndex(final ApplicationScreen screen, final int index) {
    // the navigation level does not change the label
  }
}
