package cip.setg;

import cip.app.Application;
import cip.system.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Holds the selected ring (file name and display name) and an optional custom ring stored under
 * the fixed name "CustomRing.raw". Applying a ring starts a TFTP download, and
 * RingDownloadListener opens ringStream when it completes.
 */
public class RingSetting
{

    RingSetting(RingListProperty rlp,String n)
    {
        super();
        ringListProperty = rlp;
        ringStream = null;
        customRingFile = "";
        downloadListener = new RingDownloadListener(this);
        tftpClient = null;
        ringFileName="";
    	this.ringName = n;
    	
    }

    /**
     * ringFileName and ringName stay null here until read or setRing assigns them, and applyRing
     * calls equals on ringFileName, so neither may run before that.
     */
    RingSetting(RingListProperty rlp)
    {
        super();
        ringListProperty = rlp;
        ringStream = null;
        customRingFile = "";
        downloadListener = new RingDownloadListener(this);
        tftpClient = null;
    }

    private void init()
    {
    	
    }

    /** Write the object state to the output stream.
     * @param os Data output stream
     */
    void write(DataOutput os)
        throws IOException
    {
        // Field order is the stream format: read consumes the same three strings in this order.
        os.writeUTF(ringFileName);
    	os.writeUTF(ringName);
    	os.writeUTF(customRingFile);    	
    }

    /** Read the object state from the input stream.
     * @param is Data input stream
     */
    void read(DataInput is)
        throws IOException
    {

        ringFileName = is.readUTF();
        ringName = is.readUTF();

        // Only version 2 and later streams carry the custom ring name; for older ones
        // customRingFile keeps its current value.
        if(ringListProperty.getVersion()>=2)
        {
	        customRingFile = is.readUTF();
	        if(!customRingFile.equals(""))
	        {	        	
	        	File ring = new File(cip.io.FileLocations.getPath("CustomRing.raw"));
	        	// A zero-length CustomRing.raw, which is also what File.length reports for a
	        	// missing file, drops the custom ring and falls back to "Chirp1".
	        	if(ring!=null && ring.length()==0)
	        	{        		
	        		customRingFile="";      		 
	        		ringName="Chirp1";
	        	}
	        }
        }
        // Reapplies only when a stream is already open, that is after an earlier download
        // completed.
        if (this.ringStream!=null)
        {
        	applyRing();
        }
    }

    /** Stores the given ring as the custom ring file and selects it.
     *  The previous custom ring file is removed first.
     */
    final void setCustomRing(String ringPath,String ringName)
    {
    	// The new ring reuses the same fixed file name, so the previous file is removed before the
    	// copy.
    	if(!customRingFile.equals(""))  //Remove the old customring file
    	{
    		File old_ring = new File(cip.io.FileLocations.getPath("CustomRing.raw"));
    		old_ring.delete();
    	}
    	
        try
        {	        	
	        // An empty path skips the copy, but the fixed name is still selected.
	        if(!ringPath.equals(""))
	        {
	        	cip.io.FileUtil.storeFile(ringPath, "CustomRing.raw");
	        }	  
	        customRingFile= "CustomRing.raw";	
        	setRing(customRingFile,ringName); 
        }
        catch (IOException e)
        {
        	// If the copy throws, customRingFile and the selected ring are not updated, and the
        	// file deleted above stays deleted.
        	if (SettingsLog.isLoggable(cip.logger.LogLevel.WARN))
                 SettingsLog.logger.logException(e);
        }    
    }
    /**
     * Removes the file named by customRingFile and clears the name; ringFileName is left as it is.
     */
    public void deleteCustomRing()
    {
        File ring = new File (cip.io.FileLocations.getPath(customRingFile));
        ring.delete();  
        customRingFile = "";      
    }
    /** This method can be called to change the ring
     * @param filename Name of the ring file.
     */
    final void setRing(String filename,String ringname)
    {
        // Null is stored as "" so the equals checks in applyRing and getRingPath never see null.
        if(filename==null)
            ringFileName = "";
        else
            ringFileName = filename;

       this.ringName = ringname;
        applyRing();
    }


    /** Return the name of the ring file.
     * @return String
     */
    public String getRingFileName()
    {
        return ringFileName;
    }

    /** Return the path (including filename) of the ring file.
     * @return String
     */
    public String getRingPath()
    {
    	// A custom ring takes precedence over ringFileName when building the path.
    	if(customRingFile.equals(""))
    	{
    		return cip.io.FileLocations.getPath(cip.io.FileLocations.RING_DIR + ringFileName);
    	}
    	else
    	{
    		return cip.io.FileLocations.getPath("CustomRing.raw");
    	}
    }

    public String getRingName()
    {
    	
    	return ringName;
    }
    public String getCustomRingFile()
    {    	
    	return customRingFile;
    }
    /**
     * "Chirp1" maps to 0 and "Chirp2" to 1; every other name, custom ones included, maps to 2.
     * rName must not be null.
     */
    public int getRingIndex(String rName)
    {
    	if(rName.equals("Chirp1"))
    	{
    		return 0;
    	}
    	else if (rName.equals("Chirp2"))
    	{
    		return 1;
    	}
    	else
    	{
    		return 2;
    	}
    }
    /** Set application.  Must be called before using this object.
     * @param app Parent application
     */
    public void setApplication(cip.app.Application app)
    {
        application = app;
        init();
    }

    /** Update the system to use the selected ring.
     * @see #setRing
     */
    public void applyRing()
    {
        //Skip if the custom ring is already set
        if (ringFileName.equals("CustomRing.raw") && customRingFile.equals("CustomRing.raw"))
        {
            // Both names must match; a custom file that is stored but not selected still goes
            // through the download below.
            return;
        }

        if(!ringFileName.equals(""))
        {
        	// The download is asynchronous: the remote name is ringFileName, the local target is
        	// under RING_DIR, and the stream is opened only in the listener callback.
        	tftpClient = (cip.tftp.TftpClient)SystemManager.getModuleForClass(
        			    cip.tftp.TftpClient.class).getInterface(cip.tftp.TftpClient.class);
        	tftpClient.getFile(ringFileName, cip.io.FileLocations.RING_DIR + ringFileName,
        	            downloadListener);
        }
        else
        {
            // An empty file name means no ring, so the current stream is only closed.
            closeStream();
        }
    }

    /** Close the current ring file.
     */
    public void closeStream()
    {
        // A close failure is only logged, and ringStream keeps referring to the closed stream.
        if (ringStream != null)
        {
            try
            {
                ringStream.close();
            }
            catch (IOException e)
            {
                if (SettingsLog.isLoggable(cip.logger.LogLevel.INFO))
                    SettingsLog.logger.info(getClass().getName(), "?", "Encountered IO Exception: " + e.toString());
            }
        }
    }

    private String										ringFileName;    
    String ringName;
    FileInputStream										ringStream;
    public String customRingFile;
    Application         								application;
    private cip.tftp.TftpListener                       downloadListener;
    private cip.tftp.TftpClient                         tftpClient;
    final RingListProperty                                      ringListProperty;

}
