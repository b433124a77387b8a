/*
 * Forwards download progress to the GUI event bus as a completed fraction; the start and finish
 * callbacks do nothing and cancellation is never requested.
 */
package quasalor.ldu2.ldu2update;

import quasalor.ldu2.gui.event.GuiEventBus;
import quasalor.ldu2.gui.event.Ldu2UpdateDownloadProgressEvent;
import quasalor.utilities.update.VersionCheckDownloadHandler;

/**
 * LDU2 application version checker and updater.
 *
 */
public class VersionCheckDownloadHandlerImpl extends VersionCheckDownloadHandler {

    public VersionCheckDownloadHandlerImpl(String sourceUrl, String checksumUrl, String localFilePath) {
        super(sourceUrl, checksumUrl, localFilePath);
    }

    @Override
    public void downloadStarted(String sourceUrl, String localFilePath, long fileLength) {

    }

    @Override
    public void downloadProgress(long completed, long increment, long fileLength) {
        // Casting before dividing keeps the fraction, e.g. 512 of 2048 bytes gives 0.25 instead of
        // integer 0.
        GuiEventBus.post( new Ldu2UpdateDownloadProgressEvent((float)completed/fileLength));
    }

    @Override
    public void downloadFinished(boolean success) {

    }

    @Override
    public boolean isDownloadCancelled() {
        return false;
    }
}
