/*
 * Lets the user pick a desktop background from a list fetched over TFTP. A state change downloads
 * the desktop list XML to a temp path. The DesktopDownloadListener callback then calls
 * loadDesktopList, which rebuilds the list with the built-in entries first and requests thumbnails
 * one at a time, starting at currentIndex. Choosing a downloaded entry first fetches its full
 * image, and the listener applies it through selectDesktop; built-in entries are applied at once.
 * Once a choice is made, SettingsHolder counts as modified, so the soft keys offer Save, which
 * commits the bound DesktopProperty, and Cancel, which reverts it. Only one transfer is tracked at
 * a time, through downloadServerPath, downloadLocalPath and downloadInProgress.
 */
package cip.setg;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.app.NavigationFeatures;
import cip.pool.Recyclable;
import cip.comp.ComponentListener;
import cip.comp.ValueComponentApi;
import cip.ui.view.AppRequest;
import cip.ui.view.FeatureList;
import cip.ui.view.EditCommand;
import cip.ui.view.LazyResource;
import cip.ui.view.StyleConstants;
import cip.io.FlashPaths;
import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.mmgr.IMediaRingerRequestListener;
import cip.system.SystemManager;
import cip.tftp.TftpClient;
import cip.tftp.TftpListener;
import cip.xml.XmlDocument;
import cip.xml.XmlImageItem;
import cip.xml.XmlImageListObject;
import cip.xml.XmlParseException;
import cip.xml.XmlParser;
import cip.xml.XmlParserFactory;
import cip.xml.XmlObjectBinding;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;

class DesktopListScreen extends SettingsItem {
    /** The desktops offered: the built-in ones, then those of the downloaded list. */
    final FeatureList list = new FeatureList("Desktops");
    /**
     * Index of the first entry that came from the downloaded list; entries below it are built in.
     * It is 1 when only the default entry sits at index 0, and 2 once a TN-Desktop entry holds
     * index 1.
     */
    int firstEditableIndex = 1;
    private boolean tnDesktopEnabled = false;
    private TftpListener downloadCallback;
    private TftpClient tftpClient;
    private final String desktopId;
    final String desktopListFile;
    /**
     * Local file that receives the desktop list XML; loadDesktopList parses this file and then
     * deletes it.
     */
    private String imageListPath = cip.io.FileCopier.getTempPath();
    private FileInputStream imageListStream = null;
    private IMediaRingerRequestListener imageListListener = null;
    private ComponentListener itemListener;
    private AppRequest selectedItem;
    /**
     * Entry whose full image is being fetched; the listener reads its resource name when that
     * transfer succeeds.
     */
    AppRequest pendingItem;
    /**
     * Set by startDownload and cleared by cancelDownload or the listener; the listener drops any
     * completion that arrives while this is false.
     */
    boolean downloadInProgress = false;
    private String downloadServerPath;
    private String downloadLocalPath;
    /**
     * True while the current transfer is a full-image fetch for a selection rather than a
     * thumbnail; the listener uses it to choose how to handle the result.
     */
    boolean pendingDownloadCancel = false;
    private boolean viewVisible = false;
    /**
     * True while Preview has hidden the app; the next EXIT restores this screen instead of closing
     * it.
     */
    private boolean tnDesktopPending = false;
    /**
     * List position of the next thumbnail to fetch; the listener advances it after each finished
     * thumbnail.
     */
    int currentIndex = -1;
    DesktopProperty desktopProperty = null;
    private String selectedDesktopName = null;
    private final int defaultIndex = 1;

