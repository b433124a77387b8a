package quasalor.ldu2.bluerivercontrolserver;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import blueriver.ControlServer;

/** The stand-in control server of the tests, on the port of the program's conf. */
final class StandIn {

    static final String DEVICE = "a85e450f0001";
    /** The stand-in's UART of the STM32. */
    static final int MCU_UART = 3;

    private StandIn() {
    }

    /**
     * Runs BlueRiverControlServer.start() the way the program does, with "~" in home, and waits
     * until the control server that it launched answers.
     */
    static void launch(Path home) throws Exception {
        forgetEvents();
        final String userHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        try {
            new BlueRiverControlServer().start();
        } finally {
            System.setProperty("user.home", userHome);
        }
        for (int i = 0; ; i++) {
            try {
                new BlueRiverRestApi().getVersion();
                return;
            } catch (IOException e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    /**
     * The program keeps its place in the RS232 events of its one control server; a control server
     * started anew counts its events anew.
     */
    private static void forgetEvents() {
        BlueRiverControlServer.getLastProcessedRs232EventMap().clear();
    }

    /** Stops the control servers that BlueRiverControlServer.start() launched from this JVM. */
    static void stopLaunched() {
        ProcessHandle.current().children().filter(p -> p.info().commandLine().orElse("").contains("blueriver.ControlServer"))
                .forEach(p -> {
                    p.destroy();
                    p.onExit().join();
                });
    }

    /** A stand-in control server in this JVM, with the given options, in place of any launched one. */
    static ControlServer server(Path home, String... options) throws Exception {
        if (BlueRiverControlServer.getRestApiPort() == null) {
            launch(home);
        }
        stopLaunched();
        forgetEvents();
        final List<String> args = new ArrayList<>(List.of("--port", String.valueOf(BlueRiverControlServer.getRestApiPort())));
        args.addAll(List.of(options));
        return new ControlServer(args.toArray(new String[0])).start();
    }

    static BlueRiverDevice device() throws Exception {
        return BlueRiverDevice.newBuilder().setDeviceId(DEVICE).setRs232PortNo(MCU_UART).setGetSettingsMaxTrials(1).build();
    }
}
