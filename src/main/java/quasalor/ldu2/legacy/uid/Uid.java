/*
 * Decodes a binary UID record into a Uid object that exposes product identity strings, a MAC
 * address and hardware versions. Callers get a Builder from newBuilder, call parseFromByteArray on
 * a buffer of at least UID_SIZE bytes, then call build. Parsing moves a running offset through the
 * buffer and fills a private UidStructure, and build passes that same structure to the Uid. Each
 * 4-byte hardware version is decoded into a HwVersionStructure in either layout 12 or layout 13;
 * the main board and 23 add-on slots are all read this way. Uid getters read the structure
 * directly, and hardware versions come back wrapped in HwVersion, which can also render them as
 * text.
 */
package quasalor.ldu2.legacy.uid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import quasalor.ldu2.legacy.exception.LegacyException;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lombok builds equals and hashCode from uidStructure, and the nested structures also use Lombok
 * equality, so two Uids parsed from identical bytes compare equal field by field.
 */
@EqualsAndHashCode
@ToString
public class Uid {

    private static final Logger logger = LoggerFactory.getLogger(Uid.class);

    /**
     * This is the minimum buffer length parseFromByteArray accepts; its highest read is the last
     * MAC byte at index 391.
     */
    public static final int UID_SIZE = 512;

    /**
     * This is the builder's own instance, handed over in build; the Uid does not make a copy of
     * it.
     */
    private final UidStructure uidStructure;

