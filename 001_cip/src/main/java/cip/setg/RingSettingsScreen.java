/*
 * Shows a picker of ring tones for one line. It merges built-in rings with a ring list downloaded
 * over TFTP, previews rings through the media ringer and stores the choice in two properties. On
 * entry the ring list file is downloaded, and RingFileDownloadListener then calls parseRingList,
 * which fills the list and the parallel ringFileNames and ringDisplayNames arrays by index.
 * Preview and selection depend on the ringer reservation made in openRingerResource, while
 * RingerResourceListener and RingerRequestListener report reservation and playback events back
 * through updateResourceAvailability and endResourceSession. Edits to the bound RingListProperty
 * and to lineRingProperty stay pending behind SettingsHolder's modified flag until SAVE commits
 * them; CANCEL or detaching reverts them.
 */
package cip.setg;

import cip.app.AppEvent;
import cip.app.KeyEvent;
import cip.comp.ComponentListener;
import cip.ui.view.AppRequest;
import cip.ui.view.EditCommand;
import cip.ui.view.StyleConstants;
import cip.io.FlashPaths;
import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.mmgr.IMediaRingerRequestListener;
import cip.mmgr.MediaRingerRequest;
import cip.pool.Recyclable;
import cip.props.IPropertyListener;
import cip.system.ConnectionListener;
import cip.system.ConnectionListenerDispatcher;
import cip.system.Reservation;
import cip.system.SinkEndpoint;
import cip.system.SystemListener;
import cip.system.SystemManager;
import cip.tftp.TftpClient;
import cip.tftp.TftpListener;
import cip.xml.XmlDocument;
import cip.xml.XmlObjectBinding;
import cip.xml.XmlParseException;
import cip.xml.XmlParser;
import cip.xml.XmlParserFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

class RingSettingsScreen extends SettingsItem {

    /** The rings offered: the built-in rings, then those of the downloaded ring list. */
    private final cip.ui.view.FeatureList listView = new cip.ui.view.FeatureList("Rings");

    private TftpListener fileListener;
    private TftpClient tftpClient;
    /**
     * RingFileDownloadListener compares a finished transfer's name with this field to tell the
     * ring list download apart from a single ring file fetched for preview.
     */
    String remoteFileName;
    private String localFilePath;
    private int lineIndex; 
    private int ringNumber;
    private String[] ringFileNames;
    private String[] ringDisplayNames;
    /**
     * Opened by RingFileDownloadListener when a previewed ring file arrives, and closed by
     * RingerRequestListener when playback finishes.
     */
    FileInputStream ringFileStream = null;
    private IMediaRingerRequestListener requestListener;
    SystemListener requestSubscription;
    private ConnectionListener resourceListener;
    private SystemListener mediaSubscription;
    private LineRingProperty lineRingProperty = null;
    private IPropertyListener propertyListener2;
    private int builtinRingCount = 0;
    private ComponentListener itemComponent;
    private Reservation mediaResource;
    /**
     * Holds the preview started after a ring file download. RingerRequestListener clears it when
     * playback finishes, and PLAY is ignored while it is non-null.
     */
    MediaRingerRequest mediaRingerRequest = null;
    /**
     * Set by startDownload and cleared by cancelDownload or by the download listener; while set,
     * PLAY is ignored and CANCEL aborts the transfer instead of reverting.
     */
    boolean downloadPending = false;
    private String downloadRemoteName;
    private String downloadLocalPath;
    /**
     * True between onStart and onStop, and keeps endResourceSession from closing the screen during
     * that time.
     */
    private boolean suspended = false;
    /**
     * Whether the ringer reservation is usable; together with a non-empty list it enables soft key
     * 1.
     */
    private boolean resourceAvailable = true;
    /**
     * When set, addRingItem enables only rings already stored in the RingListProperty;
     * parseRingList sets it.
     */
    private boolean ringerSlotFree = false;
    /**
     * chirpOneSlot and chirpTwoSlot are both 2. That value is the list index of the ring-0 entry
     * after Chirp1 and Chirp2, and also the built-in count when that entry is absent; customSlot
     * (3) is the built-in count when it is present.
     */
    private final int chirpOneSlot = 2;
    private final int customSlot = 3;
    private final int chirpTwoSlot = 2;

