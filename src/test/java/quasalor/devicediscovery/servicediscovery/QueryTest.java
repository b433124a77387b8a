/*
 * Tests mDNS service discovery end to end across two network namespaces. Setup brings up the
 * namespace pair and starts a device program in one of them; each test then runs Probe as a
 * subprocess in the other and judges its printed lines. Probe registers on the discovery event
 * bus, runs one Query and prints an EVENT line per instance found, then a DONE line with the
 * elapsed milliseconds. The class is skipped unless it runs as root with ip netns available, and
 * teardown stops the device and removes both namespaces.
 */
package quasalor.devicediscovery.servicediscovery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.google.common.eventbus.Subscribe;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import quasalor.devicediscovery.dns.Domain;
import quasalor.devicediscovery.event.BonjourDiscoveredDeviceFoundEvent;
import quasalor.devicediscovery.event.DiscoveryEventBus;

/**
 * The query runs in the program's network namespace (a {@link Probe} subprocess), the stand-in
 * device in the devices' namespace (stubs/netns.sh).
 */
class QueryTest {
    /**
     * The process id in both names keeps two runs on one host from colliding; the trailing a and d
     * tell the program's namespace from the devices'.
     */
    private static final String APP = "ldu2-q" + ProcessHandle.current().pid() + "a";
    private static final String DEV = "ldu2-q" + ProcessHandle.current().pid() + "d";
    private static final String CLASS_PATH = System.getProperty("java.class.path");
    /**
     * Attribute keys Probe prints, in this order, skipping any the instance lacks.
     */
    private static final String[] KEYS = {"partnumber", "label", "mac", "firmwareversion", "remoteipsupport", "version"};
    private static Process device;

    @BeforeAll
    static void startDeviceInNamespace() throws Exception {
        // A failed assumption marks the class skipped, not failed, and @AfterAll still runs with
        // device left null.
        assumeTrue("root".equals(System.getProperty("user.name")) && run("ip", "netns", "list") == 0,
                "needs root and ip netns");
        assertEquals(0, run("bash", System.getProperty("basedir") + "/stubs/netns.sh", "up", APP, DEV, "10.213.9.1/24", "10.213.9.2/24"));
        // The device's combined output goes to a temporary file so the readiness line can be
        // polled from it.
        final File log = File.createTempFile("mdns-device", ".log");
        log.deleteOnExit();
        device = new ProcessBuilder("ip", "netns", "exec", DEV, "java", "-cp", CLASS_PATH, "device.Device",
                "--ip", "10.213.9.2", "--protocols", "mdns,lw3,upb,ldu2,lmdmp,http", "--product-name", "Matrix-4x2",
                "--serial", "9A00B1", "--part-number", "91310077", "--label", "Room_9", "--firmware-version", "2.3.4")
                .redirectErrorStream(true).redirectOutput(log).start();
        // Up to 200 polls of 50 ms, about 10 s, for the readiness line, failing at once if the
        // device process ends early.
        for (int i = 0; i < 200 && !Files.readString(log.toPath()).contains("Stand-in device on"); i++) {
            assertTrue(device.isAlive(), () -> "device ended: " + log);
            Thread.sleep(50);
        }
        // Catches the loop running out without ever seeing the line.
        assertTrue(Files.readString(log.toPath()).contains("Stand-in device on"), "device did not start");
    }

    @AfterAll
    static void removeNamespaces() throws Exception {
        if (device != null) {
            device.destroy();
            device.waitFor();
        }
        // Runs even when setup stopped half-way; the script's exit code is ignored here.
        run("bash", System.getProperty("basedir") + "/stubs/netns.sh", "down", APP, DEV);
    }