    DesktopListScreen(String label, String name, String title, ComponentListener listener, String shortName, AppEvent feature) {
        super(label, name, "", shortName, feature);
        this.itemListener = listener;
        this.desktopProperty = (DesktopProperty) this.getBoundProperty();
        // When the property reports a TN-Desktop, index 1 is reserved for it, so downloaded
        // entries begin at 2.
        if (this.desktopProperty.hasTnDesktop()) {
            this.tnDesktopEnabled = true;
            ++this.firstEditableIndex;
        }
        this.currentIndex = this.firstEditableIndex;
        this.downloadCallback = new DesktopDownloadListener(this);
        // The TFTP client is looked up once from the system module registry and reused for every
        // transfer.
        this.tftpClient = (TftpClient)SystemManager.getModuleForClass(cip.tftp.TftpClient.class).getInterface(cip.tftp.TftpClient.class);
        this.desktopId = title;
        // The remote list path is Desktops, the title, then List.xml, joined with the flash
        // separator; the listener compares a finished source path against it to tell the list
        // download apart from image downloads.
        this.desktopListFile = "Desktops" + FlashPaths.separator() + this.desktopId + FlashPaths.separator() + "List.xml";
    }

    @Override
    protected void onPropertyChanged() {
        // Does nothing while the screen is closed.
        if (this.opened) {
            // Checking for 1 keeps the TN-Desktop slot from being reserved a second time when the
            // property changes again.
            if (this.firstEditableIndex == 1 && this.desktopProperty.hasTnDesktop()) {
                this.tnDesktopEnabled = true;
                ++this.firstEditableIndex;
            }
            // When the property reports state 2, this resets it to 0 and clears the modified flag,
            // so the change is not offered for Save again.
            if (this.desktopProperty.getState() == 2) {
                this.desktopProperty.setState(0);
                SettingsHolder.getInstance().setModified(false);
                // During a preview, the EXIT path runs first to leave preview, and then the list
                // is reordered.
                if (this.tnDesktopPending) {
                    this.handleFeature(new AppDescriptor("", true, 0, EditCommand.EXIT), 0);
                    this.applyDesktopsAndShow();
                } else {
                    // When Settings is visible, the child model gets a CANCEL context with the
                    // stored desktop name; otherwise the list is reordered here.
                    if (Settings.isVisibleFlag()) {
                        this.notifyChildModel(6291459, this, new AppDescriptor("", true, 0, EditCommand.CANCEL), this.selectedDesktopName);
                    } else {
                        this.applyDesktopsAndShow();
                    }
                    this.setStatus(this.createStatus(Phrases.getPhrase(693)));
                    this.refreshMenu();
                }
            }
        }
    }

    protected AppEvent[] buildDynamicFeatures() {
        return MenuDefinitions.secondaryMenuItems;
    }

    protected void registerHelpIndices() {
        this.getApplicationProxy().getNavigationFeature(NavigationFeatures.KEY_3).setHelpIndex(1230);
        this.getApplicationProxy().getNavigationFeature(NavigationFeatures.KEY_4).setHelpIndex(1231);
    }

    final void refreshMenu() {
        // SELECT always sits in slot 0. With no pending change, EXIT takes slot 2; with a pending
        // change, SAVE, CANCEL and PREVIEW fill slots 1 to 3.
        AppEvent[] pickDesktopMenu = new AppEvent[]{EditCommand.create(EditCommand.SELECT, 1015), null, null, null};
        if (!SettingsHolder.getInstance().isModified()) {
            pickDesktopMenu[1] = null;
            pickDesktopMenu[2] = EditCommand.create(EditCommand.EXIT, 1016);
        } else {
            pickDesktopMenu[1] = EditCommand.create(EditCommand.SAVE, 1046);
            pickDesktopMenu[2] = EditCommand.create(EditCommand.CANCEL, 1047);
            pickDesktopMenu[3] = EditCommand.create(EditCommand.PREVIEW, 1141);
        }
        this.setDynamicFeatures(pickDesktopMenu);
    }

    public String getSubtitle() {
        return "";
    }

