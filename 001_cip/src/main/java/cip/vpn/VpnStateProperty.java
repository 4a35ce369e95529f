/*
 * Integer property for the VPN tunnel state whose display label has just two outcomes.
 */
package cip.vpn;

import cip.localization.Phrases;
import cip.props.IntegerProperty;

/**
 * VPN tunnel state property
 */

public final class VpnStateProperty extends IntegerProperty
{
  public VpnStateProperty (int value) {setValue (value);}

  @Override
  public int getClassVersion () {return 2;}
  
  /** Get the display label of the property
   */
  @Override
  public String toString () 
  {
    String strValue = "";
    // Only state 4 gets phrase 1138; every other value, including 0 and negative values, shows
    // phrase 1139.
    switch (getValue())
    {
    case 4:
      strValue = Phrases.getPhrase (1138);
      break;
    default:
      strValue = Phrases.getPhrase (1139);
      break;
    }
    return strValue;
  }
}
