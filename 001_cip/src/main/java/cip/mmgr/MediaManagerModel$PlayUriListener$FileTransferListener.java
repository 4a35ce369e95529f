/*
 * Finishes the download step of URI playback. Status 0 hands the file's local path back to the
 * owning PlayUriListener. Any other status cleans up, deletes the local file, and reports "TFTP
 * Error" for the head request. It then drops that request, clears playing and starts the next
 * queued request.
 */
package cip.mmgr;

import cip.io.FileStore;
import cip.tftp.TftpListener;

import java.io.File;

class MediaManagerModel$PlayUriListener$FileTransferListener implements TftpListener {
   final MediaManagerModel$PlayUriListener playUriListener;

   MediaManagerModel$PlayUriListener$FileTransferListener(MediaManagerModel$PlayUriListener playUriListener) {
      this.playUriListener = playUriListener;
   }

   @Override
   public void transferComplete(String source, String fileName, int status) {
      // Peeked, not removed, so after a successful download the request stays queued until
      // playback completes.
      MediaManagerModel$PlayUriListener$PlayRequest request = (MediaManagerModel$PlayUriListener$PlayRequest)this.playUriListener.playReqList.peek();
      if(status == 0) {
         MediaManagerModel$PlayUriListener.access$1200(this.playUriListener, FileStore.localPath(fileName));
      } else {
         this.playUriListener.cleanup();
         (new File(FileStore.localPath(fileName))).delete();
         if(request != null) {
            request.responder.addItemResult(request.requestId, "TFTP Error", 3);
         }

         this.playUriListener.removeRequest();
         this.playUriListener.playing = false;
         this.playUriListener.processNextRequest();
      }

   }
}
