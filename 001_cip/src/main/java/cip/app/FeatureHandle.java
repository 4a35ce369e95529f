package cip.app;

/**
 * Implements a feature holder.
 * 
 */
final class FeatureHandle implements FeatureObserver {
  /* Core data */

  /**
   * The listener for status changes.
   */
  private final  FeatureListener listener;

  /**
   * The current feature.
   */
  private final AppEvent feature;

  /* Holder data */

  /**
   * The index of the current handle.
   */
  private int currentIndex;

  /**
   * Creates a new feature holder for the specified feature.
   * 
   * @param featureListener
   *          the listener for the handle; must not be {@code null}
   * @param feature
   *          the feature for this holder; must not be {@code null}
   */
  public FeatureHandle(final FeatureListener featureListener,
      final AppEvent feature) {
    /*
     * Initialize the data.
     */
    this.currentIndex = -1;

    /*
     * Store arguments.
     */
    if (feature == null) {
      // The feature is checked before the listener, so a call with both null reports the feature.
      throw new IllegalArgumentException("feature cannot be null");
    } else if (featureListener == null) {
      throw new IllegalArgumentException("listener cannot be null");
    }

    this.listener = featureListener;
    this.feature = feature;
    // This handle becomes the feature's observer until detach sets the observer to null.
    feature.setObserver(this);
  }

  /* ======================= begin interface FeatureObserver ================ */

  /**
   * {@inheritDoc}
   * 
   */
  public void onFeatureChanged(final AppEvent source) {
    // Changes are passed on only while the handle has an index other than -1.
    if (isActive()) {
      this.listener.featureEnabled(this);
    }
  }

  /* ======================= end interface FeatureObserver =================== */

  /* ======================= begin class FeatureHandle extension ============= */

  /**
   * Invokes the current feature. If the feature wants the invocation, the
   * listener is notified <i>before</i> the feature is invoked.
   * 
   * @param reason
   *          the invocation reason
   */
  void invoke(final int reason) {
    // The listener is told before the feature runs, and only when the feature wants this
    // invocation.
    if (this.feature.wantsInvocation(reason)) {
      this.listener.featureDisabled(this);
    }

    this.feature.invoke(reason);
  }

  /**
   * Returns {@code true} if the related feature is invoked.
   * 
   * @return {@code true} if the feature is invoked
   * 
   * @see AppEvent#isInvoked()
   */
  final boolean hasInvocation() {
    return (this.feature.isInvoked());
  }

  /**
   * Returns {@code true} if this holder is currently in use.
   * 
   * @return {@code true} when the holder is active
   * 
   * @see #getIndex()
   */
  final boolean isActive() {
    return (this.currentIndex != -1);
  }

  /**
   * Sets the current index of this holder.
   * 
   * @param index
   *          the index of the current handle, or {@code -1} when it is not
   *          active
   * 
   * @see #isActive()
   */
  final void setIndex(final int index) {
    this.currentIndex = index;
  }

  /**
   * Returns the current index of this holder. The property will be
   * {@code -1} when it is not active. Use the {@link #isActive()} method
   * instead of comparing the result with {@code -1}.
   * 
   * @return the index of the holder
   * 
   * @see #setIndex(int)
   */
  final int getIndex() {
    return (this.currentIndex);
  }

  /**
   * Returns the current feature pointed to by this handle.
   * 
   * @return the feature of this holder
   */
  final AppEvent getFeature() {
    return (this.feature);
  }

  /**
   * Detaches this feature holder from the related feature.
   */
  final void detach() {
    this.feature.setObserver(null);
  }

  /**
   * Determines whether the specified object is equal to this holder. Both
   * objects are of the same class, share the same invocation property, the same
   * feature and the same label.
   * 
   * @param object
   *          the object to compare
   * 
   * @return {@code true} if all properties are equal
   */
  public boolean equals(final Object object) {
    if (object instanceof FeatureHandle) {
      final FeatureHandle other = (FeatureHandle) object;

      // Equal handles must share the same feature object, the same invocation state and equal
      // labels. getLabel must not return null.
      return (other.hasInvocation() == hasInvocation()) &&
          (other.feature == this.feature) &&
          (other.feature.getLabel().equals(feature.getLabel()));
    }

    return false;
  }
}
