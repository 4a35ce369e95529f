package cip.localization;

/**
 * The locale items of the phone generation: its skin (fonts of the UI components and the text
 * alignment).
 */
public class GenerationLocalePropsFactory {
    /**
     * Each call builds a new array.
     */
    public static final PropertyEntry[] getLocaleItems() {
        return new PropertyEntry[] {
            new PropertyEntry("device.localization.skin", SkinProperty.class)
        };
    }
}