    /**
     * The order of the checks matters. CANCEL during a transfer only cancels that transfer, and
     * EXIT during a preview only leaves preview; only after those checks do the general CANCEL and
     * EXIT cases close the screen.
     */
    @Override
    protected void handleFeature(AppEvent pickEvent, int n) {
        if (pickEvent.getData().equals(EditCommand.SELECT) && this.opened) {
            this.pendingItem = (AppRequest)this.getListItem(this.selectedKey);
            // Downloaded entries hold only a thumbnail locally, so their full image is fetched to
            // the alternate temp path and applied when the listener reports success.
            if (this.getListItemNumber(this.selectedKey) >= this.firstEditableIndex) {
                this.pendingDownloadCancel = true;
                this.startDownload(((LazyResource)this.pendingItem.getModel().getData()).title, cip.io.FileCopier.getAltTempPath(), Phrases.getPhrase(689));
            } else {
                if (SettingsLogger.isLevelEnabled(LogLevel.DEBUG)) {
                    SettingsLogger.auxLoggerService.debug(this.getClass().getName(), "?", "Highlited number is " + this.getListItemNumber(this.selectedKey));
                }
                this.selectDesktop(((LazyResource)this.pendingItem.getModel().getData()).title, ((LazyResource)this.pendingItem.getModel().getData()).name);
            }
        } else if (pickEvent.getData().equals(EditCommand.SELECT)) {
            this.onOpen();
        } else if (pickEvent.getData().equals(EditCommand.SAVE)) {
            SettingsHolder.getInstance().setModified(false);
            this.getBoundProperty().commit();
            // After a downloaded entry is saved, firstEditableIndex returns to 1, so
            // onPropertyChanged can reserve the TN-Desktop slot again.
            if (this.getListItemNumber(this.selectedKey) >= this.firstEditableIndex) {
                this.firstEditableIndex = 1;
            }
            this.closeScreen();
        } else if (pickEvent.getData().equals(EditCommand.CANCEL) && this.downloadInProgress) {
            this.cancelDownload();
        } else if (pickEvent.getData().equals(EditCommand.CANCEL) && this.opened) {
            this.getBoundProperty().revert();
            SettingsHolder.getInstance().setModified(false);
            this.closeScreen();
        } else if (pickEvent.getData().equals(EditCommand.EXIT) && this.tnDesktopPending) {
            this.getApplicationProxy().raise();
            this.setStatus(this.createStatus(Phrases.getPhrase(693)));
            this.refreshMenu();
            this.tnDesktopPending = false;
        } else if (pickEvent.getData().equals(EditCommand.EXIT) && this.opened) {
            this.closeScreen();
        } else if (pickEvent.getData().equals(EditCommand.PREVIEW)) {
            // Preview hides the app so the chosen desktop shows and leaves only EXIT on the soft
            // keys; tnDesktopPending sends that EXIT back to this screen.
            this.getApplicationProxy().minimize();
            this.setStatus(this.createStatus(Phrases.getPhrase(697)));
            AppEvent[] pickDesktopMenu = new AppEvent[]{null, null, EditCommand.create(EditCommand.EXIT, 1016)};
            this.setDynamicFeatures(pickDesktopMenu);
            this.tnDesktopPending = true;
        } else {
            super.handleFeature(pickEvent, n);
        }
    }

    /**
     * Restyles the previous choice as unselected and styles the highlighted entry as selected. It
     * stores title, URL, name and a forced flag in the property with state 1, then marks settings
     * as modified so refreshMenu offers Save and Cancel. The forced flag is true only for the
     * TN-Desktop entry at index 1.
     */
    private void selectDesktop(String desktopUrl, String desktopName) {
        int desktopIndex = this.indexOfDesktop(this.selectedKey);
        boolean forcedFlag = this.tnDesktopEnabled && desktopIndex == 1;
        if (this.selectedItem != null) {
            this.selectedItem.setStyle(StyleConstants.backCommand);
        }
        this.selectedItem = (AppRequest)this.getListItem(this.selectedKey);
        this.desktopProperty.setState(1);
        this.desktopProperty.setDesktop(((LazyResource)this.selectedItem.getModel().getData()).title, desktopUrl, desktopName, forcedFlag);
        this.selectedItem.setStyle(StyleConstants.selectCommand);
        SettingsHolder.getInstance().setModified(true);
        this.refreshMenu();
    }

