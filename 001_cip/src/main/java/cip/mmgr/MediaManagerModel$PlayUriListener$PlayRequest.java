/*
 * Holds one queued playback request: the push request to answer, the item id used in that answer,
 * and the URI.
 */
package cip.mmgr;

import cip.push.PushRequest;

final class MediaManagerModel$PlayUriListener$PlayRequest {
   PushRequest responder;
   String requestId;
   String uri;
   final MediaManagerModel$PlayUriListener playUriListener;

   MediaManagerModel$PlayUriListener$PlayRequest(MediaManagerModel$PlayUriListener playUriListener) {
      this.playUriListener = playUriListener;
   }
}
