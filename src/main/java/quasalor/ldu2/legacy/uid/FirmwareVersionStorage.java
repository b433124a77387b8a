/*
 * Converts a legacy device's firmware version table between a 248-byte array and 31
 * PackageVersionStorage blocks. The mutable Builder keeps one PackageVersionStorage.Builder per
 * block: parseFromByteArray fills all of them from 8-byte slices, the setters change one block
 * after a range check, and build turns every block into the immutable storage. To edit a built
 * storage, copyFrom loads a fresh builder by serialising it with toByteArray and parsing the bytes
 * again.
 */
package quasalor.ldu2.legacy.uid;

import java.util.Arrays;

import quasalor.ldu2.legacy.exception.LegacyException;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The firmware versions of a legacy device: 31 blocks of 8 bytes, each laid out as the one block
 * of {@link PackageVersionStorage}.
 */
@EqualsAndHashCode
@ToString
public class FirmwareVersionStorage {

    private static final Logger logger = LoggerFactory.getLogger(FirmwareVersionStorage.class);

    /**
     * Together with BLOCK_SIZE this fixes the serialised length at 31 × 8 = 248 bytes.
     */
    private static final int BLOCK_COUNT = 31;
    private static final int BLOCK_SIZE = 8;

    private final PackageVersionStorage[] blocks;

    private FirmwareVersionStorage(PackageVersionStorage[] blocks) {
        this.blocks = blocks;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * For example, 1, 2, 3, 4, 56 in the block gives "1.2.3b4 r56".
     */
    public String getVersionAsString(int block) throws LegacyException {
        // Out-of-range indexes raise a LegacyException instead of an
        // ArrayIndexOutOfBoundsException.
        return blocks[checkBlock(block)].getVersionAsString();
    }

    public byte[] toByteArray() {
        var buffer = new byte[BLOCK_COUNT * BLOCK_SIZE];
        for (int i = 0; i < BLOCK_COUNT; i++) {
            // Block i fills bytes i·8 to i·8+7, so block 2 lands at 16..23.
            System.arraycopy(blocks[i].toByteArray(), 0, buffer, i * BLOCK_SIZE, BLOCK_SIZE);
        }
        return buffer;
    }

    private static int checkBlock(int block) throws LegacyException {
        // Valid indexes are 0..30; -1 and 31 are both rejected.
        if (block < 0 || BLOCK_COUNT <= block) {
            throw new LegacyException("Invalid block number in " + FirmwareVersionStorage.class.getName() + ": " + block);
        }
        return block;
    }

    public static class Builder {

        private final PackageVersionStorage.Builder[] blocks = new PackageVersionStorage.Builder[BLOCK_COUNT];

        /**
         * Every slot gets a builder up front, so the setters and build never meet a null entry.
         */
        private Builder() {
            for (int i = 0; i < BLOCK_COUNT; i++) {
                blocks[i] = PackageVersionStorage.newBuilder();
            }
        }

        public Builder parseFromByteArray(byte[] buffer) throws LegacyException {
            // The length is checked before slicing, so a 240- or 256-byte buffer fails without
            // changing any block.
            if (BLOCK_COUNT * BLOCK_SIZE != buffer.length) {
                throw new LegacyException("Invalid buffer size");
            }
            for (int i = 0; i < BLOCK_COUNT; i++) {
                // For the last block, i = 30, the slice is bytes 240 to 247.
                blocks[i].parseFromByteArray(Arrays.copyOfRange(buffer, i * BLOCK_SIZE, (i + 1) * BLOCK_SIZE));
            }
            return this;
        }

        /**
         * Copying through the byte array means the copy holds exactly what serialisation keeps.
         */
        public Builder copyFrom(FirmwareVersionStorage firmwareVersionStorage) throws LegacyException {
            return parseFromByteArray(firmwareVersionStorage.toByteArray());
        }

        public Builder setMajorVersion(int block, int major) throws LegacyException {
            blocks[checkBlock(block)].setMajorVersion(major);
            return this;
        }

        public Builder setMinorVersion(int block, int minor) throws LegacyException {
            blocks[checkBlock(block)].setMinorVersion(minor);
            return this;
        }

        public Builder setHotfix(int block, int hotfix) throws LegacyException {
            blocks[checkBlock(block)].setHotfix(hotfix);
            return this;
        }

        public Builder setRc(int block, int rc) throws LegacyException {
            blocks[checkBlock(block)].setRc(rc);
            return this;
        }

        public Builder setBuildJob(int block, int buildJob) throws LegacyException {
            blocks[checkBlock(block)].setBuildJob(buildJob);
            return this;
        }

        public FirmwareVersionStorage build() {
            logger.trace("Building {}...", FirmwareVersionStorage.class.getSimpleName());
            var built = new PackageVersionStorage[BLOCK_COUNT];
            for (int i = 0; i < BLOCK_COUNT; i++) {
                built[i] = blocks[i].build();
            }
            return new FirmwareVersionStorage(built);
        }
    }
}
