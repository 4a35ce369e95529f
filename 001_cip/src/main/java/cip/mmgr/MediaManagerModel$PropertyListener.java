/*
 * Routes property-change notifications to the media manager by property name, through one chain of
 * name tests where the first match wins. Most branches call a reload or setter on the manager. The
 * speaker and mic audio-path names post events 28 and 29 to the state machine, and a few names
 * update manager fields directly. Names that match nothing are ignored, and so are property
 * removals and additions.
 */
package cip.mmgr;

import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.push.Launcher;

class MediaManagerModel$PropertyListener implements IPropertyListener {
   final MediaManagerModel mediaManager;

   MediaManagerModel$PropertyListener(MediaManagerModel mediaManager) {
      this.mediaManager = mediaManager;
   }

   @Override
   public void propertyChanged(Property property) {
      String name = property.getName();
      if(name.equals("device.settings.mediamanager")) {
         if(TraceDefaults.checkLevel(LogLevel.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", name + " Changed");
         }
         this.mediaManager.reloadSettings();

      } else if(name.equals("device.settings.config.vendorconfig.minimumringvolume")) {
         if(TraceDefaults.checkLevel(LogLevel.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", name + " Changed");
         }
         this.mediaManager.reloadMinRingVolume();

      } else if(name.equals("device.localization.tones")) {
         if(TraceDefaults.checkLevel(LogLevel.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", name + " Changed");
         }
         this.mediaManager.reloadTones();

      } else if(!name.equals("device.settings.rings.lines") && !name.equals("device.settings.rings.info")) {
         if(name.equals("device.settings.mediamanager.audiopath.speaker")) {
            this.mediaManager.mediaMgrSm.sendEvent(28);

         } else if(name.equals("device.settings.mediamanager.audiopath.mic")) {
            this.mediaManager.mediaMgrSm.sendEvent(29);

         } else if(name.equals("device.settings.mediamanager.audiopath.ringer")) {
            // The cast assumes an IntegerProperty. When the ringer path is enabled, value 1
            // selects ring path 0 and value 3 selects 1; any other value leaves the path
            // unchanged.
            int value = ((IntegerProperty)property).getValue();
            if(this.mediaManager.ringerPathEnabled) {
               if(value == 1) {
                  MediaTermination.setRingPath(0);
               } else if(value == 3) {
                  MediaTermination.setRingPath(1);
               }
            }
         } else if(!name.equals("device.settings.config.vendorconfig.headsetwidebanduicontrol") && !name.equals("device.settings.config.vendorconfig.headsetwidebandenable") && !name.equals("device.settings.mediamanager.widebandheadset")) {
            // Reached only when the name is none of the three headset wideband names, which go to
            // the outer else instead. This test routes the three handset wideband names the same
            // way.
            if(!name.equals("device.settings.config.vendorconfig.handsetwidebanduicontrol") && !name.equals("device.settings.config.vendorconfig.handsetwidebandenable") && !name.equals("device.settings.mediamanager.widebandhandset")) {
               // The two G722 names fall through to the else that calls setDeviceG722Codec.
               if(!name.equals("device.settings.mediamanager.systemg722") && !name.equals("device.settings.mediamanager.deviceg722")) {
                  if(name.equals("device.settings.config.vendorconfig.settingsrestriction")) {
                     // Only 0 lifts the restriction; every non-zero value restricts settings.
                     if(((IntegerProperty)property).getValue() == 0) {
                        this.mediaManager.settingsRestricted = false;
                     } else {
                        this.mediaManager.settingsRestricted = true;
                     }

                  } else if(!name.equals("device.settings.config.vendorconfig.recordingtonelocalvolume") && !name.equals("device.settings.config.vendorconfig.recordingtoneremotevolume") && !name.equals("device.settings.config.vendorconfig.recordingtoneduration")) {
                     if(name.equals("device.settings.config.vendorconfig.recordingtone")) {
                        // Only a status of -1 or below is acted on, and only by logging a warning
                        // when WARN tracing is on.
                        if(this.mediaManager.getRecordingToneStatus() <= -1 && TraceDefaults.checkLevel(LogLevel.WARN)) {
                           TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "propertyChanged--RECORDINGTONE Update Error, (" + MediaTermination.getLastError() + ")");
                        }

                     } else if(name.equals("device.settings.fullyregistered")) {
                        // Only a true value acts; a change to false is ignored.
                        if(((BooleanProperty)property).getValue()) {
                           if(TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                              TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "FullyRegistered [TRUE], Closing RTPTx streams");
                           }

                           Launcher.registerWithDefault("RTPTx:Stop");
                        }

                     }
                  } else {
                     // Reached by the recording-tone local volume, remote volume and duration
                     // names, which the negated test above sends here.
                     this.mediaManager.resetRecording();
                  }
               } else {
                  if(TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                     TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "G722Codec PROPERTY CHANGED--()\n");
                  }

                  // The debug text ends with a newline, unlike the other trace messages here.
                  this.mediaManager.setDeviceG722Codec();
               }
            } else {
               // Each handset wideband name passes the widebandhandset key, not the name that
               // actually changed.
               this.mediaManager.setDeviceBandwidth("device.settings.mediamanager.widebandhandset");
            }
         } else {
            // Likewise, each headset wideband name passes the widebandheadset key.
            this.mediaManager.setDeviceBandwidth("device.settings.mediamanager.widebandheadset");
         }
      } else {
         this.mediaManager.reloadRingInfo();
      }
   }

   @Override
   public void propertyRemoved(Property property) {
   }

   @Override
   public void propertyAdded(Property property) {
   }
}
