/*
 * Receives TFTP completions for a DesktopListScreen and drives its next step. A finished list file
 * is parsed, or on failure the list falls back to its built-in entries. A finished thumbnail is
 * stored on its entry and the next one is requested. A finished full image is applied as the
 * chosen desktop. Completions that arrive while the screen has no transfer in progress are
 * ignored.
 */
package cip.setg;

import cip.app.StatusText;
import cip.g3.display.Resource;
import cip.ui.view.AppRequest;
import cip.ui.view.LazyResource;
import cip.localization.Phrases;
import cip.tftp.TftpListener;

class DesktopDownloadListener implements TftpListener {
    final DesktopListScreen owner;

    DesktopDownloadListener(DesktopListScreen owner) {
        this.owner = owner;
    }

    @Override
    public void transferComplete(String source, String destination, int result) {
        if (this.owner.downloadInProgress) {
            // Clearing the flag first means a repeated report of the same transfer does nothing.
            this.owner.downloadInProgress = false;
            if (source.equals(this.owner.desktopListFile)) {
                this.owner.refreshMenu();
                this.owner.getApplicationProxy().clearMessage();
                // A result of 0 is success; any other result shows the failure status.
                if (result == 0) {
                    this.owner.loadDesktopList();
                } else {
                    StatusText statusMsg = this.owner.createStatus(Phrases.getPhrase(692));
                    this.owner.setStatus(statusMsg);
                    // If only the default entry remains and the current desktop is not the
                    // built-in default image, the TN-Desktop entry is added at index 1 and
                    // firstEditableIndex moves past it.
                    if (this.owner.list.getItems().size() == 1) {
                        String defaultDesktop = this.owner.desktopProperty.getDesktopPath();
                        DesktopProperty property = this.owner.desktopProperty;
                        if (!defaultDesktop.equals("/images/Desktop.png")) {
                            this.owner.addTnDesktop();
                            this.owner.setList(this.owner.list.getItems());
                            ++this.owner.firstEditableIndex;
                        }
                    }
                }
            } else if (!this.owner.pendingDownloadCancel) {
                if (result == 0) {
                    ((LazyResource)((AppRequest)this.owner.getListItem(this.owner.currentIndex)).getModel().getData()).setLocalImage(destination);
                    ((AppRequest)this.owner.getListItem(this.owner.currentIndex)).getModel().changed();
                }
                // Each finished thumbnail advances currentIndex; the chain ends once it reaches
                // the visible item count.
                ++this.owner.currentIndex;
                if (this.owner.currentIndex < this.owner.list.getItems().size()) {
                    DesktopListScreen.requestDownload(this.owner, ((LazyResource)((AppRequest)this.owner.getListItem(this.owner.currentIndex)).getModel().getData()).name, cip.io.FileCopier.getTempPath(), Phrases.getPhrase(688));
                } else {
                    this.owner.getApplicationProxy().clearMessage();
                    this.owner.refreshMenu();
                    StatusText statusMsg = this.owner.createStatus(Phrases.getPhrase(693));
                    this.owner.setStatus(statusMsg);
                }
            } else {
                this.owner.getApplicationProxy().clearMessage();
                this.owner.pendingDownloadCancel = false;
                if (result == 0) {
                    StatusText statusMsg = this.owner.createStatus(Phrases.getPhrase(693));
                    this.owner.setStatus(statusMsg);
                    Resource resource = (Resource)((LazyResource)this.owner.pendingItem.getModel().getData()).getResource();
                    // The downloaded file path becomes the desktop URL, and the pending item's
                    // resource name is used as its name (empty while the entry has no thumbnail).
                    DesktopListScreen.applyDesktop(this.owner, destination, resource == null ? "" : resource.getResourceName());
                } else {
                    StatusText statusMsg = this.owner.createStatus(Phrases.getPhrase(467));
                    this.owner.setStatus(statusMsg);
                    this.owner.refreshMenu();
                }
            }
        }
    }
}