    /**
     * Builds the local path from FlashPaths.DOWNLOAD_DIR plus the given file name and registers
     * for changes to the per-line ring mapping; the ring list itself is fetched later, in onEnter.
     */
    RingSettingsScreen(int lineIndex, int ringNumber, String title, String fileName, ComponentListener listener, String emptyLabel, AppEvent softKey) {
        super(title, "device.settings.rings.info", "", emptyLabel, softKey);

        this.ringNumber = ringNumber;
        this.remoteFileName = fileName;
        this.localFilePath = FlashPaths.DOWNLOAD_DIR + fileName;
        this.lineIndex = lineIndex;
        this.itemComponent = listener;
        if (lineIndex == 0) {
            computeBuiltinRingCount();
        }
        // lineRingProperty maps each line index to a ring number in the bound RingListProperty;
        // its listener keeps the displayed value current through reloadData.
        lineRingProperty = (LineRingProperty) SystemManager.getPropertyManager().getProperty("device.settings.rings.lines");
        propertyListener2 = new RingPropertyListener(this);
        lineRingProperty.addListener(propertyListener2);
        // The item's displayed value is the name of the ring this line currently uses.
        this.setData(getDisplayValue());
        fileListener = new RingFileDownloadListener(this);
        tftpClient = (TftpClient) SystemManager.getModuleForClass(TftpClient.class).getInterface(TftpClient.class);
        requestListener = new RingerRequestListener(this);
        resourceListener = new RingerResourceListener(this);
    }

    /**
     * Ends a preview session: cancels a pending download, stops any playback and then cancels the
     * reservation. releaseNeeded carries the poll flag from RingerResourceListener, or true from
     * local callers; when it is false a message is shown and preview is disabled, and the screen
     * is not closed.
     */
    void endResourceSession(boolean releaseNeeded) {
        if (!releaseNeeded) {
            getApplicationProxy().showMessage(Phrases.getPhrase(563), 3000, 1);
            markResourceUnavailable();
        }
        if (this.downloadPending) {
            cancelDownload();
        }
        if (mediaRingerRequest != null) {
            this.mediaRingerRequest.stop();
        }
        // Closing is skipped while suspended, so onStart can end the session without leaving the
        // screen.
        if (!suspended && releaseNeeded) {
            this.closeMe();
        }
        this.mediaResource.cancel();
    }

    @Override
    protected void onPropertyChanged() {
        this.setData(getDisplayValue());
        if (opened) {
            if (lineIndex == 0) {
                RingListProperty oldListProperty = (RingListProperty) this.getBoundProperty();
                if (oldListProperty.getCustomRingState() == 2) {
                    oldListProperty.setCustomRingState(0);
                    SettingsHolder.getInstance().setModified(false);
                    updateSoftKeys();
                    applyRingsAndShow();
                }
            }
        }
    }

    /**
     * Entry point for RingPropertyListener; it reapplies onPropertyChanged.
     */
    protected void reloadData() {
        onPropertyChanged();
    }

    @Override
    protected void updateFeatures() {
        // A fresh array sized like previewMenuItems. Slot 0 holds SELECT and slot 1 DEFAULT_RING;
        // slots 2 and 3 hold SAVE and CANCEL while edits are pending, or EXIT alone otherwise.
        this.dynamicFeatures = new AppEvent[MenuDefinitions.previewMenuItems.length];
        if (SettingsHolder.getInstance().isModified()) {
            dynamicFeatures[2] = EditCommand.create(EditCommand.SAVE, 1046);
            dynamicFeatures[3] = EditCommand.create(EditCommand.CANCEL, 1047);
        } else {
            dynamicFeatures[2] = EditCommand.create(EditCommand.EXIT, 1016);
        }
        dynamicFeatures[0] = EditCommand.create(EditCommand.SELECT, 1015);
        if (opened) {
            // In the open list, SELECT needs at least one item.
            dynamicFeatures[0].setEnabled(listView.getItems().size() > 0);
        }
        dynamicFeatures[1] = EditCommand.create(EditCommand.DEFAULT_RING, 1041);
        setDynamicFeatures(dynamicFeatures);
    }

    /**
     * startDownload shows this template while a transfer runs.
     */
    protected AppEvent[] getSoftKeyTemplate() {
        return MenuDefinitions.secondaryMenuItems;
    }

    private void markResourceUnavailable() {
        resourceAvailable = false;
        updateSoftKeys();
    }

    /**
     * Called after reservation changes, finished transfers and finished playback; preview is
     * re-enabled only when the reservation is active.
     */
    final void updateResourceAvailability() {
        if (mediaResource.isActive()) {
            resourceAvailable = true;
        } else {
            resourceAvailable = false;
        }
        updateSoftKeys();
    }

    /**
     * Preview needs a usable reservation and a non-empty list. Example: the reservation is active
     * but parseRingList has not yet filled the list, so the result is false.
     */
    private boolean hasRingsAvailable() {
        return resourceAvailable && listView.getItems().size() > 0;
    }

    /**
     * Picks the template by modified state. Slot 1 is enabled only when preview is possible; slot
     * 0 only when the list is non-empty and the focused item, if one is found, is enabled.
     */
    protected void updateSoftKeys() {
        dynamicFeatures = getSoftKeyTemplateForMode();
        dynamicFeatures[1].setEnabled(hasRingsAvailable());
        AppRequest listItem = (AppRequest) getListItem(selectedKey);
        boolean selectable = true;
        // A focused label with no matching item still counts as selectable when the list has
        // entries.
        if(listView.getItems().size() <=0 || (listItem != null && !listItem.getEntry().isEnabled())) {
            selectable = false;
        }
        dynamicFeatures[0].setEnabled(selectable);
        setDynamicFeatures(dynamicFeatures);
    }

