package cip.app;

import cip.system.MessageFamily;
import cip.system.SystemListener;

/**
 * Callback interface for the {@code Application} message sink.
 *
 */
public interface AppService extends SystemListener {
  /* Message family */

  /**
   * The message family for application layer specific messages.
   */
  static final MessageFamily family = new AppMessageFamily();

  /**
   * Message that adds the specified {@code listener}.
   * 
   * @param listener
   *          the {@code ApplicationListener} to add
   */
  void addAppMessage(ApplicationListener listener);

  /**
   * Message that removes the specified {@code listener}.
   * 
   * @param listener
   *          the {@code ApplicationListener} to remove
   */
  void removeAppMessage(ApplicationListener listener);

  /**
   * Message that adds the specified {@code listener}.
   * 
   * @param listener
   *          the {@code AppListener} to add
   */
  void addAppListener(AppListener listener);

  /**
   * Message that removes the specified {@code listener}.
   * 
   * @param listener
   *          the {@code AppListener} to remove
   */
  void removeAppListener(AppListener listener);
}
