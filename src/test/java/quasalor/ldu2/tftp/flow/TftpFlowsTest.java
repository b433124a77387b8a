/*
 * Runs the TFTP get, put, index and put-with-erase flows against an emulated device that is
 * started on a loopback address before each test and closed after it. Tests seed or read the
 * device's in-memory file map and compare bytes made by content(), which gives the same bytes for
 * a given size on every call. provider() hands out one stream per request, so a test can make a
 * later request get different content from the first, as the verification-failure test does.
 */
package quasalor.ldu2.tftp.flow;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import device.Device;
import quasalor.ldu2.lfp.IInputStreamProvider;
import quasalor.ldu2.protobuf.command.argument.FirmwareVersionArgument;
import quasalor.ldu2.tftp.command.argument.TftpArgument;
import quasalor.ldu2.tftp.command.argument.TftpInputStreamArgument;
import quasalor.ldu2.tftp.command.argument.TftpOutputStreamArgument;
import quasalor.ldu2.tftp.command.exception.TftpProtocolException;
import quasalor.ldu2.tftp.flow.argument.TftpPutWithEraseFlowArgument;

class TftpFlowsTest {

    private static final String HOST = "127.0.3.3";
    private Device device;

    @BeforeEach
    void startDevice() throws Exception {
        // A new device for every test, so files and firmware state written by one test are not
        // seen by the next.
        device = new Device("--ip", HOST).start();
    }

    @AfterEach
    void stopDevice() {
        // JUnit runs this after every test, whether it passed or failed, so each started device is
        // closed.
        device.close();
    }

    private static byte[] content(int size) {
        // Seeding Random with the size makes content(n) repeat exactly, so expected values are
        // rebuilt rather than stored; content(600) and content(601) can never compare equal
        // because their lengths differ.
        final byte[] content = new byte[size];
        new Random(size).nextBytes(content);
        return content;
    }

    /** Gives each stream of the contents in turn, the last one from then on. */
    private static IInputStreamProvider provider(byte[]... contents) {
        return new IInputStreamProvider() {
            private int next;

            @Override
            public Long getSize() {
                // Reports the length of the first content only, even when later contents differ:
                // provider(content(600), content(601)) reports 600 on every call.
                return (long) contents[0].length;
            }

            @Override
            public InputStream getInputStream() {
                // next counts the calls and Math.min clamps it to the last index; with two
                // contents, calls 0, 1, 2, 3 give streams 0, 1, 1, 1.
                return new ByteArrayInputStream(contents[Math.min(next++, contents.length - 1)]);
            }
        };
    }

    @Test
    void getFlowDownloadsAFileOfWholeBlocks() throws Exception {
        // 1024 bytes is exactly two standard 512-byte TFTP blocks, so the last data block is full
        // rather than short.
        device.files.put("uid.bin", content(1024));
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final List<Long> progress = new ArrayList<>();
        final TftpGetFlow flow = new TftpGetFlow(TftpOutputStreamArgument.newBuilder()
                .setHostIp(HOST).setFileName("uid.bin").setTftpMode(1).setOutputStream(out).build());
        flow.subscribeToProgress(progress::add);

        flow.execute();

        assertArrayEquals(content(1024), out.toByteArray());
        // The last progress value must equal the whole file size.
        assertEquals(1024L, progress.get(progress.size() - 1));
    }

    @Test
    void putFlowUploadsAndVerifies() throws Exception {
        final List<String> progress = new ArrayList<>();
        final TftpPutFlow flow = new TftpPutFlow(TftpInputStreamArgument.newBuilder()
                .setHostIp(HOST).setFileName("upload.bin").setTftpMode(1).setInputStream(new ByteArrayInputStream(content(700))).build());
        // Each progress event is flattened to "total uploaded downloaded", so the final "700 700
        // 700" shows a complete upload and a complete read-back.
        flow.subscribeToProgress(p -> progress.add(p.totalBytes + " " + p.uploadedBytes + " " + p.downloadedBytes));

        flow.execute();

        assertArrayEquals(content(700), device.files.get("upload.bin"));
        assertEquals("700 700 700", progress.get(progress.size() - 1));
    }

    @Test
    void indexFlowListsTheFiles() throws Exception {
        // Names are one per line, and the text ends with a newline; the expected array has no
        // empty entry after it.
        device.files.put("index", "app.bin\nboot.bin\n".getBytes(StandardCharsets.US_ASCII));
        final TftpIndexFlow flow = new TftpIndexFlow(TftpArgument.newBuilder().setHostIp(HOST).setFileName("index").setTftpMode(1).build());

        flow.execute();

        assertArrayEquals(new String[] {"app.bin", "boot.bin"}, flow.getResult());
    }

    @Test
    void putWithEraseFlowErasesUploadsAndSetsTheVersion() throws Exception {
        // The device already holds a larger 2048-byte file, so finding exactly the 600 new bytes
        // afterwards shows the old content was not kept in part.
        device.files.put("application.bin", content(2048));
        final List<String> erase = new ArrayList<>();
        final TftpPutWithEraseFlow flow = new TftpPutWithEraseFlow(TftpPutWithEraseFlowArgument.newBuilder()
                .setHostAddress(InetAddress.getByName(HOST)).setFileName("application.bin").setInputStreamProvider(provider(content(600)))
                .setFirmwareVersionArgument(FirmwareVersionArgument.newBuilder().setVersionFromString("v2.1.0b3").build())
                .setEraseBeforeUpload(true).build());
        flow.subscribeToEraseStatus(status -> erase.add(status.getEraseStatus().name()));

        flow.execute();

        // Erase events must arrive in exactly this order, with nothing else between them.
        assertEquals(List.of("ERASE_IN_PROGRESS", "ERASE_DONE"), erase);
        assertArrayEquals(content(600), device.files.get("application.bin"));
        // The version string "v2.1.0b3" ends in b3, and 3 is the number the device stores for this
        // firmware.
        assertEquals(3, device.ldu2.firmware.get("application.bin").getRcNumber());
    }

    @Test
    void putFlowFailsWhenTheReadBackDiffers() throws Exception {
        final TftpPutFlow flow = new TftpPutFlow(TftpInputStreamArgument.newBuilder()
                .setHostIp(HOST).setFileName("upload.bin").setTftpMode(1).setInputStreamProvider(provider(content(600), content(601))).build());

        final TftpProtocolException e = assertThrows(TftpProtocolException.class, flow::execute);

        assertEquals("File upload flow failed at verification. Remote file path:upload.bin", e.getMessage());
    }

    @Test
    void missingFilesAndArgumentsFail() throws Exception {
        final TftpGetFlow flow = new TftpGetFlow(TftpOutputStreamArgument.newBuilder()
                .setHostIp(HOST).setFileName("nothing.bin").setTftpMode(1).setOutputStream(new ByteArrayOutputStream()).build(), 0);
        final TftpProtocolException missingFile = assertThrows(TftpProtocolException.class, flow::execute);
        // The error for the absent file sits two causes deep; the innermost must be a
        // TftpProtocolException whose result is ERROR_PACKET.
        final Throwable lastAttempt = missingFile.getCause().getCause();
        assertEquals(TftpProtocolException.ErrorResults.ERROR_PACKET, ((TftpProtocolException) lastAttempt).getErrorResult());

        // Leaving out the TFTP mode already fails at build(), before any flow exists.
        assertThrows(TftpProtocolException.class, () -> TftpArgument.newBuilder().setHostIp(HOST).setFileName("index").build());
    }
}
