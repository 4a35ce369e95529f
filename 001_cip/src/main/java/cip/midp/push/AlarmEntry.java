/*
 * A push-registry alarm stored as a name and an absolute time in milliseconds. matches binds the
 * owner and schedules an AlarmTask for that time on the owner's Timer. When the task runs it calls
 * fire, which passes the entry to owner.onAlarm if it is less than a minute late, then calls
 * remove.
 */
package cip.midp.push;

import cip.logger.LogLevel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.TimerTask;

/**
 * A PushRegistry alarm entry. It schedules a TimerTask on the owner's
 * Timer and notifies the owner when the alarm fires.
 */
public class AlarmEntry extends RegistryEntry {

    private String name;
    private long time;
    private boolean scheduled;
    private TimerTask timerTask;
    private AlarmOwner owner;

    public AlarmEntry() {
    }

    AlarmEntry(final String alarmName, final long alarmTime) {
        name = alarmName;
        time = alarmTime;
    }

    /**
     * Reads the name, the time and the trailing separator from the DataInputStream.
     */
    @Override
    public void read(final DataInputStream dis) throws IOException {

        // Reads in the same order write uses; the trailing separator string is read and discarded.
        name = dis.readUTF();
        time = dis.readLong();
        dis.readUTF();
    }

    @Override
    void write(final DataOutputStream dos) throws IOException {
    
        dos.writeUTF(name);
        dos.writeLong(time);
        dos.writeUTF("\r\n");
    }

    @Override
    String getName() {
        return name;
    }

    long getTime() {
        return time;
    }

    @Override
    synchronized boolean matches(final Object owner) {
        // Once scheduled, later calls return true without rebinding the owner.
        if (scheduled) {
            return true;
        }
        this.owner = (AlarmOwner)owner;
        timerTask = new AlarmTask(this);
        try {
			// If scheduling throws, the failure is logged and false is returned; a time already
			// past makes the Timer run the task at once.
			this.owner.getTimer().schedule(timerTask, new Date(time));
			scheduled = true;
		} catch (Exception e) {
			PushLog.log.logException(e);
		}
	     return scheduled;
    }

    final void fire() {

        // Example: an alarm for time T run at T+90000 gives 90000, not under 60000, so it is only
        // logged; either way the entry is removed.
        if (new Date().getTime() - getTime() < 60000) { // no older than 1 minute
            if (PushLog.isLoggable(LogLevel.DEBUG)) {
                PushLog.log.debug(getClass().toString(), "?","Sending Alarm event to listener ...");
            }
            owner.onAlarm(this);
        } else {
            if (PushLog.isLoggable(LogLevel.WARN)) {
                PushLog.log.warn(getClass().toString(), "?","Alarm event suppressed - exceeds MAX_TIMER_AGE");
            }
        }
        remove();
    }

    @Override
    synchronized void cancel() {
        if (!scheduled) {
            return;
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = null;
        scheduled = false;
    }

    @Override
    public String toString() {

        return "ConnectionEntry (" + time + ")";
    }

}