    final void loadDesktopList() {
        XmlParser deserializer = null;
        FileInputStream fileStream = null;
        try {
            deserializer = XmlParserFactory.createParser(new XmlObjectBinding("CiscoIPPhoneImageList", XmlImageListObject.class));
            fileStream = new FileInputStream(FlashPaths.resolve(this.imageListPath));
            XmlDocument xmlObject;
            // The parser is released and the file closed before any entries are built.
            try {
                xmlObject = deserializer.parse(fileStream, true);
            } finally {
                deserializer.finish();
            }
            this.closeStream(fileStream);
            // Any other root type leaves the current list in place; only the temp file is deleted.
            if (xmlObject.getClass().equals(XmlImageListObject.class)) {
                this.setStatus(this.createStatus(Phrases.getPhrase(693)));
                XmlImageListObject menuItems = (XmlImageListObject)xmlObject;
                menuItems.getImageItemCount();
                this.resetList();
                // Built-in entries go in first, so downloaded ones start at firstEditableIndex,
                // the same place currentIndex starts.
                this.setupDefaultItems();
                Iterator desktopIter = menuItems.getImageItemIter();
                while (desktopIter.hasNext()) {
                    XmlImageItem desktopItem = (XmlImageItem)desktopIter.next();
                    this.addDesktopItem(desktopItem.getImage(), desktopItem.getUrl());
                }
                // Only the first thumbnail is requested here; the listener chains the rest.
                if (this.getListItem(this.currentIndex) != null) {
                    this.startDownload(((LazyResource)((AppRequest)this.getListItem(this.currentIndex)).getModel().getData()).name, cip.io.FileCopier.getTempPath(), Phrases.getPhrase(688));
                }
            }
            new File(FlashPaths.resolve(this.imageListPath)).delete();
            this.setList(this.list.getItems());
            return;
        }
        catch (FileNotFoundException e) {
            if (SettingsLogger.isLevelEnabled(LogLevel.INFO)) {
                SettingsLogger.auxLoggerService.info(this.getClass().getName(), "?", "Could not find " + this.imageListPath + "imageList");
            }
        }
        catch (XmlParseException e) {
            this.closeStream(fileStream);
            if (SettingsLogger.isLevelEnabled(LogLevel.DEBUG)) {
                SettingsLogger.auxLoggerService.debug(this.getClass().getName(), "?", e.getMessage());
            }
            this.closeStream(fileStream);
        }
        // Reached only on a missing or unparsable file: the list falls back to the built-in
        // entries with the failure status.
        this.resetList();
        this.setupDefaultItems();
        this.setStatus(this.createStatus(Phrases.getPhrase(692)));
        new File(FlashPaths.resolve(this.imageListPath)).delete();
        this.setList(this.list.getItems());
    }

    /**
     * A failed close is only logged at CRIT level and never thrown.
     */
    private void closeStream(InputStream fileStream) {
        try {
            fileStream.close();
        }
        catch (IOException e) {
            if (SettingsLogger.isLevelEnabled(LogLevel.CRIT)) {
                SettingsLogger.auxLoggerService.crit(this.getClass().getName(), "?", "DeskTop List File Close exception!");
            }
        }
    }

    /**
     * Index 0 always holds the built-in default desktop; index 1 holds TN-Desktop when it is
     * enabled, which matches firstEditableIndex.
     */
    private void setupDefaultItems() {
        this.addDesktopItem("/images/TN-Desktop.png", "/images/Desktop.png");
        ((LazyResource)((AppRequest)this.getListItem(0)).getModel().getData()).setImagePath("/images/TN-Desktop.png", true);
        ((AppRequest)this.getListItem(0)).getModel().changed();
        if (this.tnDesktopEnabled) {
            this.addTnDesktop();
        }
    }

    /**
     * Callers rely on this entry landing at index 1, so the list must hold just the default entry
     * when it is called.
     */
    final void addTnDesktop() {
        this.addDesktopItem("TN-Desktop", "Desktop");
        ((LazyResource)((AppRequest)this.getListItem(1)).getModel().getData()).setImagePath("TN-Desktop", false);
        ((AppRequest)this.getListItem(1)).getModel().changed();
    }

