/*
 * Tests the BlueRiver device code against a ControlServer that StandIn.server starts in the
 * temporary home. Its devices record operations, flash, images and UART settings, and its faults
 * map makes a named failure happen a given number of times. The full update test runs the update
 * command on two devices at once and checks versions, firmware contents, the order of claim,
 * reboot and release, and the progress percentages; the other tests drive DFU writes, processing
 * polls and error retries directly. Each test assigns server, which the after-each hook closes.
 */
package quasalor.ldu2.bluerivercontrolserver;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.common.eventbus.Subscribe;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import blueriver.ControlServer;
import blueriver.Endpoint;
import quasalor.ldu2.TestPackages;
import quasalor.ldu2.bluerivercontrolserver.exception.BlueRiverException;
import quasalor.ldu2.event.Ldu2EventBus;
import quasalor.ldu2.gui.event.ProgressEvent;
import quasalor.ldu2.start.cli.command.CliRun;

class BlueRiverDeviceTest {

    @TempDir
    Path home;
    ControlServer server;

    @AfterEach
    void stopServer() {
        server.close();
    }

    /** The progress the devices' updates report, in percent. */
    public static class Progress {
        /**
         * Synchronized because both devices' update threads can post progress at the same time.
         */
        final List<Long> percents = Collections.synchronizedList(new ArrayList<>());

        @Subscribe
        public void progress(ProgressEvent event) {
            // A checkpoint's fraction becomes a whole percent; for example, 0.7663 rounds to 77.
            percents.add((long) Math.round(event.getCheckpoint().getProgress() * 100));
        }
    }

    /**
     * Through the update command, as a user runs it: the program recognises both devices and hands
     * each device's script its own BlueRiver id. One DFU write and one XMODEM transfer fail once.
     */
    @Test
    void theUpdateCommandUpdatesTheVersionsAndBothFirmwaresOfEachDeviceThroughItsOwnId() throws Exception {
        server = StandIn.server(home, "--processing-ms", "50");
        final List<Endpoint> devices = List.of(server.device(StandIn.DEVICE), server.device("a85e450f0002"));
        // A count of 1 makes one failure in all, not one per device, which the progress list
        // confirms with a single extra 20 and 60.
        server.faults.put("dfu-bad-write", 1);
        server.faults.put("xmodem-cancel", 1);
        final Progress progress = new Progress();
        Ldu2EventBus.register(progress);
        // Watchers start before the command so they can see each device's reboot as it happens.
        final List<Thread> watchers = devices.stream().map(BlueRiverDeviceTest::endRebootWaitOf).toList();
        final CliRun.Result result;
        try {
            // Both addresses go in one space-separated -i argument.
            result = CliRun.run("update", "-p", TestPackages.build("blueriver", home).toString(), "-i", "127.0.15.1 127.0.15.2");
        } finally {
            // Interrupting and then joining ends any watcher still polling, so none outlives the
            // test.
            for (Thread watcher : watchers) {
                watcher.interrupt();
                watcher.join();
            }
            Ldu2EventBus.unregister(progress);
        }

        assertEquals(0, result.exitCode(), result.output());
        final byte[] stm32 = getClass().getResourceAsStream("/packages/blueriver/stm32.bin").readAllBytes();
        final byte[] extender = getClass().getResourceAsStream("/packages/blueriver/extender.bin").readAllBytes();
        for (Endpoint device : devices) {
            assertEquals("v1.2.3b4", device.mcu.values.get("PKG"));
            assertEquals("v2.3.4b5", device.mcu.values.get("F"));
            // The flash may be larger than the image, so only its first stm32.length bytes are
            // compared.
            assertArrayEquals(stm32, Arrays.copyOf(device.mcu.flash, stm32.length));
            // Only the first 384 bytes of extender.bin must match the stored extender image.
            assertArrayEquals(Arrays.copyOf(extender, 384), device.extenderImage);
            // Among all operations, each device must see exactly one claim, one reboot and one
            // release, in that order.
            assertEquals(List.of("claim", "reboot", "release"),
                    device.operations.stream().filter(Set.of("claim", "reboot", "release")::contains).toList());
            assertFalse(device.claimed);
        }
        // sorted, as the devices run at once: each device's 20, 20, 20, 60, 77, 94, 100, and one 20 and
        // one 60 more from the DFU page that is rolled back and the XMODEM transfer that is tried again
        assertEquals(List.of(20L, 20L, 20L, 20L, 20L, 20L, 20L, 60L, 60L, 60L, 77L, 77L, 94L, 94L, 100L, 100L),
                progress.percents.stream().sorted().toList());
    }

