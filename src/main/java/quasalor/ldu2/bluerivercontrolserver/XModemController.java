package quasalor.ldu2.bluerivercontrolserver;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import quasalor.ldu2.bluerivercontrolserver.exception.BlueRiverException;
import quasalor.ldu2.http.command.exception.HttpException;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends a byte stream to the BlueRiver device's RS232 port over XMODEM, using 128-byte blocks with
 * an additive checksum, and reports progress in bytes to subscribers.
 */
public class XModemController {
    private final static Logger logger = LoggerFactory.getLogger(
            XModemController.class);

    private final byte SOH = 0x01; // START OF HEADER - SOH
    private final byte EOT = 0x04; // END OF TRANSMISSION - EOT.
    private final byte ACK = 0x06; // ACKNOWLEDGEMENT - ACK
    private final byte NAK = 0x15; // NEGATIVE ACKNOWLEDGEMENT - NAK
    private final byte CAN = 0x18; // CANCEL - CAN

    /**
     * Used as the device-side timeout both for each packet's one-byte reply and for the EOT reply.
     */
    private final int PACKET_RESPONSE_TIMEOUT = 4000;

    private final BlueRiverDevice blueRiverDevice;

    protected final XModemProgress progress;

    protected final Consumer<Long> consumer;

    private final List<Consumer<XModemProgress>> progressConsumers;

    private void updateProgressConsumers() {
        for (Consumer<XModemProgress> consumer : progressConsumers) {
            consumer.accept(progress);
        }
    }

    /**
     * Every subscriber gets the same shared XModemProgress instance, which keeps changing after
     * accept returns.
     */
    public void subscribeToProgress(Consumer consumer) {
        progressConsumers.add(consumer);
    }

    public class XModemProgress {
        public long totalBytes;
        public long processedBytes;

        @Override
        public String toString() {
            return ("XModemProgress[ " + processedBytes + "/" + totalBytes + " ] " + Math.round((float) processedBytes / totalBytes * 100.0) + " %");
        }
    }

    public XModemController(BlueRiverDevice blueRiverDevice) {
        this.blueRiverDevice = blueRiverDevice;

        this.progress = new XModemProgress();
        this.progressConsumers = new ArrayList<>();

        // All processed-byte updates pass through here, so the count is stored before subscribers
        // are notified.
        this.consumer = (processedBytes) -> {
            progress.processedBytes = processedBytes;
            updateProgressConsumers();
        };
    }


    /* Checks that the xmodem subsystem is ready to start receiving a file over RS232:
     * the last received byte must be NAK.
     **/
    public void waitForReadyToStartNAK() throws BlueRiverException, HttpException, IOException {

        //Wait before listening, otherwise the received buffer may contain data sent before this function was called
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // Interruption is rethrown unchecked, so callers see neither InterruptedException nor
            // BlueRiverException for it.
            throw new RuntimeException(e);
        }


        byte[] bytes = blueRiverDevice.receiveRs232();

