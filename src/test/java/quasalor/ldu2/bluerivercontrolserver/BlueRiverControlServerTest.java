package quasalor.ldu2.bluerivercontrolserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import java.nio.file.Path;
import java.util.List;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import quasalor.ldu2.start.cli.CliParser;

class BlueRiverControlServerTest {

    @TempDir
    Path home;

    @Test
    void startRunsTheControlServerOfTheProgramsResources() throws Exception {
        StandIn.launch(home);
        try (CloseableHttpClient client = HttpClients.createDefault()) {
            assertEquals("1.0.0", new BlueRiverRestApi().getVersion());
            assertEquals(List.of(StandIn.DEVICE, "a85e450f0002"), new BlueRiverRestApi().getAllQuasalorDeviceIds(client));
        } finally {
            StandIn.stopLaunched();
        }
    }

    @Test
    void deviceInfoRecognisesADeviceThroughTheServer() throws Exception {
        StandIn.launch(home);
        final PrintStream out = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(printed, true));
            assertEquals(0, new CliParser(new String[] {"deviceInfo", "-i", "127.0.15.1"}).getCliCommand().execute());
        } finally {
            System.setOut(out);
            StandIn.stopLaunched();
        }
        assertTrue(printed.toString().matches("(?s).*Part number: +91310001.*"), printed.toString());
    }
}
