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

    /* The key actions the variants stand for. */
    public static final Variant RELEASED = VARIANT_A;
    public static final Variant PRESSED = VARIANT_B;
    public static final Variant LONG_PRESSED = VARIANT_C;
    public static final Variant REPEATED = VARIANT_D;
}
