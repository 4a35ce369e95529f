package cip.app;

/**
 * The feature of a navigation key in an application environment.
 */
public final class NavFeature extends AppDescriptor {

    private final NavigationFeatures key;

    public NavFeature(NavigationFeatures key) {
        super("", true, 0, key);
        this.key = key;
    }

    public NavigationFeatures getFeature() {
        return key;
    }
}
