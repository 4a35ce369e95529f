/*
 * Listens on a push-registered UDP connection for its ConnectionEntry. run first closes any
 * datagram still registered from earlier, then receives datagrams in a loop. A datagram whose
 * sender matches the filter and can be registered as the push target is passed to the entry's
 * getFilterResult; any other gets result 1. A result of 0 stops listening; any other result pauses
 * the thread for 30 or 10 seconds before the next receive. When the loop ends by a 0 result or a
 * caught exception, the connection is closed and the shared Condition is signalled, which releases
 * ConnectionEntry.cancel.
 */
package cip.midp.push;

import cip.logger.LogLevel;
import cip.midp.io.base.datagram.DatagramImpl;
import cip.midp.io.base.datagram.DatagramConnectionImpl;
import cip.pool.Condition;

import java.io.IOException;

import javax.microedition.io.Datagram;
import javax.microedition.io.UDPDatagramConnection;

/**
 * This class creates a listener-thread for catching requests to open UDP connections.
 */
class DatagramThread extends ConnectionThread {

    private final UDPDatagramConnection datagramConnection;

    public DatagramThread (final ConnectionEntry connectionEntry, final String filter, final UDPDatagramConnection serverSocket,
			  final Condition deactivateCondition) {

	super ("DatagramConnectionThread", connectionEntry, deactivateCondition, filter);

	this.datagramConnection = serverSocket;
    }

    /** Listen for incoming datagrams. */
    @Override
    public void run () {

	if (PushLog.isLoggable(LogLevel.DEBUG)) {
	    PushLog.log.debug(getClass().toString(), "?", 
			  "Starting DatagramConnectionThread: "+ this.datagramConnection);
	}
	
	// purge the queue on startup
	final DatagramImpl purge = (DatagramImpl) ((DatagramConnectionImpl) this.datagramConnection).takePushTarget();
	// takePushTarget hands over a datagram still registered from an earlier run; closing it lets
	// the new loop start with none.
	if (purge != null) {
	    try {
		if (PushLog.isLoggable(LogLevel.WARN)) {
		    PushLog.log.warn(getClass().toString(), "?", 
				  "Closing unhandled PushRegistry DatagramObject on port: "+ purge.getAddress());
		}
		purge.close();
	    } catch (IOException e) {
		if (PushLog.isLoggable(LogLevel.WARN)) {
		    PushLog.log.warn(getClass().toString(), "?", 
				  "Exception closing DatagramObject: "+ e);
		}
	    }
	}
	
    Datagram conn = null;
	try {
	    int filterResult;
		
		while (true) {
		    // A fresh datagram sized to the connection's maximum length is made for each receive,
		    // so each one passed to registerPushTarget is a separate object.
		    conn = this.datagramConnection.newDatagram (this.datagramConnection.getMaximumLength ());
		    this.datagramConnection.receive( conn );
		    if (PushLog.isLoggable(LogLevel.DEBUG)) {
			PushLog.log.debug(getClass().toString(), "?", 
				      "Received datagram: "+ conn);
		    }
		    
		    // 1 is the result for a datagram whose sender does not match or that cannot be
		    // registered, so it gets the 10 second pause.
		    filterResult = 1; 
		    if (this.matchesAddress( conn ) &&
			((DatagramConnectionImpl) this.datagramConnection).registerPushTarget (conn)) {
			filterResult = this.entry.getFilterResult (conn);
		    }
		    // a result of 0 ends listening on this connection
		    if (filterResult == 0) {
			break;
		    }
		    if (PushLog.isLoggable(LogLevel.WARN)) {
			PushLog.log.warn(getClass().toString(), "?", 
				      "Datagram filtered, ignoring datagram: "+ conn);
		    }

		    try {
			// Example: a result of 2 or 3 sleeps 30000 ms, while 1 or any other non-zero result
			// sleeps 10000 ms; exceptions from sleep, including interruption, are ignored and
			// listening resumes.
			if (2 == filterResult || 3 == filterResult) {
			    if (PushLog.isLoggable(LogLevel.WARN)) {
				PushLog.log.warn(getClass().getName(), "?", "Phone Not registered or Push disabled sleeping for 30 sec");
			    }
			    sleep(30000);
			} else {
			    if (PushLog.isLoggable(LogLevel.WARN)) {
				PushLog.log.warn(getClass().getName(), "?", "General Failure sleeping for 10 sec");
			    }
			    sleep(10000);
			}
		    } catch (Exception e) {
		    }

		}
	} catch (
		 final Exception ex) {
	    // Any exception from creating or receiving a datagram, or from filtering it, ends
	    // listening here.
	    if (PushLog.isLoggable(LogLevel.DEBUG)) {
		PushLog.log.debug(getClass().toString(), "?", 
			      "Exception in ConnectionEntry thread: " + ex.toString ());
	    }
	} finally {
	    try {
		if (this.datagramConnection != null) {
		    this.datagramConnection.close ();
		}
	    } catch (IOException ioe) {
		if (PushLog.isLoggable(LogLevel.DEBUG)) {
		    PushLog.log.debug(getClass().toString(), "?", 
				  "Exception closing serverSocket: " + ioe);
		}
	    }
	}
	if (PushLog.isLoggable(LogLevel.DEBUG)) {
	    PushLog.log.debug(getClass().toString(), "?", 
			  "DatagramConnectionThread exiting: " + this);
	}
	// Signalled after the close, so a waiting ConnectionEntry.cancel resumes only once the
	// connection is shut.
	this.condition.signal ();
    }

    /**
     * Checks whether the sender part of the datagram address (between the last '/'
     * and the last ':') matches the filter; '*' matches the rest, '?' matches one character.
     */
    boolean matchesAddress( final Datagram conn ) {
	    String address = conn.getAddress();
	    // The sender is the text between the last '/' and the last ':' of the datagram address.
	    String newAddress = address.substring( address.lastIndexOf('/')+1, address.lastIndexOf(':') );
	    for (int i = 0; i < newAddress.length(); i++) {
	    	if (i == filter.length())
	    		return false;
	    	// A '*' in the filter accepts the rest of the sender at once; any other filter
	    	// character must equal the sender's or be '?'.
	    	if (filter.charAt(i) != '*') {
	    		if (newAddress.charAt(i) == filter.charAt(i) || filter.charAt(i) == '?') {
	    			continue;
	    		} else {
	    			return false;
	    		}
	    	}
	    	return true;
	    }
		// Reached when every sender character matched: the filter must end here or go on with '*'.
		// Example: sender ab1 matches a?1 and ab1*, but not ab12 or ab.
		return filter.length() == newAddress.length() || filter.charAt(newAddress.length()) == '*';
    }
}
