package cip.app;

/**
 * Listener for changes of a feature, added with {@link AppEvent#addListener(AppEventListener)}.
 */
public interface AppEventListener {

  /**
   * Called when the feature has changed.
   *
   * @param feature the feature
   */
  void featureChanged(AppEvent feature);
}
