/*
 * Holds the SIP settings for one numbered line as a persisted property, mirrors a subset of them
 * into the native call-control cache, and persists them through the inherited commit. getInstance
 * looks a line up by the name from createPropertyName and creates it with defaults if it is
 * absent. cacheLineProp then pushes its values into cache slots offset by the line number. The
 * bulk merge methods copy only the fields that differ and, when anything changed, refresh the
 * cache, mark the property changed and commit, in that order. The single-field setters do the same
 * for one field, and readAttributes and writeAttributes must list fields in the same order.
 */
package cip.sipcc;

import cip.cfg.LineCountConfig;
import cip.cfg.PropertyCacheIndex;
import cip.logger.LogLevel;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.system.SystemManager;
import cip.xml.AutoAnswerSetting;
import cip.xml.ForwardCallInfoDisplay;
import cip.xml.SipLineSettings;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class SipLineProperty extends Property
{
    /**
     * Returned by getClassVersion as the version number for the layout that writeAttributes
     * produces.
     */
    private final static int PROPERTY_VERSION = 1;

    /**
     * Line number starting at 1. It suffixes the property name and offsets every native cache slot
     * in cacheLineProp, and neither clear method changes it.
     */
    public int instance;
    /**
     * updateProxy, updateFeatureID and updatePort use this value, not instance, to compute their
     * cache slot.
     */
    public short button;
    public int featureID;
    public int index;
    public int featureOptionMask;
    /**
     * Defaults to 4 in the numbered constructor and in both clear methods; busyTrigger likewise
     * defaults to 2 in all three places.
     */
    public int maxnumcalls; 
    public int busyTrigger;  

    public String featureLabel;
    public String speedDialNumber;
    public String serviceURI;
    public String proxy;
    public int port;

    public String name;
    public String displayName;
    /**
     * Mutable holder whose mode and description are overwritten in place by the merge, copy and
     * read methods, so it must exist before any of them runs.
     */
    public AutoAnswerSetting autoAnswer;
    public byte callWaiting;
    public String authName;
    public String authPassword;
    public boolean sharedLine;
    public byte msgWaitingLampPolicy;
    public byte messageWaitingAMWI;
    public byte ringSettingIdle;
    public byte ringSettingActive;
    public String contact;
	/**
	 * Its four flags are merged and serialized one by one; the clear methods leave this holder
	 * unchanged.
	 */
	public ForwardCallInfoDisplay fwdCallInfoDisplay;    
	public String messagesNumber;
	public String retrievalPrefix;

    /**
     * Creates only the two nested holders, because readAttributes assigns into their fields. Every
     * String field stays null until readAttributes fills it, and updateProxy, updateName,
     * updateFeatLabel and the retrievalPrefix checks call equals on such fields.
     */
    public SipLineProperty()
    {
        this.autoAnswer = new AutoAnswerSetting(
                (byte) 0, "auto answer with speakerphone");
        this.fwdCallInfoDisplay = new ForwardCallInfoDisplay(true, true, true, true);
    }

    /**
     * Builds a line with the defaults used when getInstance finds no stored property: empty
     * strings, port 5060, proxy USECALLMANAGER, featureID 0xFF, maxnumcalls 4, busyTrigger 2 and
     * all four forwarded-call display flags on.
     */
    public SipLineProperty(int instance)
    {
        this.instance = instance;
        this.button = 0;
        this.featureID = 0xFF;
        this.index = 0;
        this.featureOptionMask = 0;

        this.featureLabel = "";
        this.speedDialNumber = "";
        this.serviceURI = "";
        this.proxy = "USECALLMANAGER";
        this.port = 5060;

        this.name = "";
        this.displayName = "";
        this.autoAnswer = new AutoAnswerSetting(
                (byte) 0, "auto answer with speakerphone");
        this.callWaiting = 0;
        this.authName = "";
        this.authPassword = "";
        this.sharedLine = false;
        this.msgWaitingLampPolicy = 0;
        this.messageWaitingAMWI = 0;
        this.ringSettingIdle = 0;
        this.ringSettingActive = 0;
        this.contact = "";
        this.maxnumcalls = 4;  
        this.busyTrigger = 2; 
        this.fwdCallInfoDisplay = new ForwardCallInfoDisplay( true, true, true,true); 
	this.messagesNumber = "";
	this.retrievalPrefix = "";

    }

	public static void cacheLineProps()
	{

		for (int line = 1; line <= LineCountConfig.getLineCount(); line++)
		{
			cacheLineProp(line);
		}

	}

    public static void cacheLineProp(int line)
    {
        SipLineProperty lineProp = SipLineProperty.getInstance(line);
        // getInstance returns null only when the property lookup failed with an error other than a
        // missing property; in that case no slot is written.
        if (lineProp == null)
            return;
        // 104 is the cache slot base for the feature ID
        NativeCC.setPropertyCacheInteger(104 + line - 1, lineProp.featureID);
        NativeCC.setPropertyCacheInteger(PropertyCacheIndex.INDEX + line - 1, lineProp.index);
        NativeCC.setPropertyCacheString(PropertyCacheIndex.PROXY + line - 1, lineProp.proxy);
        NativeCC.setPropertyCacheInteger(PropertyCacheIndex.PORT + line - 1, lineProp.port);
        NativeCC.setPropertyCacheString(PropertyCacheIndex.NAME + line - 1, lineProp.name);
        NativeCC.setPropertyCacheString(PropertyCacheIndex.DISPLAY_NAME + line - 1, lineProp.displayName);
        NativeCC.setPropertyCacheString(PropertyCacheIndex.AUTH_NAME + line - 1, lineProp.authName);
        NativeCC.setPropertyCacheString(PropertyCacheIndex.AUTH_PASSWORD + line - 1, lineProp.authPassword);
        NativeCC.setPropertyCacheBoolean(PropertyCacheIndex.SHARED_LINE + line - 1, lineProp.sharedLine);
        NativeCC.setPropertyCacheByte(PropertyCacheIndex.MSG_WAITING_LAMP_POLICY + line - 1, lineProp.msgWaitingLampPolicy);
        NativeCC.setPropertyCacheByte(PropertyCacheIndex.MESSAGE_WAITING_AMWI + line - 1, lineProp.messageWaitingAMWI);
        NativeCC.setPropertyCacheByte(PropertyCacheIndex.RING_SETTING_IDLE + line - 1, lineProp.ringSettingIdle);
        NativeCC.setPropertyCacheByte(PropertyCacheIndex.RING_SETTING_ACTIVE + line - 1, lineProp.ringSettingActive);
        NativeCC.setPropertyCacheString(PropertyCacheIndex.CONTACT + line - 1, lineProp.contact);
        NativeCC.setPropertyCacheInteger(PropertyCacheIndex.MAX_NUM_CALLS + line - 1, lineProp.maxnumcalls);
        NativeCC.setPropertyCacheInteger(PropertyCacheIndex.BUSY_TRIGGER + line - 1, lineProp.busyTrigger);
        // Both the mode and the description of autoAnswer are cached, each in its own slot range.
        NativeCC.setPropertyCacheByte(PropertyCacheIndex.AUTO_ANSWER + line - 1, lineProp.autoAnswer.mode);
        NativeCC.setPropertyCacheString(PropertyCacheIndex.AUTO_ANSWER_STRING + line - 1, lineProp.autoAnswer.description);
        NativeCC.setPropertyCacheByte(PropertyCacheIndex.CALL_WAITING + line - 1, lineProp.callWaiting);
    }

    /**
     * Merges settings from a SipLineSettings into this line. Each field that differs is copied and
     * sets needsCommit, so an identical input leaves the property unchanged and uncommitted. A
     * change to callWaiting or to autoAnswer.mode also calls its normalizing update method, which
     * commits on its own before the remaining fields are compared.
     */
    public void updateSipLineProperty(SipLineSettings sipLineData)
    {
        boolean needsCommit = false;

        if (this.button != sipLineData.button)
        {
            this.button = sipLineData.button;
            needsCommit = true;
        }
        if (this.featureID != sipLineData.featureID)
        {
            this.featureID = sipLineData.featureID;
            needsCommit = true;
        }
        if (this.index != sipLineData.index)
        {
            this.index = sipLineData.index;
            needsCommit = true;
        }
        if (this.featureOptionMask != sipLineData.featureOptionMask)
        {
            this.featureOptionMask = sipLineData.featureOptionMask;
            needsCommit = true;
        }
        if (this.featureLabel != sipLineData.featureLabel)
        {
            this.featureLabel = sipLineData.featureLabel;
            needsCommit = true;
        }
        if (this.speedDialNumber != sipLineData.speedDialNumber)
        {
            this.speedDialNumber = sipLineData.speedDialNumber;
            needsCommit = true;
        }
        if (this.serviceURI != sipLineData.serviceURI)
        {
            this.serviceURI = sipLineData.serviceURI;
            needsCommit = true;
        }
        if (this.proxy != sipLineData.proxy)
        {
            this.proxy = sipLineData.proxy;
            needsCommit = true;
        }
        if (this.port != sipLineData.port)
        {
            this.port = sipLineData.port;
            needsCommit = true;
        }
        if (this.name != sipLineData.name)
        {
            this.name = sipLineData.name;
            needsCommit = true;
        }
        if (this.displayName != sipLineData.displayName)
        {
            this.displayName = sipLineData.displayName;
            needsCommit = true;
        }
        if (this.callWaiting != sipLineData.callWaiting)
        {
            this.callWaiting = sipLineData.callWaiting;
            // Normalizes the value just copied and commits at once, ahead of the final commit
            // below.
            updateCallWaiting();
            needsCommit = true;
        }
        if (this.authName != sipLineData.authName)
        {
            this.authName = sipLineData.authName;
            needsCommit = true;
        }
        if (this.authPassword != sipLineData.authPassword)
        {
            this.authPassword = sipLineData.authPassword;
            needsCommit = true;
        }
        if (this.sharedLine != sipLineData.sharedLine)
        {
            this.sharedLine = sipLineData.sharedLine;
            needsCommit = true;
        }
        if (this.msgWaitingLampPolicy != sipLineData.msgWaitingLampPolicy)
        {
            this.msgWaitingLampPolicy = sipLineData.msgWaitingLampPolicy;
            needsCommit = true;
        }
        if (this.messageWaitingAMWI != sipLineData.messageWaitingAMWI)
        {
            this.messageWaitingAMWI = sipLineData.messageWaitingAMWI;
            needsCommit = true;
        }
        if (this.ringSettingIdle != sipLineData.ringSettingIdle)
        {
            this.ringSettingIdle = sipLineData.ringSettingIdle;
            needsCommit = true;
        }
        if (this.ringSettingActive != sipLineData.ringSettingActive)
        {
            this.ringSettingActive = sipLineData.ringSettingActive;
            needsCommit = true;
        }
        if (this.contact != sipLineData.contact)
        {
            this.contact = sipLineData.contact;
            needsCommit = true;
        }
        if (this.maxnumcalls != sipLineData.maxnumcalls)
        {
            this.maxnumcalls = sipLineData.maxnumcalls;
            needsCommit = true;
        }
        if (this.busyTrigger != sipLineData.busyTrigger)
        {
            this.busyTrigger = sipLineData.busyTrigger;
            needsCommit = true;
        }
        if (this.autoAnswer.mode != sipLineData.autoAnswer.mode)
        {
            this.autoAnswer.mode = sipLineData.autoAnswer.mode;
            // Folds the new mode to 0 or 1 and commits at once; the description comparison below
            // runs afterwards.
            updateAutoAns();
            needsCommit = true;
        }
        if (this.autoAnswer.description != sipLineData.autoAnswer.description)
        {
            this.autoAnswer.description = sipLineData.autoAnswer.description;
            needsCommit = true;
        }
		if (this.fwdCallInfoDisplay.showCaller != sipLineData.fwdCallInfoDisplay.showCaller) {
			this.fwdCallInfoDisplay.showCaller = sipLineData.fwdCallInfoDisplay.showCaller;
			needsCommit = true;
		}
		if (this.fwdCallInfoDisplay.showCallee != sipLineData.fwdCallInfoDisplay.showCallee) {
			this.fwdCallInfoDisplay.showCallee = sipLineData.fwdCallInfoDisplay.showCallee;
			needsCommit = true;
		}
		if (this.fwdCallInfoDisplay.showDivert != sipLineData.fwdCallInfoDisplay.showDivert) {
			this.fwdCallInfoDisplay.showDivert = sipLineData.fwdCallInfoDisplay.showDivert;
			needsCommit = true;
		}
		if (this.fwdCallInfoDisplay.showReason != sipLineData.fwdCallInfoDisplay.showReason) {
			this.fwdCallInfoDisplay.showReason = sipLineData.fwdCallInfoDisplay.showReason;
			needsCommit = true;
		}
		if(this.messagesNumber != sipLineData.messagesNumber) {
	this.messagesNumber = sipLineData.messagesNumber;
	needsCommit = true;
		}	
		// Unlike the fields above, this one is compared with equals, so this.retrievalPrefix must
		// be non-null here. A null incoming value counts as a change.
		if(!retrievalPrefix.equals(sipLineData.retrievalPrefix)) {
	this.retrievalPrefix = sipLineData.retrievalPrefix;
	needsCommit = true;
		}		
		// Runs once after all comparisons rather than per field. cacheLineProp looks the line up
		// again through getInstance by instance; then the property is marked changed and
		// committed.
		if (needsCommit)
        {
            cacheLineProp(instance);
            this.setPropertyChanged();
            this.commit();
        }
    }

    /**
     * Performs the same field-by-field merge as updateSipLineProperty, but from another
     * SipLineProperty. instance is not copied, so this object keeps its own line number and cache
     * slots. With delayCommit true, a change refreshes the cache and marks the property changed
     * but leaves the commit to the caller. Changes to callWaiting and autoAnswer.mode still commit
     * immediately through their update methods.
     */
    public void copySipLineProperty(SipLineProperty sipLineData, boolean delayCommit)
    {
        boolean needsCommit = false;

        if (this.button != sipLineData.button)
        {
            this.button = sipLineData.button;
            needsCommit = true;
        }
        if (this.featureID != sipLineData.featureID)
        {
            this.featureID = sipLineData.featureID;
            needsCommit = true;
        }
        if (this.index != sipLineData.index)
        {
            this.index = sipLineData.index;
            needsCommit = true;
        }
        if (this.featureOptionMask != sipLineData.featureOptionMask)
        {
            this.featureOptionMask = sipLineData.featureOptionMask;
            needsCommit = true;
        }
        if (this.featureLabel != sipLineData.featureLabel)
        {
            this.featureLabel = sipLineData.featureLabel;
            needsCommit = true;
        }
        if (this.speedDialNumber != sipLineData.speedDialNumber)
        {
            this.speedDialNumber = sipLineData.speedDialNumber;
            needsCommit = true;
        }
        if (this.serviceURI != sipLineData.serviceURI)
        {
            this.serviceURI = sipLineData.serviceURI;
            needsCommit = true;
        }
        if (this.proxy != sipLineData.proxy)
        {
            this.proxy = sipLineData.proxy;
            needsCommit = true;
        }
        if (this.port != sipLineData.port)
        {
            this.port = sipLineData.port;
            needsCommit = true;
        }
        if (this.name != sipLineData.name)
        {
            this.name = sipLineData.name;
            needsCommit = true;
        }
        if (this.displayName != sipLineData.displayName)
        {
            this.displayName = sipLineData.displayName;
            needsCommit = true;
        }
        if (this.callWaiting != sipLineData.callWaiting)
        {
            this.callWaiting = sipLineData.callWaiting;
            updateCallWaiting();
            needsCommit = true;
        }
        if (this.authName != sipLineData.authName)
        {
            this.authName = sipLineData.authName;
            needsCommit = true;
        }
        if (this.authPassword != sipLineData.authPassword)
        {
            this.authPassword = sipLineData.authPassword;
            needsCommit = true;
        }
        if (this.sharedLine != sipLineData.sharedLine)
        {
            this.sharedLine = sipLineData.sharedLine;
            needsCommit = true;
        }
        if (this.msgWaitingLampPolicy != sipLineData.msgWaitingLampPolicy)
        {
            this.msgWaitingLampPolicy = sipLineData.msgWaitingLampPolicy;
            needsCommit = true;
        }
        if (this.messageWaitingAMWI != sipLineData.messageWaitingAMWI)
        {
            this.messageWaitingAMWI = sipLineData.messageWaitingAMWI;
            needsCommit = true;
        }
        if (this.ringSettingIdle != sipLineData.ringSettingIdle)
        {
            this.ringSettingIdle = sipLineData.ringSettingIdle;
            needsCommit = true;
        }
        if (this.ringSettingActive != sipLineData.ringSettingActive)
        {
            this.ringSettingActive = sipLineData.ringSettingActive;
            needsCommit = true;
        }
        if (this.contact != sipLineData.contact)
        {
            this.contact = sipLineData.contact;
            needsCommit = true;
        }
        if (this.maxnumcalls != sipLineData.maxnumcalls) 
        {
            this.maxnumcalls = sipLineData.maxnumcalls;
            needsCommit = true;
       }
       if (this.busyTrigger != sipLineData.busyTrigger) 
       {
            this.busyTrigger = sipLineData.busyTrigger;
            needsCommit = true; 
       }        
	
	if (this.autoAnswer.mode != sipLineData.autoAnswer.mode)
        {
            this.autoAnswer.mode = sipLineData.autoAnswer.mode;
            updateAutoAns();
            needsCommit = true;
        }
        if (this.autoAnswer.description != sipLineData.autoAnswer.description)
        {
            this.autoAnswer.description = sipLineData.autoAnswer.description;
            needsCommit = true;
        }
	if (this.fwdCallInfoDisplay.showCaller != sipLineData.fwdCallInfoDisplay.showCaller) {
		this.fwdCallInfoDisplay.showCaller = sipLineData.fwdCallInfoDisplay.showCaller;
		needsCommit = true;
	}
	if (this.fwdCallInfoDisplay.showCallee != sipLineData.fwdCallInfoDisplay.showCallee) {
		this.fwdCallInfoDisplay.showCallee =  sipLineData.fwdCallInfoDisplay.showCallee;
		needsCommit = true;
	}	
	if (this.fwdCallInfoDisplay.showDivert != sipLineData.fwdCallInfoDisplay.showDivert) {
		this.fwdCallInfoDisplay.showDivert = sipLineData.fwdCallInfoDisplay.showDivert;
		needsCommit = true;
	}
	if (this.fwdCallInfoDisplay.showReason != sipLineData.fwdCallInfoDisplay.showReason) {
		this.fwdCallInfoDisplay.showReason = sipLineData.fwdCallInfoDisplay.showReason;
		needsCommit = true;
	}      
	if(this.messagesNumber != sipLineData.messagesNumber) {
		this.messagesNumber = sipLineData.messagesNumber;
		needsCommit = true;
	}	
	// Uses equals as in updateSipLineProperty, so the current retrievalPrefix must be non-null.
	if(!retrievalPrefix.equals(sipLineData.retrievalPrefix)) {
		this.retrievalPrefix = sipLineData.retrievalPrefix;
		needsCommit = true;
	}		

        if (needsCommit)
        {
            // Both branches refresh the cache and mark the change; only the immediate branch calls
            // commit.
            if (delayCommit)
            {
                cacheLineProp(instance);
                this.setPropertyChanged();
            }
            else
            {
                cacheLineProp(instance);
                this.setPropertyChanged();
                this.commit();
            }
        }
    }

    /**
     * Reads fields in exactly the order writeAttributes writes them. The forwarded-call flags
     * arrive as caller, callee, reason, divert, which is not their declaration order. autoAnswer
     * and fwdCallInfoDisplay must already exist, since only their fields are assigned.
     */
    @Override
    public void readAttributes(DataInput dataInput) throws IOException
    {
        this.instance = dataInput.readInt();
        this.button = dataInput.readShort();
        this.featureID = dataInput.readInt();
        this.index = dataInput.readInt();
        this.featureOptionMask = dataInput.readInt();
        this.maxnumcalls = dataInput.readInt(); 
        this.busyTrigger = dataInput.readInt();  
        // Strings are read with DataInput's length-prefixed modified UTF-8, matching writeUTF on
        // the write side.
        this.featureLabel = dataInput.readUTF();
        this.speedDialNumber = dataInput.readUTF();
        this.serviceURI = dataInput.readUTF();
        this.proxy = dataInput.readUTF();
        this.port = dataInput.readInt();
        this.name = dataInput.readUTF();
        this.displayName = dataInput.readUTF();
        this.autoAnswer.mode = dataInput.readByte();
        this.autoAnswer.description = dataInput.readUTF();
        this.callWaiting = dataInput.readByte();
        this.authName = dataInput.readUTF();
        this.authPassword = dataInput.readUTF();
        this.sharedLine = dataInput.readBoolean();
        this.msgWaitingLampPolicy = dataInput.readByte();
        this.messageWaitingAMWI = dataInput.readByte();
        this.ringSettingIdle = dataInput.readByte();
        this.ringSettingActive = dataInput.readByte();
        this.contact = dataInput.readUTF();
		this.fwdCallInfoDisplay.showCaller = dataInput.readBoolean();
		this.fwdCallInfoDisplay.showCallee = dataInput.readBoolean();
		this.fwdCallInfoDisplay.showReason = dataInput.readBoolean();				
		this.fwdCallInfoDisplay.showDivert = dataInput.readBoolean();		

		this.messagesNumber = dataInput.readUTF();
		this.retrievalPrefix = dataInput.readUTF();
    }

    /**
     * Writes the layout readAttributes expects, field for field. Each String passed to writeUTF
     * must be non-null, and writeUTF throws UTFDataFormatException when the encoded form exceeds
     * 65535 bytes.
     */
    @Override
    public void writeAttributes(DataOutput dataOutput) throws IOException
    {

        dataOutput.writeInt(this.instance);
        dataOutput.writeShort(this.button);
        dataOutput.writeInt(this.featureID);
        dataOutput.writeInt(this.index);
        dataOutput.writeInt(this.featureOptionMask);
        dataOutput.writeInt(this.maxnumcalls);
        dataOutput.writeInt(this.busyTrigger); 

        dataOutput.writeUTF(this.featureLabel);
        dataOutput.writeUTF(this.speedDialNumber);
        dataOutput.writeUTF(this.serviceURI);
        dataOutput.writeUTF(this.proxy);
        dataOutput.writeInt(this.port);
        dataOutput.writeUTF(this.name);
        dataOutput.writeUTF(this.displayName);
        dataOutput.writeByte(this.autoAnswer.mode);
        dataOutput.writeUTF(this.autoAnswer.description);
        dataOutput.writeByte(this.callWaiting);
        dataOutput.writeUTF(this.authName);
        dataOutput.writeUTF(this.authPassword);
        dataOutput.writeBoolean(this.sharedLine);
        dataOutput.writeByte(this.msgWaitingLampPolicy);
        dataOutput.writeByte(this.messageWaitingAMWI);
        dataOutput.writeByte(this.ringSettingIdle);
        dataOutput.writeByte(this.ringSettingActive);
        // The contact write is followed by the flags in caller, callee, reason, divert order,
        // which readAttributes mirrors.
        dataOutput.writeUTF(contact);
		dataOutput.writeBoolean(this.fwdCallInfoDisplay.showCaller);
		dataOutput.writeBoolean(this.fwdCallInfoDisplay.showCallee);
		dataOutput.writeBoolean(this.fwdCallInfoDisplay.showReason);
		dataOutput.writeBoolean(this.fwdCallInfoDisplay.showDivert);

		dataOutput.writeUTF(this.messagesNumber);
		dataOutput.writeUTF(this.retrievalPrefix);

    }

    /**
     * The stream layout defined by readAttributes and writeAttributes is what this version number
     * labels.
     */
    @Override
    public int getClassVersion()
    {
        return PROPERTY_VERSION;
    }


    /**
     * Resets this line to defaults while keeping instance, then refreshes the cache, marks the
     * property changed and commits. Unlike the numbered constructor, it sets proxy to the empty
     * string, and it leaves autoAnswer and fwdCallInfoDisplay as they are.
     */
    public void clearAll()
    {
        // do not reset instance, it is the line number
        this.instance = this.instance;
        this.button = 0;
        this.featureID = 0xFF;
        this.index = 0;
        this.featureOptionMask = 0;
        this.featureLabel = "";
        this.speedDialNumber = "";
        this.serviceURI = "";
        this.proxy = "";//清空
        this.port = 5060; //默认值
        this.name = "";//清空
        this.displayName = "";

        this.callWaiting = 0;
        this.authName = "";
        this.authPassword = "";
        this.sharedLine = false;
        this.msgWaitingLampPolicy = 0;
        this.messageWaitingAMWI = 0;
        this.ringSettingIdle = 0;
        this.ringSettingActive = 0;
        this.contact = "";

        this.maxnumcalls = 4; //默认值
        this.busyTrigger = 2; //默认值
		this.messagesNumber = "";
		this.retrievalPrefix = "";


        SipLineProperty.cacheLineProp(instance);
        this.setPropertyChanged();
        this.commit();
    }

    /**
     * Performs the same reset as clearAll, including the cache refresh and the change mark, but
     * leaves the commit to the caller.
     */
    public void clearAllWithoutCommit()
    {
        // do not reset instance, it is the line number
        this.instance = this.instance;
        this.button = 0;
        this.featureID = 0xFF;
        this.index = 0;
        this.featureOptionMask = 0;
        this.featureLabel = "";
        this.speedDialNumber = "";
        this.serviceURI = "";
        this.proxy = "";
        this.port = 5060;
        this.name = "";
        this.displayName = "";

        this.callWaiting = 0;
        this.authName = "";
        this.authPassword = "";
        this.sharedLine = false;
        this.msgWaitingLampPolicy = 0;
        this.messageWaitingAMWI = 0;
        this.ringSettingIdle = 0;
        this.ringSettingActive = 0;
        this.contact = "";

        this.maxnumcalls = 4; //默认值
        this.busyTrigger = 2; //默认值
	this.messagesNumber = "";
	this.retrievalPrefix = "";

        SipLineProperty.cacheLineProp(instance);
        this.setPropertyChanged();
    }

    /**
     * create the property name for a sip line instance
     *
     * @param instance int
     * @return String
     */
    public static String createPropertyName(int instance)
    {
        // For instance 3 this yields device.settings.config.sipprofile.sipline3; getInstance uses
        // the same name both to look up the property and to register it.
        String propName = "device.settings.config.sipprofile.sipline" +
                instance;

        return propName;
    }

    /**
     * get the instance of a sip line.
     *
     * @param instance int
     * @return SipLineProperty
     */
    static public SipLineProperty getInstance(int instance)
    {
        // Stays null when the lookup fails with a PropertyException other than
        // NoSuchPropertyException.
        SipLineProperty property = null;
        try {
            property = (SipLineProperty) SystemManager.getPropertyManager().
                       getProperty(SipLineProperty.createPropertyName(instance));
        }

        catch (NoSuchPropertyException e) {
            // if the property does not exist, create one and add it to
            // the system
            try {
                if(TraceDefaults.checkLevel(LogLevel.INFO))
                    TraceDefaults.tr.trace("SipLineProperty.getInstance()",
                            " ", "Creating property for inst=" +
                            instance );
                // A missing line is created with the numbered constructor's defaults and
                // registered under the same name. If addProperty throws, this new object is still
                // returned even though it was not added.
                property = new SipLineProperty(instance);
                SystemManager.getPropertyManager().addProperty(property,
                        SipLineProperty.createPropertyName(instance), true);
            }
            catch (PropertyException ex) {
                if(TraceDefaults.checkLevel(LogLevel.ERROR))
                    TraceDefaults.tr.error("SipLineProperty.getInstance()",
                            " ", "Create property failed for inst=" +
                            instance + ": " + ex.toString());
            }
        }
            catch (PropertyException e) {
                if(TraceDefaults.checkLevel(LogLevel.ERROR))
                    TraceDefaults.tr.error("SipLineProperty.getInstance()",
                            " ", "Get property failed for inst=" +
                            instance + ": " + e.toString());
            }
        return property;
    }

    /**
     * Sets both fields unconditionally, even when they are unchanged, and commits. Neither field
     * has a native cache slot, so nothing is written to the cache.
     */
    public void updatelabelnum(String featureLabel, String speedDialNumber)
    {
        this.featureLabel = featureLabel;
        this.speedDialNumber = speedDialNumber;
        this.setPropertyChanged();
        this.commit();
    }

    /**
     * Folds callWaiting to 0 or 1: values 0 and 2 become 0, values 1 and 3 become 1, and any other
     * value is kept. It then marks the property changed and commits, even when the value stayed
     * the same.
     */
    public void updateCallWaiting() {
        switch (this.callWaiting) {
           case 0:
                this.callWaiting = 0;
                break;
           case 1:
                this.callWaiting = 1;
                break;
           case 2:
                this.callWaiting = 0;
                break;
           case 3:
                this.callWaiting = 1;
                break; 
        }
        this.setPropertyChanged();
        this.commit();
    }

    /**
     * Applies the same folding to autoAnswer.mode (0 and 2 give 0, 1 and 3 give 1, other values
     * are kept), then marks the property changed and commits unconditionally.
     */
    public void updateAutoAns() {
        switch (this.autoAnswer.mode) {
           case 0:
                this.autoAnswer.mode = 0;
                break;
           case 1:
                this.autoAnswer.mode = 1;
                break;
           case 2:
                this.autoAnswer.mode = 0;
                break;
           case 3:
                this.autoAnswer.mode = 1;
                break; 
        }
        this.setPropertyChanged();
        this.commit();
    }

    /**
     * Returns early when the proxy is unchanged, which needs this.proxy to be non-null. Otherwise
     * it writes one cache slot, marks the property changed and commits. The slot is PROXY + button
     * - 1, so with button 2 it is PROXY + 1.
     */
    public void updateProxy(String proxy)
    {
	   if(this.proxy.equals(proxy))
            return;
        this.proxy = proxy;
        NativeCC.setPropertyCacheString(PropertyCacheIndex.PROXY + this.button - 1, this.proxy);
        this.setPropertyChanged();
        this.commit();
    }

    /**
     * Persists the new name without writing the native cache, so the cached NAME slot keeps its
     * old value until cacheLineProp runs for this line.
     */
    public void updateName(String name)
    {
    	if(this.name.equals(name))
		    return;
        this.name = name;
        this.setPropertyChanged();
        this.commit();
    }

    /**
     * Uses the same early return as updateName; featureLabel has no native cache slot, so only the
     * property is committed.
     */
    public void updateFeatLabel(String featureLabel)
    {
    	if(this.featureLabel.equals(featureLabel))
	        return;
        this.featureLabel = featureLabel;
        this.setPropertyChanged();
        this.commit();
    }

    /**
     * Compares ints, so there is no null case. The slot written is 104 + button - 1, which is slot
     * 104 for button 1.
     */
    public void updateFeatureID(int featureID)
    {
	    if(this.featureID == featureID)
		    return;
        this.featureID = featureID;
        NativeCC.setPropertyCacheInteger(104 + this.button - 1, this.featureID);
        this.setPropertyChanged();
        this.commit();
    }

    /**
     * Writes slot PORT + button - 1 before committing; an unchanged port returns without marking
     * or committing anything.
     */
    public void updatePort(int port)
    {
	    if(this.port == port)
    	    return;
        this.port = port;
        NativeCC.setPropertyCacheInteger(PropertyCacheIndex.PORT + this.button - 1, this.port);
        this.setPropertyChanged();
        this.commit();
    }

}
