/*
 * Source of an entry's label, text, secret flag and StringValue2 reference.
 */
package cip.ui.view;

import cip.pool.StringValue2;

public interface AuthInputSource extends Labeled {
    String getText();

    StringValue2 getSource();

    boolean isSecret();
}
