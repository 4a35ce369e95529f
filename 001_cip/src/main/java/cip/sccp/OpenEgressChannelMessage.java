/*
 * Decodes a server request to open an outgoing media channel and carries it out through the media
 * handler. readFields reads a fixed header, then further groups of fields as the protocol version
 * rises past 5, 7, 10, 12 and 17, and keeps the version for execute. execute resolves a media type
 * and rejects mixed-encryption barges on versions 5 to 11. Otherwise it opens the channel, stores
 * the stream data with the call manager and reports the result to the event sink. Media manager
 * failures reach the sink as a status, while wait failures are only logged.
 */
package cip.sccp;

import cip.callagent.CallEvent;
import cip.io.StreamHandle;
import cip.logger.AlarmHistory;
import cip.logger.LogEvent;
import cip.logger.LogLevel;
import cip.mmgr.MediaManagerException;
import cip.mmgr.MixingMode;
import cip.mmgr.MixingParty;
import cip.mmgr.StreamingEncryptionTypes;
import cip.system.WaitFailedException;

import java.io.IOException;

final class OpenEgressChannelMessage extends BaseMediaMessage {
   private int streamId;
   private int localPort;
   private int remotePort;
   private int payloadType;
   private short endpointFlag;
   private boolean endpointEnabled;
   private int bitRate;
   private int dynamicPayload;
   private short compressionType;
   private short compressionLevel;
   private int encryption = 0;
   private byte[] mediaKey = new byte[0];
   private byte[] mediaSalt = new byte[0];
   private int streamVersion;
   private int rolloverCounter;
   private int keyIndex;
   private int keyLifetime;
   private int keyRollCounter;
   private short keyLength;
   private int mediaWindow;
   private MixingMode mixingMode;
   private MixingParty mixingParty;
   private StreamHandle remoteAddress;
   private int cryptoId;
   private int useAlternateStream;
   private int keyWindow = 0;

   /**
    * These defaults stay in force below version 12: full mixing, both parties, and the default
    * stream.
    */
   OpenEgressChannelMessage() {
      this.mixingMode = MixingMode.MIXING_MIX;
      this.mixingParty = MixingParty.MIXING_PARTY_BOTH;
      this.useAlternateStream = 0;
   }

   @Override
   void readFields(DataReader reader) throws IOException {
      this.streamId = reader.readInt();
      this.localPort = reader.readInt();
      this.remotePort = reader.readInt();
      this.payloadType = reader.readInt();
      this.endpointEnabled = reader.readBoolean();
      // Payload types 86 and 89 carry four single bytes (bit rate, dynamic payload, compression
      // type and compression level) in place of one int bit rate. For all other types,
      // dynamicPayload and the compression fields stay 0.
      if(this.payloadType != 86 && this.payloadType != 89) {
         this.bitRate = reader.readInt();
      } else {
         this.bitRate = reader.readByte();
         this.dynamicPayload = reader.readByte();
         this.compressionType = (short)reader.readByte();
         this.compressionLevel = (short)reader.readByte();
      }

      Logger.info(this.getClass().getName(), " In ORC Bit Rate is " + this.bitRate + " Dynamic Payload " + this.dynamicPayload + " Compression Type is " + this.payloadType);
      this.streamVersion = reader.getVersion();
      if(reader.getVersion() >= 5) {
         this.target = reader.readLineIdentity();
         this.encryption = reader.readInt();
         // Any nonzero wire value is normalised to the encrypted type, and 0 becomes the
         // non-encrypted type.
         if(this.encryption == 0) {
            this.encryption = StreamingEncryptionTypes.NON_ENCRYPTED_MEDIA.encryptionValue;
         } else {
            this.encryption = StreamingEncryptionTypes.ENCRYPTED_MEDIA.encryptionValue;
         }

         this.keyLength = reader.readShort();
         this.endpointFlag = reader.readShort();
         byte[] keyBytes = reader.readBytes(16);
         byte[] saltBytes = reader.readBytes(16);
         // Key and salt arrive as fixed 16-byte blocks, and their lengths must satisfy 0 <= salt
         // <= key <= 16. For example, key 16 with salt 14 passes, but salt 16 with key 14 throws
         // and stops decoding.
         if(this.keyLength < 0 || this.keyLength > keyBytes.length || this.endpointFlag < 0 || this.endpointFlag > saltBytes.length || this.endpointFlag > this.keyLength) {
            throw new IOException("Invalid media key or salt length: " + this.keyLength + ", " + this.endpointFlag);
         }

         this.mediaKey = new byte[this.keyLength];
         System.arraycopy(keyBytes, 0, this.mediaKey, 0, this.keyLength);
         // The salt array is sized by the key length: its first endpointFlag bytes come from the
         // salt block and the rest stay zero.
         this.mediaSalt = new byte[this.keyLength];
         System.arraycopy(saltBytes, 0, this.mediaSalt, 0, this.endpointFlag);
         // Version 7 adds the key roll, rollover, index, lifetime and window ints; 10 adds the
         // media window; 12 adds mixing, remote address and crypto id; 17 adds the alternate
         // stream choice. A version 10 message therefore keeps the default mixing settings.
         if(reader.getVersion() >= 7) {
            this.keyRollCounter = reader.readInt();
            this.rolloverCounter = reader.readInt();
            this.keyIndex = reader.readInt();
            this.keyLifetime = reader.readInt();
            this.keyWindow = reader.readInt();
            if(reader.getVersion() >= 10) {
               this.mediaWindow = reader.readInt();
               if(reader.getVersion() >= 12) {
                  this.mixingMode = this.toMixingMode(reader.readInt());
                  this.mixingParty = this.toMixingParty(reader.readInt());
                  this.remoteAddress = this.readAddress(reader);
                  this.cryptoId = reader.readInt();
                  if(reader.getVersion() >= 17) {
                     this.useAlternateStream = reader.readInt();
                  }
               }
            }
         }
      }

   }

