package cip.app;

/**
 * The feature of a keypad key in an application environment; its label is the key character.
 */
public final class KeyFeature extends AppDescriptor {

    private final KeyEvent key;

    public KeyFeature(KeyEvent key) {
        super(key.toString(), true, 0, key);
        this.key = key;
    }

    public KeyEvent getKeyEvent() {
        return key;
    }
}
