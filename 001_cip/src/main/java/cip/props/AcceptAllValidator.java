/*
 * Validator that accepts every proposed value; its constructor is private, so callers share the
 * single INSTANCE.
 */
package cip.props;

class AcceptAllValidator implements ValidatorIF
{
  
  // ValidatorIF.isValid() implementation
  public boolean isValid(Property prop, Object newValue)
  {
    return true;
  }   // isValid()
  
  /** Shared instance. */
  static AcceptAllValidator INSTANCE = new AcceptAllValidator();
  
  private AcceptAllValidator()
  {
  }
  
}   // AcceptAllValidator
