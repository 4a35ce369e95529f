/*
 * Runs the configuration of the phone for ConfigManager, on its queue. update downloads the
 * device's configuration file (<host name>.cnf.xml) from the TFTP server; if the server has no
 * such file the default configuration XMLDefault.cnf.xml is fetched instead. A received file is
 * parsed, the settings every phone has are committed (the subclass), the call-control part goes
 * to the protocol handler, which then starts the registration, and the file is kept on flash.
 * When no file can be had, the kept one is applied again. A change of the TFTP server while the
 * session runs resets the phone (soft reset), so that it starts over with the new server.
 */
package cip.cfg;

import cip.io.FilePaths;
import cip.io.FlashPaths;
import cip.io.TempFileNamer;
import cip.logger.LogLevel;
import cip.props.IPropertyListener;
import cip.props.IPropertyListener$Dispatcher;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.system.NetworkRefresher;
import cip.system.QueueManager;
import cip.system.SinkEndpoint;
import cip.system.SystemManager;
import cip.tftp.TftpClient;
import cip.tftp.TftpListener;
import cip.tftp.TftpMessageSink;
import cip.xml.XmlDocument;
import cip.xml.XmlObjectBinding;
import cip.xml.XmlParseException;
import cip.xml.XmlParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The configuration session: download, parse, commit, keep.
 */
abstract class ConfigSessionBase implements ConfigModule, TftpListener, IPropertyListener {
    /** The file every TFTP server offers for devices it has no configuration for. */
    static final String DEFAULT_FILE = "XMLDefault.cnf.xml";
    /** Where the last configuration received is kept. */
    static final String SAVED_FILE = FlashPaths.basePath + "config/device.cnf.xml";
    static final String TFTP_SERVER = "device.settings.network.tftpaddress1";

    private static final XmlObjectBinding[] BINDINGS = {
        new XmlObjectBinding("device", XmlConfigParmObject.class),
        new XmlObjectBinding("Default", XmlDefaultConfigParmObject.class)
    };

    final QueueManager queueManager;
    ConfigHandler handler;
    private SinkEndpoint propertyListener;
    private TftpListener tftpListener;
    /** The file being downloaded, or null. */
    private String requestedFile;
    private String downloadPath;
    /** The TFTP server when the session started. */
    private String tftpServer;
    /** The temporary TFTP server the last configuration named (extension mobility), or "". */
    private String tempServer = "";
    /** Transfers the configuration waits for. */
    private int outstanding;
    private boolean paused;

    ConfigSessionBase(final QueueManager queueManager) {
        this.queueManager = queueManager;
    }

    /** Creates the properties of the settings every phone has, where they are missing. */
    abstract void createDefaults();

    /** Commits the settings every phone has from a device configuration. */
    abstract void applySettings(XmlConfigParmObject parm);

    /**
     * Creates the protocol handler and the properties of the configuration.
     */
    void initialize() {
        handler = ConfigFactory.createHandler(queueManager);
        handler.config = this;
        createDefaults();
        handler.ensureAlarmProperty();
        handler.createDefaultProperties(true);
    }

    /**
     * Connects the session: TFTP results and the TFTP server and host name changes reach it on
     * the queue from now on.
     */
    void start() {
        final PropertyManagerServices pm = SystemManager.getPropertyManager();
        propertyListener = queueManager.createEndpoint(new IPropertyListener$Dispatcher(this), IPropertyListener.propertyEventFamily);
        tftpListener = (TftpListener) queueManager.createEndpoint(new TftpMessageSink(this), TftpListener.family);
        tftpServer = pm.getProperty(TFTP_SERVER).toString();
        pm.addListener((IPropertyListener) propertyListener, TFTP_SERVER);
        pm.addListener((IPropertyListener) handler.listener, TFTP_SERVER);
        pm.addListener((IPropertyListener) handler.listener, "device.settings.network.tftpaddress2");
        pm.addListener((IPropertyListener) handler.listener, "device.settings.network.hostname");
    }

    void close() {
        final PropertyManagerServices pm = SystemManager.getPropertyManager();
        cancel();
        pm.removeListener((IPropertyListener) propertyListener, TFTP_SERVER);
        pm.removeListener((IPropertyListener) handler.listener, TFTP_SERVER);
        pm.removeListener((IPropertyListener) handler.listener, "device.settings.network.tftpaddress2");
        pm.removeListener((IPropertyListener) handler.listener, "device.settings.network.hostname");
        queueManager.releaseEndpoint(propertyListener);
        queueManager.releaseEndpoint((SinkEndpoint) tftpListener);
        queueManager.releaseEndpoint(handler.listener);
    }

    /**
     * Downloads the device's configuration file, unless the session is paused.
     */
    void update() {
        if (!paused) {
            download("", handler.configFileName);
        }
    }

    /**
     * Downloads the configuration from the temporary TFTP server of the last configuration, or
     * finishes the commit when it named none.
     */
    void updateFromTempServer() {
        PropertyHelper.commitBooleanProperty("device.settings.config.emccupdatecfg", false);
        if (tempServer.length() > 0) {
            download(tempServer, handler.configFileName);
        } else {
            handler.finishCommit();
        }
    }

    private void download(final String server, final String file) {
        cancel();
        requestedFile = file;
        downloadPath = TempFileNamer.createName("cfg");
        handler.onTftpStateChanged(1);
        if (LogHelper.isEnabled(LogLevel.NOTICE)) {
            LogHelper.logger.notice(getClass().getName(), "download", "requesting " + file + (server.length() > 0 ? " from " + server : ""));
        }
        tftpClient().getFile(server, file, downloadPath, tftpListener);
    }

