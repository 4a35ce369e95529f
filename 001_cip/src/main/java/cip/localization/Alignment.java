/*
 * Defines fixed alignment constants: the private constructor limits instances to these, each a
 * SequentialId with an id and a label returned by toString; LEFT and LEFT_ALIAS share id 0.
 */
package cip.localization;

import cip.pool.SequentialId;

/**
 * Alignment constants.
 */
public final class Alignment extends SequentialId {

    private String label;

    private Alignment(String label, int id) {
        super(id);
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
    public static final Alignment LEFT = new Alignment("left", 0);
    public static final Alignment LEFT_ALIAS = new Alignment("left", 0);
    public static final Alignment RIGHT = new Alignment("right", 1);
}
