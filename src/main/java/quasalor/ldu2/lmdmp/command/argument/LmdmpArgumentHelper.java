package quasalor.ldu2.lmdmp.command.argument;

import com.google.protobuf.ByteString;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.commons.validator.routines.InetAddressValidator;

/**
 * Conversions of the address strings that the LMDMP commands carry as bytes.
 */
public final class LmdmpArgumentHelper {

    private LmdmpArgumentHelper() {
    }

    /**
     * "AA:BB:CC:DD:EE:FF" (or with '-' between the bytes, or none) to its six bytes.
     */
    public static byte[] parseMacAddressString(String mac) {
        final String hex = mac.replaceAll("[:\\-]", "");
        final byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static boolean isValidIp(String ip) {
        return ip != null && InetAddressValidator.getInstance().isValidInet4Address(ip);
    }

    /**
     * A valid IPv4 mask: ones from the top, then only zeros.
     */
    public static boolean isValidSubnetMask(String mask) {
        if (!isValidIp(mask)) {
            return false;
        }
        final String[] octets = mask.split("\\.");
        int bits = 0;
        for (String octet : octets) {
            bits = (bits << 8) | Integer.parseInt(octet);
        }
        return (~bits & (~bits + 1)) == 0;
    }

    public static ByteString networkStringToByteString(String address) throws UnknownHostException {
        return ByteString.copyFrom(InetAddress.getByName(address).getAddress());
    }
}
