/*
 * Holds a tentative value for one property, apart from its committed value. setProvisionalValue
 * stores a value only if the property's validator accepts it. Commit copies the value into the
 * property, clears the slot, marks the property changed and commits it, while revert only clears
 * the slot.
 */
package cip.props;

final class ProvisionalValue implements Provisional
{
  
  ProvisionalValue(Property hook)
  {
    property = hook;
  }
  
  public final boolean setProvisionalValue(Object value)
  {
    return validateAndSet(value, true);
  }
    
  public final Object getProvisionalValue()
  {
    return value;
  }
   
  public final void commitProvisionalValue()
  {
    property.value = value;
    value = null;
    property.setPropertyChanged();
    property.commit();
  }
   
  public final void revertProvisionalValue()
  {
    value = null;
  }
  
  boolean validateAndSet(Object value, boolean doValidation)
  {
    if (doValidation)
    {
      if (property.validator.isValid(property, value))
      {
        this.value = value;
        return true;
      }
      
      else
        return false;
      
    }   // if
    
    // no validation requested
    else
    {
      this.value = value;
      return true;
    }
    
  }   // validateAndSet()
  
  public boolean hasProvisionalValue()
  {
    // A null value means none is held, so storing null is the same as reverting.
    return value != null;
  }   // hasProvisionalValue()
  
  private Object value;
  final Property property;
  
}   // ProvisionalValue