    private static TftpClient tftpClient() {
        return (TftpClient) SystemManager.getModuleForClass(TftpClient.class).getInterface(TftpClient.class);
    }

    /** Cancels the download in progress, if any. */
    private void cancel() {
        if (requestedFile != null) {
            tftpClient().cancelFile(requestedFile, downloadPath, tftpListener);
            TempFileNamer.delete(downloadPath);
            requestedFile = null;
            handler.onTftpStateChanged(0);
        }
    }

    /**
     * A download ended: the file is applied and kept; a missing device file is replaced by the
     * default configuration; any other failure is reported and the kept file is applied.
     */
    @Override
    public void transferComplete(final String source, final String destination, final int status) {
        if (!source.equals(requestedFile) || !destination.equals(downloadPath)) {
            return;
        }
        requestedFile = null;
        handler.onTftpStateChanged(0);
        if (status == 7 && !source.equals(DEFAULT_FILE)) {
            download("", DEFAULT_FILE);
            return;
        }
        final boolean applied = status == 0 && apply(destination);
        handler.reportTftpStatus(status != 0 || applied ? status : 10, source);
        if (applied) {
            save(destination);
        } else {
            load();
        }
        TempFileNamer.delete(destination);
    }

    /**
     * Parses a configuration file and commits it.
     *
     * @return false if the file cannot be read or is not a configuration
     */
    private boolean apply(final String path) {
        XmlDocument doc;
        try {
            final InputStream in = new FileInputStream(FilePaths.resolve(path));
            try {
                doc = new XmlParser(BINDINGS).parse(in, true);
            } finally {
                in.close();
            }
        } catch (final IOException e) {
            return false;
        } catch (final XmlParseException e) {
            if (LogHelper.isEnabled(LogLevel.WARN)) {
                LogHelper.logger.warn(getClass().getName(), "apply", path + ": " + e.getMessage());
            }
            return false;
        }
        if (doc instanceof XmlConfigParmObject) {
            final XmlConfigParmObject parm = (XmlConfigParmObject) doc;
            tempServer = parm.getTempTFTP1V4();
            applySettings(parm);
            final cip.xml.XmlConfigObject o = ConfigFactory.buildConfig(parm);
            handler.applyConfig(o, parm);
            handler.setProtocolConfigProperties2(o);
        } else {
            final XmlDefaultConfigParmObject parm = (XmlDefaultConfigParmObject) doc;
            final cip.xml.XmlDefaultConfigObject o = ConfigFactory.buildDefaultConfig(parm);
            handler.applyCallManagerDefaults(o, parm);
            handler.applyDefaultConfig(o);
        }
        handler.startRegistration();
        return true;
    }

    /**
     * Keeps a configuration file on flash.
     */
    private void save(final String path) {
        try {
            new File(FilePaths.resolve(SAVED_FILE)).getParentFile().mkdirs();
            TempFileNamer.copy(path, SAVED_FILE);
        } catch (final IOException e) {
            if (LogHelper.isEnabled(LogLevel.WARN)) {
                LogHelper.logger.warn(getClass().getName(), "save", e.toString());
            }
        }
    }

    /**
     * Writes the committed configuration properties to their stores now.
     */
    void save() {
        SystemManager.getPropertyManager().flushProperties();
    }

    /**
     * Applies the kept configuration file, if there is one.
     */
    void load() {
        if (new File(FilePaths.resolve(SAVED_FILE)).isFile()) {
            apply(SAVED_FILE);
        }
    }

    /** Forgets the kept configuration (factory reset). */
    void erase() {
        cancel();
        TempFileNamer.delete(SAVED_FILE);
        handler.clearState();
    }

    /** Stops downloads until resume. */
    void pause() {
        paused = true;
        cancel();
        handler.clearState();
    }

    /**
     * Allows downloads again and restores the lines of the home configuration.
     */
    void resume() {
        paused = false;
        handler.resetSipLineProperties();
    }

    /**
     * Commands of ConfigService.queryValue: 0 starts over (the download in progress and the
     * transfers waited for are dropped), 1 stops the download in progress, any other value
     * announces a transfer the configuration waits for (e.g. 2, a locale file).
     *
     * @return the number of transfers waited for
     */
    synchronized int execute(final int command) {
        if (command == 0 || command == 1) {
            cancel();
            if (command == 0) {
                outstanding = 0;
            }
        } else {
            outstanding++;
        }
        return outstanding;
    }

    @Override
    public synchronized int getCurrent() {
        return outstanding;
    }

    @Override
    public synchronized void update(final int count) {
        outstanding = Math.max(0, outstanding - count);
    }

    /** @return true while a download runs or transfers are waited for */
    synchronized boolean isBusy() {
        return requestedFile != null || outstanding > 0;
    }

    /** @return true if the configuration named a temporary TFTP server (visited cluster) */
    boolean isEmccEnabled() {
        return tempServer.length() > 0;
    }

    /**
     * A new TFTP server: the phone starts over with it (soft reset).
     */
    @Override
    public void propertyChanged(final Property property) {
        final String server = property.toString();
        if (server.length() > 0 && !server.equals(tftpServer)) {
            if (LogHelper.isEnabled(LogLevel.INFO)) {
                LogHelper.logger.info(getClass().getName(), "propertyChanged", "TFTP server changed " + tftpServer + " -> " + server + " ..upcoming soft reset");
            }
            tftpServer = server;
            ((NetworkRefresher) SystemManager.getModuleForClass(NetworkRefresher.class).getInterface(NetworkRefresher.class)).softResetRequest2();
        }
    }

    @Override
    public void propertyAdded(final Property property) {
    }

    @Override
    public void propertyRemoved(final Property property) {
    }
}
