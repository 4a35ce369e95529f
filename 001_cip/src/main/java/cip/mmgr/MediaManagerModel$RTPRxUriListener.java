/*
 * Handles push URIs of the form RTPRx or RTPMRx, an address, an optional port and an optional
 * volume, all joined by ':'; the address may be replaced by Stop. Checks run one after another,
 * and the first one that fails answers with code 1 and returns. A URI that passes opens a unicast
 * or multicast receive stream on the model, sets the model's rx flags and posts event 23. Stop
 * ends reception and posts event 24. nextPort outlives calls and supplies a port whenever none is
 * given.
 */
package cip.mmgr;

import cip.callagent.LineIdentity;
import cip.io.IpAddress;
import cip.io.StreamHandle;
import cip.logger.LogLevel;
import cip.pool.DelimitedTokenizer;
import cip.push.PushRequest;
import cip.push.UriListener;

class MediaManagerModel$RTPRxUriListener implements UriListener
{
    /**
     * Per call scratch values, reset at the start of handleUri.
     */
    private int address;
    private String command;
    /**
     * Rolling even port for requests that omit the port or give 0; it starts at 20480.
     */
    private short nextPort;
    private short port;
    private short streamId;
    final MediaManagerModel model;
    
    MediaManagerModel$RTPRxUriListener(final MediaManagerModel model) {
        this.model = model;
        this.nextPort = 20480;
    }
    
    @Override
    public void handleUriWithPriority(final String s, final int n, final PushRequest pushRequest) {
    }
    
