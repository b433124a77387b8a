/*
 * Holds a package version record whose fields are filled through a builder that range-checks each
 * value and notes which fields were given. The builder writes into one PackageArguments holder,
 * and build wraps that same holder in a PackageVersionArgument, which only reads values and
 * presence flags from it. Because the holder is shared, setter calls made on the builder after
 * build also show up in objects it already built. Getters return the stored value whether or not
 * it was set, so an unset int reads as 0 and an unset object as null; callers use the matching has
 * method to tell them apart.
 */
package quasalor.ldu2.protobuf.command.argument;

import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;
import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException.ErrorResults;
import quasalor.uid2.BuildJob;
import quasalor.uid2.Date;
import quasalor.uid2.VersionControlSystem;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@Data
public class PackageVersionArgument {

    /**
     * Holder shared with the builder that created this object; every getter and has method reads
     * straight from it.
     */
    private final PackageArguments arguments;

    private PackageVersionArgument(PackageArguments args) {
        log.trace("In PackageVersionArgument private constructor Args: arguments: {}", args);
        arguments = args;
    }

    public static PackageVersionArgumentBuilder newBuilder() {
        return new PackageVersionArgumentBuilder();
    }

    public int getMajorVersion() {
        return arguments.majorVersion;
    }

    public int getMinorVersion() {
        return arguments.minorVersion;
    }

    public int getHotfixNumber() {
        return arguments.hotfixNumber;
    }

    public int getRcNumber() {
        return arguments.rcNumber;
    }

    /**
     * Builds major.minor.hotfix then b and the rc number, with unset numbers printed as 0. For
     * example, 1, 2, 3 and 4 give "1.2.3b4", and a build job numbered 57 turns that into "1.2.3b4
     * r57".
     */
    public String getPackageVersionAsString() {
        StringBuilder sb = new StringBuilder();
        sb.append(arguments.majorVersion);
        sb.append(".").append(arguments.minorVersion);
        sb.append(".").append(arguments.hotfixNumber);
        sb.append("b").append(arguments.rcNumber);
        // A build job takes precedence, so the version control value is used only when no build
        // job was set and its type is SVN_REVISION; any other type adds no suffix.
        if(arguments.hasBuildJob) {
            sb.append(" r").append(getBuildJob().getJobNumber());
        } else if(arguments.hasVersionControlSystem &&
              getVersionControlSystem().getVersionControlSystemType() == VersionControlSystem.VersionControlSystemType.SVN_REVISION) {
            sb.append(" r").append(getVersionControlSystem().getValue());
        }

        return sb.toString();
    }

    /**
     * Uses the same numbers as the full form but adds a v prefix and never a revision suffix, so
     * 1, 2, 3 and 4 give "v1.2.3b4".
     */
    public String getPackageVersionShortAsString() {
        return "v" + arguments.majorVersion
             + "." + arguments.minorVersion
             + "." + arguments.hotfixNumber
             + "b" + arguments.rcNumber;
    }

    public Date getDate() {
        return arguments.dateOfUpdate;
    }

    public VersionControlSystem getVersionControlSystem() {
        return arguments.versionControlSystem;
    }

    public int getLength() {
        return arguments.length;
    }

    public BuildJob getBuildJob() {
        return arguments.buildJob;
    }

    public String getReferenceName() {
        return arguments.referenceName;
    }

    public boolean hasMajorVersion() {
        return arguments.hasMajorVersion;
    }

    public boolean hasMinorVersion() {
        return arguments.hasMinorVersion;
    }

    public boolean hasHotfixNumber() {
        return arguments.hasHotfixNumber;
    }

    public boolean hasRcNumber() {
        return arguments.hasRcNumber;
    }

    public boolean hasDateOfUpdate() {
        return arguments.hasDateOfUpdate;
    }

    public boolean hasVersionControlSystem() {
        return arguments.hasVersionControlSystem;
    }

    public boolean hasLength() {
        return arguments.hasLength;
    }

    public boolean hasBuildJob() {
        return arguments.hasBuildJob;
    }

    public boolean hasReferenceName() {
        return arguments.hasReferenceName;
    }

