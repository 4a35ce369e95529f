/*
 * Loads softkey configuration XML files into per-state arrays of key features and answers queries
 * about them. processFile parses one file into a numbered definition table and a map from state
 * name to key array. createDefault fills the default tables from a bundled file, and
 * downloadSoftkeyFile reloads those defaults and then requests a configured file over TFTP through
 * the endpoint made by setMessageQueue. activeSet decides which pair of tables the query methods
 * read, and activateDefaultSet and restorePrevSet switch it. selectFeatureKeySet sends the keys of
 * a state, each enabled by one bit of a mask, to the call agent listener given to addCcListener.
 */
package cip.sipcc;

import cip.app.AppEvent;
import cip.app.AppDescriptor;
import cip.callagent.CallAgentListener;
import cip.callagent.CallFeature;
import cip.callagent.CallHandle;
import cip.io.FilePaths;
import cip.io.TempFileNamer;
import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.props.StringProperty;
import cip.pool.ResourceExtractor;
import cip.system.QueueManager;
import cip.system.SystemManager;
import cip.tftp.TftpMessageSink;
import cip.tftp.TftpClient;
import cip.tftp.TftpListener;
import cip.xml.NewXmlSoftKeyCfgObject;
import cip.xml.NewXmlSoftKeyDef;
import cip.xml.XmlDocument;
import cip.xml.XmlObjectBinding;
import cip.xml.XmlParseException;
import cip.xml.XmlParser;
import cip.xml.XmlParserFactory;
import cip.xml.XmlSoftKey;
import cip.xml.XmlSoftKeySet;
import cip.xml.XmlSoftKeySetsElement;
import cip.xml.XmlTypeSoftKeyElement;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Processes softkey files and holds the default and the downloaded
 * softkey sets.
 *
 * Allows app to activate the hardcoded default softkey sets
 * or those out of the download file.
 */
public class FeatureKeyHandler {

	/**
	 * Length of both definition tables; processFile never fills slot 0, so one file can contribute
	 * at most 255 definitions.
	 */
	private static final int MAX_DEFS      = 256; // max softkey definitions in SK def file
	/**
	 * Read only by numKeyDefsInSet, which scans exactly this many entries, so any array passed
	 * there needs at least 16 slots.
	 */
	private static final int MAX_SK_PER_SET  =  16; // max softkeys per set

	/**
	 * Values of activeSet and prevSet. SK_SET_NONE makes the query methods return early,
	 * SK_SET_DNLD selects the downloaded tables, and any other value selects the default tables.
	 */
	private static final int SK_SET_NONE     = 0;
	private static final int SK_SET_DEFAULT  = 1;
	private static final int SK_SET_DNLD     = 2;

	/**
	 * maskType values for buildFeatureKeysetState; SK_UNMASK is also the low-bit test in
	 * selectFeatureKeySet.
	 */
	public static final int SK_UNMASK	= 1;
	public static final int SK_MASK	= 2;


	/**
	 * Used both as the bundled resource name under /resources/xml/ and as the name of the copy in
	 * the config directory that createDefault parses.
	 */
	private static final String DEFAULT_KEYSET	= "default_keyset.xml";

	/**
	 * setType values accepted by appendKey and updateFeature; any other value makes them return
	 * without a change.
	 */
	static final int SET_TYPE_DEFAULT       = 0;
    private static final int SET_TYPE_DNLD        = 1;

	/**
	 * Keys of the set tables. DIALINGNOBKSP and CALLPRESERVATION have no name in the file and are
	 * made by addNoBkSpKeySet and addCallPreservationSet; getSetName maps file state names to the
	 * others.
	 */
	public static final String HOME_SET = "HOME";
	public static final String OFFHOOK_SET = "OFFHOOK";

	public static final String OFFHOOK_CONSULT_SET = "OFFHOOKCONSULT";
	public static final String RINGOUT_SET = "RINGOUT";
	public static final String RINGIN_SET = "RINGIN";

	public static final String DIALING_SET   = "DIALING";
	public static final String DIALING_NO_BKSP_SET   = "DIALINGNOBKSP"; // eliminates BKSP
	public static final String CONNECTED_SET = "CONNECTED";
	public static final String CONNECTED_XFER_SET = "CONNECTEDXFER";
	public static final String CONNECTED_CONF_SET = "CONNECTEDCONF";
	public static final String HOLD_SET = "HOLD";
	public static final String CONFD_SET = "CONFD";
	public static final String RIU_SET = "RIU";
	public static final String CALL_PRESERVATION_SET = "CALLPRESERVATION";
	public static final String CONNECTEDNOFEAT_SET = "CONNECTEDNOFEAT";


