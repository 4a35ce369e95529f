/*
 * Lists the supported profile names, which hold the single entry MIDP-2.0.
 */
package cip.midp.midletsuite;

public final class ProfileConstants {

  public static final String[] profiles = { "MIDP-2.0" };

}
