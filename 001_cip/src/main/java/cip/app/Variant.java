/*
 * Four constants told apart only by identity; the private constructor prevents any other instance.
 */
package cip.app;

public final class Variant {
    private Variant() {
    }
    public static final Variant VARIANT_A = new Variant();
    public static final Variant VARIANT_B = new Variant();
    public static final Variant VARIANT_C = new Variant();
    public static final Variant VARIANT_D = new Variant();
}