	// key is state name, data is array of app items; empty slots are null
	private Hashtable defaultSets = new Hashtable ();
	/**
	 * Definitions from the default file, indexed by their order in the file starting at 1.
	 * cnfFlavorIsLocalConf, appendKey and addCallPreservationSet scan a definition table like this
	 * one rather than a set.
	 */
	private AppEvent[] defaultDefs = new AppEvent[ MAX_DEFS ];

	/**
	 * Download counterparts of defaultSets and defaultDefs, filled by the same processFile code;
	 * cleanupDnldSet empties the sets but not dnldDefs.
	 */
	Hashtable dnldSets = new Hashtable ();
	AppEvent[] dnldDefs = new AppEvent[ MAX_DEFS];
	/**
	 * Picks the tables read by selectFeatureKeySet, buildFeatureKeysetState, cnfFlavorIsLocalConf
	 * and containsSoftKeyEvent. Here it is set by createDefault on success, by the empty-file path
	 * of downloadSoftkeyFile and by activateDefaultSet and restorePrevSet.
	 */
	int activeSet = SK_SET_NONE;
	private int prevSet = SK_SET_NONE; // set that was active before the default set was activated



	/**
	 * Receives the key arrays built by selectFeatureKeySet, so addCcListener must run before that
	 * method is called with an active set.
	 */
	private CallAgentListener ccListener;

	// notified when no softkey file is configured
	CallStateSink mgmtHandler;

	/**
	 * Endpoint made in setMessageQueue and passed to the TFTP client with each download request.
	 */
	private TftpListener tftpListener;
	/**
	 * Temporary destination name, created on the first download and reused for every later one.
	 */
	private String localFileName;


	/**
	 * The listener is needed later by selectFeatureKeySet, and the sink by downloadSoftkeyFile
	 * when no softkey file is configured.
	 */
	public void addCcListener(CallAgentListener lstnr, CallStateSink h)
	{
		ccListener = lstnr;
		mgmtHandler = h;
	}


	/**
	 *
	 * Clears the default and downloaded softkey set tables
	 */
	public void cleanup()
	{
		// activeSet is left as it was, so queries on an active set then find no state entries and
		// give their empty results.
		defaultSets.clear();
		dnldSets.clear();
	}

	/**
	 *
	 * Clears the downloaded softkey sets
	 */
	public void cleanupDnldSet() {
		dnldSets.clear();
	}

	/**
	 * Activates default keyset
	 * @param savePrev preserves prev keyset if true
	 */

	public void activateDefaultSet(boolean savePrev)
	{
		// Calling this with true while the default set is already active records SK_SET_DEFAULT as
		// the previous set and loses whatever was saved before.
		if(savePrev)
			prevSet = activeSet;

		activeSet =  SK_SET_DEFAULT;
	}

	/**
	 * Restores the set that was active before activateDefaultSet(true).
	 * Returns 0 for success, -1 if there is no previous set.
	 */
	public int restorePrevSet()
	{
		// prevSet is reset after use, so a second call with no new save in between returns -1.
		if(prevSet != SK_SET_NONE)
		{
			activeSet = prevSet;
			prevSet = SK_SET_NONE;

			if(activeSet == SK_SET_NONE)
					activeSet = SK_SET_DEFAULT;

			return 0;
		}

		return -1;
	}

    /**
     * @param activekeys bit mask, bit i set enables key i of the set
     */
    public void selectFeatureKeySet( CallHandle h, String stateName,
	    int activekeys)
    {
		// With no active set nothing is sent. When the state has no set, only an info trace is
		// written and the listener is not called.
		if(	activeSet == SK_SET_NONE )
			return;

		AppEvent[] featureSet = null;
		if(	activeSet == SK_SET_DNLD )
			featureSet = (AppEvent[]) dnldSets.get(stateName);
		else
			featureSet = (AppEvent []) defaultSets.get(stateName);

		if( featureSet == null ) {
			if(TraceDefaults.checkLevel(LogLevel.INFO))
			{	TraceDefaults.tr.info(getClass().getName(), " ", "selectFeatureKeySet(): set empty for setname=" + stateName);
            }
			return;
		}

		// One output slot for each position in the set, so empty positions reach the listener as
		// null and key positions stay aligned with the mask bits.
		AppDescriptor[] keystates = new AppDescriptor[featureSet.length];

		for(int i=0; i < featureSet.length; ++i)
		{
			if( featureSet[i] != null)
			{
				// Enabling is applied to the object returned by copy(), not to the stored
				// definition. Bit 0 of the shifted mask decides each key: activekeys 5 (binary
				// 101) over three filled slots enables slots 0 and 2 and disables slot 1.
				keystates[i] = (CallFeature) featureSet[i].copy();
				keystates[i].setEnabled( (activekeys & SK_UNMASK) ==  SK_UNMASK );
			}
			else
			{
				keystates[i] = null;
			}

			// The shift also happens for empty slots, so bit i always belongs to slot i.
			activekeys >>= 1;
		}

		ccListener.setSoftKeys(h, keystates);
    }//selectFeatureKeySet

