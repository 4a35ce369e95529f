/*
 * Requires implementers to supply a name string through getName5.
 */
package cip.ui.view;

public interface Labeled {
    public String getName5();

}
