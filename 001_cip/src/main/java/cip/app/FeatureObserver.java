package cip.app;

/**
 * Observer of a single feature, attached with {@link AppEvent#setObserver(FeatureObserver)}.
 */
public interface FeatureObserver {

  /**
   * Called when the observed feature has changed.
   *
   * @param source the feature
   */
  void onFeatureChanged(AppEvent source);
}