	/**
	 * Returns true if the active key definitions contain a local
	 * conference key (event 101 or 104).
	 * Note this does not tell whether a conference set is active.
	 */
	public boolean cnfFlavorIsLocalConf()
	{
		// Scans the whole definition table of the active source rather than a set for one state,
		// and reads each definition's data as an Integer event ID.
		AppEvent[] setDefs = null;

		if(	activeSet == SK_SET_NONE )
			return false;
		else if(	activeSet == SK_SET_DNLD )
		{
			setDefs =  dnldDefs;
		}
		else
		{
			setDefs = defaultDefs;
		}

		int softKey;
		for(int i=0; i < setDefs.length; ++i)
		{
			if(setDefs[i] != null)
			{
				softKey = ((Integer)setDefs[i].getData()).intValue();
				if( softKey == 101 || softKey == 104)
					return true;
			}
		}

		return false;
	}//cnfFlavorIsLocalConf

	/**
	 * Builds a bit mask over the keys of the set of the given state:
	 * with SK_UNMASK the bits of keys whose event is in events are set,
	 * with SK_MASK the bits of all other keys.
	 * Returns -1 if no set is active or the state has no set.
	 */
	public int buildFeatureKeysetState(int maskType, String stateName, int[] events, int numEvents)
	{
		// Empty slots never set a bit in either mode, and a maskType other than the two constants
		// yields 0.
		int activeFeat = 0;
		boolean stsFound = false;

		if (activeSet == SK_SET_NONE)
			return -1;


		AppEvent[] featureSet = null;
		if (activeSet == SK_SET_DNLD)
		{
			featureSet = (AppEvent[]) dnldSets.get(stateName);
		}
		else
		{
			featureSet = (AppEvent[]) defaultSets.get(stateName);
		}

		if (featureSet == null)
			return -1;

		int code;
		// Example: slots [event 5, null, event 7] with events {7}. SK_UNMASK gives 1<<2 = 4 and
		// SK_MASK gives 1<<0 = 1. Only the first numEvents entries of events are compared.
		for (int i=0; i < featureSet.length; ++i)
		{
			if (featureSet[i] != null)
			{
				code =  ((Integer)featureSet[i].getData()).intValue();
				for (int j=0; j < numEvents; ++j)
				{
					if (code == events[j]) // SK event being checked
					{
						stsFound = true;
						break;
					}
				}

				if (stsFound)
				{
					if (maskType == SK_UNMASK)
						activeFeat |= 1 << i;
					// Reset so the next slot starts out unmatched.
					stsFound = false;
				}
				else
				{
					if (maskType == SK_MASK)
						activeFeat |= 1 << i;
				}//else
			}//if
		}//for

		return activeFeat;
	}//buildFeatureKeysetState




	/**
	 * counts the non-null key defs in the set
	 */
	private int numKeyDefsInSet(String[] keyDefs)
	{
		// A null array counts as zero. Otherwise exactly the first MAX_SK_PER_SET entries are
		// checked, whatever the array's length.
		int defCount = 0;

		if(keyDefs == null)
			return defCount;

		for(int k=0; k < MAX_SK_PER_SET; ++k)
		{
			if( keyDefs [k] != null)
			{
				defCount++;
			}
		}

		return defCount;
	}


