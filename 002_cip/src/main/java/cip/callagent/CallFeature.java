package cip.callagent;

import cip.app.AppEvent;
import cip.app.FeatureObserver;
import cip.app.AppDescriptor;

/** Encapsulation of soft feature that the server resolves. 
 * A feature is an action resolved by the server and should be
 * associated with a server defined number.
 */
public final class CallFeature extends AppDescriptor {
    
    /** Put the current call on hold. */
    public static final CallFeature HOLD = new CallFeature("HOLD");

    /** Transfer the current call. */
    public static final CallFeature TRANSFER = new CallFeature("TRANSFER");

    /** Answer the current call. */
    public static final CallFeature ANSWER = new CallFeature("ANSWER");
    
    /** Resume the currently held call. */
    public static final CallFeature RESUME = new CallFeature("RESUME");

    /** End the current call. */
    public static final CallFeature END = new CallFeature("END");
    
    /** Place the current call into conference. */
    public static final CallFeature CONFERENCE = new CallFeature("CONFERENCE");
    
    /** Initiate a callback to the last number. */
    public static final CallFeature CALLBACK = new CallFeature("CALLBACK");

    /** Redial the last number. */
    public static final CallFeature REDIAL = new CallFeature("REDIAL");

    /** Obtain a new line of service; a.k.a. a new call. */
    public static final CallFeature NEW_CALL = new CallFeature("NEW_CALL");

    /** Forward all calls. */
    public static final CallFeature CALL_FWD_ALL = new CallFeature("CALL_FWD_ALL");

    /** Forward calls when the line is busy. */
    public static final CallFeature CALL_FWD_BUSY = new CallFeature("CALL_FWD_BUSY");

    /** Forward calls when the line is not answered. */
    public static final CallFeature CALL_FWD_NO_ANS = new CallFeature("CALL_FWD_NO_ANS");

    /** Park the current call. */
    public static final CallFeature PARK = new CallFeature("PARK");

    /** Record the current call. */
    public static final CallFeature RECORD = new CallFeature("RECORD");

    /** Join current call to selected call. */
    public static final CallFeature JOIN = new CallFeature("JOIN");

    /** Pickup a call ringing at your destination. */
    public static final CallFeature PICKUP = new CallFeature("PICKUP");

    /** Pickup a call ringing at a destination within your area. */
    public static final CallFeature GROUP_PICKUP = new CallFeature("GROUP_PICKUP");
    
    /** Remove the latest party added to the conference. */
    public static final CallFeature REMOVE_LAST_CONF = new CallFeature("REMOVE_LAST_CONF");

    /** Interrupt another phone's connection. */
    public static final CallFeature BARGE = new CallFeature("BARGE");

    /** Enables/disables the Do Not Disturb feature. */
    public static final CallFeature DND = new CallFeature("DND");
    
    /** Backspace. */
    public static final CallFeature BACKSPACE = new CallFeature("BACKSPACE", new Integer(8));
    
    /** Meet-me conference. */
    public static final CallFeature MEET_ME_CONF = new CallFeature("MEET_ME_CONF");
    
    /** Info softkey. */
    public static final CallFeature INFO = new CallFeature("INFO");
    
    /** Off hook softkey. */
    public static final CallFeature OFFHOOK = new CallFeature("OFFHOOK");
    
    /** On hook softkey. */
    public static final CallFeature ONHOOK = new CallFeature("ONHOOK");
    
    /** Abbreviated dial softkey. */
    public static final CallFeature ABBRDIAL = new CallFeature("ABBRDIAL");
    
    /**
     * Shared by all dynamic features and only ever incremented. The first dynamic label is
     * "DYNAMIC-1", the next "DYNAMIC-2".
     */
    // The softkey events of the call control, each carrying its event number as data.
    public static final CallFeature EVENT_1 = new CallFeature("REDIAL", new Integer(1));
    public static final CallFeature EVENT_2 = new CallFeature("NEWCALL", new Integer(2));
    public static final CallFeature EVENT_3 = new CallFeature("HOLD", new Integer(3));
    public static final CallFeature EVENT_4 = new CallFeature("TRANSFER", new Integer(4));
    public static final CallFeature EVENT_5 = new CallFeature("CFWDALL", new Integer(5));
    public static final CallFeature EVENT_6 = new CallFeature("CFWDBUSY", new Integer(6));
    public static final CallFeature EVENT_7 = new CallFeature("CFWDNOANSWER", new Integer(7));
    public static final CallFeature EVENT_10 = new CallFeature("RESUME", new Integer(10));
    public static final CallFeature EVENT_11 = new CallFeature("ANSWER", new Integer(11));
    public static final CallFeature EVENT_12 = new CallFeature("INFO", new Integer(12));
    public static final CallFeature EVENT_13 = new CallFeature("CONFERENCE", new Integer(13));
    public static final CallFeature EVENT_14 = new CallFeature("PARK", new Integer(14));
    public static final CallFeature EVENT_15 = new CallFeature("JOIN", new Integer(15));
    public static final CallFeature EVENT_16 = new CallFeature("MEETME", new Integer(16));
    public static final CallFeature EVENT_17 = new CallFeature("PICKUP", new Integer(17));
    public static final CallFeature EVENT_18 = new CallFeature("GPICKUP", new Integer(18));
    public static final CallFeature EVENT_21 = new CallFeature("BARGE", new Integer(21));
    public static final CallFeature EVENT_71 = new CallFeature("EVENT_71", new Integer(71));
    public static final CallFeature EVENT_74 = new CallFeature("RECORD", new Integer(74));
    /** The end call key, the only key of the call preservation set. */
    public static final CallFeature CALL_PRESERVATION_KEY = new CallFeature("ENDCALL", new Integer(9));