    protected AppEvent[] getSoftKeyTemplateForMode() {
        if (SettingsHolder.getInstance().isModified()) {
            return MenuDefinitions.defaultMenuItems;
        } else {
            return MenuDefinitions.extraMenuItems;
        }
    }

    @Override
    public String getDisplayValue() {
        // Looks up this line's ring number in lineRingProperty, then the display name of that
        // entry in the bound RingListProperty.
        RingListProperty listProperty = (RingListProperty) this.getBoundProperty();
        return listProperty.getRing(lineRingProperty.getLineRing(lineIndex)).getRingName();
    }

    /**
     * Plays the ring at list index itemNumber. Built-in entries go straight to the media ringer;
     * downloaded entries first fetch their file, and RingFileDownloadListener starts playback when
     * the transfer ends.
     */
    protected void onPlayRequested(AppEvent cmd, int itemNumber) {
        if (cmd.getData().equals(EditCommand.PLAY)) {
            // One preview at a time: a running download or a stored playback request makes PLAY do
            // nothing.
            if (downloadPending || mediaRingerRequest != null) {
                return;
            }
            // Soft keys stay disabled until a download or playback completion calls
            // updateResourceAvailability.
            markResourceUnavailable();
            if (itemNumber < builtinRingCount) {
                int ringType;
                String customRingFile = "";
                if (itemNumber == 0) {
                    ringType = 0;
                } else if (itemNumber == chirpOneSlot) {
                    // the custom ring is played from its file
                    ringType = 2;
                    customRingFile = FlashPaths.resolve(((RingListProperty) getBoundProperty()).getRing(0).getCustomRingFile());
                } else {
                    ringType = 1;
                }
                new MediaRingerRequest((IMediaRingerRequestListener) requestSubscription,
                        2,
                        2,
                        ringType, customRingFile, 0).start();
            } else {
                // ringFileNames[itemNumber] names the remote file, which is stored under the same
                // name in the download directory.
                startDownload(ringFileNames[itemNumber],
                        FlashPaths.DOWNLOAD_DIR + ringFileNames[itemNumber], Phrases.getPhrase(370));
            }
        }
    }

    @Override
    protected void handleFeature(AppEvent cmd, int itemNumber) {
        // PLAY always acts on the focused item, not on itemNumber.
        if (cmd.getData().equals(EditCommand.PLAY)) {
            onPlayRequested(cmd, getListItemNumber(selectedKey));
        } else if (cmd.getData().equals(EditCommand.SELECT) && opened) {
            System.out.println("SELECT number is " + getListItemNumber(selectedKey));
            // In the open list SELECT assigns the focused ring; otherwise the next branch makes
            // SELECT open the list by reserving the ringer.
            selectRing(getListItemNumber(selectedKey));
        } else if (cmd.getData().equals(EditCommand.SELECT)) {
            onOpen();
        } else if (cmd.getData().equals(EditCommand.SAVE)) {
            System.out.println("Highlited number is " + getListItemNumber(selectedKey));
            SettingsHolder.getInstance().setModified(false);
            if (lineIndex == 0 && !(getListItemNumber(selectedKey) == chirpTwoSlot) && builtinRingCount == customSlot) {
                RingListProperty oldProperty = (RingListProperty) this.getBoundProperty();
                oldProperty.getRing(0).deleteCustomRing();
                builtinRingCount = chirpTwoSlot;
            }
            getBoundProperty().commit();
            lineRingProperty.setPropertyChanged();
            lineRingProperty.commit();
            finishAndClose();
        } else if (cmd.getData().equals(EditCommand.CANCEL) && downloadPending) {
            // CANCEL during a transfer only aborts the transfer; pending edits remain.
            cancelDownload();
            updateResourceAvailability();
        } else if (cmd.getData().equals(EditCommand.CANCEL) && opened) {
            // Both properties are reverted, and ringNumber is reloaded from the reverted line
            // mapping so later lookups use the old ring.
            getBoundProperty().revert();
            lineRingProperty.revert();
            this.setRingNumber(lineRingProperty.getLineRing(lineIndex));
            SettingsHolder.getInstance().setModified(false);
            finishAndClose();
        } else if (cmd.getData().equals(EditCommand.EXIT) && opened) {
            finishAndClose();
        } else if (cmd.getData().equals(EditCommand.DEFAULT_RING)) {
            if (lineIndex != 0) {
                RingListProperty oldProperty = (RingListProperty) this.getBoundProperty();
                if (lineRingProperty.getUsageCount(ringNumber) == 1) {
                    oldProperty.removeRing(ringNumber);
                }
                this.setRingNumber(0);
                getBoundProperty().commit();
                lineRingProperty.resetLine(lineIndex);
                lineRingProperty.commit();
            }
        } else {
            super.handleFeature(cmd, itemNumber);
        }
    }