	public void setCurrSkVer(String newVer)
	{
		// Stores the stamp in the persistent property and commits it; if the property does not
		// exist, nothing is written.
		StringProperty ver = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.softkeys.verstamp");
		if( ver != null)
		{
			ver.setValue(newVer);
			ver.commit();
		}
	}
	/**
	 *
	 * Returns 0 when the file is parsed correctly,
	 * -1 if the file could not be parsed, the content is not a
	 * CfgObject, or no def/set was found
	 */
	final int processFile(String filename, Hashtable stateToFeatureMap, AppEvent[] featTable)
	{
		// Every failure path returns before anything is put into stateToFeatureMap. featTable may
		// already hold new definitions when the check for sets fails.
		int parseOk = 0;

		int maxValidDefs = 0;
		// Maps the key ID of each accepted definition to its feature. A repeated key ID replaces
		// the earlier map entry, while both definitions stay in featTable. The map is used only
		// while sets are built and is cleared before every return.
		Hashtable activeFeatureDefs = new Hashtable();

		XmlDocument result = parseFile(filename);
		if( result == null )
			return -1;

		// The class comparison is exact, so a subclass of NewXmlSoftKeyCfgObject is rejected as
		// well.
		if( result.getClass() != NewXmlSoftKeyCfgObject.class)
		{
			parseOk = -1;
			TraceDefaults.tr.error(this.getClass().getName(), " ", "processFile():parsed content is not an XmlSoftkeyCfg object");
			activeFeatureDefs.clear();
			return parseOk;
		}
		// extract stuff out of XML tree
		NewXmlSoftKeyCfgObject dnldConfig =  (NewXmlSoftKeyCfgObject)result;
		//extract List of Softkey defs
		XmlTypeSoftKeyElement skDefList  = dnldConfig.getTypeSoftKey();

		// The version stamp is written just after this trace and before any definition is checked,
		// so it is stored even when the method later returns -1.
		if(TraceDefaults.checkLevel(LogLevel.DEBUG))
			TraceDefaults.tr.debug(	this.getClass().getName(), " ",
									"processFile():numdefs=" + skDefList.getSoftKeyDefCount()
									+ " numsets="+ dnldConfig.getSoftKeySetsCount()
									+" skverstamp="+dnldConfig.getVersionStamp());

		// set ver stamp in sys mgr
		setCurrSkVer( dnldConfig.getVersionStamp());
		Iterator skDefIterator = skDefList.getSoftKeyDefIter();
		maxValidDefs = 0; // zero valid entries of keydef

		// definitions are stored from index 1 onwards
		int defNo = 0;
		while(skDefIterator.hasNext())
		{
			defNo++;
			// defNo is the table index. With a 256-slot table, definitions 1 to 255 are stored and
			// the 256th ends the loop before it is read.
			if(defNo >= featTable.length)
			{
				TraceDefaults.tr.warn(	this.getClass().getName(), " ",
										"processFile(): ignoring sk defs beyond max=" + (featTable.length - 1));
				break;
			}
			NewXmlSoftKeyDef def = (NewXmlSoftKeyDef ) skDefIterator.next();

			int eventID = def.getEventId();
			String label = "";
			// The tag's high byte decides how the low byte becomes a phrase index. Example: tag
			// 0x1E05 gives labelCheck 0x1E00 and phrase 5; tag 0x0005 gives phrase (5 + 101) - 1 =
			// 105.
			long labelCheck = ( def.getTag() & 0xff00);
			int labelId = (def.getTag() & 0xff);
			if( labelCheck == 0x1e00)
				label =  Phrases.getPhrase (labelId );
			else
				label =  Phrases.getPhrase ( (labelId  + 101)-1 );

			int helpID = def.getHelpId();
			String keyID = def.getKeyId();
			// event 100 always gets a fixed label
			if(eventID == 100)
			{
				label = Phrases.getPhrase(581);
			}

			if(TraceDefaults.checkLevel(LogLevel.DEBUG))
				TraceDefaults.tr.debug(	this.getClass().getName(), " ",
										"eventID="+eventID + "label="+label + "helpID="+helpID+"keyID="+keyID+"tag="+def.getTag());

			// don't even look if Event ID is None (0)
			CallFeature feature = null;
			// getFeature returns null for 0 and for any ID it does not list. Such a definition is
			// only traced, and its featTable slot is not written.
			feature =  getFeature(eventID);

			if(feature != null )
			{
				feature.setData(new Integer(eventID));
				feature.setLabel(label);
				feature.setHelpIndex(helpID);
				// Upper 16 bits of the event ID. Example: 786497 is 0x000C0041, which gives
				// feature ID 12; IDs below 65536 give 0.
				int featureId = (eventID & 0xffff0000) >> 16;
				feature.setFeatureId(featureId );
				feature.setHelpAppId(featureId);  // same as feature id
				featTable[defNo] = feature;
				// The key ID is what links these definitions to the set entries read below.
				activeFeatureDefs.put(keyID, featTable[defNo]);
				maxValidDefs++;
			}
			else
			{
				TraceDefaults.tr.warn(	this.getClass().getName(), " ",
										"processFile(): ignoring unknown sk def, evID="+eventID + "keyID="+keyID);
			}
		}

		// A file whose definitions were all unknown is rejected before its sets are read.
		if( 	maxValidDefs == 0
				|| parseOk == -1
		  )
		{
			TraceDefaults.tr.error(	this.getClass().getName(), " ",
									"processFile(): not a single softkey def is valid");
			activeFeatureDefs.clear();
			return -1;
		}


		XmlSoftKeySetsElement skSetsElement = dnldConfig.getSoftKeySets();
		Iterator skSetIterator = skSetsElement.getSoftKeySetIter();
		int numSets = skSetsElement.getSoftKeySetsCount();
		// SET LOGIC STARTS
		if (numSets == 0)
		{
			TraceDefaults.tr.error(	this.getClass().getName(), " ",
									"processFile(): no softkey sets found..");

			activeFeatureDefs.clear();
			return -1;
		}

		while(skSetIterator.hasNext())
		{
			XmlSoftKeySet skSetElement =  (XmlSoftKeySet) skSetIterator.next();
			Iterator skIterator = skSetElement.getSoftKeyIter();
			int numSKElements = skSetElement.getSoftKeyCount();
			// Sized to the number of key entries in the set. Slots are filled left to right by i,
			// which advances only when an entry gives a feature or an explicit empty slot.
			AppEvent[] featureSet = new AppEvent[numSKElements];
			//STATE LOGIC STARTS
			for(int i=0, s=0; s < numSKElements ; s++)
			{
				XmlSoftKey skElement = (XmlSoftKey)skIterator.next();
				String softKeyRef = skElement.getKeyId();
				if(softKeyRef != null)
				{
					AppEvent appItem	= (AppEvent) activeFeatureDefs.get(softKeyRef);
					if( appItem != null )
					{
						int sk = ((Integer) appItem.getData()).intValue();
						if(sk == 0) // event 0 means no feature
						{
							featureSet[i++] = null;
						}
						else
						{
							featureSet[i++] = appItem;
						}
					}
					else
					{
						// Only the literal IDs Null and Undefined give an intended empty slot. Any
						// other unmatched ID is dropped without advancing i, so later keys shift
						// left: refs A, Bogus, B give [A, B, null].
						if(		(softKeyRef.equals("Null") )
								||(softKeyRef.equals("Undefined") )
						  )
						{
							featureSet[i++] = null;
						}
						else
						{
							TraceDefaults.tr.warn(	this.getClass().getName(), " ",
													"processFile():ignoring keyDef:keyID="+softKeyRef + "From Set No="+defNo);
						}
					}
				}

			} // for num of sk

			if(parseOk == -1)
			{
				activeFeatureDefs.clear();
				TraceDefaults.tr.error(	this.getClass().getName(), " ",
										"processFile():invalid keyID encountered");
				return parseOk;
			}

			String stateName = null;
			// Sets whose name getSetName does not know are dropped, and a second set with the same
			// name replaces the first. States not named in this file keep any entry the map
			// already held.
			if(skSetElement.getId() != null)
				stateName = getSetName(skSetElement.getId());

			if(stateName != null)
				stateToFeatureMap.put(stateName, featureSet);
			else
				TraceDefaults.tr.error(	this.getClass().getName(), " ",
										"processFile():ignoring unrecognized state name=" + skSetElement.getId() + "In Set No="+defNo);

		}

		activeFeatureDefs.clear();
		return parseOk;
	}//processFile


