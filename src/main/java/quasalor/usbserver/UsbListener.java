/*
 * Runs on its own thread, reading HID reports from the connection held by UsbServer and collecting
 * them as text until a report containing CRLF arrives. It then writes the collected text, with
 * trailing NULs removed, to the socket of the latest TCP client. It loops until stop clears
 * isRunning or a USB or socket error ends it.
 */
package quasalor.usbserver;

import java.io.IOException;
import java.util.Arrays;

import quasalor.usbserver.exception.UsbException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UsbListener implements Runnable {

    /**
     * If set to true UsbListener is running.
     */
    private volatile boolean isRunning;

    /**
     * Logger.
     */
    private static Logger logger = LoggerFactory.getLogger(UsbListener.class);

    public UsbListener() {
        super();
    }

    @Override
    public void run() {
        try {
            isRunning = true;
            StringBuilder sb = new StringBuilder();

            final byte[] hidPacket = new byte[64];
            while (isRunning) {
                int len = UsbServer.getInstance().getUsbConnection().read(hidPacket);
                // Only the len bytes just read are decoded, using the platform default charset.
                String response = new String(hidPacket, 0, len);
                sb.append(response);
                if (response.contains("\r\n")) {
                    TcpListener.getSocket().getOutputStream().write(cutZeros(sb.toString()).getBytes());
                    Arrays.fill(hidPacket, (byte) 0);
                    sb.delete(0, sb.length());
                }
            }
        } catch (IOException | UsbException e) {
            logger.error("Error reading from usb", e);
            isRunning = false;
        }
    }

    /**
     * Cuts zeros from end of desired data.
     *
     * @param data
     * Data to cut zeros.
     * @return Data without zeros.
     */
    private String cutZeros(final String data) {
        // Strips NULs one at a time from the end, so "OK\r\n\0\0" becomes "OK\r\n".
        return data.charAt(data.length() - 1) == '\0' ? cutZeros(data.substring(0, data.length() - 1)) : data;
    }

    public void stop() {
        isRunning = false;
    }

}
