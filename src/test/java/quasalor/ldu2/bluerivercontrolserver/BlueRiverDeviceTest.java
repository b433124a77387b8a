package quasalor.ldu2.bluerivercontrolserver;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.common.eventbus.Subscribe;
import com.google.gson.JsonObject;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import blueriver.ControlServer;
import blueriver.Endpoint;
import quasalor.ldu2.TestPackages;
import quasalor.ldu2.bluerivercontrolserver.exception.BlueRiverException;
import quasalor.ldu2.event.Ldu2EventBus;
import quasalor.ldu2.gui.event.ProgressEvent;
import quasalor.ldu2.lfp.PackageFile;
import quasalor.ldu2.script.upgradescript.ScriptExecution;

class BlueRiverDeviceTest {

    @TempDir
    Path home;
    ControlServer server;

    @AfterEach
    void stopServer() {
        server.close();
    }

    /** The progress a device's update reports, in percent. */
    public static class Progress {
        final List<Long> percents = new ArrayList<>();

        @Subscribe
        public void progress(ProgressEvent event) {
            percents.add((long) Math.round(event.getCheckpoint().getProgress() * 100));
        }
    }

    @Test
    void aPackageUpdatesTheVersionsAndBothFirmwaresOfADeviceThatFailsOnceInEach() throws Exception {
        server = StandIn.server(home, "--processing-ms", "50");
        final Endpoint device = server.device(StandIn.DEVICE);
        server.faults.put("dfu-bad-write", 1);
        server.faults.put("xmodem-cancel", 1);
        final Map<String, Object> commonParams = new HashMap<>(Map.of("isGui", false, "idString", device.ip,
                "sourceAddress", InetAddress.getLoopbackAddress(), "blueRiverDeviceId", device.id,
                "packageFile", new PackageFile(TestPackages.build("blueriver", home).toString())));
        final ScriptExecution execution = new ScriptExecution(commonParams, new HashMap<>());
        final Progress progress = new Progress();
        Ldu2EventBus.register(progress);
        final Thread watcher = endRebootWaitOf(device, Thread.currentThread());
        try {
            execution.run();
        } finally {
            watcher.interrupt();
            watcher.join();
            Thread.interrupted();
            Ldu2EventBus.unregister(progress);
        }

        assertFalse(execution.isUpdateFailed(), String.valueOf(execution.getUpdateFailedException()));
        assertEquals(Map.of("PKG", "v1.2.3b4", "F", "v2.3.4b5"), device.mcu.values);
        final byte[] stm32 = getClass().getResourceAsStream("/packages/blueriver/stm32.bin").readAllBytes();
        assertArrayEquals(stm32, Arrays.copyOf(device.mcu.flash, stm32.length));
        final byte[] extender = getClass().getResourceAsStream("/packages/blueriver/extender.bin").readAllBytes();
        assertArrayEquals(Arrays.copyOf(extender, 384), device.extenderImage);
        // DFU: a page rolled back and written again; XMODEM: counted from the second trial only
        assertEquals(List.of(20L, 20L, 20L, 60L, 20L, 60L, 77L, 94L, 100L), progress.percents);
        assertEquals(List.of("claim", "reboot", "release"),
                device.operations.stream().filter(Set.of("claim", "reboot", "release")::contains).toList());
        assertFalse(device.claimed);
    }

    /**
     * reboot() waits 30 s for the firmware to boot once the device answers again; the stand-in has
     * booted by then, so the wait is cut short with an interrupt, which reboot() takes as its end.
     */
    private static Thread endRebootWaitOf(Endpoint device, Thread script) {
        final Thread watcher = new Thread(() -> {
            try {
                while (true) {
                    synchronized (device) {
                        final int reboot = device.operations.lastIndexOf("reboot");
                        if (reboot >= 0 && device.operations.subList(reboot, device.operations.size()).contains("get")) {
                            break;
                        }
                    }
                    Thread.sleep(20);
                }
                script.interrupt();
            } catch (InterruptedException e) {
                // the script ended first
            }
        });
        watcher.start();
        return watcher;
    }

    @Test
    void aProcessingRequestIsPolledUntilItsResultIsReadyOrTheRetriesRunOut() throws Exception {
        server = StandIn.server(home, "--processing-ms", "300");
        final BlueRiverDevice device = StandIn.device();

        device.setRs232Config(StandIn.MCU_UART, 115200, 8, 2, "EVEN");

        final JsonObject uart = server.device(StandIn.DEVICE).uarts.get(StandIn.MCU_UART);
        assertEquals("{\"baud_rate\":115200,\"data_bits\":8,\"stop_bits\":2,\"parity\":\"EVEN\"}", uart.toString());
        final JsonObject route = new JsonObject();
        route.addProperty("op", "switch:api");
        route.addProperty("stream_type", "RS232");
        route.addProperty("stream_index", StandIn.MCU_UART);
        final BlueRiverRestApiArguments twoPolls = BlueRiverRestApiArguments.newBuilder().setPort(BlueRiverControlServer.getRestApiPort())
                .setPath("/api/device/" + StandIn.DEVICE).setProcessingRetries(2).build();
        assertThrows(BlueRiverException.class, () -> new BlueRiverRestApi().postAndGetResponse(twoPolls, route));
    }

    @Test
    void anErrorArrayIsRetriedUntilTheTrialsRunOut() throws Exception {
        server = StandIn.server(home);
        final BlueRiverDevice device = StandIn.device();
        final Path image = Files.write(home.resolve("avx.bin"), new byte[] {1, 2, 3});
        server.faults.put("update-error", 1);

        device.update(image.toString(), 2);

        assertArrayEquals(new byte[] {1, 2, 3}, server.device(StandIn.DEVICE).image);
        assertThrows(BlueRiverException.class, () -> device.update(home.resolve("missing.bin").toString(), 1));
        server.faults.put("settings-error", 1);
        assertThrows(BlueRiverException.class, StandIn::device);
    }
}