	/**
	 * Copies the stock softkey definition file into place and
	 * loads it into the default sets.
	 */
	void createDefault()
	{
		int status =0;

		// The bundled resource is copied into the config directory, and that copy is what gets
		// parsed.
		ResourceExtractor.getInstance().copyResource(  FilePaths.CONFIG_DIR + DEFAULT_KEYSET ,
				  			"/resources/xml/" + DEFAULT_KEYSET		);

		status =  processFile( FilePaths.CONFIG_DIR + DEFAULT_KEYSET,defaultSets, defaultDefs);

		TraceDefaults.tr.error(this.getClass().getName(), " ", "Create Default : DO NOTHING");

		// On failure activeSet keeps its previous value, while the default tables may still hold
		// entries from an earlier load.
		if( status == 0 )
			activeSet = SK_SET_DEFAULT;
	}


	private String getSetName(String name)
	{
		if(name ==  null)
		{
			return null;
		}
		// Matches are exact and case-sensitive, and the returned names are the keys used in the
		// set tables.
		if(name.equals("On Hook") )
			return HOME_SET;
		else if (name.equals("Off Hook") )
			return OFFHOOK_SET;
		else if (name.equals("Digits After First") )
			return DIALING_SET;
		else if (name.equals("Ring Out") )
			return RINGOUT_SET;
		else if (name.equals("Connected") )
			return CONNECTED_SET;
		else if (name.equals("Off Hook With Feature") )
			return OFFHOOK_CONSULT_SET;
		else if (name.equals("Connected Transfer") )
			return CONNECTED_XFER_SET;
		else if (name.equals("Connected Conference") )
			return CONNECTED_CONF_SET;
		else if (name.equals("Local Conferenced") )
			return CONFD_SET;
		else if (name.equals("On Hold") )
			return HOLD_SET;
		else if (name.equals("Ring In") )
			return RINGIN_SET;
		else if (name.equals("Remote In Use") )
			return RIU_SET;
		else if (name.equals("Connected No Feature") )
			return CONNECTEDNOFEAT_SET;
		else
		{
			if( TraceDefaults.checkLevel(LogLevel.INFO))
				TraceDefaults.tr.info(	this.getClass().getName(), " ",
										"Unrecognized State name="+ name);
			return null;
		}
	}

