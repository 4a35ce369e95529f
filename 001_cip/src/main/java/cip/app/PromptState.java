package cip.app;

import cip.g3.display.AnimatedGraphic;

/**
 * Implements a user prompt state, including a text and a face area.
 * 
 */
final class PromptState implements StatusText {
  /* Core data */

  /**
   * The current prompt.
   */
  private String text;

  /**
   * The left face icon. This will be {@code null} for none.
   */
  private AnimatedGraphic leftFace;

  /**
   * The right face icon. This will be {@code null} for none.
   */
  private AnimatedGraphic rightFace;

  /**
   * A reference to the environment.
   */
  private final AppEnvironment owner;

  /**
   * Creates a new state with the specified text.
   * 
   * @param environment
   *          the environment owning this status
   * @param text
   *          the status text for this state
   */
  PromptState(final AppEnvironment environment, final String text) {
    // Both faces start as null, meaning no icon.
    this.leftFace = null;
    this.rightFace = null;

    this.owner = environment;
    this.text = text;
  }

  /* ======================= begin interface StatusText ===================== */

  /**
   * {@inheritDoc}
   * 
   */
  public String getText() {
    return (this.text);
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void setText(final String text) {
    // Each setter notifies the manager, even when the value is unchanged.
    this.text = text;

    this.owner.getManager().onStatusChanged(this.owner, this);
  }

  public String getName() {
    return getText();
  }

  public void setName(final String name) {
    setText(name);
  }

  /* ======================= end interface StatusText ======================= */

  public AnimatedGraphic getLeftFace() {
    return leftFace;
  }

  /**
   * Sets the left face of the prompt state. The <code>face</code> may be
   * <code>null</code> when no face should be displayed.
   * 
   * @param face
   *          the face to displayed
   */
  public void setLeftFace(final AnimatedGraphic face) {
    // A null face removes the left icon on the next status update.
    this.leftFace = face;

    this.owner.getManager().onStatusChanged(this.owner, this);
  }

  /**
   * This class has no setter for the right face, so it stays null.
   */
  public AnimatedGraphic getRightFace() {
    return rightFace;
  }
}
