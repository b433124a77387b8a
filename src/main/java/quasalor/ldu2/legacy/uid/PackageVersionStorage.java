/*
 * Holds a five-part package version (major, minor, hotfix, rc, build job) and converts it to and
 * from a display string, a PackageVersionArgument message and an 8-byte array. Values are gathered
 * in the mutable Builder, which can be filled field by field, from a PackageVersionArgument or
 * from bytes, and build() wraps the result. build() hands over the builder's own PackageVersion
 * without copying it, so the builder and every instance it built share one object.
 */
package quasalor.ldu2.legacy.uid;

import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.ldu2.legacy.exception.LegacyException;
import quasalor.ldu2.protobuf.command.argument.PackageVersionArgument;
import quasalor.uid2.BuildJob;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
public class PackageVersionStorage {

    private static final Logger logger = LoggerFactory.getLogger(PackageVersionStorage.class);

    private final PackageVersion packageVersion;

    private PackageVersionStorage(PackageVersion packageVersion) {
        logger.trace("In {} private constructor. Argument: {}", this.getClass().getSimpleName(), packageVersion);
        this.packageVersion = packageVersion;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getMajorVersion() {
        return packageVersion.major;
    }

    public int getMinorVersion() {
        return packageVersion.minor;
    }

    public int getHotfix() {
        return packageVersion.hotfix;
    }

    public int getRc() {
        return packageVersion.rc;
    }

    public int getBuildJob() {
        return packageVersion.buildJob;
    }

    /**
     * Produces the form "major.minor.hotfixbrc rbuildJob", for example 1, 2, 3, 4, 300 gives
     * "1.2.3b4 r300".
     */
    public String getVersionAsString() {
        return String.format("%d.%d.%db%d r%d", packageVersion.major, packageVersion.minor, packageVersion.hotfix,
                packageVersion.rc, packageVersion.buildJob);
    }

    /**
     * The build job becomes a BuildJob made from the stored number and the string "-".
     */
    public PackageVersionArgument toPackageVersionArgument() throws Ldu2Exception {
        return PackageVersionArgument.newBuilder()
                .setMajorVersion(packageVersion.major)
                .setMinorVersion(packageVersion.minor)
                .setHotfixNumber(packageVersion.hotfix)
                .setRcNumber(packageVersion.rc)
                .setBuildJob(new BuildJob(packageVersion.buildJob, "-"))
                .build();
    }

    /**
     * The layout is rc in byte 0, hotfix in 1, minor in 2, major in 3, and the build job in 4 and
     * 5 with its low byte first; bytes 6 and 7 stay zero. Each of the first four fields keeps only
     * its low 8 bits, so for example a major of 256 is written as 0.
     */
    public byte[] toByteArray() {
        var buffer = new byte[8];

        buffer[3] = (byte) (packageVersion.major & 0xff);
        buffer[2] = (byte) (packageVersion.minor & 0xff);
        buffer[1] = (byte) (packageVersion.hotfix & 0xff);
        buffer[0] = (byte) (packageVersion.rc & 0xff);

        // The build job keeps only its low 16 bits: 300 (0x012C) is written as 0x2C in byte 4 and
        // 0x01 in byte 5.
        buffer[4] = (byte) (packageVersion.buildJob & 0xff);
        buffer[5] = (byte) ((packageVersion.buildJob >> 8) & 0xff);

        return buffer;
    }

    public static class Builder {

        /**
         * Every setter writes into this single object, so values set earlier stay unless
         * overwritten.
         */
        private final PackageVersion packageVersion = new PackageVersion();

        public Builder set(int major, int minor, int hotfix, int rc, int buildJob) {
            packageVersion.major = major;
            packageVersion.minor = minor;
            packageVersion.hotfix = hotfix;
            packageVersion.rc = rc;
            packageVersion.buildJob = buildJob;
            return this;
        }

        public Builder setMajorVersion(int major) {
            packageVersion.major = major;
            return this;
        }

        public Builder setMinorVersion(int minor) {
            packageVersion.minor = minor;
            return this;
        }

        public Builder setHotfix(int hotfix) {
            packageVersion.hotfix = hotfix;
            return this;
        }

        public Builder setRc(int rc) {
            packageVersion.rc = rc;
            return this;
        }

        public Builder setBuildJob(int buildJob) {
            packageVersion.buildJob = buildJob;
            return this;
        }

        public Builder set(PackageVersionArgument packageVersionArgument) {
            packageVersion.major = packageVersionArgument.getMajorVersion();
            packageVersion.minor = packageVersionArgument.getMinorVersion();
            packageVersion.hotfix = packageVersionArgument.getHotfixNumber();
            packageVersion.rc = packageVersionArgument.getRcNumber();
            // A missing build job is stored as 0.
            packageVersion.buildJob = packageVersionArgument.hasBuildJob() ?
                    packageVersionArgument.getBuildJob().getJobNumber() : 0;
            return this;
        }

        /**
         * Reverses toByteArray, ignoring bytes 6 and 7; any length other than 8 is rejected before
         * a field is changed.
         */
        public Builder parseFromByteArray(byte[] buffer) throws LegacyException {
            if (8 != buffer.length) {
                throw new LegacyException("Invalid buffer size");
            }

            // Masking with 0xff reads each byte as unsigned, so 0xFF becomes 255 rather than -1.
            packageVersion.major = buffer[3] & 0xff;
            packageVersion.minor = buffer[2] & 0xff;
            packageVersion.hotfix = buffer[1] & 0xff;
            packageVersion.rc = buffer[0] & 0xff;

            // Reading [0x2C, 0x01] from bytes 4 and 5 gives 0x2C | 0x0100 = 300; values therefore
            // only come back unchanged when each of the first four fields is within 0..255 and the
            // build job within 0..65535.
            packageVersion.buildJob = (buffer[4] & 0xff) | ((buffer[5] & 0xff) << 8);

            return this;
        }

        public PackageVersionStorage build() {
            logger.trace("Building {}...", PackageVersionStorage.class.getSimpleName());
            return new PackageVersionStorage(packageVersion);
        }

    }

    /**
     * Package version model
     */
    @Data
    private static class PackageVersion {

        private int major;
        private int minor;
        private int hotfix;
        private int rc;
        private int buildJob;

    }

}