    /**
     * reboot() waits 30 s for the firmware to boot once the device answers again; the stand-in has
     * booted by then, so the wait of the device's update thread is cut short with an interrupt,
     * which reboot() takes as its end.
     */
    private static Thread endRebootWaitOf(Endpoint device) {
        // Polls every 20 ms until a get follows the latest reboot, then interrupts each thread
        // whose name starts with the device's ip followed by " - ".
        final Thread watcher = new Thread(() -> {
            try {
                while (true) {
                    // Holding the device's monitor while reading keeps the two list reads
                    // consistent with each other.
                    synchronized (device) {
                        final int reboot = device.operations.lastIndexOf("reboot");
                        // For example, operations [claim, reboot, get] give reboot = 1 and the
                        // sublist [reboot, get], which contains get; [get, reboot] does not.
                        if (reboot >= 0 && device.operations.subList(reboot, device.operations.size()).contains("get")) {
                            break;
                        }
                    }
                    Thread.sleep(20);
                }
                Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith(device.ip + " - "))
                        .forEach(Thread::interrupt);
            } catch (InterruptedException e) {
                // the update ended first
            }
        });
        watcher.start();
        return watcher;
    }

    // without erasing the failed page, its hundreds of retries run for many minutes
    @Test
    @Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void aFailedDfuPageAboveTheFlashStartIsErasedAndWrittenAgainWhereItLies() throws Exception {
        server = StandIn.server(home);
        final BlueRiverDevice device = StandIn.device();
        final byte[] stm32 = getClass().getResourceAsStream("/packages/blueriver/stm32.bin").readAllBytes();
        server.faults.put("dfu-bad-write", 1);
        final List<Long> processed = new ArrayList<>();
        device.routeRs232ToBlueRiverServer(StandIn.MCU_UART);
        final DfuController dfu = new DfuController(device);
        // Records processedBytes from each progress report; the cast expects a DfuProgress.
        dfu.subscribeToProgress(progress -> processed.add(((DfuController.DfuProgress) progress).processedBytes));

        // 0x08000800 lies 0x800 = 2048 bytes above 0x08000000, hence the comparison from flash
        // offset 2048 below.
        dfu.writeMemory(new ByteArrayInputStream(stm32), 0x08000800L);

        assertArrayEquals(stm32, Arrays.copyOfRange(server.device(StandIn.DEVICE).mcu.flash, 2048, 2048 + stm32.length));
        // the page is counted, rolled back once and counted again
        assertEquals(List.of(0L, 0L, 300L, 0L, 300L), processed);
    }

    @Test
    void aProcessingRequestIsPolledUntilItsResultIsReadyOrTheRetriesRunOut() throws Exception {
        // Every request takes 300 ms to process on this server.
        server = StandIn.server(home, "--processing-ms", "300");
        final BlueRiverDevice device = StandIn.device();

        // With the default number of polls this call completes, which the stored UART settings
        // confirm.
        device.setRs232Config(StandIn.MCU_UART, 115200, 8, 2, "EVEN");

        final JsonObject uart = server.device(StandIn.DEVICE).uarts.get(StandIn.MCU_UART);
        assertEquals("{\"baud_rate\":115200,\"data_bits\":8,\"stop_bits\":2,\"parity\":\"EVEN\"}", uart.toString());
        final JsonObject route = new JsonObject();
        route.addProperty("op", "switch:api");
        route.addProperty("stream_type", "RS232");
        route.addProperty("stream_index", StandIn.MCU_UART);
        // Only two polls are allowed for the route request, and the test expects them to end
        // before the 300 ms result is ready.
        final BlueRiverRestApiArguments twoPolls = BlueRiverRestApiArguments.newBuilder().setPort(BlueRiverControlServer.getRestApiPort())
                .setPath("/api/device/" + StandIn.DEVICE).setProcessingRetries(2).build();
        assertThrows(BlueRiverException.class, () -> new BlueRiverRestApi().postAndGetResponse(twoPolls, route));
    }

    @Test
    void anErrorArrayIsRetriedUntilTheTrialsRunOut() throws Exception {
        server = StandIn.server(home);
        final BlueRiverDevice device = StandIn.device();
        final Path image = Files.write(home.resolve("avx.bin"), new byte[] {1, 2, 3});
        // The first update answer carries an error array once, so with two trials the second
        // attempt succeeds.
        server.faults.put("update-error", 1);

        device.update(image.toString(), 2);

        assertArrayEquals(new byte[] {1, 2, 3}, server.device(StandIn.DEVICE).image);
        // With a missing file and one trial, the call must fail with BlueRiverException.
        assertThrows(BlueRiverException.class, () -> device.update(home.resolve("missing.bin").toString(), 1));
        server.faults.put("settings-error", 1);
        // A settings error makes building the device itself throw.
        assertThrows(BlueRiverException.class, StandIn::device);
    }
}
