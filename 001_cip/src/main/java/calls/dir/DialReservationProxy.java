/*
 * Reserves the off-hook switch and the line resource for a dial screen, passes dialing requests to
 * the system Dialer, and routes call status back to its host. initialize must run first: it
 * reserves both resources, creates listener endpoints through the host and looks up the Dialer.
 * Each send method attaches the call handle before calling the Dialer, so results arrive in
 * onCallStatus, which closes the window, opens a busy-line dialog, dials or shows info. deactivate
 * and restoreLines stop and resume wanting the resources, activate tears everything down, and the
 * suspended flag decides whether the reservation callbacks release or only cancel.
 */
package calls.dir;

import cip.comp.ApplicationProxy;
import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.app.ContextSettings;
import cip.app.ValueListenerDispatcher;
import cip.callagent.CallAgent;
import cip.callagent.CallStatusProxy;
import cip.callagent.CallStatusSink;
import cip.callagent.CallItem;
import cip.callagent.CallStatusCode;
import cip.callagent.CallStatusListener;
import cip.callagent.CallType;
import cip.callagent.DialMode;
import cip.callagent.Dialer;
import cip.callagent.LineInfo;
import cip.callagent.LineKind;
import callui.FeatureResource;
import cip.comp.ComponentLink;
import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.mmgr.HookSwitchFeature;
import cip.mmgr.IMediaManager;
import cip.mmgr.MediaResource;
import cip.push.Launcher;
import cip.service.BusyLineServiceFactory;
import cip.service.ServiceParams;
import cip.system.ConnectionListenerDispatcher;
import cip.system.Reservation;
import cip.system.Resource2;
import cip.system.ConnectionListener;
import cip.system.SinkEndpoint;
import cip.system.SystemManager;

public class DialReservationProxy implements ContextSettings, CallStatusListener, ConnectionListener {

	/**
	 * The screen hosting this proxy; it creates and destroys the endpoints and handles close,
	 * dialog and info requests.
	 */
	private final CallHistoryHost owner;
	private Reservation offhookSwitch;
	private Reservation lineResource;
	private CallStatusProxy callHandle;
	private Dialer dialer;
	private ApplicationProxy callContext;
	private FeatureResource lineResourceManager;
	private SinkEndpoint lineListenerHandle;	
	private SinkEndpoint switchListenerHandle;
	private String dialString;
	/**
	 * True from deactivate until restoreLines or activate; while it is set, activeChanged cancels
	 * without releasing, so the reservations survive a pause.
	 */
	private boolean suspended = false;
	/**
	 * Passed whole to the line resource when it is reserved; the second constructor may overwrite
	 * the start of it.
	 */
	private final int[] lineFeatureIds = {0, 2013, 2014, 2015, 2016, 2017, 2018, 2019, 2020, 2021, 2022,
													2023, 2024, 2025, 2026, 2027, 2028, 2029, 2030, 2031, 2032,
													2033, 2034, 2035, 2036, 2037, 2038, 2039, 2040, 2041, 2042,
													2043, 2044, 2045, 2046, 2047, 2048, 2089, 2090, 2091, 2092,
													2093, 2094, 2095, 2096, 2097, 2098, 2099, 2100, 2101, 2102,
													2103, 2104, 2105, 2106, 2107, 2108};
	
	/**
	 * Set on the speaker and headset modules when the off-hook switch is reserved.
	 */
	private int speakerFeatureId = 2049;
	private int headsetFeatureId = 2050;

	public DialReservationProxy(final CallHistoryHost application, final ApplicationProxy callContext) {
		this.owner = application;	
		this.callContext = callContext;
	}
	
	public DialReservationProxy(final CallHistoryHost application, int[] lineFeatureIds, int speakerFeatureId, int headsetFeatureId, final ApplicationProxy callContext) {
		this(application, callContext);
		// Copies over the start of this instance's table. A longer array throws
		// ArrayIndexOutOfBoundsException; a shorter one leaves the remaining default ids in place.
		System.arraycopy(lineFeatureIds, 0, this.lineFeatureIds, 0, lineFeatureIds.length);
		this.speakerFeatureId = speakerFeatureId;
		this.headsetFeatureId = headsetFeatureId;
	}
	
