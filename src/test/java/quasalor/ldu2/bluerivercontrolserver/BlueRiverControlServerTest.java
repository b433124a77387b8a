package quasalor.ldu2.bluerivercontrolserver;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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
}