        // Only the last received byte is checked; anything earlier in the buffer is ignored.
        if (bytes[bytes.length - 1] != NAK) {
            throw new BlueRiverException("XModem: Expected NAK, got: " + bytes[bytes.length - 1]);
        }
    }


    /* This function splits the data into the smallest amount of blocks, each with 128 bytes.
     * If there is not enough data, the last block is padded with zeros.
     * */
    List<byte[]> splitDataTo128ByteBlocks(byte[] data) {
        // Example: 300 bytes give three blocks; the third holds 44 data bytes followed by 84
        // zeros. Empty input gives an empty list.
        int chunkSize = 128;
        List<byte[]> blockList = new ArrayList<>();

        int start = 0;
        while (start < data.length) {
            int end = Math.min(data.length, start + chunkSize);
            byte[] chunk = Arrays.copyOfRange(data, start, end);

            if (chunk.length < 128) {
                byte[] paddedChunk = new byte[128];
                System.arraycopy(chunk, 0, paddedChunk, 0, chunk.length);
                chunk = paddedChunk;
            }
            start += chunkSize;
            blockList.add(chunk);
        }
        return blockList;
    }

    /* Constructs an XMODEM packet structure.
     * @param packetCnt packet number
     * @param packetData data to be transferred. Must be 128 bytes long, maximum, minimum.
     * Return full XMODEM packet array*/
    byte[] buildUpPacketStructure(byte packetCnt, byte[] packetData) {
        // 132 bytes = SOH + block number + its complement + 128 data bytes + checksum.
        byte[] packet = new byte[132];

        packet[0] = SOH;

        //Packet counter
        packet[1] = packetCnt;

        //255 - packet number
        packet[2] = (byte) (~packetCnt);

        //Data
        System.arraycopy(packetData, 0, packet, 3, packetData.length);

        //Checksum
        packet[packet.length - 1] = calculateChecksum(packetData);
        return packet;
    }

    /* Calculates checksum of a 128-long byte array corresponding to XMODEM protocol requirements.*/
    private byte calculateChecksum(byte[] data) {
        // Signed bytes are summed; the low 8 bits equal the unsigned sum, e.g. 0xFF + 0x02 gives
        // -1 + 2 = 1, the same as 0x101 & 0xFF.
        int chkSum = 0;
        for (byte b : data) {
            chkSum += b;
        }
        return (byte) (chkSum & 0xFF);
    }

    /* Sends a single packet using xmodem protocol RS232. Returns received bytes.*/
    byte[] sendPacket(byte[] fullPacket) throws HttpException, IOException, InterruptedException {
        byte[] response;
        try {
            // Exactly one reply byte (ACK, NAK or CAN) is awaited; the packet travels as \x##
            // text.
            response = blueRiverDevice.sendAndReceiveRs232KnownResponseLength(
                    blueRiverDevice.getRs232PortNo(),
                    convertByteArrayToString(fullPacket),
                    PACKET_RESPONSE_TIMEOUT,
                    1);
        } catch (BlueRiverException e) {
            logger.debug("XModem - BlueRiverException occurred: {}", e.getMessage());
            // A null response makes the caller resend the packet
            return null;
        }
        return response;
    }

    /* REST API parser can handle RS232 commands being represented as text-based Java strings.
     * This function converts a byte array into a representation that BlueRiver's REST API can understand.
     * This representation is basically just \x## for every value, for example: 0x41 -> \x41
     * **/
    private String convertByteArrayToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Formatter treats a negative byte as unsigned, so (byte) -1 becomes \xFF rather than
            // a sign-extended value.
            sb.append(String.format("\\x%02X", b));
        }
        return sb.toString();
    }


    /**
     * Reads the whole stream into memory, sends every block, then EOT, and returns the device's
     * EOT reply as text. Throws BlueRiverException once the full-transfer trial limit is reached.
     */
    public String transferData(InputStream is) throws BlueRiverException, HttpException, IOException, InterruptedException {
        int fullTransferTrialsCnt = 1;
        byte[] data = IOUtils.toByteArray(is);
        List<byte[]> blocks = splitDataTo128ByteBlocks(data);

        final int FULL_TRANSFER_MAX_TRIALS = 3;
        // Done once, before the first attempt; later attempts do not clear the events again.
        blueRiverDevice.clearRs232Events();
        fullTransfer:
        for (; fullTransferTrialsCnt <= FULL_TRANSFER_MAX_TRIALS; fullTransferTrialsCnt++) {
            // Each full attempt, including the first, starts after a 5-second pause.
            Thread.sleep(5000);
            int packetTransferTrialsCnt = 1;
            // Block numbers start at 1 and are cast to byte, so they wrap from 255 to 0.
            int packetCnt = 1;

            // Progress is reset on every full attempt, so subscribers may see it fall back to
            // zero.
            progress.totalBytes = data.length;
            progress.processedBytes = 0;
            for (int i = 0; i < blocks.size(); i++) {
                byte[] packet = buildUpPacketStructure((byte) packetCnt, blocks.get(i));

                final int PACKET_TRANSFER_MAX_TRIALS = 3;
                while (packetTransferTrialsCnt < PACKET_TRANSFER_MAX_TRIALS) {
                    byte[] responseBytes = sendPacket(packet);
                    if (responseBytes != null && responseBytes[0] == ACK) {
                        //packet acknowledged
                        packetTransferTrialsCnt = 1;
                        progress.processedBytes += 128;
                        consumer.accept(progress.processedBytes);
                        break;
                    } else if (responseBytes == null || responseBytes[0] == NAK) {
                        //NAK or no response received
                        packetTransferTrialsCnt++;
                        logger.debug("XModem - No ACK received. Response: {} Packet cnt: {} Resending packet...", responseBytes, packetCnt);
                    } else if (responseBytes[0] == CAN) {
                        // CAN, like any unexpected reply, restarts the whole file from block 1
                        // through the labelled continue.
                        logger.debug("XModem - CAN response received. Cancelling transfer. Packet Cnt: {}", packetCnt);
                        continue fullTransfer;
                    } else {
                        logger.debug("XModem - Unexpected response received. Cancelling transfer. Packet cnt: {}, Response: {}", packetCnt, responseBytes);
                        continue fullTransfer;
                    }
                }

                if (i == blocks.size() - 1) {
                    //There may be an edge case where the last transaction has been successfully completed, but the final ack never arrives at the host.
                    //We still need to send EOT in that case and finish the data transfer process.
                    break fullTransfer;
                } else if (packetTransferTrialsCnt == PACKET_TRANSFER_MAX_TRIALS) {
                    // The break leaves only the block loop, so the outer loop begins a new full
                    // attempt.
                    logger.debug("XModem - The maximum number of packet transfer trials has been reached: " + PACKET_TRANSFER_MAX_TRIALS);
                    break;
                }

                packetCnt++;
            }
        }

        if (fullTransferTrialsCnt > FULL_TRANSFER_MAX_TRIALS) {
            throw new BlueRiverException("XModem - The maximum number of full file transfer trials has been reached: " + FULL_TRANSFER_MAX_TRIALS);
        }

        //All packets have been sent. Finalize data transfer with EOT packet.
        String response = blueRiverDevice.sendAndReceiveRs232ToDevice(blueRiverDevice.getRs232PortNo(), String.format("\\x%02X", EOT), PACKET_RESPONSE_TIMEOUT);
        // The EOT reply arrives as \x## text, so ACK is matched by its textual form; any other
        // reply only logs a warning and is still returned.
        if (!response.startsWith("\\x06")) {
            logger.warn("XModem: Expected ACK on EOT, got: {}", response);
        } else {
            logger.debug("XModem data transferred successfully.");
        }

        return response;
    }
}
