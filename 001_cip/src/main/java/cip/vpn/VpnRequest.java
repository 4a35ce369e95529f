/*
 * Message that carries up to three parameters together with a BlockingResult through which the
 * receiver hands back one reply. The receiver calls one put method and the sender calls the
 * matching get method, which waits and then casts the stored object, so the put and get types must
 * agree.
 */
package cip.vpn;

import cip.system.BlockingResult;
import cip.system.MessageFamily;
import cip.system.ParameterizedMessage;
import cip.system.WaitFailedException;

/**
 * VPN request
 */

public final class VpnRequest extends ParameterizedMessage
{
  /**
   * Each request instance makes its own result, so replies of separate requests are kept apart.
   */
  public final BlockingResult blockingResult = new BlockingResult ();

  public VpnRequest (MessageFamily family, Object source, short msgid, Object obj1)
  {
    super (family, source, msgid, obj1);
  }

  public VpnRequest (MessageFamily family, Object source, short msgid, Object obj1, Object obj2)
  {
    super (family, source, msgid, obj1, obj2);
  }

  public VpnRequest (MessageFamily family, Object source, short msgid, Object obj1, Object obj2, Object obj3)
  {
    super (family, source, msgid, obj1, obj2, obj3);
  }  

  public VpnRequest (MessageFamily family, Object source, short msgid)
  {
    super (family, source, msgid);
  }

  /**
   * Boxed to Integer because getIntResult casts the stored object back to Integer.
   */
  public void putInt (int result) {blockingResult.setResult (new Integer (result));}
  
  public void putString (String result) {blockingResult.setResult (result);}
  
  public void putInfo (VpnStatistics result) {blockingResult.setResult (result);}
  
  public void putStatus (VpnNotification result) {blockingResult.setResult (result);}

  public String getStringResult ()
  {
    // Returns null both when await reports false and when it throws WaitFailedException.
    try {return blockingResult.await () ? (String)blockingResult.getResult () : null;} 
    catch (WaitFailedException exception) {return null;}
  }
  
  public VpnStatistics getInfoResult ()
  {
    try {return blockingResult.await () ? (VpnStatistics)blockingResult.getResult () : null;} 
    catch (WaitFailedException exception) {return null;}
  }
  
  public VpnNotification getStatusResult ()
  {
    try {return blockingResult.await () ? (VpnNotification)blockingResult.getResult () : null;} 
    catch (WaitFailedException exception) {return null;}
  }

  public int getIntResult () 
  {
    // Same pattern as the object getters, with -1 as the fallback for a failed or false wait.
    try {return blockingResult.await () ? ((Integer)blockingResult.getResult ()).intValue () : -1;}
    catch (WaitFailedException exception) {return -1;}
  }
}
