package cip.system;

import cip.logger.LogLevel;
import cip.pool.ObjectCollection;
import cip.pool.PropertyList;
import cip.props.IPropertyListener;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.PropertyException;

/**
 * The timer manager centralizes the management of timers.
 * It provides functionality such as timeshift handling. Also it shall make sure that
 * all timers share a common time base.
 */
final public class TimerManager
extends SystemModule
implements IPropertyListener {

    /**
     * The persistent container of timers.
     */
    ObjectCollection  timerBackend;

    /**
     * Stack access to backend list for accessing the elements in timestamp order.
     */
    private cip.pool.ObjectQueue timerQueue;

    /**
     * The system timer thread.
     */
    TimerThread timerThread;

    /**
     * Ensure we're informed about timeshift changes.
     */
    private LongProperty timeshiftProperty = new LongProperty(0L);


    /**
     * Creates the timer container and starts the timer thread.
     */
    @Override
    protected boolean onPreload() {

        // The backend and queue exist before the thread starts. From here until onUnload,
        // SystemManager.getTimerManager returns this instance.
        if(super.onPreload()){

            timerBackend = new PropertyList();
            timerQueue = timerBackend.iterator();
            timerThread = new TimerThread(this, this);
            SystemManager.setTimerManager(this);
            timerThread.start();
            return true;
        }

        return false;
    }

    /**
     * Adds the time shift property to the property manager and listens for its changes.
     */
    @Override
    protected boolean onLoad(){

        // A failed property registration is only logged. Loading still reports success.
        try{

            // Register time shift property.
            SystemManager.getPropertyManager().addProperty(timeshiftProperty, "device.settings.config.timeshift");

            SystemManager.getPropertyManager().getProperty("device.settings.config.timeshift").addListener(this);

        } catch(PropertyException propEx) {
            if(SystemLog.isLoggable(LogLevel.INFO)){
                SystemLog.tracer.info(this.getClass().getName(), "?", propEx.toString());
            }
        }

        return true;
    }

    /**
     * Removes the property listener.
     */
    @Override
    protected void onUnload(){

        // Stops the thread before flushing the timers and clearing the global reference.
        timerThread.shutDown();
        timerBackend.flush();
        SystemManager.setTimerManager((TimerManager)null);

        try{

            SystemManager.getPropertyManager().getProperty("device.settings.config.timeshift").removeListener(this);

        }catch(PropertyException propEx){

            if(SystemLog.isLoggable(LogLevel.WARN)){
                SystemLog.tracer.warn(this.getClass().getName(), "?", propEx.toString());
            }
        }

        super.onUnload();
    }

    /**
     * Used by the Timer class.
     * @param timer The timer to add to the queue.
     */
    void addTimer(Timer2 timer) {

        // Checks waiting without the lock, then again under the thread's monitor, and wakes the
        // thread only if it is still waiting.
        if(timerThread.waiting){

            synchronized(timerThread){

                if(insertTimerEntry(timer)){

                    if(timerThread.waiting){

                        // Notify because the new timer changes the next shot time.
                        timerThread.wakeUp();
                    }
                }
            }
        }else{

            // The thread may be between two waits (or not yet started), so the list is changed under
            // its lock and it is woken up if the new timer is the first.
            synchronized(timerThread){

                if(insertTimerEntry(timer)){
                    timerThread.wakeUp();
                }
            }
        }
    }

    /**
     * Call within a synchronized block only.
     * @param timer The timer to insert.
     * @return True if the timer thread shall be woken up, false otherwise.
     */
    private boolean insertTimerEntry(Timer2 timer){

        Timer2 last = (Timer2)timerBackend.peek();
        boolean result = true;

        if(last != null){

            long timestamp = timer.getFireTime();

            if(timestamp < last.getFireTime()){

                // Earlier than the current first timer: insert at the front.
                timerBackend.insert(0, timer);

            }else if(timestamp >= ((Timer2)timerBackend.get(timerBackend.size() - 1)).getFireTime()){

                // Larger than last element. So append immediately without trying to insert.
                timerBackend.add(timer);
                result = false;
            }else{

                timerQueue.reset(); // reset to bottom

                for(;timerQueue.hasNext();){

                    if(timestamp < ((Timer2)timerQueue.next()).getFireTime()){
                        timerQueue.push(timer);
                        result = false;
                        break;
                    }
                }

                if(result){
                    // No later timer found: append it.
                    timerBackend.add(timer);
                }
            }
        }else{

            // Empty list: insert the timer and force a wakeup.
            timerBackend.add(timer);
        }

        return result;
    }

    /**
     * Used by the Timer to deregister itself on cancel.
     * @param timer The time to remove.
     */
    void removeTimer(Timer2 timer){

        // Same double check as addTimer.
        if(timerThread.waiting){

            synchronized(timerThread){

                if(removeTimerEntry(timer)){

                    if(timerThread.waiting){

                        // Notify because the removed timer changes the next shot time.
                        timerThread.wakeUp();
                    }
                }
            }
        }else{

            // The list is changed under the lock the timer thread holds while it reads it.
            synchronized(timerThread){
                removeTimerEntry(timer);
            }
        }
    }

    /**
     * Remove the timer from the backend.
     * @param timer The timer to remove.
     * @return True if the first element, that is the running timer, is removed.
     */
    private boolean removeTimerEntry(Timer2 timer) {

        boolean result = false;

        Timer2 first = (Timer2)timerBackend.peek();

        // Great - hit
        if(timer.equals(first)){

            timerBackend.removeFirst();
            result = true;
        }else{

            timerBackend.remove(timer);
        }

        return result;
    }

    /**
     * Get the current time.
     * @return The managers current time.
     */
    long getCurrentTime(){

        // While the thread is waiting, the time is elapsedTotal plus the time since waitStart.
        // Otherwise it is elapsedTotal alone.
        if(timerThread.waiting) {
            synchronized(timerThread){

                // Avoid out of sync values
                if(timerThread.waiting){
                    // Return lasttime plus elapsed since waitstart
                    return timerThread.elapsedTotal + getElapsedSinceBase();
                }else{
                    return timerThread.elapsedTotal;
                }
            }
        }else{

            return timerThread.elapsedTotal;
        }
    }


    /**
     * Safe access to the elapsed time since the base start time of the most counting time period.
     * @return The elapsed time from the last timer base to now or sometimes 0.
     */
    final long getElapsedSinceBase(){

        // Example: with waitDuration 1000, a difference from 0 to 4000 ms is kept. A negative
        // value or 5000 ms counts as 0.
        long elapsedDiff = System.currentTimeMillis() - timerThread.waitStart;

        // Sanity Check: Check if diff is plausible.
        if(elapsedDiff < 0 || elapsedDiff > (timerThread.waitDuration + 3000)){

                // Implausible, e.g. after a system time adjustment.
                elapsedDiff = 0;
        }

        return elapsedDiff;
    }

    /**
     * Property listener.
     */
    @Override
    public void propertyAdded(Property property) {

    }

    /**
     * Property listener.
     */
    @Override
    public void propertyChanged(Property property) {

        // Each change adds the full new timeshift value to the connected time, not the difference
        // from the previous value. Example: 1000 plus a shift of 30 gives 1030.
        if(property.getName().equals("device.settings.config.timeshift")){

            // A missing property surfaces as an unchecked PropertyException.
            LongProperty connTimeProp = (LongProperty)SystemManager.getPropertyManager().getProperty("device.status.connectedtime");

            long previousConnected = connTimeProp.getValue();
            long timeDiff = ((LongProperty)property).getValue();

            connTimeProp.setValue(connTimeProp.getValue() + timeDiff);
            long adjustedConnected = connTimeProp.getValue();

            if(SystemLog.isLoggable(LogLevel.DEBUG)){
                SystemLog.tracer.debug(this.getClass().getName(), "propertyChanged()", "connected time is adjusted " + previousConnected + " => " + adjustedConnected + ", timeshift:" + timeDiff);
            }
        }
    }

    /**
     * Property listener.
     */
    @Override
    public void propertyRemoved(Property property) {

    }

}
