/*
 * Background thread that blocks on the native sidecar callback queue and applies each callback to
 * the shared Sidecar state while it is running. canRun sets up native callback waiting, and
 * provokeShutDown cancels it so that a thread blocked in waitForCallback can return. Callbacks
 * track modules going online and offline, restore saved contrast and brightness, map two key
 * presses to hook and mute actions, and record load ids and UDI details per module.
 */
package cip.sidecar;

import cip.logger.LogLevel;
import cip.mmgr.IMediaManager;
import cip.props.IntegerProperty;
import cip.push.Launcher;
import cip.system.SystemManager;
import cip.system.SystemThread;

class SidecarCallbackThread extends SystemThread {
	final Sidecar sidecar;
	
	SidecarCallbackThread(Sidecar sidecar, Sidecar owner) {
        super(owner, "Sidecar");
        this.sidecar=sidecar;
    }
	
	@Override
	protected void execute() {
		String logMessage;
		while(isRunning()) {
			SidecarCallback scCallback = (SidecarCallback) NativeSideCarManager.waitForCallback(); 
			// A null result is skipped, and the loop goes back to check isRunning.
			if(scCallback==null) continue;
			
			// Reset on every pass. Successful key presses set no text, so null is then passed to
			// the logger rather than a stale message.
			logMessage = null;
			switch(scCallback.type) 
			{
				case 1: // add-on module online
					if(SideCarLog.isLevelEnabled(LogLevel.INFO)) logMessage = "Sidecar callback: module="+scCallback.value+" status=online";
					// Here value is a 0-based module index and text is the reported device name.
					// An EHOOK device only triggers an audio status push and skips the model and
					// device line handling.
					sidecar.lineDeviceNames[scCallback.value] = scCallback.text;
					if(sidecar.lineDeviceNames[scCallback.value].equals("EHOOK")) {
						sidecar.pushAudioStatus();
					}
					else{
						String modelStr = scCallback.text;
						int newDeviceLine = 0;
						sidecar.modelNumbers[scCallback.value].setValue(modelStr);
						// When auto adapting, the device line comes from the model string.
						// Otherwise it is read from the per-module config property, and any index
						// other than 0 or 1 keeps 0.
						if (Sidecar.autoAdapting) {
							newDeviceLine = sidecar.modelToLineCode(modelStr);
						} else {
							if( scCallback.value == 0)
								newDeviceLine = ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sidecar.addonmodule1.deviceline")).getValue();
							if( scCallback.value == 1)
								newDeviceLine = ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sidecar.addonmodule2.deviceline")).getValue();
						}
						sidecar.deviceLines[scCallback.value].setValue(newDeviceLine);
						sidecar.moduleOnline[scCallback.value].setValue(true);
						// Native requests number modules 1 and 2, so the 0-based value is shifted
						// by one.
						NativeSideCarManager.requestUDI(scCallback.value+1);//num 1-2, index 0-1
						NativeSideCarManager.requestLoadName(scCallback.value+1);//same here
					}
					break;
					
				case 2: // add-on module offline
					if(SideCarLog.isLevelEnabled(LogLevel.INFO)) logMessage = "Sidecar callback: module="+scCallback.value+" status=offline";
					// A non-EHOOK module is reset only while marked online, so a repeated offline
					// callback does nothing more.
					if(sidecar.lineDeviceNames[scCallback.value].equals("EHOOK")) {
						sidecar.lineDeviceNames[scCallback.value] = "";
					}
					else{
						if (sidecar.moduleOnline[scCallback.value].getValue()) {
							sidecar.lineDeviceNames[scCallback.value] = "";
							ModuleInfo.resetModule(scCallback.value+1);
							sidecar.loadIds[scCallback.value].setValue("");
							sidecar.moduleOnline[scCallback.value].setValue(false);
						}
					}
					
					break;
					
				case 3: // module 1 contrast changed
					if(SideCarLog.isLevelEnabled(LogLevel.INFO)) logMessage = "Sidecar callback: module=1 contrast="+scCallback.value;
					// Any device-reported contrast that differs from the saved level is
					// overwritten, so the stored property wins. With the default saved level of
					// 23, the device value is 31 - 23 = 8: a report of 8 is left alone, and any
					// other report triggers setContrast(1, 0, 8).
					int savedContrast1 = 31 - sidecar.contrastProperties[0].getLevel(); // the device scale is inverted
					if(scCallback.value != savedContrast1) NativeSideCarManager.setContrast(1, 0, savedContrast1);
					break;
					
				case 4: // module 2 contrast changed
					if(SideCarLog.isLevelEnabled(LogLevel.INFO)) logMessage = "Sidecar callback: module=2 contrast="+scCallback.value;
					int savedContrast2 = 31 - sidecar.contrastProperties[1].getLevel(); // the device scale is inverted
					if(scCallback.value != savedContrast2) NativeSideCarManager.setContrast(2, 0, savedContrast2);
					break;

				case 7: // module 1 brightness changed
					if(SideCarLog.isLevelEnabled(LogLevel.INFO)) logMessage = "Sidecar callback: module=1 brightness="+scCallback.value;
					// Brightness follows the same rule on a 0 to 15 scale; the default of 10 maps
					// to 15 - 10 = 5.
					int savedBrightness1 = 15 - sidecar.brightnessProperties[0].getLevel(); // the device scale is inverted
					if(scCallback.value != savedBrightness1) NativeSideCarManager.setBrightness(1, 0, savedBrightness1);
					break;
					
				case 8: // module 2 brightness changed
					if(SideCarLog.isLevelEnabled(LogLevel.INFO)) logMessage = "Sidecar callback: module=2 brightness="+scCallback.value;
					int savedBrightness2 = 15 - sidecar.brightnessProperties[1].getLevel(); // the device scale is inverted
					if(scCallback.value != savedBrightness2) NativeSideCarManager.setBrightness(2, 0, savedBrightness2);
					break;
					
				case 6: // key press
					// Here value is the key code: 1 toggles the hook switch through the media
					// manager, 2 registers Key:Mute with the launcher, and any other code is
					// ignored.
					switch(scCallback.value){
						case 1:
							try {
							((IMediaManager) SystemManager.getModuleForClass(IMediaManager.class).getInterface(IMediaManager.class)).toggleHookSwitch();
							} catch (Exception e) {
								// Any exception from the lookup or the toggle is caught. The
								// failure is written at ERROR level, even if INFO is disabled.
								if(SideCarLog.isLevelEnabled(LogLevel.ERROR)) SideCarLog.debugLogger.error(getClass().getName(), "?", "Sidecar callback: keypress="+scCallback.value+" unable to toggle hookswitch: "+e);
							}
							break;
						case 2:
							Launcher.registerWithDefault("Key:Mute");
							break;
						default:
							break;
					}
                    break;
					
				case 5: // load id
					if(SideCarLog.isLevelEnabled(LogLevel.INFO)) logMessage = "Sidecar callback: module="+scCallback.value+" loadId="+scCallback.text;
					// Unlike the online and offline cases, value is 1-based here, so value-1
					// selects the load id slot.
					sidecar.loadIds[scCallback.value-1].setValue(scCallback.text);
					break;
            case 9:
                if(SideCarLog.isLevelEnabled(LogLevel.INFO)) logMessage = "Sidecar callback: module="+scCallback.value+" udi class="+scCallback.text;
                // For UDI cases 9 to 13, value goes to ModuleInfo.getModule unchanged, while
                // resetModule above is given the shifted value+1.
                ModuleInfo.getModule(scCallback.value).setProductClass(scCallback.text);
                break;
            case 10:
                if(SideCarLog.isLevelEnabled(LogLevel.INFO)) logMessage = "Sidecar callback: module="+scCallback.value+" udi name="+scCallback.text;
                ModuleInfo.getModule(scCallback.value).setDescription(scCallback.text);
                break;
            case 11:
                if(SideCarLog.isLevelEnabled(LogLevel.INFO)) logMessage = "Sidecar callback: module="+scCallback.value+" udi class="+scCallback.text;
                ModuleInfo.getModule(scCallback.value).setProductName(scCallback.text);
                break;
            case 12:
                if(SideCarLog.isLevelEnabled(LogLevel.INFO)) logMessage = "Sidecar callback: module="+scCallback.value+" udi versionId="+scCallback.text;
                ModuleInfo.getModule(scCallback.value).setVersionId(scCallback.text);
                break;
            case 13:
                if(SideCarLog.isLevelEnabled(LogLevel.INFO)) logMessage = "Sidecar callback: module="+scCallback.value+" udi sn="+scCallback.text;
                ModuleInfo.getModule(scCallback.value).setSerialNumber(scCallback.text);
                break;
				default:
					if(SideCarLog.isLevelEnabled(LogLevel.INFO)) logMessage = "Sidecar callback: unknown type="+(scCallback.type);
					break;
			}
			// Other logging for a callback happens here, once, under the INFO check.
			if(SideCarLog.isLevelEnabled(LogLevel.INFO)) SideCarLog.debugLogger.info(getClass().getName(), "?", logMessage);
		}
	}
	@Override
	protected void provokeShutDown() {
		if(SideCarLog.isLevelEnabled(LogLevel.INFO)) SideCarLog.debugLogger.info(getClass().getName(), "?", "Sidecar provokeShutdown()");
		// Cancelling the native wait lets execute leave waitForCallback and see that it should
		// stop.
		NativeSideCarManager.cancelWaitForCallback();
	}
	@Override
	public boolean canRun() {
		if(SideCarLog.isLevelEnabled(LogLevel.INFO)) SideCarLog.debugLogger.info(getClass().getName(), "?", "Sidecar initialization started ...");
		// canRun always returns true once native callback waiting has been set up.
		NativeSideCarManager.initWaitForCallback();
		if(SideCarLog.isLevelEnabled(LogLevel.INFO)) SideCarLog.debugLogger.info(getClass().getName(), "?", "Sidecar initialization complete.");
		return true;
	}
}
