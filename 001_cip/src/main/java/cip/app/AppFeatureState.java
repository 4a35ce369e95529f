/*
 * Four fixed lamp states as shared constants; the private constructor allows no others.
 */
package cip.app;

/**
 * The lamp state of the key of a feature.
 */
public final class AppFeatureState extends NamedState {

    private AppFeatureState(String name) {
        super(name);
    }

    /**
     * Values passed to AppEvent.setFeatureState; a feature never given one answers null.
     */
    public static final AppFeatureState ON = new AppFeatureState("ON");
    public static final AppFeatureState OFF = new AppFeatureState("OFF");
    public static final AppFeatureState FLASHING = new AppFeatureState("FLASHING");
    public static final AppFeatureState FLICKERING = new AppFeatureState("FLICKERING");
}