    @Test
    void findsEachServedInstanceOnceWithItsRecords() throws Exception {
        // Six services with a 2000 ms timeout; only EVENT lines are kept, and sorting them removes
        // any dependence on the order in which answers arrive.
        final List<String> events = probe(2000, "_lwr3._tcp", "_lwrupbctrl._udp", "_ldu2p._udp", "_lmdmp._udp",
                "_update-rest-http._tcp", "_update-rest-https._tcp").stream().filter(line -> line.startsWith("EVENT"))
                .sorted().collect(Collectors.toList());

        final String identity = "partnumber=91310077,label=Room_9,mac=A8:5E:45:00:00:01,firmwareversion=2.3.4,"
                + "remoteipsupport=false";
        // Five events for six services: _update-rest-https._tcp gets none, since https is not
        // among the device's protocols, and each other service appears exactly once; the lmdmp
        // instance carries mac and version instead of the identity attributes.
        assertEquals(List.of(
                "EVENT _ldu2p._udp|Matrix-4x2 9A00B1|Matrix-4x2-9A00B1.local|[/10.213.9.2]|/10.213.9.1|" + identity,
                "EVENT _lmdmp._udp|Matrix-4x2 9A00B1|Matrix-4x2-9A00B1.local|[/10.213.9.2]|/10.213.9.1|"
                        + "mac=A8:5E:45:00:00:01,version=1",
                "EVENT _lwr3._tcp|Matrix-4x2 9A00B1|Matrix-4x2-9A00B1.local|[/10.213.9.2]|/10.213.9.1|" + identity,
                "EVENT _lwrupbctrl._udp|Matrix-4x2 9A00B1|Matrix-4x2-9A00B1.local|[/10.213.9.2]|/10.213.9.1|" + identity,
                "EVENT _update-rest-http._tcp|Matrix-4x2 9A00B1|Matrix-4x2-9A00B1.local|[/10.213.9.2]|/10.213.9.1|" + identity),
                events);
    }

    @Test
    void waitsOutTheTimeoutAndPostsNothingWithoutAnswers() throws Exception {
        // Only the https service is asked for, which the device does not answer, so the query must
        // run for its whole 500 ms.
        final List<String> output = probe(500, "_update-rest-https._tcp");

        // Exactly one EVENT-or-DONE line means the DONE line and no event; the whole output is
        // shown on failure.
        assertEquals(1, output.stream().filter(line -> line.startsWith("EVENT") || line.startsWith("DONE")).count(),
                () -> String.join("\n", output));
        final String done = output.stream().filter(line -> line.startsWith("DONE")).findFirst().orElseThrow();
        // substring(5) drops the "DONE " prefix; for example "DONE 503" parses to 503, which
        // passes.
        assertTrue(Long.parseLong(done.substring(5)) >= 500, done);
    }

    /** Runs a Query in the program's namespace; its output lines. */
    private static List<String> probe(int timeout, String... services) throws Exception {
        final Process probe = new ProcessBuilder(Stream.concat(Stream.of("ip", "netns", "exec", APP, "java", "-cp",
                CLASS_PATH, Probe.class.getName(), "10.213.9.1", String.valueOf(timeout)), Stream.of(services))
                .toArray(String[]::new)).redirectErrorStream(true).start();
        try {
            // Reading all output to end of stream before waitFor keeps the child from blocking on
            // a full pipe; a nonzero exit fails with the output shown.
            final List<String> lines = new String(probe.getInputStream().readAllBytes()).lines().collect(Collectors.toList());
            assertEquals(0, probe.waitFor(), () -> String.join("\n", lines));
            return lines;
        } finally {
            // Kills the probe if reading or the assertion failed before it exited.
            probe.destroy();
        }
    }

    /**
     * Returns the command's exit code, or -1 when it cannot be started at all, so a missing ip
     * tool makes the assumption fail instead of throwing.
     */
    private static int run(String... command) throws InterruptedException {
        try {
            return new ProcessBuilder(command).inheritIO().start().waitFor();
        } catch (IOException e) {
            return -1;
        }
    }

    /** Runs one Query the way DiscoveryRunnableBonjour does and prints each event it posts. */
    public static class Probe {
        public static void main(String[] args) throws IOException {
            // Arguments after the interface address and the timeout are service names; the set
            // drops duplicates.
            final Set<Service> services = Arrays.stream(args).skip(2).map(Service::fromName).collect(Collectors.toSet());
            DiscoveryEventBus.register(new Probe());
            final long start = System.currentTimeMillis();
            Query.createWithTimeout(services, Domain.LOCAL, Integer.parseInt(args[1])).runOnceOn(InetAddress.getByName(args[0]));
            // The measured time covers the whole Query call, which the timeout test expects to
            // last at least the timeout.
            System.out.println("DONE " + (System.currentTimeMillis() - start));
        }

        @Subscribe
        public void found(BonjourDiscoveredDeviceFoundEvent event) {
            final Instance instance = event.getInstance();
            // One line per event, with fields separated by |: service, instance name, host name,
            // addresses, source address, then the key=value attributes joined by commas.
            System.out.println("EVENT " + instance.getService().getName() + "|" + instance.getName() + "|"
                    + instance.getHostName() + "|" + instance.getAddresses() + "|" + event.getSourceAddress() + "|"
                    + Stream.of(KEYS).filter(instance::hasAttribute).map(key -> key + "=" + instance.lookupAttribute(key))
                    .collect(Collectors.joining(",")));
        }
    }
}
