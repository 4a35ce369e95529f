package cip.app;

import cip.g3.display.AnimatedGraphic;

/**
 * Implements a prompt item.
 * 
 */
final class PromptItem extends Notification {
  /* Event data */

  /**
   * The left face icon.
   */
  private AnimatedGraphic leftFace;

  /**
   * The right face icon.
   */
  private AnimatedGraphic rightFace;

  /* Properties */

  /**
   * Returns the left face icon.
   * 
   * @return the left face icon or {@code null} if none
   */
  public AnimatedGraphic getLeftFace() {
    // Null leaves the left icon that refreshArea chose from the kind.
    return (this.leftFace);
  }

  /**
   * Returns the right face icon.
   * 
   * @return the right face icon or {@code null} if none
   */
  public AnimatedGraphic getRightFace() {
    // Null means no right icon is shown.
    return (this.rightFace);
  }
}
