/*
 * Drives one outbound request at a time through a connector looked up from SystemManager,
 * resolving names on a DnsLookupTask thread and falling back across the resolved addresses. While
 * a request is running, request() keeps only the latest later call pending. Otherwise it starts a
 * DNS lookup for a non-numeric host or submits to the connector. Results return through
 * onResponse, which follows redirects, retries the next cached address on failure, reports to the
 * listener and then starts any pending call. state is 1 after a submit, 3 after a cancel made for
 * a pending call, 4 while DNS runs, 5 after DNS and 2 once a response arrives.
 */
package cip.http;

import cip.io.IpAddress;
import cip.logger.LogLevel;
import cip.service.HttpUrl;
import cip.system.SystemManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**

 * HttpClientConnection class: virtual connection controller

 * manage 1 connection/request  at a time

 */

public final class HttpClientConnection {

    /**
     * The caller's callback for the current request. It is set to null when a running request is
     * cancelled for a pending one, so that request's result reaches no listener.
     */
    private HttpResponseProxy listener;

    /**
     * The latest response, also written by DnsLookupTask and setResponse; cancel uses its
     * connection id at the connector.
     */
    HttpClientResponse response;

    /**
     * Maps hostName to a Vector of address strings; a null value means the host has no usable
     * list.
     */
    private Map ipCache = new HashMap();
    
    /**
     * Maps hostName to the Integer index of the address in use within that Vector.
     */
    private Map ipIndex = new HashMap();
 
    /**
     * Counts addresses tried since formatUrlWithNextIp2(false) reset it; reaching the list size
     * ends retries.
     */
    private int retryCount = 0;

    /**
     * volatile because DnsLookupTask writes it from its own thread.
     */
    volatile int state;

    private HttpTaskInterface connector;

    protected DnsLookupTask dnsThread = null;

    private String lastUrl = "";

    private String hostName = "";

    private int flags;

    /**
     * When true, a host that is not a dotted address is submitted directly with no DNS lookup.
     */
    private boolean allowUnresolved = false;

    /**
     * -1 means closed or invalid: request stops early and close does nothing.
     */
    protected int connectionId = -1;

    /**
     * At most one pending call; later calls overwrite its fields rather than adding more.
     */
    private QueuedRequest queuedRequest = null;



    HttpClientConnection(int connectionid,boolean devuva) {

        this.connectionId = connectionid;

        this.allowUnresolved = devuva;

        this.listener = null;

        this.response = null;

        connector = (HttpTaskInterface)SystemManager.getModuleForClass(HttpTaskInterface.class).getInterface(HttpTaskInterface.class);

        state = 0;

    }



    /**

     * updateIpAddresses function

     */

    protected synchronized void updateIpAddresses(Vector arrayIpAddresses)
    {

        // With a new list: if the host already had one, the old in-use address is read, the old
        // Vector cleared, the new list stored, and the index pointed at the same address if still
        // present, else at 0. Example: old [a,b] at index 1, new [c,b,d] stores index 1; new [c,d]
        // stores 0. With null, the cached Vector is cleared and the entry set to null, which
        // formatUrlWithNextIp2 treats as no addresses.
        if (arrayIpAddresses != null)
        {
        	Vector ipAddresses;

            ipAddresses = (Vector)ipCache.get(hostName);
            
            if (ipAddresses != null)
            {
                /* Retrive the old IP */
            	Integer intNdx = (Integer)ipIndex.get(hostName);
                HttpLogger.channelService.debug(getClass().getName(), "?", " Hostname is " + hostName + " Get the Name from cache.");
                // Relies on ipIndex having an entry whenever ipCache holds a list for the host;
                // every branch here that stores a list also stores an index.
                String oldIp = (String) ipAddresses.elementAt(intNdx.intValue());
                
                /* Remove all the old Ip's */
                ipAddresses.clear();
                ipAddresses = null;
                
                ipAddresses = arrayIpAddresses;
             
                // push them into ipCache
                ipCache.put(hostName, ipAddresses);
                
                /* Check if have an other try based on oldIp */
                for(int i=0; i<ipAddresses.size(); i++)
                {                
	                String newIp = (String) ipAddresses.elementAt(i);
	                // Addresses match case-insensitively.
	                if(oldIp.compareToIgnoreCase(newIp) == 0)
	                {
	                	// found 
	                	ipIndex.put(hostName, new Integer(i));
	                	return;
	                }
                }

                /* No ip found, start again */
                ipIndex.put(hostName, new Integer(0));                
            }
            else
            {
                // push them into ipCache
                ipCache.put(hostName, arrayIpAddresses);
                /* Setup the first one */
                ipIndex.put(hostName, new Integer(0));
            }            
        }
        else
        {
        	Vector ipAddresses = (Vector)ipCache.get(hostName);
        	if(ipAddresses != null)
        	{
        		// The Vector is emptied in place, so any other holder of the same Vector, such as
        		// DnsLookupTask.addresses, sees it empty too.
        		ipAddresses.clear();
        		ipAddresses = null;
        	}
        	ipCache.put(hostName, null);
        }
    }