	/**
	 * The line listener endpoint is resolved before the line reservation because that reservation
	 * takes it as its listener; both reservations are then marked wanted, and the call handle and
	 * Dialer are fetched last. Every other method uses these fields, so this must be called first.
	 */
	public void initialize() {
		offhookSwitch = SystemManager.getModuleByName("offhookswitch").reserve(this, 15);
		lineListenerHandle = owner.resolve(ConnectionListener.family,
                new ConnectionListenerDispatcher(this));
		lineResourceManager = (FeatureResource) SystemManager.getModuleByName("resource.line");						    			    										
		lineResource = lineResourceManager.reserve((ConnectionListener)lineListenerHandle, 15);
		switchListenerHandle = owner.resolve(ContextSettings.SWITCH_EVENT_FAMILY, new ValueListenerDispatcher(this));
		lineResource.setWanted(true);
		offhookSwitch.setWanted(true);
		callHandle = (CallStatusProxy)owner.resolve(CallStatusListener.FAMILY, new CallStatusSink(this));
		dialer = (Dialer)SystemManager.getModuleForClass(Dialer.class).getInterface(Dialer.class);
	}
	
	/**
	 * Tears the proxy down. If neither reservation is active, both are released now together with
	 * the two listener endpoints; otherwise the resources are only marked unwanted, and
	 * activeChanged, with suspended cleared, does the release when it is called. The call handle
	 * is detached and destroyed in both cases.
	 */
	public void activate() {
		this.suspended = false;
		if (!offhookSwitch.isActive() && !lineResource.isActive())
		{
			if (!offhookSwitch.isActive()){
				offhookSwitch.release();
			}
			if (!lineResource.isActive()){
				lineResource.release();
				owner.dispatch(switchListenerHandle);
				owner.dispatch(lineListenerHandle);
			}
		} else {
			this.releaseLines();
		}
		dialer.detach(callHandle);
		owner.dispatch(callHandle);
	}
	
	private void releaseLines() {
		offhookSwitch.setWanted(false);
		lineResource.setWanted(false);
	}
	
	/**
	 * Used on pause: marks the proxy suspended so activeChanged keeps the reservations, and stops
	 * wanting both resources.
	 */
	public void deactivate() {
		this.suspended = true;
		this.releaseLines();
	}
	
	public void restoreLines() {
		this.suspended = false;
		lineResource.setWanted(true);
		offhookSwitch.setWanted(true);
	}
	
	@Override
	public void cancelled(Reservation res, Resource2 resource) {
	
	}

	@Override
	public void released(Reservation res, Resource2 resource) {
	
	}

	@Override
	public void reserved(Reservation res, Resource2 resource) {
		// Only the off-hook switch and the line resource are handled, and any other resource name
		// is ignored. The switch gets the switch listener endpoint and the speaker and headset get
		// their feature ids; the line gets that listener and the full feature id table.
		if (resource.getName().equals("offhookswitch")){
			((MediaResource)resource).setListener((ContextSettings)switchListenerHandle);
			((MediaResource)SystemManager.getModuleByName("speaker")).setFeatureId(this.speakerFeatureId);
			((MediaResource)SystemManager.getModuleByName("headset")).setFeatureId(this.headsetFeatureId);
		} else if (resource.getName().equals("resource.line")){
			((FeatureResource)resource).dispatchWithCodes((ContextSettings)switchListenerHandle, this.lineFeatureIds);
		}						
	}

	@Override
	public void activeChanged(Reservation res, Resource2 resource, boolean force) {
		// For the switch, the speaker and headset are stopped and the resource is released before
		// the reservation is cancelled, and the reservation itself is released only when not
		// suspended. The line is fired and cancelled the same way, and when not suspended its
		// reservation and both listener endpoints are released as well.
		if (resource.getName().equals("offhookswitch")){
			((MediaResource)SystemManager.getModuleByName("speaker")).stop();
			((MediaResource)SystemManager.getModuleByName("headset")).stop();
	        ((MediaResource)resource).release();			
			offhookSwitch.cancel();
			if (!this.suspended){
				offhookSwitch.release();
			}
		} else if (resource.getName().equals("resource.line")){
			((FeatureResource)resource).fire();
			lineResource.cancel();
			if (!this.suspended){
				lineResource.release();
				owner.dispatch(switchListenerHandle);
				owner.dispatch(lineListenerHandle);
			}
		}			
	}
		
