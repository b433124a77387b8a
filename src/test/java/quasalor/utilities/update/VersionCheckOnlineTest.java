/*
 * Tests VersionCheckOnline against the update site set up by UpdateSiteFixture. The check is
 * reached once through the JVM proxy properties and once through a proxy stored on the instance.
 * The handler reports a version the test can change and records the info each check() passes to
 * updatePanel(). The download test hears every callback and checks the downloaded bytes, then
 * checks that a wrong MD5 is refused.
 */
package quasalor.utilities.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import quasalor.utilities.Version;

class VersionCheckOnlineTest {

    /**
     * A mutable field, so a test can change the version the handler reports between two checks.
     */
    private int appVersion = Version.convertStringToVersion("2.0.0b1", false);
    private VersionCheckInfo shown;

    private final VersionCheckOnlineHandler handler = new VersionCheckOnlineHandler() {
        public int getVersion() {
            return appVersion;
        }

        // This host is reached only through the proxy the fixture sets.
        public String getVersionUrl() {
            return "http://update.vendor.example/ldu2/lwr/version.html";
        }

        public void updatePanel(VersionCheckInfo info) {
            // Keeps the last info a check passed in, for the asserts to read.
            shown = info;
        }

        public void showPanel() {
        }
    };

    @Test
    void checkThroughTheJvmProxyFindsANewerVersionButNotAnEqualOne() throws Exception {
        try (UpdateSiteFixture site = new UpdateSiteFixture("2.1.0b0", handler)) {
            // The site offers 2.1.0b0, which is newer than the handler's 2.0.0b1, so check()
            // returns true.
            assertTrue(VersionCheckOnline.getInstance().check());
            assertEquals("2.1.0b0", shown.getVersion());
            // The checksum URL is the version URL's folder with updater.tar.gz.md5 in place of
            // version.html.
            assertEquals("http://update.vendor.example/ldu2/lwr/updater.tar.gz.md5", shown.getChecksumUpdaterUrl());

            appVersion = Version.convertStringToVersion("v2.1.0b0", false);
            // The same version, written with a "v" prefix, is not newer, so check() returns false.
            assertFalse(VersionCheckOnline.getInstance().check());
        }
    }

    @Test
    void versionsOrderFieldByFieldAndReadBackAsWritten() {
        // Fields order as numbers, so 2.10.0 is above 2.9.3b7.
        assertTrue(Version.convertStringToVersion("2.10.0", false) > Version.convertStringToVersion("2.9.3b7", false));
        // With true as the second argument the beta number drops out, so 2.0.0b5 equals plain 2.0.
        assertEquals(Version.convertStringToVersion("2.0", false), Version.convertStringToVersion("2.0.0b5", true));
        // Reading the version back drops the "v" prefix but keeps b4.
        assertEquals("2.1.3b4", Version.convertVersionToString(Version.convertStringToVersion("v2.1.3b4", false), false));
    }

    @Test
    void updateThroughTheStoredProxyAcceptsAMatchingMd5AndRefusesAWrongOne() throws Exception {
        try (UpdateSiteFixture site = new UpdateSiteFixture("2.1.0b0", handler)) {
            VersionCheckOnline online = VersionCheckOnline.getInstance();
            online.setProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(UpdateSiteFixture.ADDRESS, site.site.port())));
            // With the JVM property cleared, the site can be reached only through the proxy stored
            // on the instance.
            System.clearProperty("http.proxyHost");
            // The 11 bytes of "new version" give the expected "started 11" and "11/11".
            Files.writeString(site.dir.resolve("updater.tar.gz"), "new version");
            // check() fills shown with the download and checksum URLs that the handler below uses.
            online.check();
            Path target = site.dir.resolve("downloaded");
            List<String> heard = new ArrayList<>();
            VersionCheckDownloadHandler download = new VersionCheckDownloadHandler(
                    shown.getDownloadUpdaterUrl(), shown.getChecksumUpdaterUrl(), target.toString()) {
                public void downloadStarted(String src, String dst, long total) {
                    heard.add("started " + total);
                }

                public void downloadProgress(long completed, long increment, long total) {
                    heard.add(completed + "/" + total);
                }

                public void downloadFinished(boolean success) {
                    heard.add("finished " + success);
                }

                public boolean isDownloadCancelled() {
                    return false;
                }
            };

            online.update(download);
            assertEquals("new version", Files.readString(target));
            // A single progress call covers all 11 bytes, and it comes between the start and the
            // finish.
            assertEquals(List.of("started 11", "11/11", "finished true"), heard);

            Files.writeString(site.dir.resolve("updater.tar.gz.md5"), "0123456789abcdef0123456789abcdef\n");
            // An MD5 that does not match the served bytes makes update() throw
            // InterruptedException.
            assertThrows(InterruptedException.class, () -> online.update(download));
        }
    }
}