    /**
     * Rewrites lastUrl to use a cached address for hostName and stores the result back as lastUrl.
     * With false it resets retryCount and reuses the current index. With true it counts one more
     * try, returns null once tries equal the list size, and otherwise advances the index
     * circularly. Example with 3 addresses at index 2: true gives count 1 and index 0, then count
     * 2 and index 1, then count 3 and null.
     */
    protected String formatUrlWithNextIp2(boolean increaseCounter ){
    	Vector ipAddresses = (Vector)ipCache.get(hostName);
    	Integer intNdx = null;
    	int ndx = 0;
    	
        if (ipAddresses == null){
            HttpClientLog.logInfo("HTTP formatUrlWithNextIp() **ipAddresses == null**");
            return null;
        }
        
    	if(increaseCounter)
    	{
            retryCount++;
            if (retryCount == ipAddresses.size())
            {
                  // the counter is right, means no more IP      
                  HttpClientLog.logInfo("HTTP formatUrlWithNextIp() no more ipAddresses");
                  return null;
            }
        	intNdx = (Integer)ipIndex.get(hostName);
        	ndx = intNdx.intValue();
        	ndx++;
        	if(ndx == ipAddresses.size())
            	ndx = 0;
        	ipIndex.put(hostName, new Integer(ndx));
    	}
    	else
    	{
           retryCount = 0;
           intNdx = (Integer)ipIndex.get(hostName);
           ndx = intNdx.intValue();
    	}

      String ipaddr = null;
      // An index outside the list gives null instead of an exception.
      if (ndx < ipAddresses.size())
      {
         ipaddr = (String)ipAddresses.elementAt(ndx);
      }

      if (ipaddr != null)
        {

            HttpUrl urlt = new HttpUrl(lastUrl);
            // Because lastUrl is overwritten, later calls replace one address with another in an
            // already rewritten URL.
            String returned = HttpUrl.withHost(lastUrl,ipaddr);

            lastUrl = returned;

            return lastUrl;

        }

        else

        {

            HttpClientLog.logInfo("HTTP formatUrlWithNextIp() no more ipAddresses");

            return null;

        }

    }



    /**

     * sendRequest function

     */

    protected void sendRequest(String url)

    {

        // Re-enters request with the stored listener and flags; DnsLookupTask calls this with the
        // rewritten URL.
        request(listener, flags, url);

    }



    /**

     * request function

     *

     * @param listener = listener to use during this request

     * @param flags = int set of flags for this request

     * @param url = String url for this request

     */

    public synchronized void request(HttpResponseProxy listener, int flags, String url)

