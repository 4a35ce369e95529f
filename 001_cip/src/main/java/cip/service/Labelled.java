package cip.service;

/**
 * Labelled is an interface for objects that carry a label.
 *
 */
public interface Labelled {

  /**
   * Returns the label associated with the object.
   */
  String getLabel();
}