	/* Returns an instance of the feature based on the event ID
	 */
	private  CallFeature getFeature(int eventID)
	{
		CallFeature feature = null;

		// Cases that name a CallFeature constant return whatever object that field holds, so the
		// label and data processFile sets on it are shared by every table holding that entry. The
		// createDynamic cases call it once for each definition.
		switch(eventID)
		{
		case 0 :
			feature =  null;
			break;
		case 1 :
			feature =  CallFeature.EVENT_1;
			break;
		case 2 :
			feature =  CallFeature.EVENT_2;
			break;
		case 3 :
			feature =  CallFeature.EVENT_3;
			break;
		case 4 :
			feature =  CallFeature.EVENT_4;
			break;
		case 5 :
			feature =  CallFeature.EVENT_5;
			break;
		case 6 :
			feature =  CallFeature.EVENT_6;
			break;
		case 7 :
			feature = CallFeature.EVENT_7;
			break;
		case 8 : // backspace
			feature = CallFeature.BACKSPACE;
			break;
		case 9 : // only key of the call preservation set
			feature = CallFeature.CALL_PRESERVATION_KEY;
			break;
		case 10 :
			feature = CallFeature.EVENT_10;
			break;
		case 11 :
			feature = CallFeature.EVENT_11;
			break;
		case 12 :
			feature = CallFeature.EVENT_12;
			break;
		case 13 :
			feature = CallFeature.EVENT_13;
			break;
		case 14 :
			feature = CallFeature.EVENT_14;
			break;
		case 15 :
			feature = CallFeature.EVENT_15;
			break;
		case 16 :
			feature =CallFeature.EVENT_16;
			break;
		case 17 :
			feature = CallFeature.EVENT_17;
			break;
		case 18 :
			feature = CallFeature.EVENT_18;

			break;
		case 19 :
		case 20 :
			// 19 and 20 take the same dynamic path as the group below.
			feature =CallFeature.createDynamic();
			break;
		case 21 :
			feature = CallFeature.EVENT_21;
			break;
			//Dynamic Features
		case 22 :
		case 27 :
		case 28 :
		case 29 :
		case 30 :
		case 31 :
		case 32 :
		case 34 :
		case 35 :
		case 37 :
		case 69 :
		case 100 :
		case 101 :
		case 102 :
		case 104 :
		case 786497 :
		case 786498 :
		case 786499 :
		case 786500 :
		case 786501 :
		case 786502 :
			feature =CallFeature.createDynamic();
			break;
		case 71 :
			feature = CallFeature.EVENT_71;
			break;
		case 74 :
			feature = CallFeature.EVENT_74;
			break;
		}
		return feature;

	}



	private XmlDocument parseFile(String fnameRef)
	{
		XmlDocument result = null;
		XmlParser parser = null;

		// The binding maps the softKeyCfg root element to NewXmlSoftKeyCfgObject, the class that
		// processFile checks for.
		parser =  XmlParserFactory.createParser(new XmlObjectBinding ("softKeyCfg",NewXmlSoftKeyCfgObject.class));

		FileInputStream softKeyFileStream = null;
		try
		{
			TraceDefaults.tr.error(this.getClass().getName(), " ", fnameRef + FilePaths.resolve(fnameRef));
			// The name is resolved through FilePaths before it is opened; a missing file ends in
			// the FileNotFoundException branch with a null result.
			softKeyFileStream = new FileInputStream (  FilePaths.resolve(fnameRef));

			if(softKeyFileStream != null)
			{
				TraceDefaults.tr.info(this.getClass().getName(), " ", "VALID Input SoftKey Cfg file");
				result = parser.parse( softKeyFileStream, true);
				parser.finish();
				closestream(softKeyFileStream);
			}
			else
			{
				TraceDefaults.tr.error(this.getClass().getName(), " ", "parseFile(): FileInputStream error");
			}

		}
		catch(FileNotFoundException e)
		{
			TraceDefaults.tr.error(this.getClass().getName(), " ", "parseFile():missing softkey file");
		}
		catch(XmlParseException pe)
		{
			// Parse errors also give null, which processFile turns into -1.
			TraceDefaults.tr.error(this.getClass().getName(), " ", "parseFile(): SoftKey parse failed");
			closestream(softKeyFileStream);
		}

		return result;
	}

	private void closestream(InputStream fnameRef)
	{
		try
		{
			// A failed close is only traced, and callers never see the exception.
			fnameRef.close();
		}
		catch (IOException e)
		{
			if(TraceDefaults.checkLevel(LogLevel.ERROR))
				TraceDefaults.tr.error(this.getClass().getName(), "?", "SoftKey Config File Close exception!");
		}
	}