    {

        HttpClientLog.logFine("Current State = "+state);

        //------------------------------------------------------------------------------

        // If there is a request already in progress, we have a queued request

        // So we disconnect the current request, queue up the next one and wait some

        // Only one request can be process at a time (per instance anyway!)

        // We keep only the latest request queued up, all other are get dropped

        //------------------------------------------------------------------------------

        if((state == 1)||(state == 3)||(state == 4))

        {

            // Three calls during one running request leave only the third pending, because later
            // calls overwrite url, flags and listener.
            if(queuedRequest==null)

            {

                HttpClientLog.logFine("New request queued waiting for current request to finish");

                HttpClientLog.logInfo("url = "+url);

                queuedRequest = new QueuedRequest(this, url, flags, listener);

                                                                         

            }

            else

            {

                HttpClientLog.logFine("Queued request replaced");

                HttpClientLog.logInfo("old request url = "+queuedRequest.url);

                HttpClientLog.logInfo("new request url = "+url);

                queuedRequest.flags = flags;

                queuedRequest.url = url;

                queuedRequest.listener = listener;

            }

           

            // If the current request is being processed, cancel the request since we have a

            // new queued request!

            if(state == 1)

            {

                // Cancelling only in state 1 means further calls in state 3 do not cancel again;
                // state 3 lasts until onResponse sets 2.
                cancel();

                HttpClientLog.logFine("Request canceled");

                this.state = 3;

                //------------------------------------------------------------------------------

                // At this point we just drop the original listener, the caller needs to figure

                // out not to use  the the listener if the request is cancelled

                //------------------------------------------------------------------------------

                this.listener = null;

            }

           

           // lastUrl and listener stay untouched; the pending call is started later from
           // onResponse.
           return;

        }



        //------------------------------------------------------------------------------

        // Save the request information, just in case we need it again.  This incoming

        // request might be a request to change the ip address of the last url or

        // a redirect or a new url.  If it is a new url, then update IPAddressList and

        // request it

        //------------------------------------------------------------------------------

        this.listener = listener;

        this.flags = flags;

        // A URL different from lastUrl empties the old host's address entry before hostName is
        // cleared. A retry URL equals lastUrl, since formatUrlWithNextIp2 stored it there, so its
        // cache survives.
        if(!url.equals(lastUrl)) {

            updateIpAddresses(null);

             hostName = "";

        }

        lastUrl = url;

        // Runs after lastUrl is saved, so an invalid connection still records the request but
        // sends nothing.
        if (connectionId == -1) {

            HttpClientLog.logFine("HttpClientConnection SESSION INVALID!");

            return;

        }



        HttpUrl address = new HttpUrl(url);



        // hostName, the key for ipCache and ipIndex, is computed only when cleared, so retries to
        // a numeric address keep the original name as key.
        if(hostName.equals("")){

            hostName = resolveHost(address, url);

        }



        //------------------------------------------------------------------------------

        // resolve the Ip address from the hostname

        //------------------------------------------------------------------------------

        String destinationAddress = HttpUrl.hostNameOf(url);

        // A result of -1 leads to a DNS lookup unless allowUnresolved is set; any other value is
        // submitted directly.
        long dottedIp = IpAddress.dottedIpToInt(destinationAddress);

        HttpClientLog.logDebug("dottedIpToInt(" + destinationAddress+")=="+dottedIp);

        if (dottedIp == -1) {

            if (allowUnresolved == false) {

                // obtain different IPs

                updateIpAddresses(null);

                // The static count is shared by all connections. With three or more lookups under
                // way, a failure response is built at once and passed to onResponse without any
                // lookup.
                if (DnsLookupTask.activeLookups < 3) {

                    // limit the number of concurrent DNS lookup threads

                    dnsThread = new DnsLookupTask(destinationAddress, this, connectionId, url);

                    // State 4 lasts until the lookup thread sets 5 and sends again through
                    // sendRequest.
                    this.state = 4;

                } else {

                    HttpClientLog.logFine("TOO MANY DNS THREADS: " + DnsLookupTask.activeLookups);

                    response = new HttpClientResponse(this, connectionId, url);

                    response.populate(0, "", 18, 500, 0, "", "", 0, "", 0L, 0L);

                    onResponse(response);

                }

                return;

            }

        }

        // State 1 makes the next request() call queue instead of submitting.
        connector.sendRequest(this, connectionId, flags, url, hostName, 0, "");

        this.state = 1;

    }

    public void setResponse(HttpClientResponse response){

        this.response = response;

    }

