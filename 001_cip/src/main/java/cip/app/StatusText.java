/*
 * Something with a name that can be read and changed.
 */
package cip.app;

public interface StatusText {

    String getName();
    void setName(String name);
}