    /**
     * Leaving the screen cancels any transfer and reverts an unsaved choice, so nothing picked
     * without Save persists.
     */
    @Override
    protected void onDetach() {
        super.onDetach();
        if (this.downloadInProgress) {
            this.cancelDownload();
        }
        if (SettingsHolder.getInstance().isModified()) {
            this.getBoundProperty().revert();
            SettingsHolder.getInstance().setModified(false);
        }
        this.resetList();
    }

    private void resetList() {
        // Every visible item is released before the backing items are cleared, and then the empty
        // list is pushed to the view.
        Recyclable listEnum = this.list.getItems().getCursor();
        while (listEnum.isReady()) {
            ((AppRequest)listEnum.obtain()).release();
        }
        this.list.getItems().clear();
        this.setList(this.list.getItems());
    }

    /**
     * Keeps only the text after the first colon of the id and of the URL, so "x:y" becomes "y";
     * text with no colon stays whole because indexOf gives -1. The entry whose URL equals the
     * property's current desktop path is styled as selected and becomes selectedItem.
     */
    private void addDesktopItem(String idName, String url) {
        String shortName = idName.substring(idName.indexOf(":") + 1);
        String localUrl = url.substring(url.indexOf(":") + 1);
        AppRequest desktop = new AppRequest(shortName, new LazyResource(shortName, localUrl), DesktopItemMenu.class, "", this.getApplicationProxy().getContext(), 1140);
        int value = 0;
        if (localUrl.equals(this.desktopProperty.getDesktopPath())) {
            this.selectedItem = desktop;
            value = StyleConstants.selectCommand.getId();
        } else {
            value = StyleConstants.backCommand.getId();
        }
        desktop.setStyleCode(value);
        desktop.getComponent().prepare();
        desktop.getComponent().setListener(this.itemListener);
        this.list.items.add(desktop);
    }

    // Rebuilds the list so that the TN-Desktop entry sits at position 1.
    private void applyDesktopOrder() {
        if (this.desktopProperty.hasTnDesktop()) {
            int count = this.list.getItems().size();
            // If index 1 already holds a TN-Desktop entry, firstKept becomes 2, so that old copy
            // is dropped in favour of the new one.
            int firstKept = 1;
            Vector<Object> vector = new Vector<Object>(count);
            for (int i = 0; i < count; ++i) {
                AppRequest menuItem = (AppRequest)this.list.getItems().get(i);
                if (i == 1 && ((LazyResource)menuItem.getModel().getData()).name.equals("TN-Desktop")) {
                    firstKept = 2;
                }
                // All kept entries are restyled as unselected; only the new TN-Desktop entry can
                // be styled as selected, by addDesktopItem.
                menuItem.setStyleCode(StyleConstants.backCommand.getId());
                vector.addElement(menuItem);
            }
            this.list.getItems().clear();
            // Index 0 is kept in place, so the list must hold at least the default entry here.
            this.list.items.add(vector.get(0));
            this.addDesktopItem("TN-Desktop", "Desktop");
            ((LazyResource)((AppRequest)this.getListItem(1)).getModel().getData()).setImagePath("TN-Desktop", false);
            ((AppRequest)this.getListItem(1)).getModel().changed();
            this.notifyHighliteThisToView(((AppRequest)this.getListItem(1)).getId());
            for (int i = firstKept; i < vector.size(); ++i) {
                this.list.items.add(vector.get(i));
            }
        }
    }

    /**
     * Shows only the built-in entries and opens the screen; downloaded entries are added later by
     * loadDesktopList.
     */
    @Override
    protected void onOpen() {
        super.onOpen();
        this.notifyUpdateToView();
        this.resetList();
        this.setupDefaultItems();
        this.setList(this.list.getItems());
        this.openMe();
        this.registerHelpIndices();
    }

