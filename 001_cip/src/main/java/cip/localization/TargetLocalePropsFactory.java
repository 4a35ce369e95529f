/*
 * Supplies the target's locale items, one dictionary entry bound to the nested dictionary class,
 * and the fixed name "ipc".
 */
package cip.localization;

public class TargetLocalePropsFactory {
    public static final PropertyEntry[] getLocaleItems() {
        final PropertyEntry[] items = {
            new PropertyEntry(
                "device.localization.dictionary.target",
                TargetLocalePropsFactory$CommunicatorDictionary.class
            )
        };

        return items;
    }

    public static final String getIpcName() {
        return "ipc";
    }
}
