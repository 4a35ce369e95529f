/*
 * Decodes a server request to open a multimedia outgoing stream and hands it to the media handler,
 * along with a listener and event sink built around the target item. Fields are read in a fixed
 * order, and codec options, media key data and an address are added as the protocol version rises.
 * execute refuses any request whose address family is not 0 by raising and catching a media
 * manager exception, so the refusal is only logged.
 */
package cip.sccp;

import cip.io.StreamHandle;
import cip.mmgr.MediaManagerException;
import cip.system.WaitFailedException;

import java.io.IOException;

final class OpenMultiMediaEgressMessage extends BaseMessage {
   private int streamId;
   private int mediaFlags;
   private int payloadType;
   private int[] addressPorts = new int[2];
   private int packetDuration;
   private int[] codecOptions;
   private int mediaKeyId;
   private byte[] mediaKey;
   private byte[] mediaSalt;
   private int cryptoFlags;
   private int cryptoSuite;
   private int cryptoTimeout;
   private int cryptoWindow;
   private StreamHandle ipv4Address;
   private int ipv4Port;
   private int addressFamily = 0;
   private final int codecOptionPairs = 5;

   OpenMultiMediaEgressMessage() {
   }

   @Override
   void readFields(DataReader reader) throws IOException {
      this.streamId = reader.readInt();
      this.mediaFlags = reader.readInt();
      this.payloadType = reader.readInt();
      this.target = reader.readIndexedItem();
      this.addressPorts[0] = reader.readInt();
      this.addressPorts[1] = reader.readInt();
      this.packetDuration = reader.readInt();
      // Codec options hold 2 leading ints, 5 pairs and 3 trailing ints, giving 15 slots; version 6
      // adds 4 more, giving 19. The array size and the reads must change together, or index runs
      // past the end.
      this.codecOptions = new int[reader.getVersion() >= 6?19:15];
      int index = 0;
      this.codecOptions[index++] = reader.readInt();
      this.codecOptions[index++] = reader.readInt();

      for(int pair = 0; pair < 5; ++pair) {
         this.codecOptions[index++] = reader.readInt();
         this.codecOptions[index++] = reader.readInt();
      }

      this.codecOptions[index++] = reader.readInt();
      this.codecOptions[index++] = reader.readInt();
      this.codecOptions[index++] = reader.readInt();
      if(reader.getVersion() >= 6) {
         this.codecOptions[index++] = reader.readInt();
         this.codecOptions[index++] = reader.readInt();
         this.codecOptions[index++] = reader.readInt();
         this.codecOptions[index++] = reader.readInt();
      }

      if(reader.getVersion() >= 9) {
         this.mediaKeyId = reader.readInt();
         short keySize = reader.readShort();
         short saltSize = reader.readShort();
         // Key and salt sizes may each be 0 to 16. Both full 16-byte blocks are always read, and
         // only the first keySize and saltSize bytes are kept; sizes 16 and 14, for example, keep
         // 16 key bytes and 14 salt bytes.
         if(keySize < 0 || keySize > 16 || saltSize < 0 || saltSize > 16) {
            throw new IOException("Invalid media key or salt length: " + keySize + ", " + saltSize);
         }

         this.mediaKey = new byte[keySize];
         this.mediaSalt = new byte[saltSize];
         System.arraycopy(reader.readBytes(16), 0, this.mediaKey, 0, this.mediaKey.length);
         System.arraycopy(reader.readBytes(16), 0, this.mediaSalt, 0, this.mediaSalt.length);
         this.cryptoFlags = reader.readInt();
         this.cryptoSuite = reader.readInt();
         this.cryptoTimeout = reader.readInt();
         this.cryptoWindow = reader.readInt();
         // Version 12 adds an address and port, and version 17 adds the address family that
         // execute checks. Older messages keep family 0 and pass that check.
         if(reader.getVersion() >= 12) {
            this.ipv4Address = this.readAddress(reader);
            this.ipv4Port = reader.readInt();
            if(reader.getVersion() >= 17) {
               this.addressFamily = reader.readInt();
            }
         }
      }

   }

   @Override
   void execute() {
      try {
         // only IPv4 requests are supported
         if(this.addressFamily != 0) {
            Logger.warn(this.getClass().getName(), "OpenMultiMediaChannelMessage rejected - MUST BE AN IPv4 request, " + this.addressFamily);
            throw new MediaManagerException(-1, "openMultiMediaEgress must have an IPv4 address");
         }

         // The target supplies both its index and itself. Each call builds a new
         // MultiMediaListener and EventSink around the current event sink.
         this.getMediaHandler().openMultiMediaEgress(this.streamId, this.mediaFlags, this.payloadType, this.target.getIndex(), this.addressPorts, this.packetDuration, this.codecOptions, this.target, new MultiMediaListener(this.target, this.getEventSink()), new EventSink(this.getEventSink()));
      } catch (MediaManagerException e) {
         Logger.error(this.getClass().getName(), e.toString());
      } catch (WaitFailedException waitFailed) {
         Logger.error(this.getClass().getName(), " openMultiMediaEgress" + waitFailed.toString());
      }

   }
}