    private void applyDesktopsAndShow() {
        this.notifyUpdateToView();
        this.applyDesktopOrder();
        this.setList(this.list.getItems());
    }

    /**
     * Every state change starts a new list download into imageListPath, replacing whatever
     * transfer was being tracked.
     */
    @Override
    protected void onStateChanged(int result) {
        super.onStateChanged(result);
        this.startDownload(this.desktopListFile, this.imageListPath, Phrases.getPhrase(688));
    }

    @Override
    protected void onHide() {
        super.onHide();
        this.currentIndex = this.firstEditableIndex;
    }

    /**
     * Scans the visible items for a matching id and returns its position, or -1 when none matches;
     * for ids a, b, c and the id "c" it returns 2.
     */
    private int indexOfDesktop(String url) {
        Recyclable listEnum = this.list.getItems().getCursor();
        int n = 0;
        while (listEnum.isReady()) {
            AppRequest appReq = (AppRequest)listEnum.obtain();
            if (appReq.getId().equals(url)) {
                return n;
            }
            ++n;
        }
        return -1;
    }

    @Override
    protected AppEvent getExtraFeature() {
        return null;
    }

    protected void onStatusChanged(String status) {
    }

    @Override
    protected void onSelectionChanged(int index) {
        onLabelChanged(selectedKey);
    }

    @Override
    public void onLabelChanged(String labelName) {
        // While the screen is open, it only records the label and marks a refresh as pending.
        if (!this.opened) {
            super.onLabelChanged(labelName);
        } else {
            this.notifyUpdateToView();
            this.selectedKey = labelName;
        }
    }

    private void cancelDownload() {
        // The flag is cleared before the cancel request, so a completion reported afterward is
        // dropped by the listener.
        this.downloadInProgress = false;
        this.tftpClient.cancelFile(this.downloadServerPath, this.downloadLocalPath, this.downloadCallback);
        this.getApplicationProxy().clearMessage();
        this.setStatus(this.createStatus(Phrases.getPhrase(693)));
        this.refreshMenu();
    }

    /**
     * Records both paths so cancelDownload can name the same transfer, then shows progress and
     * swaps in the secondary soft keys before sending the request. A new call overwrites the paths
     * of any earlier transfer.
     */
    private void startDownload(String srcPath, String dstPath, String msg) {
        this.downloadServerPath = srcPath;
        this.downloadLocalPath = dstPath;
        this.downloadInProgress = true;
        this.getApplicationProxy().showMessage(msg, 0, 1);
        this.setDynamicFeatures(this.buildDynamicFeatures());
        this.tftpClient.getFile(this.downloadServerPath, this.downloadLocalPath, this.downloadCallback);
    }

    private void closeScreen() {
        this.removeMe();
    }

    @Override
    public void onStart() {
        this.viewVisible = true;
        if (this.downloadInProgress) {
            this.cancelDownload();
        }
        this.setStatus(this.createStatus(Phrases.getPhrase(693)));
    }

    @Override
    public void onStop() {
        this.viewVisible = false;
        this.refreshMenu();
        this.registerHelpIndices();
    }

    @Override
    public void forwardToParent(int n, Object sender, Object ctx) {
        this.onOpen();
        AppRequest desktop = (AppRequest)this.getListItem(1);
        if (desktop != null) {
            this.notifyHighliteThisToView(desktop.getId());
        }
    }

    public void storeImageName(int n, Object sender, Object ctx) {
        this.currentIndex = this.firstEditableIndex;
        ValueComponentApi item = (ValueComponentApi)sender;
        this.selectedDesktopName = item.getComponentName();
    }

    // Lets DesktopDownloadListener reach the private download and selection methods.
    static void requestDownload(DesktopListScreen screen, String source, String destination, String message) {
        screen.startDownload(source, destination, message);
    }

    /**
     * Gives DesktopDownloadListener access to the private selectDesktop.
     */
    static void applyDesktop(DesktopListScreen screen, String url, String name) {
        screen.selectDesktop(url, name);
    }
}