    private Uid(UidStructure uidStructure) {
        logger.trace("In {} private constructor. Argument: \n\t{}", getClass().getSimpleName(), uidStructure);
        this.uidStructure = uidStructure;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getUidMajorVersion() {
        return uidStructure.uidMajorVersion;
    }

    public int getUidMinorVersion() {
        return uidStructure.uidMinorVersion;
    }

    public String getProductName() {
        return uidStructure.productName;
    }

    public String getProductPartNumber() {
        return uidStructure.productPartNumber;
    }

    public String getProductSerialNumber() {
        return uidStructure.productSerialNumber;
    }

    public String getProductMacAddress() {
        return uidStructure.productMacAddress;
    }

    /**
     * Each call returns a new wrapper around the same stored structure, so callers should compare
     * results with equals rather than ==.
     */
    public HwVersion getHwVersion() {
        return new HwVersion(uidStructure.hwVersion);
    }

    public String getAccessoryPartNumber() {
        return uidStructure.accessoryPartNumber;
    }

    public String getAccessorySerialNumber() {
        return uidStructure.accessorySerialNumber;
    }

    /**
     * An index of 23 or more throws LegacyException. A slot whose four bytes were all zero decodes
     * with major and minor 0, so this method reports false for it.
     */
    public boolean hasAddonBoard(int index) throws LegacyException {
        if (index < UidStructure.UID_ADDON_HARDWARE_VERSION_COUNT) {
            return uidStructure.addonBoardHwVersion[index].isValid();
        }

        throw new LegacyException("Invalid addonBoardHwVersion index in " + Uid.class.getName());
    }

    /**
     * Invalid slots are skipped, so a position in the returned list need not match the slot index
     * that hasAddonBoard takes.
     */
    public List<HwVersion> getAddonBoardsHwVersion() {
        List<HwVersion> addonBoards = new ArrayList<>();

        for (int index = 0; index < UidStructure.UID_ADDON_HARDWARE_VERSION_COUNT; index++) {
            if (uidStructure.addonBoardHwVersion[index].isValid()) {
                addonBoards.add(new HwVersion(uidStructure.addonBoardHwVersion[index]));
            }
        }

        return addonBoards;
    }

    public String getLabel() {
        return uidStructure.label;
    }

    @Getter
    @Setter
    @FieldDefaults(level = AccessLevel.PRIVATE)
    @ToString
    @EqualsAndHashCode
    private static class HwVersionStructure {
        /**
         * The layout that parseHwVersion chose; getHwVersionAsString formats the two values
         * differently.
         */
        public static final int STRUCT_VERSION_12 = 12;
        public static final int STRUCT_VERSION_13 = 13;

        private int structVersion;
        private int major;
        private int minor;
        private char smdVariant;
        private char thdVariant;
        private char productVariant;
        private char modVariant;

        /**
         * parseHwVersion always sets a nonzero structVersion, so in practice validity depends on
         * major or minor being nonzero.
         */
        private boolean isValid() {
            return 0 != structVersion && (0 != major || 0 != minor);
        }
    }

    @Getter
    @Setter
    @FieldDefaults(level = AccessLevel.PRIVATE)
    @ToString
    @EqualsAndHashCode
    private static class UidStructure {
        private static final int UID_PRODUCT_NAME_LENGTH = 40;
        private static final int UID_PRODUCT_LABEL_LENGTH = 40;
        private static final int UID_ADDON_HARDWARE_VERSION_COUNT = 23;
        private static final int UID_PARTNUMBER_LENGTH = 8;
        private static final int UID_SERIAL_NUMBER_LENGTH = 32;
        private static final int UID_MAC_ADDRESS_LENGTH = 6;

        private int uidMajorVersion;
        private int uidMinorVersion;

        private String productName;
        private String productPartNumber;
        private String productSerialNumber;
        private String productMacAddress;
        private HwVersionStructure hwVersion;

        private String accessoryPartNumber;
        private String accessorySerialNumber;

        /**
         * Slots are null until parseFromByteArray fills all 23 of them in order.
         */
        private final HwVersionStructure[] addonBoardHwVersion = new HwVersionStructure[UID_ADDON_HARDWARE_VERSION_COUNT];

        private String label;
    }

    /**
     * Call parseFromByteArray before build, because every field stays unset until the parse runs.
     */
    public static class Builder {
        private final UidStructure uidStructure = new UidStructure();

        private Builder() {
        }

        public Builder parseFromByteArray(byte[] buffer) throws LegacyException {
            // The size is checked before the header so the fixed-offset reads below cannot run
            // past the end of the array.
            if (Uid.UID_SIZE > buffer.length) {
                throw new IllegalArgumentException("Invalid buffer size.");
            }
            // Bytes are signed, so any byte from 0x80 up is negative and fails the 0x10 lower
            // bound; the accepted range is 0x10 to 0x20 inclusive.
            if ('U' != buffer[0] || 'I' != buffer[1] || 'D' != buffer[2] || 0x10 > buffer[3] || 0x20 < buffer[3]) {
                throw new LegacyException(
                        String.format("Invalid UID: ([0]: %c, [1]: %c, [2]: %c, [3]: 0x%02X)",
                                (char) buffer[0], (char) buffer[1], (char) buffer[2], buffer[3] & 0xFF));
            }

            int offset = 0x03;
            // The version byte is split into nibbles: 0x12 gives major 1 and minor 2, and 0x20
            // gives major 2 and minor 0.
            uidStructure.uidMajorVersion =                 (buffer[offset] & 0xF0) >> 4;
            uidStructure.uidMinorVersion =                  buffer[offset] & 0x0F;
            offset += 1;
            uidStructure.productName =                     parseString(buffer, offset, UidStructure.UID_PRODUCT_NAME_LENGTH);
            offset += UidStructure.UID_PRODUCT_NAME_LENGTH;
            uidStructure.label =                           parseString(buffer, offset, UidStructure.UID_PRODUCT_LABEL_LENGTH);
            // The name starts at byte 4 and the label at byte 44; skipping the label plus 0x38
            // puts the main hardware version at byte 140.
            offset += UidStructure.UID_PRODUCT_LABEL_LENGTH + 0x38;
            uidStructure.hwVersion =                       parseHwVersion(buffer, offset);
            offset += 4;
            // The 23 add-on slots of 4 bytes each cover bytes 144 to 235, which leaves the offset
            // at 236 for the accessory part number.
            for (int i = 0; i < UidStructure.UID_ADDON_HARDWARE_VERSION_COUNT; i++) {
                uidStructure.addonBoardHwVersion[i] =      parseHwVersion(buffer, offset);
                offset += 4;
            }
            uidStructure.accessoryPartNumber =             parseString(buffer, offset, UidStructure.UID_PARTNUMBER_LENGTH);
            offset += UidStructure.UID_PARTNUMBER_LENGTH;
            // The product part number is read at byte 244, straight after the 8-byte accessory
            // part number.
            uidStructure.productPartNumber =               parseString(buffer, offset, UidStructure.UID_PARTNUMBER_LENGTH);
            // serial numbers start at offset 256
            offset += UidStructure.UID_PARTNUMBER_LENGTH + 0x04;
            uidStructure.productSerialNumber =             parseString(buffer, offset, UidStructure.UID_SERIAL_NUMBER_LENGTH);
            offset += UidStructure.UID_SERIAL_NUMBER_LENGTH;
            // The accessory serial follows the product serial at byte 288 and ends at byte 319.
            uidStructure.accessorySerialNumber =           parseString(buffer, offset, UidStructure.UID_SERIAL_NUMBER_LENGTH);
            offset += UidStructure.UID_SERIAL_NUMBER_LENGTH;
            // MAC address is stored at a fixed offset
            uidStructure.productMacAddress =               parseByteToHexadecimal(buffer, 386, UidStructure.UID_MAC_ADDRESS_LENGTH);

            return this;
        }

        public Uid build() {
            logger.trace("Building {} object...", Uid.class.getSimpleName());

            // No validation happens here; the Uid simply receives whatever the last parse left in
            // the structure.
            return new Uid(uidStructure);
        }

        /**
         * The string ends at the first zero byte or after limit bytes, whichever comes first, and
         * is decoded with the platform default charset; a leading zero byte gives an empty string.
         */
        private String parseString(byte[] buffer, int offset, int limit) {
            int len = 0;
            while (buffer[offset + len] != 0 && len < limit) {
                len++;
            }
            return new String(buffer, offset, len);
        }

        /**
         * Java's %02X formats a negative Byte as its unsigned two-digit value, so the byte 0xAB
         * appears as AB and not as a sign-extended value.
         */
        private String parseByteToHexadecimal(byte[] buffer, int offset, int limit) {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < limit; i++)
                sb.append(String.format("%02X:", buffer[offset + i]));

            // The trailing colon is dropped, so six bytes become 17 characters such as
            // 00:1A:2B:3C:4D:5E.
            return sb.toString().substring(0, sb.toString().length() - 1);
        }

        /**
         * The four bytes are read little-endian, with offset+3 as the most significant byte, and
         * its top bit selects the layout.
         */
        private HwVersionStructure parseHwVersion(byte[] buffer, int offset) {
            HwVersionStructure hwVersionStructure = new HwVersionStructure();

            // An all-zero slot becomes layout 13 with version 0.0 and variants A, A, A and 0,
            // which isValid treats as invalid.
            if (0x00 == buffer[offset + 3] && 0x00 == buffer[offset + 2] && 0x00 == buffer[offset + 1] && 0x00 == buffer[offset]) {
                hwVersionStructure.structVersion = HwVersionStructure.STRUCT_VERSION_13;
                hwVersionStructure.minor = 0;
                hwVersionStructure.major = 0;
                hwVersionStructure.thdVariant = 'A';
                hwVersionStructure.smdVariant = 'A';
                hwVersionStructure.productVariant = 'A';
                hwVersionStructure.modVariant = '0';
            } else if ((buffer[offset + 3] & 0x80) == 0x80) {
                hwVersionStructure.structVersion = HwVersionStructure.STRUCT_VERSION_13;
                hwVersionStructure.major = ((buffer[offset + 3] & 0x07) << 1) | ((buffer[offset + 2] & 0x80) >> 7);
                hwVersionStructure.minor = (buffer[offset + 2] & 0x78) >> 3;

                hwVersionStructure.smdVariant = (char) ('A' + (((buffer[offset + 2] & 0x07) << 2) | ((buffer[offset + 1] & 0xC0) >> 6)));
                hwVersionStructure.thdVariant = (char) ('A' + ((buffer[offset + 1] & 0x3E) >> 1));
                hwVersionStructure.productVariant = (char) ('A' + (((buffer[offset + 1] & 0x01) << 4) | ((buffer[offset] & 0xF0) >> 4)));
                hwVersionStructure.modVariant = (char) ('0' + (buffer[offset] & 0x0F));

            } else {
                // Example: bytes 01 02 05 01 give major 1 and minor 5, smd '0'+2 = '2' and thd
                // 'A'+1-1 = 'A'; a zero byte leaves its variant as '\0'.
                hwVersionStructure.structVersion = HwVersionStructure.STRUCT_VERSION_12;
                hwVersionStructure.major = buffer[offset + 3] & 0x7F;
                hwVersionStructure.minor = buffer[offset + 2] & 0xFF;
                if (0x00 != buffer[offset + 1]) {
                    hwVersionStructure.smdVariant = (char) ('0' + (buffer[offset + 1] & 0xFF));
                }
                if (0x00 != buffer[offset]) {
                    hwVersionStructure.thdVariant = (char) ('A' + (buffer[offset] & 0xFF) - 1);
                }
            }

            return hwVersionStructure;
        }
    }

