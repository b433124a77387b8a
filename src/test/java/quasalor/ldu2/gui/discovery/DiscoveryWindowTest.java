package quasalor.ldu2.gui.discovery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The window (a {@link WindowDriver} under Xvfb) runs in the program's network namespace, three
 * stand-in devices in the devices' namespace (stubs/netns.sh): A speaks LMDMP and remote IP and
 * announces LW3 and HTTP, B speaks remote IP only (it is identified over LW3), C announces no part number. The tests share one
 * window, searched once at the start, and run in order; the last two move the devices.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DiscoveryWindowTest {
    private static final String APP = "ldu2-14a" + ProcessHandle.current().pid();
    private static final String DEV = "ldu2-14d" + ProcessHandle.current().pid();
    private static final String NETNS = System.getProperty("basedir") + "/stubs/netns.sh";
    private static final String CLASS_PATH = System.getProperty("java.class.path");
    private static final String A = "14A00001";
    private static final String B = "14B00002";
    private static final String C = "14C00003";
    private static final List<Child> children = new ArrayList<>();
    private static Child deviceA;
    private static Child deviceB;
    private static Child window;
    private static Path home;
    /** What the window printed during the first search: the devices built and the rows. */
    private static List<String> firstSearch;

    @BeforeAll
    static void start() throws Exception {
        assumeTrue("root".equals(System.getProperty("user.name")) && run("ip", "netns", "list") == 0,
                "needs root and ip netns");
        assertEquals(0, run("bash", NETNS, "up", APP, DEV, "10.214.0.1/24", "10.214.0.2/24", "10.214.0.3/24", "10.214.0.4/24"));
        deviceA = device("--ip", "10.214.0.2", "--protocols", "lw3,http,mdns,lmdmp,remoteip", "--product-name", "Matrix-4x2",
                "--serial", A, "--label", "Room_A", "--mac", "a8:5e:45:14:00:0a", "--dhcp-ip", "10.214.0.12");
        deviceB = device("--ip", "10.214.0.3", "--protocols", "lw3,mdns,remoteip", "--product-name", "Switch-6",
                "--serial", B, "--label", "Room_B", "--mac", "A8:5E:45:14:00:0B", "--dhcp-ip", "10.214.0.23");
        final Child deviceC = device("--ip", "10.214.0.4", "--protocols", "lw3,mdns", "--product-name", "SW4",
                "--serial", C, "--part-number", "");
        home = Files.createTempDirectory("ldu2-14-home");
        // The namespace has no name server: host name look-ups (the update check) fail at once.
        window = new Child("ip", "netns", "exec", APP, "xvfb-run", "-a", "java", "-Duser.home=" + home,
                "-Djdk.net.hosts.file=/dev/null", "-cp", CLASS_PATH, WindowDriver.class.getName());
        for (Child device : List.of(deviceA, deviceB, deviceC)) {
            device.await("Stand-in device on", 20_000);
        }
        window.await("READY", 60_000);

        window.ask("interface 10.214.0.1", 10_000);
        firstSearch = window.ask("search", 10_000);
        firstSearch.addAll(window.ask("rows 2", 40_000));
    }

    @AfterAll
    static void stop() throws Exception {
        for (Child child : children) {
            child.close();
        }
        run("bash", NETNS, "down", APP, DEV);
        if (home != null) {
            FileUtils.deleteDirectory(home.toFile());
        }
    }

    @Test
    @Order(1)
    void searchOnTheChosenInterfaceListsBothDevicesAndEnds() throws Exception {
        // A's LMDMP record is joined by host name: it can be identified; both can change their IP.
        assertEquals(rowsAt("10.214.0.2", "10.214.0.3"), rows(firstSearch));
        window.ask("searchDone", 80_000);
    }

    @Test
    @Order(2)
    void anInstanceAnnouncedUnderTwoServicesIsBuiltOnce() {
        assertEquals(List.of("BUILT " + A, "BUILT " + B),
                firstSearch.stream().filter(line -> line.startsWith("BUILT")).sorted().collect(Collectors.toList()));
    }

    @Test
    @Order(3)
    void anInstanceWithoutPartNumberIsNotListed() {
        assertTrue(firstSearch.stream().noneMatch(line -> line.contains(C)), firstSearch::toString);
    }

    @Test
    @Order(4)
    void highlightMeFlashesTheRowOfTheSendersMacOnly() throws Exception {
        // A announces its MAC in lower case; HighlightMe carries it as bytes.
        deviceA.send("highlight");
        deviceA.await("HighlightMe sent", 5_000);

        assertTrue(window.ask("flashing", 10_000).contains("FLASHING [" + A + "]"));
    }

    @Test
    @Order(5)
    void identifyReachesTheDeviceAndItsPopupGoes() throws Exception {
        assertEquals(List.of("POPUP shown", "POPUP hidden"), window.ask("identify " + A, 20_000));
        deviceA.await("IdentifyMe a8:5e:45:14:00:0a", 5_000);
        // B has no LMDMP: the device library's identify over LW3
        assertEquals(List.of("POPUP shown", "POPUP hidden"), window.ask("identify " + B, 20_000));
        deviceB.await("IdentifyMe A8:5E:45:14:00:0B", 5_000);
    }

    @Test
    @Order(6)
    void dhcpAndStaticSettingsOverLmdmpAreAppliedAndTheDeviceFoundThere() throws Exception {
        change("dhcp " + A, deviceA, "10.214.0.12/24 dhcp true", "10.214.0.12", "10.214.0.3");
        change("static " + A + " 10.214.0.22 255.255.255.0 10.214.0.254", deviceA, "10.214.0.22/24 dhcp false",
                "10.214.0.22", "10.214.0.3");
    }

    @Test
    @Order(7)
    void staticAndDhcpSettingsOverRemoteIpAreAppliedAndTheDeviceFoundThere() throws Exception {
        // B has no LMDMP; its gateway is left blank.
        change("static " + B + " 10.214.0.13 255.255.255.0 -", deviceB, "10.214.0.13/24 dhcp false", "10.214.0.22", "10.214.0.13");
        change("dhcp " + B, deviceB, "10.214.0.23/24 dhcp true", "10.214.0.22", "10.214.0.23");
    }

    /** Applies the window's IP settings command; the device applies them and the new search lists both devices there. */
    private static void change(String command, Child device, String applied, String ipA, String ipB) throws Exception {
        window.ask(command, 10_000);
        device.await("Network settings applied: " + applied, 10_000);
        assertEquals(rowsAt(ipA, ipB), rows(window.ask("rows 2 " + ipA + " " + ipB, 40_000)));
    }

    private static List<String> rowsAt(String ipA, String ipB) {
        return List.of("ROW Matrix-4x2|Room_A|" + ipA + "|14A00001|identify true|changeIp true",
                "ROW Switch-6|Room_B|" + ipB + "|14B00002|identify true|changeIp true");
    }

    private static List<String> rows(List<String> lines) {
        return lines.stream().filter(line -> line.startsWith("ROW")).sorted().collect(Collectors.toList());
    }

    private static Child device(String... options) throws IOException {
        return new Child(Stream.concat(Stream.of("ip", "netns", "exec", DEV, "java", "-cp", CLASS_PATH, "device.Device"),
                Stream.of(options)).toArray(String[]::new));
    }

    private static int run(String... command) throws InterruptedException {
        try {
            return new ProcessBuilder(command).inheritIO().start().waitFor();
        } catch (IOException e) {
            return -1;
        }
    }

    /** A subprocess: lines to its standard input, its output lines read as they come, its errors in a log file. */
    private static final class Child implements AutoCloseable {
        private final Process process;
        private final PrintWriter in;
        private final BlockingQueue<String> out = new LinkedBlockingQueue<>();
        private final File log = File.createTempFile("ldu2-14-", ".log");

        Child(String... command) throws IOException {
            log.deleteOnExit();
            process = new ProcessBuilder(command).redirectError(log).start();
            in = new PrintWriter(process.getOutputStream(), true);
            final Thread reader = new Thread(() -> process.inputReader().lines().forEach(out::add));
            reader.setDaemon(true);
            reader.start();
            children.add(this);
        }

        void send(String line) {
            in.println(line);
        }

        /** Waits for an output line starting with this text; returns the lines before it. */
        List<String> await(String start, long ms) throws InterruptedException {
            final List<String> lines = new ArrayList<>();
            final long end = System.currentTimeMillis() + ms;
            for (String line; (line = out.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
                if (line.startsWith(start)) {
                    return lines;
                }
                assertTrue(!line.startsWith("FAIL"), () -> lines + "\n" + String.join("\n", out) + "\nlog: " + log);
                lines.add(line);
            }
            throw new AssertionError("no \"" + start + "\" after " + lines + ", log: " + log);
        }

        /** Sends a window command; the lines it printed before its OK. */
        List<String> ask(String command, long ms) throws InterruptedException {
            send(command);
            return await("OK", ms);
        }

        @Override
        public void close() throws InterruptedException {
            in.close(); // the window's driver ends with its input (and xvfb-run with it)
            if (process.descendants().findAny().isEmpty()) {
                process.destroy(); // a stand-in device
            }
            if (!process.waitFor(15, TimeUnit.SECONDS)) {
                process.descendants().forEach(ProcessHandle::destroyForcibly);
                process.destroyForcibly().waitFor();
            }
        }
    }
}