   @Override
   void execute() {
      // A nonzero useAlternateStream selects channel 1 and the alternate network address for the
      // reply; otherwise channel 0 and the default address are used.
      int channel = this.useAlternateStream == 0?0:1;
      StreamHandle channelHandle = new StreamHandle(channel, new byte[]{(byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0});
      StreamHandle replyStream = this.useAlternateStream == 0?Logger.network.getDefaultAddress():Logger.network.getAlternateAddress();
      // A resolved type of 0 opens nothing and reports nothing to the sink.
      int mediaType = this.resolveStreamType(this.payloadType, this.bitRate, this.dynamicPayload);
      if(mediaType != 0) {
         try {
            // The rule covers versions 5 through 11 only. For example, version 8 on the media
            // handler's current stream id with a different encryption value is rejected, while
            // version 12 is not.
            int legacyEncryptionVersion = this.streamVersion >= 5 && this.streamVersion < 12?1:0;
            int sameStream = this.streamId == this.getMediaHandler().getStreamId()?1:0;
            int sameEncryption = this.encryption == this.getMediaHandler().getEncryption()?1:0;
            // older protocol versions cannot barge into a stream with a different encryption type
            if(legacyEncryptionVersion != 0 && sameStream != 0 && sameEncryption == 0) {
               String message = "REJECTED ATTEMPT TO BARGE MIXED ENCRYPTION STREAMS ON " + this.streamVersion;
               AlarmHistory.record(new LogEvent(message, 4));
               if(DebugLog.isEnabled(LogLevel.WARN)) {
                  DebugLog.logger.warn(this.getClass().getName(), "?", message);
               }

               // A rejection is still answered, with status 1 and channel 0.
               this.getEventSink().onChannel(1, (short)0, this.localPort, this.target.getId(), replyStream);
            } else {
               // Encryption is passed only when getState() is 3, and any other state opens the
               // channel unencrypted.
               int encryptionType = this.getState() == 3?this.encryption:StreamingEncryptionTypes.NON_ENCRYPTED_MEDIA.encryptionValue;
               short channelId = this.getMediaHandler().openChannel(this.streamId, this.localPort, this.target, mediaType, this.remotePort, (short)0, channelHandle, new int[0], 0, encryptionType, this.keyLength, this.endpointFlag, this.mediaKey, this.mediaSalt, this.keyWindow, this.mixingMode, this.mixingParty);
               // A negative channel id skips storing the stream data, yet it is still reported
               // with status 0.
               if(channelId > -1) {
                  this.getCallManager().setStream(this.target, channelHandle.getData());
               }

               this.getEventSink().onChannel(0, channelId, this.localPort, this.target.getId(), replyStream);
               // Below version 11, the call is also flagged encrypted whenever the requested
               // encryption is not the non-encrypted type.
               if(this.streamVersion < 11 && this.encryption != StreamingEncryptionTypes.NON_ENCRYPTED_MEDIA.encryptionValue) {
                  this.getCallManager().setCallEvent(this.target, CallEvent.ENCRYPTED);
               }
            }
         } catch (MediaManagerException e) {
            // From version 12 on, the media manager's error code is mapped to a status; older
            // versions report 1.
            int status = this.streamVersion >= 12?this.toStatusCode(e.getErrorCode()):1;
            this.getEventSink().onChannel(status, (short)0, this.localPort, this.target.getId(), replyStream);
            Logger.error(this.getClass().getName(), e.toString());
         } catch (WaitFailedException waitFailed) {
            Logger.error(this.getClass().getName(), " openEgressChannel" + waitFailed.toString());
         }

      }
   }
}