    /**
     * Each setter passes its value to the holder, which validates it; on failure the
     * Ldu2ProtocolException propagates, and the holder keeps its earlier value and flag, so a
     * chain of calls stops at the first bad value.
     */
    @Slf4j
    public static class PackageVersionArgumentBuilder {

        /**
         * Created once in the constructor and never replaced, so every object this builder builds
         * reads the same holder.
         */
        private final PackageArguments arguments;

        public PackageVersionArgumentBuilder setMajorVersion(int majorVersion) throws Ldu2ProtocolException {
            arguments.setMajorVersion(majorVersion);
            return this;
        }

        public PackageVersionArgumentBuilder setMinorVersion(int minorVersion) throws Ldu2ProtocolException {
            arguments.setMinorVersion(minorVersion);
            return this;
        }

        public PackageVersionArgumentBuilder setHotfixNumber(int hotfixNumber) throws Ldu2ProtocolException {
            arguments.setHotfixNumber(hotfixNumber);
            return this;
        }

        public PackageVersionArgumentBuilder setRcNumber(int rcNumber) throws Ldu2ProtocolException {
            arguments.setRcNumber(rcNumber);
            return this;
        }

        public PackageVersionArgumentBuilder setDateOfUpdate(Date dateOfUpdate) throws Ldu2ProtocolException {
            arguments.setDateOfUpdate(dateOfUpdate);
            return this;
        }

        public PackageVersionArgumentBuilder setVersionControlSystem(VersionControlSystem versionControlSystem)
              throws Ldu2ProtocolException {
            arguments.setVersionControlSystem(versionControlSystem);
            return this;
        }

        public PackageVersionArgumentBuilder setLength(int length) throws Ldu2ProtocolException {
            arguments.setLength(length);
            return this;
        }

        public PackageVersionArgumentBuilder setBuildJob(BuildJob buildJob) throws Ldu2ProtocolException {
            arguments.setBuildJob(buildJob);
            return this;
        }

        public PackageVersionArgumentBuilder setReferenceName(String referenceName) throws Ldu2ProtocolException {
            arguments.setReferenceName(referenceName);
            return this;
        }

        /**
         * Does not check that any field was set; a builder with no setter calls yields an object
         * whose has methods all return false.
         */
        public PackageVersionArgument build() {
            log.trace("Building PackageVersionArgument...");
            return new PackageVersionArgument(arguments);
        }

        public PackageVersionArgumentBuilder() {
            arguments = new PackageArguments();
        }
    }

    /**
     * Each setter stores its value and raises the matching flag only when validation passes, and a
     * rejected value leaves both unchanged. Lombok keeps these hand-written setters rather than
     * generating its own, because it skips methods that already exist.
     */
    @Data
    private static class PackageArguments {

        /**
         * Flags start false, and only a successful setter turns one true; no method ever turns one
         * back to false.
         */
        private boolean hasMajorVersion = false;
        private boolean hasMinorVersion = false;
        private boolean hasHotfixNumber = false;
        private boolean hasRcNumber = false;
        private boolean hasDateOfUpdate = false;
        private boolean hasVersionControlSystem = false;
        private boolean hasLength = false;
        private boolean hasBuildJob = false;
        private boolean hasReferenceName = false;

        private int majorVersion;
        private int minorVersion;
        private int hotfixNumber;
        private int rcNumber;
        private Date dateOfUpdate;
        private VersionControlSystem versionControlSystem;
        private int length;
        private BuildJob buildJob;
        private String referenceName;

        public void setMajorVersion(int majorVersion) throws Ldu2ProtocolException {
            // Accepts 0 to 255 inclusive, so 255 is stored and 256 or -1 throws with the rejected
            // number attached as context.
            if(majorVersion >= 0 && majorVersion <= 255) {
                this.majorVersion = majorVersion;
                hasMajorVersion = true;
            } else {
                Ldu2ProtocolException e = new Ldu2ProtocolException(ErrorResults.FAILED,
                                                                    "PackageVersionArgument.majorVersion needs to be between 0..255");
                e.addContextValue("majorVersion", majorVersion);
                throw e;
            }
        }

