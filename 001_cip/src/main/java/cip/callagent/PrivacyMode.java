/*
 * Three fixed privacy modes, NONE, LIMITED and FULL, with sequential values 0, 1 and 2; toString
 * gives the label, such as PRIVACY_FULL, and the private constructor keeps outside code from
 * making more.
 */
package cip.callagent;

import cip.pool.SequentialId;

public class PrivacyMode extends SequentialId
{
   public static final PrivacyMode NONE = new PrivacyMode("PRIVACY_NONE", 0);

   public static final PrivacyMode LIMITED = new PrivacyMode("PRIVACY_LIMITED", 1);

   public static final PrivacyMode FULL = new PrivacyMode("PRIVACY_FULL", 2);


   private String label;

   private PrivacyMode(String label, int value)
   {
      super(value);
      this.label = label;
   }

   @Override
   public String toString()
   {
      return this.label;
   }
}