    /**
     * This inner class reads its owner's private structure, and each instance keeps a reference to
     * the Uid that created it.
     */
    public class HwVersion {
        private final HwVersionStructure hwVersion;

        private HwVersion(HwVersionStructure hwVersion) {
            this.hwVersion = hwVersion;
        }

        public int getStructVersion() {
            return hwVersion.structVersion;
        }

        public int getMajor() {
            return hwVersion.major;
        }

        public int getMinor() {
            return hwVersion.minor;
        }

        public char getSmdVariant() {
            return hwVersion.smdVariant;
        }

        public char getThdVariant() {
            return hwVersion.thdVariant;
        }

        public char getProductVariant() {
            return hwVersion.productVariant;
        }

        public char getModVariant() {
            return hwVersion.modVariant;
        }

        /**
         * The major and minor are appended with no separator between them, so layout 13 major 1
         * minor 1 with variants J, B, S, 1 gives V11_JBS1.
         */
        public String getHwVersionAsString() {
            StringBuilder sb = new StringBuilder("V");

            sb.append(hwVersion.major);
            sb.append(hwVersion.minor);

            if (hwVersion.structVersion == HwVersionStructure.STRUCT_VERSION_12) {
                // Layout 12 variants are optional, and the underscore is added only when at least
                // one of them was set.
                if ('\0' != hwVersion.smdVariant || '\0' != hwVersion.thdVariant) {
                    sb.append("_");
                }
                if ('\0' != hwVersion.smdVariant) {
                    sb.append(hwVersion.smdVariant);
                }
                if ('\0' != hwVersion.thdVariant) {
                    sb.append(hwVersion.thdVariant);
                }
            } else if (hwVersion.structVersion == HwVersionStructure.STRUCT_VERSION_13) {
                sb.append("_");
                sb.append(hwVersion.smdVariant);
                sb.append(hwVersion.thdVariant);
                sb.append(hwVersion.productVariant);
                sb.append(hwVersion.modVariant);
            }

            return sb.toString();
        }

        public HwVersionStructure getHwVersion() {
            return hwVersion;
        }

        /**
         * Two wrappers are equal when their structures are equal field by field, even if they were
         * created by different calls.
         */
        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof HwVersion)) return false;
            final HwVersion other = (HwVersion) o;
            if (!other.canEqual((Object) this)) return false;
            final Object this$hwVersion = this.getHwVersion();
            final Object other$hwVersion = other.getHwVersion();
            if (this$hwVersion == null ? other$hwVersion != null : !this$hwVersion.equals(other$hwVersion)) return false;
            return true;
        }

        protected boolean canEqual(final Object other) {
            return other instanceof HwVersion;
        }

        /**
         * The hash is taken from the wrapped structure only, which keeps it consistent with
         * equals.
         */
        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object $hwVersion = this.getHwVersion();
            result = result * PRIME + ($hwVersion == null ? 43 : $hwVersion.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "Uid.HwVersion(hwVersion=" + this.getHwVersion() + ")";
        }
    }
}
