/*
 * AppDescriptor named by a key's character that keeps the KeyEvent it was made for.
 */
package cip.app;

public class KeyEventAlert extends AppDescriptor {
    private final KeyEvent key;

    public KeyEventAlert(KeyEvent key) {
        super("" + key.character, true, 0, null);
        this.key = key;
    }

    public KeyEvent getKey() {
        return key;
    }
}