    /**
     * parseRingList
     *
     * Parses the downloaded ring list file and fills the list with its rings.
     */
    final void parseRingList() {
        // Success and failure both end with the downloaded file deleted and the list pushed to the
        // view; on any failure only the built-in rings are listed and phrase 372 is shown.
        XmlParser xmlParser = null;
        FileInputStream ringFile = null;
        try {
            xmlParser = XmlParserFactory.createParser(new XmlObjectBinding("CiscoIPPhoneRingList", XmlRingListObject.class));
            ringFile = new FileInputStream(FlashPaths.resolve(localFilePath));

            XmlDocument xmlObj = xmlParser.parse(ringFile, true);
            if (xmlObj.getClass().equals(XmlRingListObject.class)) {
                setStatus(createStatus(Phrases.getPhrase(368)));
                XmlRingListObject ringListObj = (XmlRingListObject) xmlObj;
                XmlRingItemElement[] itemElements = ringListObj.getRingItems();
                int itemElementsLength = itemElements.length;

                // Arrays are indexed like the list, with built-ins first and downloaded rings
                // after them. Example: a count of 2 and 5 items gives length 7, with downloaded
                // rings at indices 2–6.
                ringFileNames = new String[itemElementsLength + builtinRingCount];
                ringDisplayNames = new String[itemElementsLength + builtinRingCount];
                clearListItems();
                addBuiltinRings();
                // This line's ring is shared with another line and the RingListProperty has no
                // free slot, so selectRing could not store a new ring; ringerSlotFree then makes
                // addRingItem disable rings not already in the property.
                ringerSlotFree = lineRingProperty.getUsageCount(ringNumber) > 1 && lineIndex != 0
                        && ((RingListProperty) this.getBoundProperty()).findFreeSlot() == -1;
                // k runs over list indices, and k - builtinRingCount indexes the parsed items.
                for (int k = builtinRingCount; k < itemElementsLength + builtinRingCount; k++) {
                    addRingItem(itemElements[k - builtinRingCount].getDisplayName());

                    ringFileNames[k] = itemElements[k - builtinRingCount].getFileName();
                    ringDisplayNames[k] = itemElements[k - builtinRingCount].getDisplayName();
                }
            } else {
                clearListItems();
                addBuiltinRings();
                setStatus(createStatus(Phrases.getPhrase(372)));
            }
            xmlParser.finish();
            closeStream(ringFile);
            // The downloaded list is removed after parsing and is fetched again on each onEnter.
            new File(FlashPaths.resolve(localFilePath)).delete();
            setList(listView.getItems());
            return;
        } catch (XmlParseException e) {
            if (SettingsLogger.isLevelEnabled(LogLevel.DEBUG)) {
                SettingsLogger.auxLoggerService.debug(this.getClass().getName(), "?", e.getMessage());
            }
            // ringFile is non-null here, because parsing starts only after the stream has opened.
            closeStream(ringFile);
        } catch (FileNotFoundException e) {
            if (SettingsLogger.isLevelEnabled(LogLevel.DEBUG)) {
                SettingsLogger.auxLoggerService.debug(this.getClass().getName(), "?", e.getMessage());
            }
        }
        // Reached only from the catch blocks, since the success path returns.
        clearListItems();
        addBuiltinRings();
        setStatus(createStatus(Phrases.getPhrase(372)));
        new File(FlashPaths.resolve(localFilePath)).delete();
        setList(listView.getItems());
    }

    /**
     * Expects a non-null stream; a failure to close is logged, not thrown.
     */
    private void closeStream(InputStream stream) {
        try {
            stream.close();
        } catch (IOException e) {
            if (SettingsLogger.isLevelEnabled(LogLevel.CRIT)) {
                SettingsLogger.auxLoggerService.crit(this.getClass().getName(), "?", "Ring List File Close exception!");
            }
        }
    }

