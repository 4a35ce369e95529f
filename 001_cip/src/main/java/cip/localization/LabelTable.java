package cip.localization;

/**
 * The localized labels of the values of an integer setting.
 */
public interface LabelTable {
    /**
     * @return the label shown for the value.
     */
    String getLabel(int value);
}