	@Override
	public void setValue(final AppEvent event, final int itemIndex) {
		final Object data = event.getData();
		// Classes are compared exactly, so subclasses of CallItem or HookSwitchFeature are
		// ignored. A call item sends the stored dial string toward the item's number; a
		// hook-switch event sends the stored dial string as digits.
		if (data != null && data.getClass() == CallItem.class) {
			final CallItem item = (CallItem)data;
			final String target = String.valueOf(item.getNumber());
			bindDialString(target, dialString);
		} else if (event.getClass() == HookSwitchFeature.class){
			this.sendDigits(dialString);
		}		
	}
	
	/**
	 * A missing media manager or any exception from the check reads as false, and the exception is
	 * logged at ERROR.
	 */
	public boolean headsetOn() {
		final IMediaManager mediaManager = (IMediaManager)SystemManager.getModuleForClass(IMediaManager.class).getInterface(IMediaManager.class);
		if (mediaManager != null){			
			try {
		    	return mediaManager.isHeadsetOn() ;	    		
			} catch (Exception ex){
				if (LogHolder.isLoggable(LogLevel.ERROR)) LogHolder.logger.logException(ex);
				return false;
			}							    			    	
		} else { return false; }
	}
	
	/**
	 * Same rules as headsetOn.
	 */
	public boolean speakerOn() {
		final IMediaManager mediaManager = (IMediaManager)SystemManager.getModuleForClass(IMediaManager.class).getInterface(IMediaManager.class);
		if (mediaManager != null){      
	    	try {
	    	    return mediaManager.isSpeakerOn() ;			    	    
	    	} catch (Exception ex){
	    		if (LogHolder.isLoggable(LogLevel.ERROR)) LogHolder.logger.logException(ex);
	    		return false;
	    	}							    			    	
 		} else { return false; }
	}
	

	@Override
	public void onCallStatus(final CallStatusCode status, final LineInfo linfo,
	            final CallType ctype, final String target) {
	     // Status codes other than CLOSE, DIAL, ERROR and INFO are ignored.
	     if (status.equals(CallStatusCode.CLOSE)) {
	    	 owner.closeWindow();	        
	     } else if (status.equals(CallStatusCode.DIAL)) {
	        // A local call type opens a busy-line dialog built by BusyLineServiceFactory from the
	        // stored dial string and target, titled from the line's display name; any other type
	        // is dialed through the Dialer in default mode.
	        if (ctype == CallType.LOCAL) {
	        	AppEvent options = new AppDescriptor("", false, 0, null);	        	
	            final String srcName = getDisplayName(linfo);
	            final BusyLineServiceFactory bf = new BusyLineServiceFactory();
	            
	            final ServiceParams params = new ServiceParams(this.dialString, target, false);
	            final ComponentLink link = bf.createLink(params, Phrases.PHRASE_EMAIL_MESSAGE_EXCEEDS_MAX_SIZE_260022.format(srcName), this.callContext, options);
	            owner.openDialog(link);
	        } else {	        	
	            final DialMode dialMode = DialMode.DEFAULT;
	            final cip.callagent.Dialer dialer = (cip.callagent.Dialer)SystemManager.getModuleForClass(cip.callagent.Dialer.class).getInterface(cip.callagent.Dialer.class);
	            dialer.dial(target, dialString, dialMode);	          
	        }
	  } else if (status.equals(CallStatusCode.ERROR)) {
		  if (LogHolder.isLoggable(LogLevel.INFO)){
	           LogHolder.logger.error(this.getClass().getName(), "?", "DialReservationProxy::callStatus: ERROR case: getNumActiveCallsOnAllLines: " 
	        		   					+ CallAgent.getInstance().getActiveCallCount());
		  }
		  // With no active calls, the headset is checked before the speaker, so when both are on
		  // only Key:Headset is registered; showInfo then runs in every ERROR case.
		  if (headsetOn() && CallAgent.getInstance().getActiveCallCount() <= 0){		    	
			  Launcher.registerWithDefault("Key:Headset");
		  } else if (speakerOn() && CallAgent.getInstance().getActiveCallCount() <= 0) {		    	
			  Launcher.registerWithDefault("Key:Speaker");
		  }
		  owner.showInfo();	      
	  } else if (status.equals(CallStatusCode.INFO)) {
		  owner.showInfo();	        
	  }
	    
	}
	
