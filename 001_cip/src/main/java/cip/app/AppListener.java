package cip.app;

import cip.system.MessageFamily;
import cip.system.SystemListener;

/**
 * Callback interface for the {@code Application } message sink.
 *
 */
public interface AppListener extends SystemListener {
  /* Message family */

  /**
   * The message family for application layer specific messages.
   */
  static final MessageFamily family = new AppListenerFamily();

  /**
   * Prompt notification.
   */
  void onPrompt();

  /**
   * Notification message.
   */
  void onNotify();

  /**
   * Status notification.
   */
  void onStatus();

  /**
   * Soft key notification.
   * 
   * @param action
   *          the soft key action
   */
  void onSoftKey(int action);

  /**
   * Message that is sent to the registered listeners whenever the application
   * label changes.
   * 
   * @param label
   *          the new application label
   */
  void onLabel(String label);
}