    /**
     * Assigns list entry ringNum to this line by updating the bound RingListProperty,
     * lineRingProperty and the item styles; the result stays pending until SAVE.
     */
    private void selectRing(int ringNum) {
        String curDisplayName = ringDisplayNames[ringNum];
        System.out.println("  Display name and ringNumber " + curDisplayName + " " + ringNumber);
        AppRequest requestFrom = findListItemByLabel(getDisplayValue());
        AppRequest curRequestItem = findListItemByLabel(curDisplayName);
        if (lineIndex == 0) {
            swapSelectedRing(requestFrom, curRequestItem);
            ((RingListProperty) getBoundProperty()).setRing(ringFileNames[ringNum], curDisplayName, ringNumber);
        } else {
            // Other lines first look for the chosen name in the property, so they can share that
            // entry instead of storing a copy.
            int oldRingNumber = ((RingListProperty) this.getBoundProperty()).indexOf(curDisplayName);
            // The name is already this line's ring, so the only change is marking the screen
            // modified.
            if (oldRingNumber == ringNumber) {
                SettingsHolder.getInstance().setModified(true);
                updateSoftKeys();
                return;
            }
            // A new name gets a free slot when the current ring is ring 0 or is shared with
            // another line; an unshared ring is overwritten in place. Example: ring 3 is used by
            // two lines and findFreeSlot returns 5, so the ring goes to slot 5 and slot 3 stays
            // with the other line. With no free slot nothing is stored, but ringNumber is still
            // written back unchanged and the screen is marked modified.
            if (oldRingNumber == -1) {
                if (ringNumber != 0) {
                    if (lineRingProperty.getUsageCount(ringNumber) > 1) {
                        int freePlaceInRingList = ((RingListProperty) this.getBoundProperty()).findFreeSlot();
                        if (freePlaceInRingList != -1) {
                            ringNumber = freePlaceInRingList;
                            ((RingListProperty) this.getBoundProperty()).setRing(ringFileNames[ringNum], curDisplayName, ringNumber);
                            swapSelectedRing(requestFrom, curRequestItem);
                        }
                    } else {
                        ((RingListProperty) this.getBoundProperty()).setRing(ringFileNames[ringNum], curDisplayName, ringNumber);
                        swapSelectedRing(requestFrom, curRequestItem);
                    }
                } else {
                    int freePlaceInRingList = ((RingListProperty) this.getBoundProperty()).findFreeSlot();
                    if (freePlaceInRingList != -1) {
                        ringNumber = freePlaceInRingList;
                        ((RingListProperty) this.getBoundProperty()).setRing(ringFileNames[ringNum], curDisplayName, ringNumber);
                        swapSelectedRing(requestFrom, curRequestItem);
                    }
                }
            } else {
                // The name is already stored at oldRingNumber, so the line switches to that entry.
                // The previous ring is removed only when it is not ring 0 and no other line uses
                // it.
                if (ringNumber != 0) {
                    if (lineRingProperty.getUsageCount(ringNumber) > 1) {
                        ringNumber = oldRingNumber;
                        swapSelectedRing(requestFrom, curRequestItem);
                    } else {
                        ((RingListProperty) this.getBoundProperty()).removeRing(ringNumber);
                        ringNumber = oldRingNumber;
                        swapSelectedRing(requestFrom, curRequestItem);
                    }
                } else {
                    ringNumber = oldRingNumber;
                    swapSelectedRing(requestFrom, curRequestItem);
                }
            }
        }

        // Every path except the early return reaches here, including the no-free-slot case.
        lineRingProperty.setLineRing(lineIndex, ringNumber);
        SettingsHolder.getInstance().setModified(true);
        updateSoftKeys();
    }

    private void setRingNumber(int i) {
        this.ringNumber = i;
    }

    private void addBuiltinRings() {
        if (lineIndex == 0) {
            addRingItem("Chirp1");
            ringDisplayNames[0] = "Chirp1";
            addRingItem("Chirp2");
            ringDisplayNames[1] = "Chirp2";
            if (builtinRingCount == customSlot) {
                addRingItem(((RingListProperty) getBoundProperty()).getRing(0).getRingName());
                ringDisplayNames[chirpOneSlot] = ((RingListProperty) getBoundProperty()).getRing(0).getRingName();
                ringFileNames[chirpOneSlot] = ((RingListProperty) getBoundProperty()).getRing(0).getRingFileName();
            }
        }
    }