	/**
	 * Like every send method below, attaches the call handle first so the Dialer's status reaches
	 * onCallStatus.
	 */
	public void dialUri(String dialString, String viewUri, int useExternalAppUI, int uiMode) {
		
		if (LogHolder.isLoggable(LogLevel.DEBUG)) LogHolder.logger.debug(this.getClass().getName(), "?", "DialReservationProxy::dialUri--(dialString:" + dialString    
                                                                            + "externalAppId:" + viewUri
                                                                            + ",useExternalAppUI:" + useExternalAppUI
                                                                            + ",audibleFeedback:" + uiMode + ")\n");
		dialer.attach(callHandle);
		dialer.dialUri(dialString, viewUri, useExternalAppUI, uiMode);
	}

	public void sendDigitsUri(String digits, String viewUri, int uiMode) {
		if (LogHolder.isLoggable(LogLevel.DEBUG)) LogHolder.logger.debug(this.getClass().getName(), "?", "DialReservationProxy::sendDigitsUri--(dialString:" + dialString    
                                                                            + "externalAppId:" + viewUri
                                                                            + ",audibleFeedback:" + uiMode + ")\n");
		dialer.attach(callHandle);
		dialer.sendDigitsUri(digits, viewUri, uiMode, "", null);
	}
	
	public void sendDigits(String digits) {
		dialer.attach(callHandle);
		dialer.sendDigits(digits);
	}
	
	/**
	 * The Dialer takes the digits first and the target second, the reverse of this method's
	 * parameters.
	 */
	public void bindDialString(String target, String digits) {
		dialer.attach(callHandle);
		dialer.sendDialString(digits, target);
	}
	
	public void sendFeature(int featureId, String digits) {
		dialer.attach(callHandle);
		dialer.sendFeature(featureId, digits);
	}
	
	/**
	 * Does the same as sendDigits.
	 */
	public void sendDtmf(String digits) {
		dialer.attach(callHandle);
		dialer.sendDigits(digits);
	}
			
	/**
	 * Stored for onCallStatus and setValue; the host sets it in setupView and when the edited
	 * value changes.
	 */
	public void setDialString(String dialString) {
		this.dialString = dialString;
	}

    /**
     * Builds the display text for a line from its name, or from its number when the name is empty.
     * @param srcline
     *            Source line info
     */
    private String getDisplayName(final LineInfo srcline) {
        String name;
        String number;
        // The line kind picks both which info is read and which phrase formats it; for example, a
        // remote line with name "" and number "200" gives the remote-kind phrase formatted with
        // "200".
        if (srcline.kind.equals(LineKind.LOCAL)) {
            name = srcline.localInfo.name;
            number = srcline.localInfo.number;
        } else {
            name = srcline.remoteInfo.name;
            number = srcline.remoteInfo.number;
        }
        String displayName;
        if (name.equals("")) {
            if (srcline.kind.equals(LineKind.LOCAL)){
            	displayName = Phrases.PHRASE_APPLICATION_AVAILABLE_RECONNECTED_249731.format(number);
            } else {
            	displayName = Phrases.PHRASE_ANCHOR_DENIED_TOO_MANY_URL_218160.format(number);
            }
            
        } else {
            if (srcline.kind.equals(LineKind.LOCAL)){
            	displayName = Phrases.PHRASE_APPLICATION_AVAILABLE_RECONNECTED_249731.format(name);
            } else {
            	displayName = Phrases.PHRASE_ANCHOR_DENIED_TOO_MANY_URL_218160.format(name);
            }
        }
        return displayName;
    }
    
    /**
     * Reattaches the call handle so status reaches onCallStatus again; called on resume, on
     * selection change and after child results.
     */
    public void bindCall() {
    	dialer.attach(callHandle);
    }

}