	void downloadSoftkeyFile()
	{

		// Without a TFTP client the method returns before anything changes, the default reload
		// included.
		TftpClient sys = (TftpClient) SystemManager.getModuleForClass(TftpClient.class).getInterface(TftpClient.class);
		if (sys==null)
		{
			return;
		}
		// the default sets are read again, so their labels are the phrases of the locale applied now
		createDefault();

		StringProperty skFileName = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.softkeyfile");
		// An empty configured name means there is no custom file: the defaults stay in use, and
		// the sink is told the download is done without any transfer.
		if (skFileName !=null && skFileName.getValue().equals(""))
		{
			if(TraceDefaults.checkLevel(LogLevel.INFO))
				TraceDefaults.tr.info(this.getClass().getName(), " ", "downloadSoftkeyFile(): config file did not specify Sk file name");

			// The version property gets the text null here, and mgmtHandler must already be set
			// through addCcListener.
			setCurrSkVer("null");
			activeSet = SK_SET_DEFAULT; // fall back to the default key sets
			mgmtHandler.onSkDownloadDone(); // no custom file
			return;
		}

		if (localFileName ==null)
			localFileName = TempFileNamer.createName("SK");

		if(TraceDefaults.checkLevel(LogLevel.INFO))
			TraceDefaults.tr.info(this.getClass().getName(), " ", "downloadSoftkeyFile(): askdfile="+skFileName.getValue()+" destfile="+localFileName);
		// The request uses tftpListener from setMessageQueue, which must run first. The result
		// goes to the SoftkeyTftpHandler registered there and is not returned by this method.
		sys.getFile(skFileName.getValue() ,localFileName,tftpListener, false);
	}


	final void setMessageQueue(QueueManager mQ)
	{
		// The handler gets this object, and the sink that wraps it is registered on the queue as a
		// TFTP endpoint.
		SoftkeyTftpHandler sh = new SoftkeyTftpHandler(this);
		tftpListener = (TftpListener) mQ.createEndpoint(new TftpMessageSink(sh), TftpListener.family);
	}

	final void addNoBkSpKeySet(Hashtable setTable, AppEvent[] defTable)
	{
		AppEvent[] dialingSet;
		AppEvent[] noDeleteSet;
		dialingSet = (AppEvent[]) setTable.get(DIALING_SET);

		// A dialing set needs at least two slots; otherwise no DIALINGNOBKSP set is made and any
		// older one stays in the table.
		if(dialingSet == null || dialingSet.length < 2)
			return;
		// copy of the dialing set with the backspace keys (event 8) left empty
		noDeleteSet = new AppEvent[dialingSet.length];
		// Positions are kept, so [A, backspace, B] becomes [A, null, B].
		for(int i = 0, j = 0 ; i < dialingSet.length && j < noDeleteSet.length ; i++)
		{
			if(	dialingSet[i] != null
					&& ((Integer)dialingSet[i].getData()).intValue() == 8)
			{
				noDeleteSet[j++] = null;
			}
			else
			{
				noDeleteSet[j++] = dialingSet[i];
			}
		}

		setTable.put(DIALING_NO_BKSP_SET, noDeleteSet);
	}

	final void addCallPreservationSet(Hashtable setTable, AppEvent[] defTable)
	{
		// Always two slots. Slot 0 stays empty and slot 1 gets the first definition with event 9,
		// or stays null if there is none; the set is stored either way.
		AppEvent[] setArr = new AppEvent[2];
		setArr[0] = null;

		for(int i = 0 ; i < defTable.length ; i++)
		{
			if(defTable[i] != null)
			{
				if( ((Integer)defTable[i].getData()).intValue() == 9)
				{
					setArr[1] = defTable[i];
					break;
				}
			}
		}

		setTable.put(CALL_PRESERVATION_SET, setArr);
	}

	private boolean featureExists(AppEvent[] featureSet, AppEvent feature)
	{
		// Compares with equals and skips empty slots.
		for(int i= 0 ; i < featureSet.length ; i++)
		{
			if(featureSet[i] != null)
				if(featureSet[i].equals(feature))
					return true;
		}

		return false;
	}