    /**
     * applyRingListChanges
     *
     * Rebuilds the list with the selected ring placed after the built-in rings.
     */
    private void applyRingListChanges() {

        // The count is recomputed first, so the rebuild runs only while ring 0 has a local file.
        computeBuiltinRingCount();
        if (builtinRingCount == customSlot) {
            // One extra slot for the inserted ring.
            String[] newRingDisplayNames = new String[ringDisplayNames.length + 1];

            String[] newRingFileNames = new String[ringFileNames.length + 1];
            int listSize = this.listView.items.size();
            int customRingStartItem = 2;
            Vector itemHolder = new Vector(listSize);

            // Sets the items aside with their style reset and finds where the remainder starts:
            // one past an entry whose file is CustomRing.raw, capped at 3, or 2 when there is
            // none. ringFileNames must hold at least as many entries as the list.
            for (int i = 0; i < listSize; i++) {

                AppRequest requestItem = (AppRequest) this.listView.items.get(i);
                if (ringFileNames[i] != null && ringFileNames[i].equals("CustomRing.raw")) {
                    customRingStartItem = i + 1;
                    if (customRingStartItem > customSlot) {
                        customRingStartItem = customSlot;
                    }
                }
                requestItem.setStyleCode(StyleConstants.backCommand.getId());
                itemHolder.addElement(requestItem);

            }
            this.listView.items.clear();

            // add the selected ring and move the remaining items back to the list.
            int listIndex = -1;
            if (lineIndex == 0) {
                this.listView.items.add(itemHolder.get(0));
                newRingDisplayNames[0] = ringDisplayNames[0];
                newRingFileNames[0] = ringFileNames[0];
                this.listView.items.add(itemHolder.get(1));
                newRingDisplayNames[1] = ringDisplayNames[1];
                newRingFileNames[1] = ringFileNames[1];
                listIndex = chirpTwoSlot;
            } else {
                listIndex = 1;
            }
            // The inserted item is the ring at ringNumber; it is marked changed and highlighted.
            this.addRingItem(((RingListProperty) getBoundProperty()).getRing(ringNumber).getRingName());
            newRingDisplayNames[listIndex] = ((RingListProperty) getBoundProperty()).getRing(ringNumber).getRingName();
            newRingFileNames[listIndex] = ((RingListProperty) getBoundProperty()).getRing(ringNumber).getRingFileName();
            ((AppRequest) getListItem(listIndex)).getEntry().changed();
            notifyHighliteThisToView(((AppRequest) getListItem(listIndex)).getKey());
            listIndex++;
            // Example: Chirp1, Chirp2, an entry with CustomRing.raw, then A gives a start of 3, so
            // the result is Chirp1, Chirp2, new ring, A, and the new arrays end with one null
            // slot. With no CustomRing.raw entry nothing is skipped and the list grows by one.
            for (int i = customRingStartItem; i < itemHolder.size(); i++) {
                this.listView.items.add(itemHolder.get(i));
                newRingDisplayNames[listIndex] = ringDisplayNames[i];
                newRingFileNames[listIndex] = ringFileNames[i];
                listIndex++;
            }
            System.out.println("Final List size is " + this.listView.items.size());
            ringDisplayNames = newRingDisplayNames;
            ringFileNames = newRingFileNames;
        }
    }

    /**
     * The built-in count is 3 when ring 0 has a local file name and 2 otherwise.
     */
    private void computeBuiltinRingCount() {
        if (!((RingListProperty) getBoundProperty()).getRing(0).getCustomRingFile().equals("")) {
            builtinRingCount = customSlot;
        } else {
            builtinRingCount = chirpTwoSlot;
        }
    }

    @Override
    protected void onDetach() {
        super.onDetach();
        // Teardown order: stop playback, end and release the reservation, cancel a transfer,
        // unhook the listener and subscriptions, then revert unsaved edits.
        if (mediaRingerRequest != null) {
            mediaRingerRequest.stop();
        }
        // An active reservation is ended first, which may also close the screen; it is released in
        // either case.
        if (this.mediaResource != null && mediaResource.isActive()) {
            endResourceSession(true);
            this.mediaResource.release();
        } else if (mediaResource != null) {
            this.mediaResource.release();
        }
        if (this.downloadPending) {
            cancelDownload();
        }
        lineRingProperty.removeListener(propertyListener2);
        getApplicationProxy().getQueueManager().releaseEndpoint((SinkEndpoint) requestSubscription);
        getApplicationProxy().getQueueManager().releaseEndpoint((SinkEndpoint) mediaSubscription);
        // Leaving without SAVE discards pending edits.
        if (SettingsHolder.getInstance().isModified()) {
            getBoundProperty().revert();
            lineRingProperty.revert();
            SettingsHolder.getInstance().setModified(false);
        }
        this.clearListItems();
    }

    /**
     * Each item's component is deactivated before removal, matching the activate in addRingItem;
     * the emptied list is then pushed to the view.
     */
    private void clearListItems() {
        AppRequest item;
        Recyclable it = listView.getItems().getCursor();
        while (it.isReady()) {
            item = (AppRequest) it.obtain();
            item.getComponent().finish();
        }
        listView.items.clear();
        setList(listView.items);
    }

    private void addRingItem(String displayName) {
        int commandId;
        // The entry naming this line's current ring gets the selected style, and every other entry
        // the plain one.
        if (displayName.equals(((RingListProperty) this.getBoundProperty()).getRing(ringNumber).getRingName())) {
            commandId = StyleConstants.selectCommand.getId();
        } else {
            commandId = StyleConstants.backCommand.getId();
        }
        AppRequest item = new AppRequest(commandId, displayName,
                null, RingToneStubProvider.class, "", this.getApplicationProxy().getContext(),
                1040);
        item.getComponent().prepare();
        item.getComponent().setListener(itemComponent);
        // The item is enabled only if its name is already in the property; see parseRingList.
        if(ringerSlotFree) {
            item.getEntry().setEnabled(((RingListProperty) this.getBoundProperty()).indexOf(displayName) != -1);
        }
        listView.items.add(item);
    }

