/*
 * Resolves one host name on its own SystemThread, which the constructor starts, and reports back
 * to the owning HttpClientConnection. On success it stores the address list, sets state 5 and
 * sends again through formatUrlWithNextIp2(false). On cancel, or a first address beginning "0.",
 * it passes a built response to onResponse. activeLookups is shared by all instances and is read
 * by HttpClientConnection.request to cap lookups at three.
 */
package cip.http;

import cip.io.IpAddress;
import cip.system.SystemThread;

import java.util.Iterator;
import java.util.Vector;

final class DnsLookupTask extends SystemThread {



    public static int activeLookups = 0;

    private Vector addresses;

    protected String hostname;

    protected HttpClientConnection connection;

    protected int connectionId;

    protected String url;

    /**
     * Read only after getAllHostsByName returns, so cancel cannot stop the resolution itself, only
     * change how its result is reported.
     */
    private boolean cancelled = false;



    public DnsLookupTask(String hostName, HttpClientConnection httpClientConnection, int connectionId, String url) {

        super(null, "DNS LOOKUP " + url);



        hostname = hostName;

        connection = httpClientConnection;

        this.connectionId = connectionId;

        this.url = url;



        start();

    }



    public void cancel(){

        cancelled = true;

    }   



    @Override
    protected void execute() {

        String firstIpAddress;

        int cipMethod = 5;

        boolean error = false;



        synchronized (DnsLookupTask.class) {

            ++activeLookups;

        }



        addresses = IpAddress.getAllHostsByName(hostname);



        Iterator anIterator = addresses.  listIterator();

        HttpClientLog.logDebug("getAllHostsByName()"+" returned " + addresses.size() + " IP address(es)");

        // The first element is read without a size check, so an empty result throws
        // NoSuchElementException from the iterator.
        firstIpAddress = (String)anIterator.next();

        HttpClientLog.logDebug("  1st IP address: " + firstIpAddress);

        if ((firstIpAddress.equals("0.0.0.0")) ||

             (firstIpAddress.startsWith("0.")))

        {

            HttpClientLog.logDebug("DNS Lookup: invalid IP address ( " + firstIpAddress + " )");

            error = true;

            cipMethod = 404;

        }


        if (cancelled || error) {

            HttpClientLog.logFine("DNS LOOKUP CANCELLED/ERROR: "+activeLookups);

            connection.response = new HttpClientResponse(connection, connectionId, url);

            // cipMethod is 5 for a plain cancel and 404 for a zero address; request() puts 18 in
            // the same slot when too many lookups run.
            connection.response.populate(0, "",cipMethod, 204, 0, "", "", 0, "", 0L, 0L);

            connection.onResponse(connection.response);



        } else {

            connection.updateIpAddresses(addresses);

             // State 5 is neither 1 nor 3, so request submits directly. The rewritten URL equals
             // lastUrl, which keeps the new cache, and its numeric host skips a second lookup.
             connection.state = 5;

             connection.sendRequest(connection.formatUrlWithNextIp2(false));

        }

        synchronized (DnsLookupTask.class) {

            --activeLookups;

        }



    }

    @Override
    protected void provokeShutDown() {

       

    }

}
