/*
 * Finds an attached HID device by its path, or else by the fixed vendor id plus the product id and
 * serial last matched by path. It then opens the device in non-blocking mode and wraps its write
 * and read calls so that failures surface as UsbException. lastPid and lastSerial are static, so a
 * path match in one instance steers the fallback of every later one. read polls the device until
 * data arrives or readTimeoutInMs runs out, and close and open may be called again on the same
 * instance to reopen the device.
 */
package quasalor.usbserver;

import java.util.Iterator;

import quasalor.usbserver.exception.UsbException;

import org.hid4java.HidDevice;
import org.hid4java.HidManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UsbConnection {

    /**
     * Logger.
     */
    private static Logger logger = LoggerFactory.getLogger(UsbConnection.class);

    public static final int VENDOR_ID = 0x276F;

    private static final int USB_HID_PACKET_LENGTH = 64;

    /**
     * Hid device.
     */
    private HidDevice hidDevice;
    /**
     * Max time to wait for read operation to finish. read timeout in milliseconds.
     */
    private int readTimeoutInMs;

    /**
     * Last received product id.
     */
    private static short lastPid;

    /**
     * Last received USB serial.
     */
    private static String lastSerial;

    public UsbConnection(final String usbPath) throws UsbException {
        this(usbPath, 300);
    }

    public UsbConnection(final String usbPath, final int readTimeoutInMs) throws UsbException {
        super();
        this.readTimeoutInMs = readTimeoutInMs;

        if (hidDevice != null) {
            close();
        }

        for (HidDevice attachedHidDevice : HidManager.getHidServices().getAttachedHidDevices()) {
            if (attachedHidDevice.getPath().equals(usbPath)) {
                hidDevice = attachedHidDevice;
                // Recorded before opening, so even if opening fails, a later construction can
                // still find this device under a new path.
                lastPid = hidDevice.getProductId();
                lastSerial = hidDevice.getSerialNumber();
                break;
            }
        }
        // Until some instance has matched a path, this fallback searches with a product id of 0
        // and a null serial.
        if (hidDevice == null) {
            // fall back to the device last seen, in case its path has changed
            for (HidDevice attachedHidDevice : HidManager.getHidServices().getAttachedHidDevices()) {
                if (attachedHidDevice.isVidPidSerial(VENDOR_ID, lastPid, lastSerial)) {
                    hidDevice = attachedHidDevice;
                    break;
                }
            }
        }
        if (hidDevice == null) {
            throw new UsbException("Device is not attached. Path: " + usbPath + ", pid: " + lastPid + ", serial: " + lastSerial);
        }
        open();
        // Non-blocking reads return 0 at once when no report is waiting, which the polling loop in
        // read depends on.
        hidDevice.setNonBlocking(true);

    }

    /**
     * Returns the count hid4java reports as written; a closed device leaves ret at -1, so both
     * that and a negative write result raise UsbException.
     */
    public int write(final byte[] message, final int packetLength, final byte reportId) throws UsbException {
        try {
            int ret = -1;
            if (hidDevice.isOpen()) {
                ret = hidDevice.write(message, packetLength, reportId);
            }
            if (ret < 0) {
                throw new UsbException("Error during writing to hid device");
            }

            return ret;
        } catch (IllegalStateException e) {
            throw new UsbException("Error during writing to hid device, device is not open");
        }
    }

    /**
     * Returns the byte count of the first non-empty report, or 0 once the timeout passes; with the
     * default 300 ms and a 10 ms sleep per try, that is roughly 30 attempts. If the thread is
     * interrupted during the sleep, the interrupt is logged and 0 is returned.
     */
    public int read(final byte[] data) throws UsbException {
        try {
            int ret = 0;
            final long start = System.currentTimeMillis();
            while (System.currentTimeMillis() - start < readTimeoutInMs) {
                if (hidDevice.isOpen()) {
                    ret = hidDevice.read(data);
                }
                if (ret < 0) {
                    throw new UsbException("Error during reading from hid device, " + readTimeoutInMs + "ms]");
                } else if (ret != 0) {
                    return ret;
                }
                Thread.sleep(10);
            }

            return 0;
        } catch (IllegalStateException e) {
            throw new UsbException("Error during reading from hid device, device is not open");
        } catch (InterruptedException e) {
            logger.error("Eroor during USB read", e);
        }
        return 0;
    }

    public void open() throws UsbException {
        if (!hidDevice.open()) {
            throw new UsbException("Could not open hid device: " + hidDevice.getSerialNumber());
        }
    }

    public int getPid() {
        return hidDevice.getProductId();
    }

    public String getSerial() {
        return hidDevice.getSerialNumber();
    }

    public String getProductName() {
        return hidDevice.getProduct();
    }

    public void setReadTimeoutInMs(final int readTimeoutInMs) {
        this.readTimeoutInMs = readTimeoutInMs;
    }

    public int getReadTimeoutInMs() {
        return readTimeoutInMs;
    }

    public void close() {
        hidDevice.close();
    }
}
