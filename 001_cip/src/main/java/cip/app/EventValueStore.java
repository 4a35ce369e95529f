package cip.app;

/**
 * Records the value delivered with a feature event on the feature, where
 * {@link AppEvent#getValue()} answers it.
 */
final class EventValueStore {

  private EventValueStore() {
  }

  static void put(AppEvent event, int value) {
    event.value = value;
  }
}