        public void setMinorVersion(int minorVersion) throws Ldu2ProtocolException {
            // Same 0 to 255 inclusive range and error handling as the major version.
            if(minorVersion >= 0 && minorVersion <= 255) {
                this.minorVersion = minorVersion;
                hasMinorVersion = true;
            } else {
                Ldu2ProtocolException e = new Ldu2ProtocolException(ErrorResults.FAILED,
                                                                    "PackageVersionArgument.minorVersion needs to be between 0..255");
                e.addContextValue("minorVersion", minorVersion);
                throw e;
            }
        }

        public void setHotfixNumber(int hotfixNumber) throws Ldu2ProtocolException {
            // Same 0 to 255 inclusive range and error handling as the major version.
            if(hotfixNumber >= 0 && hotfixNumber <= 255) {
                this.hotfixNumber = hotfixNumber;
                hasHotfixNumber = true;
            } else {
                Ldu2ProtocolException e = new Ldu2ProtocolException(ErrorResults.FAILED,
                                                                    "PackageVersionArgument.hotfixNumber needs to be between 0..255");
                e.addContextValue("hotfixNumber", hotfixNumber);
                throw e;
            }
        }

        public void setRcNumber(int rcNumber) throws Ldu2ProtocolException {
            // Same 0 to 255 inclusive range and error handling as the major version.
            if(rcNumber >= 0 && rcNumber <= 255) {
                this.rcNumber = rcNumber;
                hasRcNumber = true;
            } else {
                Ldu2ProtocolException e = new Ldu2ProtocolException(ErrorResults.FAILED,
                                                                    "PackageVersionArgument.rcNumber needs to be between 0..255");
                e.addContextValue("rcNumber", rcNumber);
                throw e;
            }
        }

        public void setDateOfUpdate(Date dateOfUpdate) throws Ldu2ProtocolException {
            // Only the year is checked, so any date in 2010 passes and any date in 2009 throws. A
            // null argument fails on the dereference with a NullPointerException, not with
            // Ldu2ProtocolException.
            if(dateOfUpdate.getDate().getYear() < 2010) {
                Ldu2ProtocolException e = new Ldu2ProtocolException(ErrorResults.FAILED,
                                                                    "Earliest PackageVersionArgument.dateOfUpdate accepted is: 01-01-2010");
                e.addContextValue("dateOfUpdate", dateOfUpdate);
                throw e;
            } else {
                this.dateOfUpdate = dateOfUpdate;
                hasDateOfUpdate = true;
            }
        }

        /**
         * No validation here, so even null is stored and marked present.
         */
        public void setVersionControlSystem(VersionControlSystem versionControlSystem) {
            this.versionControlSystem = versionControlSystem;
            hasVersionControlSystem = true;
        }

        public void setLength(int length) throws Ldu2ProtocolException {
            // Only values above zero are accepted, so 1 is stored and 0 or any negative number
            // throws.
            if(length > 0) {
                this.length = length;
                hasLength = true;
            } else {
                Ldu2ProtocolException e = new Ldu2ProtocolException(ErrorResults.FAILED,
                                                                    "PackageVersionArgument.length needs to be greater than zero");
                e.addContextValue("length", length);
                throw e;
            }
        }

        /**
         * Stored without checks; once set, this value decides the revision suffix in the full
         * version string ahead of the version control value.
         */
        public void setBuildJob(BuildJob buildJob) {
            this.buildJob = buildJob;
            hasBuildJob = true;
        }

        public void setReferenceName(String referenceName) throws Ldu2ProtocolException {
            // Accepts 1 to 23 characters inclusive, so an empty string or a 24-character name
            // throws, while a null name fails on the length call with a NullPointerException.
            if(referenceName.length() >= 1 && referenceName.length() <= 23) {
                this.referenceName = referenceName;
                hasReferenceName = true;
            } else {
                Ldu2ProtocolException e = new Ldu2ProtocolException(ErrorResults.FAILED,
                                                                    "PackageVersionArgument.referenceName's length must be between 1 and 23");
                // The error context records only the rejected length, not the name itself.
                e.addContextValue("referenceName.length()", referenceName.length());
                throw e;
            }
        }
    }
}
