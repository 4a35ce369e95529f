/*
 * Holds one VPN concentrator as an address, a numeric type and a fixed index, and gives the type a
 * localized label. setType raises setPropertyChanged only when the new type differs from the
 * stored one, so writing the same type twice reports no change.
 */
package cip.vpn;

import cip.localization.Phrases;
import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;

/**
 * VPN concentrator properties
 */

public final class VpnConcentratorProperty extends Property
{
  private String m_address;
  private int m_type;
  /**
   * Assigned once in the constructor; unlike the address and the type, no setter changes it.
   */
  private final int m_id;

  /** Create the concentrator property
   */
  public VpnConcentratorProperty (String address, int type, int id) 
  {
    super ();
    m_address = address;
    m_type = type;
    m_id = id;
  }

  @Override
  public int getClassVersion () 
  {
    return 2;
  }
  
  @Override
  public final void readAttributes (DataInput dataInput) {}
  
  @Override
  public final void writeAttributes (DataOutput dataOutput) {}

  /** set the concentrator type
   */
  public void setType (int type)
  {
    if (m_type != type) {m_type = type; setPropertyChanged ();}
  }

  /** get the label of the concentrator type
   */
  public String getTypeLabel () 
  {
    String typeLabel="";
    // Type 1 gives phrase 1140 and type 2 gives phrase 1138; any other type, including 0, returns
    // the empty string.
    switch (m_type)
    {
    case 1:
      typeLabel = Phrases.getPhrase (1140);
      break;
    case 2:
      typeLabel = Phrases.getPhrase (1138);
      break;
    }
    return typeLabel;
  }  
  
  /** set the concentrator address
   */
  public void setAddress (String address)
  {
    if (m_address == null ? address != null : !m_address.equals (address)) {m_address = address; setPropertyChanged ();}
  }

  /** get the concentrator address
   */
  public String getAddress () 
  {
    return m_address;
  }

  /** get the concentrator index
   */
  public int getId () {return m_id;}

  /** @return the number of the concentrator (1 to 3) as its name */
  public String getConcentratorName () {return String.valueOf (m_id);}

  /** @return the address, the entry shown in the concentrator list */
  public String getSummary () {return m_address;}

  /** @return the address and the state label, "" if the concentrator is not configured */
  public String getDetails ()
  {
    if (m_address == null || m_address.length () == 0) return "";
    String label = getTypeLabel ();
    return label.length () > 0 ? m_address + "\n" + label : m_address;
  }

  @Override
  public String toString () 
  {
    // Only the address goes into the text, so two concentrators with the same address but a
    // different type or id print alike.
    StringBuffer buffer = new StringBuffer ();
    buffer.append (" Concentrator Address= "); buffer.append (getAddress ());
    return buffer.toString ();
  }
}
