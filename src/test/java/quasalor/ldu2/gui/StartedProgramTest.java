package quasalor.ldu2.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import quasalor.ldu2.TestPackages;
import updatesite.UpdateSite;

/**
 * The program started the way its users start it, each run in a JVM of its own (WindowChild), so
 * that it may exit: with no arguments and a newer version on the update site, and with "open -p".
 */
class StartedProgramTest {

    @TempDir
    Path dir;

    /** Runs WindowChild with the program's arguments; returns what it printed. */
    private String run(String drive, boolean loopbackOnly, List<String> javaOptions, List<String> classPathFirst, String... args)
            throws Exception {
        List<String> options = new ArrayList<>(javaOptions);
        options.add("-Ddrive=" + drive);
        return ChildJvm.run(dir, loopbackOnly, options, classPathFirst, WindowChild.class.getName(), args);
    }

    /**
     * A jar of the classes whose package version the update check reads, with the build's
     * Implementation-Version (outside a jar the program takes itself for the newest).
     */
    private String versionedClasses() throws Exception {
        Path classes = Path.of(LDU2FXApplication.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path testClasses = Path.of(WindowChild.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, "2.0.0b1");
        Path jar = dir.resolve("versioned.jar");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar), manifest)) {
            // the package's classes all come from here, the test's own in quasalor.ldu2.gui too
            for (Path folder : List.of(classes.resolve("quasalor/ldu2/gui"), classes.resolve("quasalor/ldu2/ldu2update"),
                    testClasses.resolve("quasalor/ldu2/gui"))) {
                try (var files = Files.list(folder)) {
                    for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                        out.putNextEntry(new JarEntry((folder.startsWith(classes) ? classes : testClasses).relativize(file).toString()));
                        out.write(Files.readAllBytes(file));
                    }
                }
            }
        }
        return jar.toString();
    }

    @Test
    void startUpShowsTheUpdatePopupAndInstallDownloadsTheUpdate() throws Exception {
        installDownloads("updater.tar.gz", "1.0.0b0");
    }

    @Test
    void belowTheMinimumVersionTheInstallerIsDownloadedUnderItsOwnName() throws Exception {
        installDownloads("installer.tar.gz", "2.1.0b0");
    }

    /** Starts the program below the site's version 2.1.0b0; Install must save the site's file under its own name. */
    private void installDownloads(String file, String minVersion) throws Exception {
        Path site = Files.createDirectory(dir.resolve("site"));
        byte[] content = ("the content of " + file).getBytes();
        Files.write(site.resolve(file), content);
        try (UpdateSite updateSite = new UpdateSite("--ip", "127.0.12.1", "--port", "0", "--dir", site.toString(),
                "--version", "2.1.0b0", "--min-version", minVersion).start()) {
            String out = run("update", false, List.of("-Dhttp.proxyHost=127.0.12.1", "-Dhttp.proxyPort=" + updateSite.port()),
                    List.of(versionedClasses()));
            Path downloaded = dir.resolve(".ldu2/update/" + file);
            assertTrue(out.contains("You can extract the new version from the compressed file at:\n" + downloaded), out);
            assertArrayEquals(content, Files.readAllBytes(downloaded));
        }
    }

    @Test
    void openCommandShowsThePackageAddsADeviceByHostNameExportsTheLogAndConfirmsExit() throws Exception {
        Path pkg = TestPackages.build("gui", dir);
        Path hosts = Files.writeString(dir.resolve("hosts"), "127.0.0.1 localhost\n127.0.12.8 gui-device.test\n");
        String out = run("open", true, List.of("-Djdk.net.hosts.file=" + hosts, "-Dhost=gui-device.test",
                "-Ddevice=--ip 127.0.12.8 --label Stage-Left --serial 80000000 --protocols lw3"), List.of(), "open", "-p", pkg.toString());
        assertTrue(out.contains("TITLE Quasalor Device Updater V2 - v99.99.99b99 - Package file: gui.lfp2 - Package version: v1.4.2b7"), out);
        assertTrue(out.contains("ROW [1., Stand-in-Device, Stage-Left, 127.0.12.8, 80000000"), out);
        assertTrue(out.contains("CONFIRM Confirm exit"), out);
        String log = out.substring(out.indexOf("LOG ") + 4, out.indexOf('\n', out.indexOf("LOG ")));
        Assumptions.assumeFalse(log.startsWith("none"), "the log export's save dialog needs xdotool: " + log);
        try (ZipFile zip = new ZipFile(log)) {
            assertTrue(zip.getEntry("tablefilter/tablefilter.js") != null);
            String html = new String(zip.getInputStream(zip.getEntry("ldu2_log.html")).readAllBytes());
            assertTrue(html.contains("Package opened successfully") && html.contains("new TableFilter("), html);
        }
    }
}
