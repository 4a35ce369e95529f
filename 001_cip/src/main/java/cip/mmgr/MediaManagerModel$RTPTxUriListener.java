/*
 * Handles push URIs RTPTx or RTPMTx, an address and a required port joined by ':', or the command
 * with Stop, to start or stop an RTP transmit stream on the model. Any URI is refused with code 7
 * while a call is active. Other checks answer code 1 on the first failure. Success opens a unicast
 * or multicast transmit stream, sets the matching tx flag and posts event 21; Stop posts event 22.
 */
package cip.mmgr;

import cip.callagent.LineIdentity;
import cip.io.IpAddress;
import cip.io.StreamHandle;
import cip.logger.LogLevel;
import cip.pool.DelimitedTokenizer;
import cip.push.PushRequest;
import cip.push.UriListener;

class MediaManagerModel$RTPTxUriListener implements UriListener
{
    private int address;
    private String command;
    private short port;
    final MediaManagerModel model;
    
    MediaManagerModel$RTPTxUriListener(final MediaManagerModel model) {
        this.model = model;
    }
    
    @Override
    public void handleUriWithPriority(final String s, final int n, final PushRequest pushRequest) {
    }
    
    @Override
    public void handleUri(final String s, final PushRequest pushRequest) {
        this.port = 0;
        this.address = 0;
        if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
            TraceDefaults.traceInterface.trace(this.getClass().getName(), "?", "Got: " + s);
        }
        final DelimitedTokenizer delimitedTokenizer = new DelimitedTokenizer(s, ":");
        // Two tokens fit "RTPTx:Stop"; any other two-token form fails below with "Port is required
        // for TX".
        if (delimitedTokenizer.countTokens() != 2 && delimitedTokenizer.countTokens() != 3) {
            pushRequest.addItemResult(s, "Invalid Syntax", 1);
            return;
        }
        this.command = (String)delimitedTokenizer.nextToken();
        if (!this.command.equals("RTPTx") && !this.command.equals("RTPMTx")) {
            pushRequest.addItemResult(s, "Invalid Command", 1);
            return;
        }
        // Checked before Stop, so even Stop is refused during a call.
        if (this.model.callActive) {
            final String s2 = "RTPTx and RTPMTx are rejected during an active call";
            pushRequest.addItemResult(s, s2, 7);
            return;
        }
        String s3 = (String)delimitedTokenizer.nextToken();
        if (s3.startsWith("//")) {
            s3 = s3.substring(2);
        }
        boolean b = false;
        // Stop does not check whether transmission is active; it always answers "Success".
        if (s3.equals("Stop")) {
            this.model.stopSource = "application";
            MediaManagerModel.access$1700(this.model, false, true);
            pushRequest.addItemResult(s, "Success", 0);
            this.model.mediaMgrSm.postEvent(22);
            return;
        }
        this.address = IpAddress.addressToInt(IpAddress.parseAddress(s3, true));
        if (this.address == 0) {
            pushRequest.addItemResult(s, "IP Address is invalid", 1);
            return;
        }
        if (!delimitedTokenizer.hasMoreElements()) {
            final String s4 = "Port is required for TX";
            pushRequest.addItemResult(s, s4, 1);
            return;
        }
        if (this.command.equals("RTPMTx") && !IpAddress.isMulticast(this.address)) {
            pushRequest.addItemResult(s, "IP is outside multicast range (224.0.0.0 to 239.255.255.255)", 1);
            return;
        }
        final StreamHandle streamHandle = new StreamHandle(this.address);
        final String s5 = (String)delimitedTokenizer.nextToken();
        String s6 = "";
        try {
            this.port = Short.parseShort(s5);
            // Unlike receive, a port of 0 has no auto meaning here and is out of range.
            if (this.port < 20480 || this.port > 32768) {
                s6 = "Port is out of range (20480 to 32768)";
                b = true;
            }
            else if (this.port % 2 != 0) {
                s6 = "Port not even";
                b = true;
            }
        }
        catch (NumberFormatException ex) {
            // 32768 does not fit a short and is stored as -32768
            try {
                if (Integer.parseInt(s5) == 32768) {
                    this.port = -32768;
                }
                else {
                    s6 = "Port is out of range (20480 to 32768)";
                    b = true;
                }
            }
            catch (NumberFormatException ex2) {
                s6 = "Port invalid";
                b = true;
            }
        }
        if (b) {
            pushRequest.addItemResult(s, s6, 1);
            return;
        }
        // The busy check comes only after every field has passed.
        if (this.model.txActive || this.model.multicastTxActive) {
            final String s7 = "Tx already active";
            pushRequest.addItemResult(s, s7, 1);
            return;
        }
        // Both kinds answer "Success" and post event 21 only when the model bridge access$2000
        // returns true and the stream is created.
        if (MediaManagerModel.access$2000(this.model, s, pushRequest)) {
            try {
                if (this.command.equals("RTPMTx")) {
                    this.model.createMulticastTxStream(1, -1, 4, 20, streamHandle, this.port, false);
                    this.model.multicastTxActive = true;
                }
                else {
                    this.model.createTxStream(1, -1, LineIdentity.DEFAULT, streamHandle, this.port, 4, 20, false, 184, 0, (short)0, (short)0, new byte[0], new byte[0], 0, MixingMode.MIXING_NONE, MixingParty.MIXING_PARTY_NONE);
                    this.model.txActive = true;
                }
                pushRequest.addItemResult(s, "Success", 0);
                this.model.mediaMgrSm.postEvent(21);
            }
            catch (MediaManagerException ex3) {
                pushRequest.addItemResult(s, "Create Stream Failed", 1);
            }
        }
    }
}
