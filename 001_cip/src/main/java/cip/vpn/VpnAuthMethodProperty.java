/*
 * Holds a VPN authentication method as an integer property and turns it into a localized label for
 * display; only the values 0, 1 and 2 have a label.
 */
package cip.vpn;

import cip.localization.Phrases;
import cip.props.IntegerProperty;

/**
 * VPN authentication method property
 */

public final class VpnAuthMethodProperty extends IntegerProperty
{
  /** Store the authentication method
   */
  public VpnAuthMethodProperty (int value) {super (value);}

  /** Empty constructor
   */
  public VpnAuthMethodProperty () {}

  @Override
  public int getClassVersion () {return 1;}

  /** Get the display label of the property
   */
  @Override
  public String toString () 
  {
    String strValue = "";
    // Values 0, 1 and 2 map to phrases 1143, 1144 and 1145 in that order; any other value matches
    // no case and yields the empty string.
    switch (getValue())
    {
    case 0:
      strValue = Phrases.getPhrase (1143);
      break;
    case 1:
      strValue = Phrases.getPhrase (1144);
      break;
    case 2:
      strValue = Phrases.getPhrase (1145);
      break;
    }
    return strValue;
  }
}