    @Override
    protected void onAttach() {
        super.onAttach();
        // onDetach unsubscribes the subscriptions made here. requestSubscription is passed to each
        // MediaRingerRequest and mediaSubscription to every reserve call, so both must exist
        // before openRingerResource or any preview runs.
        this.requestSubscription = getApplicationProxy().getQueueManager().createEndpoint(new cip.mmgr.IMediaRingerRequestListener$Dispatcher(requestListener), IMediaRingerRequestListener.FAMILY);
        this.mediaSubscription = getApplicationProxy().getQueueManager().createEndpoint(new ConnectionListenerDispatcher(resourceListener), ConnectionListener.family);
    }

    @Override
    protected void onMessage(int itemNumber) {
        // In the open list, a message on an item previews it; otherwise the message opens the
        // list.
        if (opened) {
            if (hasRingsAvailable()) {
                onPlayRequested(EditCommand.create(EditCommand.PLAY, 1026), itemNumber);
            } else {
                getApplicationProxy().showMessage(Phrases.getPhrase(563), 3000, 1);
            }
        } else {
            onOpen();
        }
    }

    @Override
    protected void onOpen() {
        super.onOpen();
        // Reserves the ringer with priority 31 and checks the current holder. No holder, or one
        // whose priority value is at least ours, counts as available; otherwise preview is
        // disabled and a message is shown. Either way the list opens showing only the built-in
        // rings.
        mediaResource = SystemManager.getModuleByName("mediamanager.ringer.resource").reserve((ConnectionListener) mediaSubscription, 31);
        Reservation activeRes = this.mediaResource.getResource().getCurrent();
        if ((activeRes == null) || (activeRes.getPriority() >= this.mediaResource.getPriority())) {
            this.updateResourceAvailability();
        } else {
            this.markResourceUnavailable();
            getApplicationProxy().showMessage(Phrases.getPhrase(563), 3000, 1);

        }
        this.mediaResource.setWanted(true);
        if (lineIndex == 0) {
            computeBuiltinRingCount();
        }
        // The arrays are sized for built-ins only; parseRingList reallocates them once the
        // downloaded rings are known.
        ringDisplayNames = new String[builtinRingCount];
        ringFileNames = new String[builtinRingCount];
        notifyUpdateToView();
        clearListItems();
        addBuiltinRings();
        setList(listView.items);
        this.openMe();
    }

    private void applyRingsAndShow() {
        notifyUpdateToView();
        applyRingListChanges();
        setList(listView.items);
    }

    @Override
    protected void onStateChanged(int previousEntry) {
        // Each entry downloads the ring list again; RingFileDownloadListener handles the result.
        startDownload(remoteFileName, localFilePath,
                Phrases.getPhrase(367));
        super.onStateChanged(previousEntry);
        // The number-key help indices are swapped in on entry and restored in onRefresh.
        setHelpIndices(true);
    }

    @Override
    protected void onRefresh() {
        setHelpIndices(false);
        super.onRefresh();
    }

    /**
     * Returns the first item whose label equals the given one, or null when none matches.
     */
    private AppRequest findListItemByLabel(String label) {
        AppRequest item;

        Recyclable it = listView.getItems().getCursor();
        while (it.isReady()) {
            item = (AppRequest) it.obtain();
            if (item.getEntry().getLabel().equals(label)) {
                return item;
            }
        }
        return null;
    }

    @Override
    protected AppEvent getExtraFeature() {
        return null;
    }

    @Override
    protected void onTextChanged(String newvalue) {
    }

    @Override
    protected void onSelectionChanged(int index) {
        onLabelChanged(selectedKey);
    }

    @Override
    public void onLabelChanged(String label) {
        // In the open list, each focus move is recorded in selectedKey, and SELECT follows the
        // focused item's enabled flag.
        if (!opened) {
            super.onLabelChanged(label);
        } else {
            notifyUpdateToView();
            selectedKey = label;
            AppRequest listItem = (AppRequest) getListItem(label);

            if (dynamicFeatures[0] != null && listItem != null) {
                dynamicFeatures[0].setEnabled(listItem.getEntry().isEnabled());
                setDynamicFeatures(dynamicFeatures);
            }
        }
    }

    /**
     * Clears downloadPending first, cancels with the same name, path and listener passed to
     * download, and removes the status message.
     */
    private void cancelDownload() {
        downloadPending = false;
        tftpClient.cancelFile(downloadRemoteName, downloadLocalPath, fileListener);
        getApplicationProxy().clearMessage();
    }

    /**
     * Stores the names for cancelDownload, shows a persistent status and switches to the secondary
     * soft keys, then starts the transfer.
     */
    private void startDownload(String remoteName, String localPath, String status) {
        downloadRemoteName = remoteName;
        downloadLocalPath = localPath;
        downloadPending = true;
        getApplicationProxy().showMessage(status, 0, 1);
        setDynamicFeatures(getSoftKeyTemplate());
        tftpClient.getFile(downloadRemoteName, downloadLocalPath, fileListener);
    }

