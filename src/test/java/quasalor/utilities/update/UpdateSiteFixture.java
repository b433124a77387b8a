package quasalor.utilities.update;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.prefs.Preferences;

import org.apache.commons.io.FileUtils;

import updatesite.UpdateSite;

/**
 * The update-site stand-in on this loopback address, set as the JVM's HTTP proxy, serving
 * a temporary folder; and a VersionCheckOnline created for the handler. close() undoes it all,
 * the handler's preferences included.
 */
public class UpdateSiteFixture implements AutoCloseable {

    public static final String ADDRESS = "127.0.8.1";

    public final Path dir;
    public final UpdateSite site;
    private final VersionCheckOnlineHandler handler;
    private final String proxyHost = System.getProperty("http.proxyHost");
    private final String proxyPort = System.getProperty("http.proxyPort");

    public UpdateSiteFixture(String version, VersionCheckOnlineHandler handler) throws Exception {
        this.handler = handler;
        dir = Files.createTempDirectory("updatesite");
        site = new UpdateSite("--ip", ADDRESS, "--port", "0", "--dir", dir.toString(),
                "--version", version, "--min-version", "2.0.0b0").start();
        System.setProperty("http.proxyHost", ADDRESS);
        System.setProperty("http.proxyPort", Integer.toString(site.port()));
        setInstance(null);
        VersionCheckOnline.createInstance(handler);
    }

    private static void setInstance(VersionCheckOnline instance) throws Exception {
        Field field = VersionCheckOnline.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, instance);
    }

    private static void restore(String name, String value) {
        if (value == null) {
            System.clearProperty(name);
        } else {
            System.setProperty(name, value);
        }
    }

    @Override
    public void close() throws Exception {
        restore("http.proxyHost", proxyHost);
        restore("http.proxyPort", proxyPort);
        site.close();
        setInstance(null);
        Preferences.userNodeForPackage(handler.getClass()).node("update").removeNode();
        FileUtils.deleteDirectory(dir.toFile());
    }
}
