/*
 * Timer callback that commits the given property each time the timer fires. Once the timer stops
 * or is canceled, it clears the property's commit timer and offers the property's commit entry to
 * the property's queue.
 */
package cip.props;

import cip.system.Timer2;
import cip.system.TimerListener;

class CommitTimerListener implements TimerListener
{
  
  CommitTimerListener(Property property)
  {
    this.property = property;
  }
  
  public void timerFired(Timer2 timer)
  {
    property.commit();
    
    // While the timer is still running, the timer reference stays set and the entry is not offered
    // yet.
    if (!timer.isRunning())
    {
      property.commitTimer = null;
      property.queue.offer(property.commitEntry);
    }
    
  }   // timerFired()
  
  public void timerCanceled(Timer2 timer)
  {
    property.commitTimer = null;
    property.queue.offer(property.commitEntry);
  }   // timerCanceled()
  
  final Property property;
  
}   // CommitTimerListener
