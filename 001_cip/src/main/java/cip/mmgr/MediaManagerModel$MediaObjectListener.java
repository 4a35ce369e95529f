/*
 * Handles pushed XML media documents. A start document opens receive and/or send streams through
 * the media manager, and a stop document tears them down. For a start, a StartMediaHandler parses
 * the request and is given the active-stream flags. Then each requested direction creates either a
 * local multicast stream or a remote stream, sets the matching flag on the manager and posts an
 * event to its state machine. For a stop, the stream name chooses which directions to stop and
 * which events to post. Both paths report their outcome on the PushRequest.
 */
package cip.mmgr;

import cip.callagent.LineIdentity;
import cip.io.StreamHandle;
import cip.logger.LogLevel;
import cip.push.PushRequest;
import cip.push.XmlDocumentListener;
import cip.xml.StartMediaHandler;
import cip.xml.StopMediaHandler;
import cip.xml.XmlDocument;
import cip.xml.XmlStartMediaObject;
import cip.xml.XmlStopMediaObject;

class MediaManagerModel$MediaObjectListener implements XmlDocumentListener {
   final MediaManagerModel mediaManager;

   MediaManagerModel$MediaObjectListener(MediaManagerModel mediaManager) {
      this.mediaManager = mediaManager;
   }

   @Override
   public void handleDocument(XmlDocument document, PushRequest request) {
      // The exact class is compared, so subclasses are not matched. A document of any other class
      // gets no action and no response.
      if(document.getClass() == XmlStartMediaObject.class) {
         StartMediaHandler startHandler = new StartMediaHandler(document, request);
         startHandler.parse();
         // Supplies the manager's current receive and send flags after parsing and before the
         // validity check.
         startHandler.setActiveStreams(this.mediaManager.receiveLocal, this.mediaManager.receiveRemote, this.mediaManager.sendLocal, this.mediaManager.sendRemote);
         if(startHandler.isValid()) {
            // Stays -1 unless a remote receive stream is created; only that branch records an id
            // on the handler.
            short streamId = -1;
            if(startHandler.hasReceive()) {
               try {
                  if(startHandler.isLocal()) {
                     // The (short) cast keeps only the low 16 bits of the port, so port 40000 is
                     // passed as -25536.
                     this.mediaManager.createMulticastRxStream(1, -1, startHandler.getCodec(), 20, new StreamHandle(startHandler.getAddress()), (short)startHandler.getPort(), 3);
                     this.mediaManager.receiveLocal = true;
                  } else {
                     // A remote receive uses the default line identity, no mixing and empty byte
                     // arrays, and its returned id is stored on the handler.
                     streamId = this.mediaManager.createRxStream(1, -1, LineIdentity.DEFAULT, startHandler.getCodec(), 20, (short)startHandler.getPort(), new StreamHandle(startHandler.getAddress()), new int[1], 0, 0, (short)0, (short)0, new byte[0], new byte[0], 0, MixingMode.MIXING_NONE, MixingParty.MIXING_PARTY_NONE);
                     this.mediaManager.receiveRemote = true;
                     startHandler.setStreamId(streamId);
                  }

                  byte defaultVolume = -1;
                  int volume = startHandler.getVolume();
                  // While a call is active, the requested volume is replaced by -1, so it is never
                  // applied during a call.
                  if(this.mediaManager.callActive) {
                     volume = -1;
                     if(TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "MediaStream volume ignored (active call underway)");
                     }
                  }

                  // -1 means there is no volume to apply. Otherwise the level goes to terminations
                  // 0, 1 and 2 and is kept in volumeLevel as a short.
                  if(volume != -1) {
                     this.mediaManager.volumeLevel = (short)volume;
                     MediaTermination.setVolume(0, volume);
                     MediaTermination.setVolume(1, volume);
                     MediaTermination.setVolume(2, volume);
                  }

                  // Posted only when stream creation did not throw; on a failure, an error with
                  // status 400 is sent instead.
                  this.mediaManager.mediaMgrSm.sendEvent(23);
               } catch (MediaManagerException e) {
                  StartMediaHandler.sendError(request, "UnavailableResource", "Create Receive Stream Failed ", 400);
               }

               // Assigned after the try, so it is set even when stream creation failed.
               this.mediaManager.receiveAllowed = startHandler.isAllowed();
            }

            // Send is handled independently of receive, so one document can open both directions.
            if(startHandler.hasSend()) {
               try {
                  if(startHandler.isLocal()) {
                     this.mediaManager.createMulticastTxStream(1, -1, startHandler.getCodec(), 20, new StreamHandle(startHandler.getAddress()), (short)startHandler.getPort(), false);
                     this.mediaManager.sendLocal = true;
                  } else {
                     this.mediaManager.createTxStream(1, -1, LineIdentity.DEFAULT, new StreamHandle(startHandler.getAddress()), (short)startHandler.getPort(), startHandler.getCodec(), 20, false, 184, 0, (short)0, (short)0, new byte[0], new byte[0], 0, MixingMode.MIXING_NONE, MixingParty.MIXING_PARTY_NONE);
                     this.mediaManager.sendRemote = true;
                  }

                  this.mediaManager.mediaMgrSm.sendEvent(21);
               } catch (MediaManagerException e) {
                  StartMediaHandler.sendError(request, "UnavailableResource", "Create Send Stream Failed ", 400);
               }

               this.mediaManager.sendAllowed = startHandler.isAllowed();
            }

            // Resetting the id here means the 200 response carries -1 even when a remote receive
            // set a real id.
            startHandler.setStreamId((short)-1);
            // Reached after both branches whether or not they failed, so an error sent in a catch
            // is followed by this response too.
            request.respondWith(startHandler, 3, 200);
         }
      } else if(document.getClass() == XmlStopMediaObject.class) {
         StopMediaHandler stopHandler = new StopMediaHandler(document, request);
         String streamName = stopHandler.getStreamId();
         // An empty name and "sendReceive:-1" both stop both directions. stopSource reads
         // "application" only while stopStream runs and is set back to "user" afterward.
         if(streamName.equals("sendReceive:-1") || streamName.equals("")) {
            this.mediaManager.stopSource = "application";
            this.mediaManager.stopStream(true, true);
            this.mediaManager.stopSource = "user";
            request.addItemResult("", "Success", 0);
            // Posts both 24 and 22, the same events the receive-only and send-only branches below
            // post singly.
            this.mediaManager.mediaMgrSm.sendEvent(24);
            this.mediaManager.mediaMgrSm.sendEvent(22);
         } else if(streamName.equals("receive:-1")) {
            this.mediaManager.stopSource = "application";
            this.mediaManager.stopStream(true, false);
            this.mediaManager.stopSource = "user";
            request.addItemResult("", "Success", 0);
            this.mediaManager.mediaMgrSm.sendEvent(24);
         } else if(streamName.equals("send:-1")) {
            this.mediaManager.stopSource = "application";
            this.mediaManager.stopStream(false, true);
            this.mediaManager.stopSource = "user";
            request.addItemResult("", "Success", 0);
            this.mediaManager.mediaMgrSm.sendEvent(22);
         } else {
            // Any other name is rejected with status 400, and no stream is stopped.
            stopHandler.sendError(request, "Unknown Media Stream ID: " + streamName + "", 400);
         }
      }

   }
}
