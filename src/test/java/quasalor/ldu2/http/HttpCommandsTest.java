package quasalor.ldu2.http;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import device.Device;
import quasalor.ldu2.http.command.HttpDownload;
import quasalor.ldu2.http.command.argument.HttpArguments;
import quasalor.ldu2.http.command.exception.HttpException;
import quasalor.ldu2.http.flow.HttpUploadFlow;

class HttpCommandsTest {

    /**
     * The same path is downloaded and receives JSON uploads, so an upload can be read back.
     */
    private static final String CONFIGURATION = "/api/V1/MANAGEMENT/CONFIGURATION";

    private static HttpProtocolConnection connection(String ip, String path, int retries) throws HttpException {
        // A builder with no authentication settings.
        return connection(HttpProtocolConnectionArguments.newBuilder(), ip, path, retries);
    }

    private static HttpProtocolConnection connection(HttpProtocolConnectionArguments.HttpConnectionArgumentBuilder builder, String ip, String path,
            int retries) throws HttpException {
        return new HttpProtocolConnection(builder.setUri("http://" + ip + path).setRetries(retries).build());
    }

    private static byte[] download(HttpProtocolConnection connection) throws HttpException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The command writes into the in-memory stream, and its bytes become the result.
        new HttpDownload(connection, HttpArguments.newBuilder().setOutputStream(os).build()).execute();
        return os.toByteArray();
    }

    private static HttpUploadFlow upload(HttpProtocolConnection connection, byte[] content, String postName, HttpArguments.PostRequestType type,
            boolean checkStatusCode) throws Exception {
        // The upload file name is the same for every call; checkStatusCode decides whether a
        // status outside 2xx throws.
        HttpUploadFlow flow = new HttpUploadFlow(connection, HttpArguments.newBuilder().setInputStream(new ByteArrayInputStream(content))
                .setPostName(postName).setUploadFileName("DONTCARE").setPostRequestType(type).build(), checkStatusCode);
        flow.execute();
        return flow;
    }

    @Test
    void downloadWritesTheDevicesConfiguration() throws Exception {
        try (Device device = new Device("--ip", "127.0.5.1", "--protocols", "http").start()) {
            assertArrayEquals(device.files.get("configuration"), download(connection("127.0.5.1", CONFIGURATION, 0)));
        }
    }

    @Test
    void uploadFlowPostsMultipartPartsAndJsonBodies() throws Exception {
        try (Device device = new Device("--ip", "127.0.5.1", "--protocols", "http").start()) {
            // The bytes include CR LF and "--", the characters that frame multipart parts, so the
            // stored file must match byte for byte; the part name "P 1" contains a space.
            byte[] preset = {0, 1, 2, (byte) 0xff, '\r', '\n', '-', '-', 13};
            upload(connection("127.0.5.1", "/api/V1/PRESETS", 0), preset, "P 1", HttpArguments.PostRequestType.MULTIPART, true);
            assertArrayEquals(preset, device.files.get("preset/P 1"));

            byte[] json = "{\"label\":\"new\"}".getBytes(StandardCharsets.UTF_8);
            upload(connection("127.0.5.1", CONFIGURATION, 0), json, "dontcare", HttpArguments.PostRequestType.JSON, true);
            // Reading the configuration back after the JSON upload must return exactly the
            // uploaded body.
            assertArrayEquals(json, download(connection("127.0.5.1", CONFIGURATION, 0)));
        }
    }

    @Test
    void anAnswerOtherThan2xxFailsUnlessTheUploadLeavesItToTheCaller() throws Exception {
        try (Device device = new Device("--ip", "127.0.5.1", "--protocols", "http").start()) {
            // A missing preset still fails as FATAL even with 3 retries.
            HttpException download = assertThrows(HttpException.class, () -> download(connection("127.0.5.1", "/api/V1/PRESETS/none", 3)));
            assertEquals(HttpException.Type.FATAL, download.getType());
            HttpException upload = assertThrows(HttpException.class,
                    () -> upload(connection("127.0.5.1", "/nowhere", 3), new byte[1], "x", HttpArguments.PostRequestType.MULTIPART, true));
            assertEquals(HttpException.Type.FATAL, upload.getType());
            // With checkStatusCode false the same 404 does not throw, and the caller reads it from
            // the response.
            assertEquals(404, upload(connection("127.0.5.1", "/nowhere", 3), new byte[1], "x", HttpArguments.PostRequestType.JSON, false)
                    .getHttpResponse().getStatusCode());
        }
    }

    @Test
    void aRefusedConnectionIsTriedAgainUpToTheRetries() throws Exception {
        assertThrows(HttpException.class, () -> download(connection("127.0.5.2", CONFIGURATION, 0)));
        assertThrows(HttpException.class,
                () -> upload(connection("127.0.5.2", CONFIGURATION, 1), new byte[1], "x", HttpArguments.PostRequestType.JSON, true));

        Device device = new Device("--ip", "127.0.5.2", "--protocols", "http");
        // The device starts about 300 ms later on another thread, and the 3-retry upload below
        // only succeeds once it is up.
        CompletableFuture<Void> start = CompletableFuture.runAsync(() -> {
            try {
                TimeUnit.MILLISECONDS.sleep(300);
                device.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        try {
            byte[] json = "{}".getBytes(StandardCharsets.UTF_8);
            upload(connection("127.0.5.2", CONFIGURATION, 3), json, "x", HttpArguments.PostRequestType.JSON, true);
            assertArrayEquals(json, device.files.get("configuration"));
        } finally {
            // join waits for the start, and rethrows if it failed, before the device is closed.
            start.join();
            device.close();
        }
    }

    @Test
    void basicAuthenticationIsRefusedWithAWrongPassword() throws Exception {
        // This device demands basic authentication with the user admin.
        try (Device device = new Device("--ip", "127.0.5.1", "--protocols", "http", "--http-user", "admin", "--http-password", "secret").start()) {
            HttpProtocolConnectionArguments.HttpConnectionArgumentBuilder wrong = HttpProtocolConnectionArguments.newBuilder()
                    .setAuthType(HttpProtocolConnectionArguments.AuthType.BASIC).setUser("admin").setPw("guess");
            // A wrong password is FATAL, and a request with no credentials at all also throws.
            HttpException refused = assertThrows(HttpException.class, () -> download(connection(wrong, "127.0.5.1", CONFIGURATION, 0)));
            assertEquals(HttpException.Type.FATAL, refused.getType());
            assertThrows(HttpException.class, () -> download(connection("127.0.5.1", CONFIGURATION, 0)));

            HttpProtocolConnectionArguments.HttpConnectionArgumentBuilder right = HttpProtocolConnectionArguments.newBuilder()
                    .setAuthType(HttpProtocolConnectionArguments.AuthType.BASIC).setUser("admin").setPw("secret");
            // With the right password the download returns the stored configuration.
            assertArrayEquals(device.files.get("configuration"), download(connection(right, "127.0.5.1", CONFIGURATION, 0)));
        }
    }
}