	void appendKey(String setName, int featureEvent, int setType)
	{
		AppEvent appItem = null;
		AppEvent[] newSet = null;
		Hashtable tempSets = null;
		AppEvent[] tempDefs = null;

		// setType picks both tables at once. Any value other than SET_TYPE_DEFAULT or
		// SET_TYPE_DNLD leaves them null, and the method returns.
		if(setType == SET_TYPE_DEFAULT)
		{
			tempSets = defaultSets;
			tempDefs = defaultDefs;
		}
		if(setType == SET_TYPE_DNLD)
		{
			tempSets = dnldSets;
			tempDefs = dnldDefs;
		}

		if(tempSets == null || tempDefs == null)
			return;

		//Get the feature from feature def table
		for(int i = 0 ; i < tempDefs.length ;i++ )
		{
			if(tempDefs[i] != null)
			{
				if( ((Integer)tempDefs[i].getData()).intValue() == featureEvent)
				{
					appItem = tempDefs[i];
					break;
				}
			}
		}

		// Only the first definition with the event is used, taken from the definition table and
		// not from the set.
		if(appItem == null)
		{
			if(TraceDefaults.checkLevel(LogLevel.DEBUG))
				TraceDefaults.tr.debug(	this.getClass().getName(), " ",
										"appendKey(): did not find feature set="+setName +" featureevent=" +featureEvent);
			return;
		}

		//Get Old Set
		AppEvent[] oldSet = (AppEvent[])tempSets.remove(setName);

		// The set has already been removed from the table, so every later path must put it back; a
		// missing set has nothing to restore.
		if(oldSet == null)
		{
			if(TraceDefaults.checkLevel(LogLevel.DEBUG))
				TraceDefaults.tr.debug(	this.getClass().getName(), " ",
										"appendKey(): set does not exist to append set=" + setName);
			return;
		}

		// When an equal entry is already in the set, the old array goes back unchanged.
		if(featureExists(oldSet, appItem))
		{
			tempSets.put(setName, oldSet);
			return;
		}

//		add newfeature to the set
		newSet = new AppEvent[oldSet.length + 1];

		// The new array is one slot longer with the definition last, so a four-slot set becomes
		// five slots with slot 4 filled.
		System.arraycopy(oldSet, 0, newSet, 0, oldSet.length);

		newSet[newSet.length-1] = appItem;

		tempSets.put(setName, newSet);

		if(TraceDefaults.checkLevel(LogLevel.DEBUG))
			TraceDefaults.tr.debug(	this.getClass().getName(), " ",
									"appendKey(): success set=" + setName);


	}

	void updateFeature(String setName, AppEvent feature, int setType, boolean opCode)
	{
		AppEvent[] newSet = null;
		Hashtable tempSets = null;
		AppEvent[] tempDefs = null;

		// The table choice is the same as in appendKey; here the definition table serves only the
		// null check.
		if(setType == SET_TYPE_DEFAULT)
		{
			tempSets = defaultSets;
			tempDefs = defaultDefs;

		}
		if(setType == SET_TYPE_DNLD)
		{
			tempSets = dnldSets;
			tempDefs = dnldDefs;
		}

		if(tempSets == null || tempDefs == null)
			return;

		//Get Old Set
		AppEvent[] oldSet = (AppEvent[])tempSets.remove(setName);

		if(oldSet == null)
		{
			if(TraceDefaults.checkLevel(LogLevel.DEBUG))
				TraceDefaults.tr.debug(	this.getClass().getName(), " ",
										"updateFeature(): set does not exist=" + setName);
			return;
		}
//		add or remove feature from the set
		if(opCode)
		{
			//Add Operation
			if(featureExists(oldSet, feature))
			{
				// Feature Exists in hash Table
				newSet = oldSet;
			}
			else
			{
				// Adding copies the old slots and puts the feature in the new last slot.
				newSet = new AppEvent[oldSet.length + 1];
				for(int i = 0 ; i < oldSet.length ; i++)
					newSet[i] = oldSet[i];
				newSet[oldSet.length] = feature;
			}
		}
		else
		{
			//Delete operation
			if(featureExists( oldSet, feature))
			{
				// Every slot equal to the feature is left out and empty slots are kept. The array
				// is one slot shorter, so [A, null, B] without B gives [A, null], and if the
				// feature occurs twice the last slot stays null.
				newSet = new AppEvent[oldSet.length -1];

				for(int i = 0, j = 0; i < oldSet.length && j < newSet.length; i++)
				{
					if(oldSet[i] == null)
						newSet[j++] = oldSet[i];
					else if(!oldSet[i].equals(feature))
						newSet[j++] = oldSet[i];
				}
			}
			else
			{
				newSet = oldSet;		//set the oldSet back
			}
		}

		tempSets.put(setName, newSet);

		if(TraceDefaults.checkLevel(LogLevel.DEBUG))
			TraceDefaults.tr.debug(	this.getClass().getName(), " ",
									"updateFeature(): success set=" + setName);
	}
	/**
	 * Looks only in the named set of the active source, and returns false when no set is active or
	 * that state has no set.
	 */
	public boolean containsSoftKeyEvent(String keySetName, int eventId)
	{
		if(	activeSet == SK_SET_NONE )
			return false;

		AppEvent[] set = null;
		if(	activeSet == SK_SET_DNLD )
			set = (AppEvent[])dnldSets.get(keySetName);
		else
			set = (AppEvent[])defaultSets.get(keySetName);

		if( set == null )
			return false;

		boolean bFeatFound = false;
		AppEvent currItem = null;
		for(int k = 0; k < set.length ; k++)
		{
			currItem = set[k];
			if(currItem != null)
			{
				//Check only for Event IDs since the rest of the configuration
				//might not necessarily be the same even though the event id's match
				if(eventId == ((Integer)currItem.getData()).intValue())
				{
					bFeatFound = true;
					break;
				}
			}
		}

		return bFeatFound;
	}

}
