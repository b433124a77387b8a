package quasalor.ldu2.scp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import device.Device;
import quasalor.ldu2.scp.command.ScpGet;
import quasalor.ldu2.scp.command.ScpPut;
import quasalor.ldu2.scp.command.argument.ScpInputStreamArgument;
import quasalor.ldu2.scp.command.argument.ScpOutputStreamArgument;
import quasalor.ldu2.scp.exception.ScpException;
import quasalor.ldu2.scp.flow.ScpGetFlow;
import quasalor.ldu2.scp.flow.ScpPutFlow;
import quasalor.ldu2.ssh.exception.SSHException;

class ScpFlowTest {

    private static final String IP = "127.0.6.1";
    private static final int PORT = 2206;

    @TempDir
    static Path dir;
    static Path root;
    static String key;
    static String otherKey;
    Device device;

    @BeforeAll
    static void writeKeys() throws Exception {
        key = writeKey("id_ecdsa");
        otherKey = writeKey("other_ecdsa");
        // Only the path is computed here. The device receives it as --ssh-root, and the tests read
        // and write files under it directly.
        root = dir.resolve("root");
    }

    @BeforeEach
    void startDevice() throws Exception {
        device = new Device("--ip", IP, "--protocols", "ssh", "--ssh-port", String.valueOf(PORT),
                "--ssh-root", root.toString(), "--ssh-authorized-keys", key + ".pub").start();
    }

    @AfterEach
    void stopDevice() {
        device.close();
    }

    /**
     * Writes a 256-bit ECDSA pair, with the private key at dir/name and the public key at
     * dir/name.pub using name as its comment, then returns the private key path. The pair is
     * disposed once both files exist.
     */
    private static String writeKey(String name) throws Exception {
        final KeyPair pair = KeyPair.genKeyPair(new JSch(), KeyPair.ECDSA, 256);
        final String path = dir.resolve(name).toString();
        pair.writePrivateKey(path);
        pair.writePublicKey(path + ".pub", name);
        pair.dispose();
        return path;
    }

    /**
     * Builds a download argument that logs in as root with the key at keyPath and writes the
     * remote file into out.
     */
    private static ScpOutputStreamArgument getArgument(String keyPath, String remotePath, ByteArrayOutputStream out)
            throws ScpException {
        return ScpOutputStreamArgument.newBuilder().setUser("root").setHostIp(IP).setPort(PORT)
                .setSshPrivateKeyFilePath(keyPath).setRemoteFilePath(remotePath).setOutputStream(out).build();
    }

    @Test
    void putFlowLeavesTheFileOnTheDeviceAndReportsProgress() throws Exception {
        // The bytes are random but come from a fixed seed, so every run sends the same 5000 bytes.
        // The remote name contains a space, which must survive on the way to the device.
        final byte[] content = new byte[5000];
        new Random(6).nextBytes(content);
        final List<ScpPutFlow.ScpProgress> progress = new ArrayList<>();
        final ScpPutFlow flow = new ScpPutFlow(ScpInputStreamArgument.newBuilder().setUser("root").setHostIp(IP)
                .setPort(PORT).setSshPrivateKeyFilePath(key).setRemoteFilePath("/firmware 1.bin")
                .setInputStream(new ByteArrayInputStream(content)).build());
        flow.subscribeToProgress(progress::add);

        flow.execute();

        assertArrayEquals(content, Files.readAllBytes(root.resolve("firmware 1.bin")));
        // Only the last progress report is checked. After a 5000-byte upload, its total, uploaded
        // and downloaded counts must all equal 5000.
        final ScpPutFlow.ScpProgress last = progress.get(progress.size() - 1);
        assertEquals(List.of(5000L, 5000L, 5000L), List.of(last.totalBytes, last.uploadedBytes, last.downloadedBytes));
    }

    @Test
    void getFlowBringsTheFileBack() throws Exception {
        Files.writeString(root.resolve("config.txt"), "mode=1\nlabel=it's me\n");
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final List<Long> progress = new ArrayList<>();
        final ScpGetFlow flow = new ScpGetFlow(getArgument(key, "/config.txt", out));
        flow.subscribeToProgress(progress::add);

        flow.execute();

        assertEquals("mode=1\nlabel=it's me\n", out.toString());
        // getDownloadedContent must hold the same bytes that were written to out. The last
        // progress value must be the byte count, which is 21 for this text (7 for "mode=1\n" plus
        // 14 for the label line).
        assertArrayEquals(out.toByteArray(), flow.getDownloadedContent());
        assertEquals(out.size(), progress.get(progress.size() - 1));
    }

    // The commands, not the flows: a flow retries these failures for 45 s.
    @Test
    void aKeyTheDeviceDoesNotKnowIsRefused() throws Exception {
        final ScpInputStreamArgument argument = ScpInputStreamArgument.newBuilder().setUser("root").setHostIp(IP)
                .setPort(PORT).setSshPrivateKeyFilePath(otherKey).setRemoteFilePath("/x.bin")
                .setInputStream(new ByteArrayInputStream(new byte[1])).build();

        // The ScpPut constructor already fails when the device refuses otherKey, before anything
        // is sent, and the SSH failure is kept as the cause.
        final ScpException e = assertThrows(ScpException.class, () -> new ScpPut(argument, 1));
        assertInstanceOf(SSHException.class, e.getCause());
    }

    @Test
    void aMissingRemoteFileFailsTheGet() throws Exception {
        final ScpGet get = new ScpGet(getArgument(key, "/missing.bin", new ByteArrayOutputStream()));

        // The get fails on the acknowledgement. The raw message stays generic, while the full
        // message carries the device's error text naming the path.
        final ScpException e = assertThrows(ScpException.class, get::execute);
        assertEquals("Invalid SCP acknowledge", e.getRawMessage());
        assertTrue(e.getMessage().contains("/missing.bin: no such file"));
    }
}
