package cip.xml;

/**
 * Auto answer of a line: the mode (0 off) and its description, e.g. the device that answers.
 */
public final class AutoAnswerSetting {
    public byte mode;
    public String description;

    public AutoAnswerSetting(byte mode, String description) {
        this.mode = mode;
        this.description = description;
    }
}
