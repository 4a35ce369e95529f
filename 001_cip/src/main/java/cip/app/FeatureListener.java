package cip.app;

/**
 * Both callbacks come from FeatureHandle. featureDisabled fires before invocation; featureEnabled
 * fires only for active handles.
 */
interface FeatureListener {
  /**
   * Called when the feature of an active handle reports a change.
   * 
   * @param handle
   *          the handle of the changed feature
   */
  void featureEnabled(FeatureHandle handle);

  /**
   * Called right before a feature that wants the invocation is invoked through
   * {@link FeatureHandle#invoke(int)}.
   * 
   * @param handle
   *          the handle of the feature about to be invoked
   */
  void featureDisabled(FeatureHandle handle);
}
