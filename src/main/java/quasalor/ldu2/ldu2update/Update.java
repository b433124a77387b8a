/*
 * Checks an online version page for a newer LDU2 build and downloads the matching file into
 * .ldu2/update under the user's home directory. The constructor registers a handler with the
 * VersionCheckOnline singleton. checkForUpdate runs the check, and the handler's updatePanel
 * stores the result in the static versionCheckInfo and posts an availability event. update reads
 * that stored info, so it needs an earlier check that reached updatePanel, and it reports its
 * outcome only through GUI events.
 */
package quasalor.ldu2.ldu2update;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import quasalor.ldu2.gui.LDU2FXApplication;
import quasalor.ldu2.gui.event.GuiEventBus;
import quasalor.ldu2.gui.event.Ldu2UpdateAvailableEvent;
import quasalor.ldu2.gui.event.Ldu2UpdateDownloadEndEvent;
import quasalor.ldu2.gui.event.Ldu2UpdateDownloadFailedEvent;
import quasalor.utilities.Version;
import quasalor.utilities.update.VersionCheckInfo;
import quasalor.utilities.update.VersionCheckOnline;
import quasalor.utilities.update.VersionCheckOnlineHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Update
 *
 */

public class Update {

    private static Logger logger = LoggerFactory.getLogger(Update.class);
    /**
     * Shared by all instances and null until updatePanel runs; update reads it without a check, so
     * an early call ends in the generic catch with a failure event.
     */
    private static VersionCheckInfo versionCheckInfo;


    public Update() {
        VersionCheckOnline.createInstance(new VersionCheckOnlineHandler() {
            @Override
            public int getVersion() {
                try {
                    // The version comes from the jar manifest; if reading or converting it throws,
                    // the warning is logged and Integer.MAX_VALUE, the highest possible version,
                    // is returned.
                    return Version.convertStringToVersion(this.getClass().getPackage().getImplementationVersion(), false);
                } catch (Exception e) {
                    logger.warn("Auto update could not query LDU2 jar version, running from IDE?");
                }
                return Integer.MAX_VALUE;
            }

            @Override
            public String getVersionUrl() {
                return "http://update.vendor.example/ldu2/lwr/version.html";
            }

            @Override
            public void updatePanel(VersionCheckInfo info) {
                versionCheckInfo = info;
                GuiEventBus.post(new Ldu2UpdateAvailableEvent(info));
                logger.trace(info.getDownloadUpdaterUrl());
                logger.trace("version available online: " + info.getVersion());
            }

            @Override
            public void showPanel() {

            }
        });
    }

    public boolean checkForUpdate() {

        boolean success = false;
        try {
            // Gives false both when the check reports no success and when it throws IOException,
            // which is only logged.
            success = VersionCheckOnline.getInstance().check();
        } catch (IOException ex) {
            logger.warn("Online update check failed", ex);
        }

        return success;
    }

    public void update() {
        try {
            //
            // Prepare update file path
            //
            Path localUpdateDirPath = Paths.get(System.getProperty("user.home"), ".ldu2", "update");
            // The local file name is the last URL segment, e.g. a URL ending in /pkg/setup.bin
            // gives setup.bin; with no slash the index is -1 and the whole URL is kept.
            int index = versionCheckInfo.getDownloadUpdaterUrl().lastIndexOf('/');
            Path localUpdateFileName = Paths.get(versionCheckInfo.getDownloadUpdaterUrl().substring(index + 1));

            // Create update dir
            Files.createDirectories(localUpdateDirPath);

            // Check min version and download appropriate update file
            if (Version.convertStringToVersion(versionCheckInfo.getMinVersion(), false) >
                    Version.convertStringToVersion(LDU2FXApplication.class.getPackage().getImplementationVersion(), false)) {
                // Min version is greater than actual version need to install update, not just update
                localUpdateFileName = Paths.get(versionCheckInfo.getDownloadInstallerUrl().substring(
                        versionCheckInfo.getDownloadInstallerUrl().lastIndexOf('/') + 1));
                // Taken when the published minimum version is above the running one, e.g. minimum
                // 3 against running 2: the full installer and its checksum are downloaded under
                // the installer's own file name.
                VersionCheckOnline.getInstance().update(new VersionCheckDownloadHandlerImpl(
                        versionCheckInfo.getDownloadInstallerUrl(), versionCheckInfo.getChecksumInstallerUrl(),
                        localUpdateDirPath.resolve(localUpdateFileName).toString()));

            } else {
                // Download ordinary update
                VersionCheckOnline.getInstance().update(new VersionCheckDownloadHandlerImpl(
                        versionCheckInfo.getDownloadUpdaterUrl(), versionCheckInfo.getChecksumUpdaterUrl(),
                        localUpdateDirPath.resolve(localUpdateFileName).toString()));
            }

            // The path names whichever file was chosen, since the installer branch reassigns
            // localUpdateFileName.
            GuiEventBus.post(new Ldu2UpdateDownloadEndEvent(localUpdateDirPath.resolve(localUpdateFileName).toString()));

        } catch (quasalor.utilities.Process.ProcessErrorException e) {
            // Listed before the generic catch because it is more specific; it also logs the
            // process details.
            logger.error("Process.ProcessErrorException error: {}", e.getDetials());
            logger.error("Updating LDU2 failed", e);
            GuiEventBus.post(new Ldu2UpdateDownloadFailedEvent(e));

        } catch (Exception e) {
            logger.error("Updating LDU2 failed", e);
            GuiEventBus.post(new Ldu2UpdateDownloadFailedEvent(e));
        }
    }

}
