/*
 * Single-action listener whose messages use the PingFamily constant FAMILY.
 */
package cip.system;

public interface Pingable extends SystemListener
{
  public static final MessageFamily FAMILY = new PingFamily();

  public void run();
}