    private static final CallFeature[] EVENTS = { EVENT_1, EVENT_2, EVENT_3, EVENT_4, EVENT_5, EVENT_6, EVENT_7,
        BACKSPACE, CALL_PRESERVATION_KEY, EVENT_10, EVENT_11, EVENT_12, EVENT_13, EVENT_14, EVENT_15, EVENT_16,
        EVENT_17, EVENT_18, EVENT_21, EVENT_71, EVENT_74, OFFHOOK, ONHOOK };

    private static int dynamicCount = 0;

    /**
     * Stays 0 for the predefined constants, which use the label-only constructor.
     */
    private int featureId;

    /** The application whose help the feature shows. */
    private int helpAppId;

    /** Construct the specified feature with the given label. */
    private CallFeature(String label) { super(label, false, 0, null); }

    /** Construct the specified feature with the given label. */
    private CallFeature(String label, int featureId) {
        super(label, false, 0, null);
        this.featureId = featureId; 
    }

    /** Obtain the String representation of this category. */
    private CallFeature(String label, Integer event) { super(label, false, 0, event); }

    @Override
    public String toString(){ return super.getLabel(); }

    /** The softkey feature with the label (ignoring case); null when there is none. */
    public static CallFeature forName(String label) {
        for(int i = 0; i < EVENTS.length; i++)
            if(EVENTS[i].getLabel().equalsIgnoreCase(label))
                return EVENTS[i];
        return null;
    }

    /** Obtain a new dynamic softkey feature. */
    public static CallFeature createDynamic() {
        // The pre-increment makes each dynamic feature get a label not used before in this run.
        return new CallFeature("DYNAMIC-" + (++dynamicCount));
    }

    /** Overloaded to compare object data. */
    @Override
    public boolean equals(Object object) {
        // Equality rests on the data alone, with label and feature id ignored. Two features with
        // null data are equal.
        boolean retval = false;
        if(object != null)
            if(object instanceof CallFeature)
                if(getData() != null)
                    retval = getData().equals(((CallFeature)object).getData());
                else if(((CallFeature)object).getData() == null)
                    retval = true;
        return retval;
    }

    /** Overloaded to clone this object. */
    @Override
    public AppEvent copy() {
        // The copy gets the same label and feature id. copyTo then copies the remaining fields.
        return copyTo(new CallFeature(getLabel(), getFeatureId()));
    }

    /** Overloaded to support copy. */
    @Override
    protected AppEvent copyTo(AppEvent result) {
        // Base fields first, then the feature id, so the id on the copy matches this feature.
        super.copyTo(result);
        ((CallFeature)result).setFeatureId(featureId);
        ((CallFeature)result).setHelpAppId(helpAppId);
        return result;
    }

    /** Set id associated with this feature. */
    public void setFeatureId(int value) { featureId = value; }

    /** Feature id associated with this feature. */
    public int getFeatureId() { return featureId; }

    public void setHelpAppId(int value) { helpAppId = value; }

    /** Overloaded to support the push functionality of a CallFeature. */
    @Override
    public boolean isAvailable() {
        // Both conditions must hold: the base item must be available and the registry must report
        // this feature id enabled.
        return super.isAvailable() && FeatureRegistry.getInstance().isFeatureEnabled(featureId);
    }

    /** Overloaded to support the push functionality of a CallFeature. */
    @Override
    public final void setManager(FeatureObserver manager) {
        // Registration happens only when the first manager is set, and unregistration when the
        // manager is cleared. Moving between two managers leaves the registration alone. The
        // checks read the previous manager, so the base call has to come last.
        if(manager == null)
            FeatureRegistry.getInstance().unregister(this, featureId);
        else if(getManager() == null)
            FeatureRegistry.getInstance().register(this, featureId);
        super.setManager(manager);
    }

}
