/*
 * Timer callback that reverts the given property each time the timer fires. Once the timer stops
 * or is canceled, it clears the property's revert timer and offers the property's revert entry to
 * the property's queue.
 */
package cip.props;

import cip.system.Timer2;
import cip.system.TimerListener;

class RevertTimerListener implements TimerListener
{
  
  RevertTimerListener(Property property)
  {
    this.property = property;
  }
  
  public void timerFired(Timer2 timer)
  {
    property.revert();
    
    // While the timer is still running, the timer reference stays set and the entry is not offered
    // yet.
    if (!timer.isRunning())
    {
      property.revertTimer = null;
      property.queue.offer(property.revertEntry);
    }
    
  }   // timerFired()
  
  public void timerCanceled(Timer2 timer)
  {
    property.revertTimer = null;
    property.queue.offer(property.revertEntry);
  }   // timerCanceled()
  
  final Property property;
  
}   // RevertTimerListener