    /**
     * Sends the credentials to the connector on the response's own connection id and leaves state
     * unchanged.
     */
    public void replyAuthChallenge(HttpClientResponse response_q, String uid, String challResp) {

        if(HttpLogger.isLoggable(LogLevel.INFO)) {

            HttpLogger.channelService.info(getClass().getName(), "?", "reply authentication challeng uid: "+uid);

        }

        connector.authenticate(response_q,response_q.getConId(), 1,uid,challResp);

    }

    /**

     * cancel function cancels a pending request

     */

    public void cancel()

    {

        // A running DNS thread is cancelled in preference, and its result then arrives through
        // onResponse. Otherwise the connector cancels the last response's id; with neither,
        // nothing happens.
        if(dnsThread!=null && dnsThread.isRunning() == true){

            dnsThread.cancel();

        } else if(response!=null){

            connector.cancelRequest(response.getConId());

        }

    }

    /**
     * Cancels, closes at the connector, then sets -1 so repeated calls do nothing and later
     * request() calls stop early.
     */
    public void close() {

        if (connectionId != -1) {

            cancel();

            connector.closeConnection(connectionId);

            connectionId = -1;



        }

    }

    private String resolveHost(HttpUrl address, String _s) {

        // Compares the URL's port as a string against "80", the text of HttpDefaults.DEFAULT_PORT.
        if(HttpUrl.portOf(_s).equals( HttpDefaults.DEFAULT_PORT.toString())) {

            return HttpUrl.hostNameOf(_s);

        } else {

            return HttpUrl.hostOf(_s);

        }

    }



    /**

     * onResponse callback for incoming responses

     *

     * @param response = the received response

     */

    public synchronized void onResponse(HttpClientResponse response) {

        // Called by the connector side, by request when too many lookups run, and by DnsLookupTask
        // on cancel or error.
        this.response = response;



        this.state = 2;

        if (listener != null) {

            // Size 3 or 4 counts as a completed exchange. Then 301, 302 and 303 restart request
            // with the redirect URL and the same listener and flags, 401 goes to onError and
            // anything else goes to onResponse.
            if(response.getSize()==3 || response.getSize() == 4) {

                if ((response.getType()==301) || (response.getType()==303) || (response.getType()==302)) {

                    request(listener, flags, response.getRedirectUrl());

                } else if (response.getType()==401) {

                    listener.onError(response);

                } else {

                    listener.onResponse(response);

                }

                // Logged at error level with no isLoggable check, and also after redirects.
                HttpLogger.channelService.error(getClass().getName(), "?", "listener.httpSucceed:  " + response.getUrl());

            } else {

                // If we have any more ip addresses, then try the next one

                String strTryAgain = formatUrlWithNextIp2(true);

                // Any other size is a failure. While untried addresses remain, the same listener
                // retries the next one, and the early return leaves any pending call for a later
                // onResponse. With listener null, the result is dropped and only the pending call
                // runs.
                if (strTryAgain != null) {

                    // if yes, then go back to trying to send the request

                    request(listener, flags, strTryAgain);

                    return;

                } else {

                    //===========================================================================

                    // we're done trying to send a request - don't retry

                    //===========================================================================

                    if(HttpLogger.isLoggable(LogLevel.WARN)) {

                        HttpLogger.channelService.warn(getClass().getName(), "?", "listener.httpFailed:  " + response.getUrl());

                    }

                    listener.onStatus(response.getSize());

                }



            }

        }

        //------------------------------------------------------------------------

        // See if there is a request queued up.  If we have a queued up request

        // then pull that information and clear the queued up request

        //------------------------------------------------------------------------

        if(queuedRequest!=null){

            // The pending fields are copied and queuedRequest is cleared before request runs.
            // request sees state 2 and submits directly, and a call arriving afterwards queues
            // anew.
            QueuedRequest request = new QueuedRequest(this,

                                                      queuedRequest.url,

                                                      queuedRequest.flags,

                                                      queuedRequest.listener);



            queuedRequest = null;

            // start the request

            request(request.listener,request.flags,request.url);

            return;

        }



    }



   

}
