/*
 * Applies byte patches to an in-memory copy of a binary. The binary is read fully into an array.
 * The map from address to byte value is either passed in directly or parsed from text lines of
 * hexadecimal "address;value" pairs. Each request for the modified bytes or stream rebuilds the
 * patched copy from the unchanged original, so changes to the map show up on the next call.
 */
package quasalor.ldu2.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.SerializationUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BinaryEditor {

    private final static Logger logger = LoggerFactory.getLogger(BinaryEditor.class);

    private HashMap<Integer, Byte> addressValueMap = new HashMap<>();
    private final byte[] originalBinaryBytes;
    private byte[] modifiedBinaryBytes;

    public BinaryEditor(InputStream binaryInputStream, HashMap<Integer, Byte> addressValueMap) throws IOException {
        // Stores the caller's map itself, so later edits the caller makes to it change the patched
        // output.
        this.addressValueMap = addressValueMap;
        this.originalBinaryBytes = IOUtils.toByteArray(binaryInputStream);
    }

    public BinaryEditor(InputStream binaryInputStream, InputStream addressValueMapInputStream) throws IOException {
        String addressValueMapString = IOUtils.toString(addressValueMapInputStream, StandardCharsets.UTF_8.name());

        // Remove empty lines
        addressValueMapString = addressValueMapString.replaceAll("(?m)^[ \t]*\r?\n", "");

        String[] entries = addressValueMapString.split("\r?\n");
        for (String entry : entries) {
            if (entry.trim().isEmpty()) {
                continue;
            }
            String key, value;
            // A line without ';' throws ArrayIndexOutOfBoundsException, and any fields after the
            // second are ignored.
            key = entry.split(";")[0];
            value = entry.split(";")[1];

            // For example, "1A;FF" gives address 26 and byte -1. A repeated address keeps the
            // value from the last line that names it.
            Integer keyInteger = Integer.parseInt(key, 16);

            // Converting value to byte, keeping the lowest 8 bits; values above 0x7F become negative because java
            // has no unsigned byte type
            Byte valueByte = (byte) (Integer.parseInt(value, 16) & 0xFF);

            addressValueMap.put(keyInteger, valueByte);
        }

        this.originalBinaryBytes = IOUtils.toByteArray(binaryInputStream);
    }

    public HashMap<Integer, Byte> getAddressValueMap() {
        return addressValueMap;
    }

    public byte[] getOriginalBinaryBytes() {
        return originalBinaryBytes;
    }

    private void modifyBinaryBytes() {
        // Each call patches a new copy, so the original stays unpatched and arrays returned by
        // earlier calls keep their contents.
        modifiedBinaryBytes = SerializationUtils.clone(originalBinaryBytes);

        for (Map.Entry<Integer, Byte> entry : addressValueMap.entrySet()) {
            // An address outside the binary's length throws ArrayIndexOutOfBoundsException.
            modifiedBinaryBytes[entry.getKey()] = entry.getValue();
        }
    }

    public byte[] getModifiedBinaryBytes() {
        modifyBinaryBytes();
        return modifiedBinaryBytes;
    }

    public InputStream getModifiedBinaryInputStream() {
        modifyBinaryBytes();
        return new ByteArrayInputStream(modifiedBinaryBytes);
    }

}
