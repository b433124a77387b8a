/*
 * Stand-in for the device's TFTP server (RFC 1350, UDP 69): reads and writes files by name in
 * Device.files, one transfer at a time, each from a port of its own; a read of an unknown name
 * gets an ERROR packet. I2CEEPROM0, the UID EEPROM, carries the device's label and package version.
 */
package device;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InterruptedIOException;

import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPAckPacket;
import org.apache.commons.net.tftp.TFTPDataPacket;
import org.apache.commons.net.tftp.TFTPErrorPacket;
import org.apache.commons.net.tftp.TFTPPacket;
import org.apache.commons.net.tftp.TFTPPacketException;
import org.apache.commons.net.tftp.TFTPRequestPacket;

public class TftpServer implements Closeable, Runnable {

    public static final int PORT = 69;
    private static final int MAX_TIMEOUTS = 5;

    private final Device device;
    private final TFTP listener = new TFTP();
    private volatile TFTP transfer;
    private final Thread thread;

    public TftpServer(Device device) throws IOException {
        this.device = device;
        device.files.putIfAbsent("I2CEEPROM0", UpbServer.uidEeprom(device));
        listener.open(PORT, device.address());
        thread = new Thread(this, "tftp " + device.option("ip"));
        thread.start();
    }

    @Override
    public void run() {
        while (listener.isOpen()) {
            try {
                final TFTPPacket request = listener.receive();
                if (request instanceof TFTPRequestPacket) {
                    serve((TFTPRequestPacket) request);
                }
            } catch (IOException | TFTPPacketException | RuntimeException e) {
                // closed (also while in use), or a transfer that broke off: wait for the next request
            }
        }
    }

    private void serve(TFTPRequestPacket request) throws IOException, TFTPPacketException {
        transfer = new TFTP();
        try {
            transfer.open(0, device.address());
            transfer.setSoTimeout(1000);
            // The request's mode is never read, so a netascii transfer moves its bytes unchanged
            // like an octet one, without the line-end conversion RFC 1350 describes for netascii.
            if (request.getType() == TFTPPacket.READ_REQUEST) {
                read(request);
            } else {
                write(request);
            }
        } finally {
            transfer.close();
        }
    }

    private void read(TFTPRequestPacket request) throws IOException, TFTPPacketException {
        final byte[] stored = device.files.get(request.getFilename());
        final byte[] content = stored != null && request.getFilename().equals("I2CEEPROM0") ? UpbServer.withState(device, stored) : stored;
        if (content == null) {
            transfer.send(new TFTPErrorPacket(request.getAddress(), request.getPort(), TFTPErrorPacket.FILE_NOT_FOUND,
                    "File not found: " + request.getFilename()));
            return;
        }
        int length;
        int block = 0;
        for (int offset = 0; ; offset += length) {
            length = Math.min(TFTPPacket.SEGMENT_SIZE, content.length - offset);
            block = (block + 1) & 0xffff;
            exchange(new TFTPDataPacket(request.getAddress(), request.getPort(), block, content, offset, length),
                    TFTPPacket.ACKNOWLEDGEMENT, block);
            if (length < TFTPPacket.SEGMENT_SIZE) {
                return;
            }
        }
    }

    private void write(TFTPRequestPacket request) throws IOException, TFTPPacketException {
        final ByteArrayOutputStream content = new ByteArrayOutputStream();
        TFTPAckPacket ack = new TFTPAckPacket(request.getAddress(), request.getPort(), 0);
        TFTPDataPacket data;
        do {
            data = (TFTPDataPacket) exchange(ack, TFTPPacket.DATA, (ack.getBlockNumber() + 1) & 0xffff);
            device.statistics.merge("receivedTftpPacksets", 1, Integer::sum);
            content.write(data.getData(), data.getDataOffset(), data.getDataLength());
            ack = new TFTPAckPacket(request.getAddress(), request.getPort(), data.getBlockNumber());
        } while (data.getDataLength() == TFTPPacket.SEGMENT_SIZE);
        final byte[] written = content.toByteArray();
        device.files.put(request.getFilename(), written);
        if (request.getFilename().equals("I2CEEPROM0")) {
            UpbServer.setState(device, written);
        }
        transfer.send(ack);
    }

    /**
     * Sends a packet and returns the client's answer of the given type and block. The packet is
     * sent again after a timeout and when the client repeats its previous packet.
     */
    private TFTPPacket exchange(TFTPPacket sent, int type, int block) throws IOException, TFTPPacketException {
        transfer.send(sent);
        for (int timeouts = 0; ; ) {
            final TFTPPacket received;
            try {
                received = transfer.receive();
            } catch (InterruptedIOException e) {
                if (++timeouts >= MAX_TIMEOUTS) {
                    throw e;
                }
                device.statistics.merge("retransmittedTftpPackets", 1, Integer::sum);
                transfer.send(sent);
                continue;
            }
            // A packet from another address or port is dropped silently, whereas RFC 1350 answers
            // it with an ERROR packet for an unknown transfer ID while the transfer goes on.
            if (!received.getAddress().equals(sent.getAddress()) || received.getPort() != sent.getPort()) {
                continue;
            }
            if (received.getType() != type) {
                throw new IOException("Transfer ended by " + received);
            }
            final int receivedBlock = received instanceof TFTPDataPacket ? ((TFTPDataPacket) received).getBlockNumber()
                    : ((TFTPAckPacket) received).getBlockNumber();
            if (receivedBlock == block) {
                return received;
            }
            if (type == TFTPPacket.DATA) {
                device.statistics.merge("duplicatedTftpPackets", 1, Integer::sum);
                transfer.send(sent);
            }
        }
    }

    @Override
    public void close() {
        listener.close();
        final TFTP current = transfer;
        if (current != null) {
            current.close();
        }
        try {
            thread.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