    @Override
    public void handleUri(final String s, final PushRequest pushRequest) {
        this.streamId = 0;
        this.port = 0;
        this.address = 0;
        boolean b = false;
        final DelimitedTokenizer delimitedTokenizer = new DelimitedTokenizer(s, ":");
        // A bare "RTPRx" with no address is invalid syntax.
        if (delimitedTokenizer.countTokens() < 2) {
            pushRequest.addItemResult(s, "Invalid Syntax", 1);
            return;
        }
        if (delimitedTokenizer.hasMoreElements()) {
            this.command = (String)delimitedTokenizer.nextToken();
            if (!this.command.equals("RTPRx") && !this.command.equals("RTPMRx")) {
                pushRequest.addItemResult(s, "Invalid Command", 1);
                return;
            }
        }
        String s2 = "";
        if (delimitedTokenizer.hasMoreElements()) {
            s2 = (String)delimitedTokenizer.nextToken();
            if (s2.startsWith("//")) {
                s2 = s2.substring(2);
            }
            if (s2.equals("Stop")) {
                // Stop covers either kind of reception and fails with code 1 when neither is
                // active.
                if (this.model.rxActive || this.model.multicastRxActive) {
                    this.model.stopSource = "application";
                    MediaManagerModel.access$1700(this.model, true, false);
                    pushRequest.addItemResult(s, "Success", 0);
                    this.model.mediaMgrSm.postEvent(24);
                }
                else {
                    pushRequest.addItemResult(s, "Rx Not active", 1);
                }
                return;
            }
            // Any address that converts to 0 is rejected.
            this.address = IpAddress.addressToInt(IpAddress.parseAddress(s2, true));
            if (this.address == 0) {
                pushRequest.addItemResult(s, "IP Address is invalid", 1);
                return;
            }
            // Unicast may leave out the port and take nextPort; multicast may not.
            if (!delimitedTokenizer.hasMoreElements() && this.command.equals("RTPMRx")) {
                pushRequest.addItemResult(s, "Port is required for Multicast", 1);
                return;
            }
        }
        // Only one receive stream, unicast or multicast, may exist at a time.
        if (this.model.rxActive || this.model.multicastRxActive) {
            pushRequest.addItemResult(s, "Rx already active", 1);
            return;
        }
        String tmp = "";
        String substring = "";
        if (delimitedTokenizer.hasMoreElements()) {
            // Remainder after the address holds the optional port and volume
            final String trim = s.substring(s.indexOf(s2) + s2.length() + 1).trim();
            final DelimitedTokenizer delimitedTokenizer2 = new DelimitedTokenizer(trim, ":", true);
            tmp = (String)delimitedTokenizer2.nextToken();
            // Branches on the tokens left after the first one. With none left there is a port
            // only. With one, a first token that does not start with a digit is no port, and the
            // next token is the volume. With two, one token is skipped before the volume. More is
            // invalid syntax.
            switch (delimitedTokenizer2.countTokens() - 1) {
                case 0: {
                    break;
                }
                case 1: {
                    if (!Character.isDigit(tmp.charAt(0))) {
                        tmp = "";
                        substring = (String)delimitedTokenizer2.nextToken();
                        break;
                    }
                    break;
                }
                case 2: {
                    delimitedTokenizer2.nextToken();
                    substring = (String)delimitedTokenizer2.nextToken();
                    break;
                }
                default: {
                    pushRequest.addItemResult(s, "Invalid Syntax", 1);
                    return;
                }
            }
        }
        if (!tmp.equals("")) {
            String s3 = "";
            try {
                this.port = Short.parseShort(tmp);
                // A port must be 0 (auto) or an even number from 20480 upward; "-32768" parses but
                // is out of range.
                if ((this.port < 20480 || this.port > 32768) && this.port != 0) {
                    s3 = "Port is out of range (20480 to 32768)";
                    b = true;
                }
                else if (this.port % 2 != 0) {
                    s3 = "Port not even";
                    b = true;
                }
            }
            catch (NumberFormatException ex) {
                // 32768 does not fit a short and is stored as -32768
                try {
                    // Any other number that overflows a short, or any text that is not a number,
                    // is rejected.
                    if (Integer.parseInt(tmp) == 32768) {
                        this.port = -32768;
                    }
                    else {
                        s3 = "Port is out of range (20480 to 32768)";
                        b = true;
                    }
                }
                catch (NumberFormatException ex2) {
                    s3 = "Port invalid";
                    b = true;
                }
            }
            if (b) {
                pushRequest.addItemResult(s, s3, 1);
                return;
            }
        }
        if (!substring.equals("")) {
            try {
                this.model.rxVolume = Short.parseShort(substring);
                // A volume from 0 to 100 is kept in model.rxVolume; a bad one resets it to -1 and
                // fails.
                if (this.model.rxVolume < 0 || this.model.rxVolume > 100) {
                    this.model.rxVolume = -1;
                    pushRequest.addItemResult(s, "Volume invalid", 1);
                    return;
                }
                // During a call the volume is dropped to -1, but the stream is still opened.
                if (this.model.callActive) {
                    this.model.rxVolume = -1;
                    if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                        TraceDefaults.traceInterface.trace(this.getClass().getName(), "?", "RTPRx/RTPMRx volume ignored (active call underway)");
                    }
                }
            }
            catch (NumberFormatException ex3) {
                final String s4 = "Volume invalid";
                pushRequest.addItemResult(s, s4, 1);
                return;
            }
        }
        boolean b2 = false;
        // Example: with nextPort 32766 the port becomes 32766, and nextPort += 2 overflows to
        // -32768, which is below 20480 and so resets to 20480.
        if (this.port == 0) {
            this.port = this.nextPort;
            this.nextPort += 2;
            if (this.nextPort >= 32767 || this.nextPort < 20480) {
                this.nextPort = 20480;
            }
            b2 = true;
        }
        // The stream is created only when the model bridge access$2000 returns true for this URI
        // and request.
        if (MediaManagerModel.access$2000(this.model, s, pushRequest)) {
            try {
                final StreamHandle streamHandle = new StreamHandle(this.address);
                if (this.command.equals("RTPMRx")) {
                    this.model.createMulticastRxStream(1, -1, 4, 20, streamHandle, this.port, 3);
                    this.model.multicastRxActive = true;
                    pushRequest.addItemResult(s, "Success", 0);
                }
                else {
                    this.streamId = this.model.createRxStream(1, -1, LineIdentity.DEFAULT, 4, 20, this.port, streamHandle, new int[1], 0, 0, (short)0, (short)0, new byte[0], new byte[0], 0, MixingMode.MIXING_NONE, MixingParty.MIXING_PARTY_NONE);
                    this.model.rxActive = true;
                    String valueOf;
                    // For an auto port the returned stream id is sent in place of "Success";
                    // -32768 is written as "32768", the same mapping used for ports.
                    if (b2) {
                        if (this.streamId == -32768) {
                            valueOf = "32768";
                        }
                        else {
                            valueOf = String.valueOf(this.streamId);
                        }
                    }
                    else {
                        valueOf = "Success";
                    }
                    pushRequest.addItemResult(s, valueOf, 0);
                }
                // Set and posted for both kinds of stream.
                this.model.rxStreamOpened = true;
                this.model.mediaMgrSm.postEvent(23);
            }
            catch (MediaManagerException ex4) {
                // On failure the rx flags stay unchanged.
                pushRequest.addItemResult(s, "Create Stream Failed", 1);
            }
        }
    }
}