    /**
     * With an active reservation, endResourceSession closes the screen (unless suspended) before
     * release; otherwise the reservation is released and the screen closed directly.
     */
    private void finishAndClose() {
        if (this.mediaResource.isActive()) {
            this.endResourceSession(true);
            this.mediaResource.release();
        } else {
            this.mediaResource.release();
            this.closeMe();
        }
    }

    @Override
    protected void onHide() {
        // suspended is set first so that endResourceSession keeps the screen open while it ends
        // the session.
        suspended = true;
        if (this.downloadPending) {
            this.cancelDownload();
        }
        if (opened) {
            this.endResourceSession(true);
            mediaResource.release();
        }
        super.onHide();
    }

    @Override
    protected void onShow() {
        suspended = false;
        updateSoftKeys();
        if (opened) {
            // On resume in the open list a new reservation is made. If a current holder's priority
            // value is below ours, a message is shown and the screen closes; otherwise the
            // reservation is marked wanted.
            mediaResource = SystemManager.getModuleByName("mediamanager.ringer.resource").reserve((ConnectionListener) mediaSubscription, 31);
            Reservation activeRes = mediaResource.getResource().getCurrent();
            if ((activeRes != null) && (activeRes.getPriority() < mediaResource.getPriority())) {
                getApplicationProxy().showMessage(Phrases.getPhrase(563), 3000, 1);
                this.closeMe();
            } else {
                mediaResource.setWanted(true);
            }
        }
        setHelpIndices(true);
        super.onShow();
    }

    /**
     * Sets custom ring state 1 and moves the selected style from rFrom, which may be null, to rTo,
     * which must not be null.
     */
    private void swapSelectedRing(AppRequest rFrom, AppRequest rTo) {
        ((RingListProperty) this.getBoundProperty()).setCustomRingState(1);
        if (rFrom != null) {
            rFrom.setStyleCode(StyleConstants.backCommand.getId());
        }
        rTo.setStyleCode(StyleConstants.selectCommand.getId());
    }

    /**
     * true assigns the ring-screen help indices to keys 1–9, star, hash and soft key 0; false
     * restores the other set.
     */
    private void setHelpIndices(boolean assign_1) {
        if (assign_1) {
            getApplicationProxy().getKey(KeyEvent.KEY_1).setHelpIndex(1029);
            getApplicationProxy().getKey(KeyEvent.KEY_2).setHelpIndex(1030);
            getApplicationProxy().getKey(KeyEvent.KEY_3).setHelpIndex(1031);
            getApplicationProxy().getKey(KeyEvent.KEY_4).setHelpIndex(1032);
            getApplicationProxy().getKey(KeyEvent.KEY_5).setHelpIndex(1033);
            getApplicationProxy().getKey(KeyEvent.KEY_6).setHelpIndex(1034);
            getApplicationProxy().getKey(KeyEvent.KEY_7).setHelpIndex(1035);
            getApplicationProxy().getKey(KeyEvent.KEY_8).setHelpIndex(1036);
            getApplicationProxy().getKey(KeyEvent.KEY_9).setHelpIndex(1037);
            getApplicationProxy().getKey(KeyEvent.KEY_STAR).setHelpIndex(1039);
            getApplicationProxy().getKey(KeyEvent.KEY_HASH).setHelpIndex(1038);
            getSoftKeyTemplateForMode()[0].setHelpIndex(1027);
        } else {
            getApplicationProxy().getKey(KeyEvent.KEY_1).setHelpIndex(1001);
            getApplicationProxy().getKey(KeyEvent.KEY_2).setHelpIndex(1002);
            getApplicationProxy().getKey(KeyEvent.KEY_3).setHelpIndex(1003);
            getApplicationProxy().getKey(KeyEvent.KEY_4).setHelpIndex(1004);
            getApplicationProxy().getKey(KeyEvent.KEY_5).setHelpIndex(1005);
            getApplicationProxy().getKey(KeyEvent.KEY_6).setHelpIndex(1006);
            getApplicationProxy().getKey(KeyEvent.KEY_7).setHelpIndex(1007);
            getApplicationProxy().getKey(KeyEvent.KEY_8).setHelpIndex(1008);
            getApplicationProxy().getKey(KeyEvent.KEY_9).setHelpIndex(1009);
            getApplicationProxy().getKey(KeyEvent.KEY_STAR).setHelpIndex(1011);
            getApplicationProxy().getKey(KeyEvent.KEY_HASH).setHelpIndex(1010);
            getSoftKeyTemplateForMode()[0].setHelpIndex(1015);
        }
    }

    @Override
    public void forwardToParent(int command, Object obj1, Object obj2) {
        // Any forwarded command reopens the ringer resource and the list.
        this.onOpen();
    }

    public void onResourceLost(int rsc, Object data, Object param) {
        // Follows the same release path as finishAndClose, but does not close the screen when the
        // reservation is already inactive.
        if (mediaResource != null) {
            if (mediaResource.isActive()) {
                this.endResourceSession(true);
                mediaResource.release();

            } else {
                this.mediaResource.release();
            }
        }
    }
}
