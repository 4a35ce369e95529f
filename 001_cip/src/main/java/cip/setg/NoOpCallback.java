/*
 * A StatusCallback that ignores every status and message it receives.
 */
package cip.setg;

public class NoOpCallback implements StatusCallback {
  @Override
  public void accept(boolean status, String message) {}
}
