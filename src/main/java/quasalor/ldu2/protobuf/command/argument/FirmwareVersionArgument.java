/*
 * Collects a firmware version (major, minor, hotfix and rc numbers) and optional metadata: update
 * date, length, build job, version control entry, reference name and firmware name. Each value is
 * checked as it is set. Callers start with newBuilder(), whose chained setters forward to one
 * FirmwareArguments instance, and build() wraps that same instance, so the builder and the built
 * object share state. Each accepted value also raises a matching has flag. The has methods expose
 * these flags so callers can tell an unset field, left at its Java default, from a set one.
 */
package quasalor.ldu2.protobuf.command.argument;

import java.util.regex.Pattern;

import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;
import quasalor.uid2.BuildJob;
import quasalor.uid2.Date;
import quasalor.uid2.VersionControlSystem;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Setter;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@Setter
@EqualsAndHashCode
@ToString
public class FirmwareVersionArgument {

    private FirmwareArguments arguments;

    @Slf4j
    @Data
    @EqualsAndHashCode(exclude = {"firmwareName", "hasFirmwareName"})
    private static class FirmwareArguments {

        public VersionControlSystem versionControlSystem;
        private int majorVersion;
        private int minorVersion;
        private int hotfixNumber;
        private int rcNumber;
        private Date dateOfUpdate;
        private int length;
        private BuildJob buildJob;
        private String referenceName;
        private String firmwareName;
        // Each flag starts false and is set true by its field's setter only after the value passes
        // validation. A rejected value therefore leaves both the field and its flag as they were.
        private boolean hasMajorVersion = false;
        private boolean hasMinorVersion = false;
        private boolean hasHotfixNumber = false;
        private boolean hasRcNumber = false;
        private boolean hasDateOfUpdate = false;
        private boolean hasVersionControlSystem = false;
        private boolean hasLength = false;
        private boolean hasBuildJob = false;
        private boolean hasReferenceName = false;
        private boolean hasFirmwareName = false;

        public FirmwareArguments() {
            // The created instance is discarded; only its constructor's trace log remains.
            new FirmwareVersionArgument(this);
        }

        // Accepts only the full short form, for example "v1.2.3b4", with either letter case. It
        // fills the four numeric parts through their own validating setters.
        public void setVersionFromString(String versionString) throws Ldu2ProtocolException {
            // Pattern.matches must match the whole string, so "v1.2.3b4 extra" or "1.2.3b4"
            // without the prefix is rejected here.
            if (!Pattern.matches("[vV]\\d+\\.\\d+\\.\\d+[bB]\\d+", versionString)) {
                throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED, "The firmware version in the package is in an invalid format: " + versionString);
            } else {
                // Splitting "v1.2.3b4" on v, dot and b yields ["", "1", "2", "3", "4"]; the
                // leading delimiter produces an empty first element, which is why the parts are
                // read from index 1 to 4.
                String[] versionComponents = versionString.split("[vV.bB]");
                // Parts are applied in order. For "v1.300.0b0", major becomes 1 before minor 300
                // throws, so major stays updated. A run of digits too long for an int makes
                // Integer.parseInt throw NumberFormatException rather than Ldu2ProtocolException.
                this.setMajorVersion(Integer.parseInt(versionComponents[1]));
                this.setMinorVersion(Integer.parseInt(versionComponents[2]));
                this.setHotfixNumber(Integer.parseInt(versionComponents[3]));
                this.setRcNumber(Integer.parseInt(versionComponents[4]));
            }
        }

        public void setMajorVersion(int majorVersion) throws Ldu2ProtocolException {
            // Allowed range is 0 to 255 inclusive: 255 passes, while 256 or -1 throws with the
            // rejected value attached as context. The same bound applies to minor, hotfix and rc
            // numbers.
            if (majorVersion < 0 || majorVersion > 255) {
                Ldu2ProtocolException e = new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED,
                        "FirmwareVersionArgument.majorVersion must be between 0..255");
                e.addContextValue("majorVersion", majorVersion);
                throw e;
            }
            this.majorVersion = majorVersion;
            this.hasMajorVersion = true;
        }

        public void setMinorVersion(int minorVersion) throws Ldu2ProtocolException {
            if (minorVersion < 0 || minorVersion > 255) {
                Ldu2ProtocolException e = new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED,
                        "FirmwareVersionArgument.minorVersion must be between 0..255");
                e.addContextValue("minorVersion", minorVersion);
                throw e;
            }
            this.minorVersion = minorVersion;
            this.hasMinorVersion = true;
        }

        public void setHotfixNumber(int hotfixNumber) throws Ldu2ProtocolException {
            if (hotfixNumber < 0 || hotfixNumber > 255) {
                Ldu2ProtocolException e = new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED,
                        "FirmwareVersionArgument.hotfixNumber must be between 0..255");
                e.addContextValue("hotfixNumber", hotfixNumber);
                throw e;
            }
            this.hotfixNumber = hotfixNumber;
            this.hasHotfixNumber = true;
        }

        public void setRcNumber(int rcNumber) throws Ldu2ProtocolException {
            if (rcNumber < 0 || rcNumber > 255) {
                Ldu2ProtocolException e = new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED,
                        "FirmwareVersionArgument.rcNumber must be between 0..255");
                e.addContextValue("rcNumber", rcNumber);
                throw e;
            }
            this.rcNumber = rcNumber;
            this.hasRcNumber = true;
        }

        public void setDateOfUpdate(Date dateOfUpdate) throws Ldu2ProtocolException {
            // A null date fails with NullPointerException when it is dereferenced here. A year of
            // 2010 is accepted and 2009 is rejected.
            if (dateOfUpdate.getDate().getYear() < 2010) {
                Ldu2ProtocolException e = new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED,
                        "Earliest FirmwareVersionArgument.dateOfUpdate accepted is: 01-01-2010");
                e.addContextValue("dateOfUpdate", dateOfUpdate);
                throw e;
            }
            this.dateOfUpdate = dateOfUpdate;
            this.hasDateOfUpdate = true;
        }

        public VersionControlSystem getVersionControlSystem() {
            return versionControlSystem;
        }

        // No validation: any value, null included, is stored and still marks the field as set.
        // setBuildJob behaves the same way.
        public void setVersionControlSystem(VersionControlSystem versionControlSystem) {
            this.versionControlSystem = versionControlSystem;
            this.hasVersionControlSystem = true;
        }

        public void setLength(int length) throws Ldu2ProtocolException {
            // Zero is rejected along with negatives, so the smallest accepted length is 1.
            if (length <= 0) {
                Ldu2ProtocolException e = new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED,
                        "FirmwareVersionArgument.length must be greater than zero");
                e.addContextValue("length", length);
                throw e;
            }
            this.length = length;
            this.hasLength = true;
        }

        public void setBuildJob(BuildJob buildJob) {
            this.buildJob = buildJob;
            this.hasBuildJob = true;
        }

        public void setReferenceName(String referenceName) throws Ldu2ProtocolException {
            // A name of 1 to 23 characters is accepted, and a 24-character name throws. A null
            // name fails with NullPointerException on length().
            if (referenceName.length() < 1 || referenceName.length() > 23) {
                Ldu2ProtocolException e = new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED,
                        "FirmwareVersionArgument.referenceName's length must be between 1 and 23 chars.");
                e.addContextValue("referenceName.length()", referenceName.length());
                throw e;
            }
            this.referenceName = referenceName;
            this.hasReferenceName = true;
        }

        public void setFirmwareName(String firmwareName) throws Ldu2ProtocolException {
            // Only the exact empty string is rejected, so a name of just spaces is accepted. A
            // null name fails with NullPointerException on equals.
            if (firmwareName.equals("")) {
                Ldu2ProtocolException e = new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED,
                        "FirmwareVersionArgument.firmwareName cannot be an empty string");
                e.addContextValue("firmwareName", firmwareName);
                throw e;
            }

            this.firmwareName = firmwareName;
            this.hasFirmwareName = true;
        }
    }

    @Slf4j
    public static class FirmwareVersionArgumentBuilder {

        /**
         * One instance per builder, created eagerly. Every setter call mutates it in place.
         */
        private final FirmwareArguments arguments = new FirmwareArguments();

        public FirmwareVersionArgumentBuilder setVersionFromString(String versionString) throws Ldu2ProtocolException {
            arguments.setVersionFromString(versionString);
            return this;
        }

        public FirmwareVersionArgumentBuilder setMajorVersion(int majorVersion) throws Ldu2ProtocolException {
            arguments.setMajorVersion(majorVersion);
            return this;
        }

        public FirmwareVersionArgumentBuilder setMinorVersion(int minorVersion) throws Ldu2ProtocolException {
            arguments.setMinorVersion(minorVersion);
            return this;
        }

        public FirmwareVersionArgumentBuilder setHotfixNumber(int hotfixNumber) throws Ldu2ProtocolException {
            arguments.setHotfixNumber(hotfixNumber);
            return this;
        }

        public FirmwareVersionArgumentBuilder setRcNumber(int rcNumber) throws Ldu2ProtocolException {
            arguments.setRcNumber(rcNumber);
            return this;
        }

        public FirmwareVersionArgumentBuilder setDateOfUpdate(Date dateOfUpdate) throws Ldu2ProtocolException {
            arguments.setDateOfUpdate(dateOfUpdate);
            return this;
        }

        public FirmwareVersionArgumentBuilder setVersionControlSystem(VersionControlSystem versionControlSystem) {
            arguments.setVersionControlSystem(versionControlSystem);
            return this;
        }

        public FirmwareVersionArgumentBuilder setLength(int length) throws Ldu2ProtocolException {
            arguments.setLength(length);
            return this;
        }

        public FirmwareVersionArgumentBuilder setBuildJob(BuildJob buildJob) throws Ldu2ProtocolException {
            arguments.setBuildJob(buildJob);
            return this;
        }

        public FirmwareVersionArgumentBuilder setReferenceName(String referenceName) throws Ldu2ProtocolException {
            arguments.setReferenceName(referenceName);
            return this;
        }

        public FirmwareVersionArgumentBuilder setFirmwareName(String firmwareName) throws Ldu2ProtocolException {
            arguments.setFirmwareName(firmwareName);
            return this;
        }

        public FirmwareArguments getArguments() {
            return arguments;
        }

        /**
         * Each call wraps the same arguments object without copying, so two builds share values. A
         * setter called after build() also changes objects already built.
         */
        public FirmwareVersionArgument build() {
            log.trace("Building FirmwareVersionArguments...");
            return new FirmwareVersionArgument(arguments);
        }
    }

    /**
     * Private, so instances come only from the builder. The trace line prints arguments through
     * its Lombok toString.
     */
    private FirmwareVersionArgument(FirmwareArguments arguments) {
        log.trace("In FirmwareVersionArgument private constructor. Args: arguments: {}", arguments);
        this.arguments = arguments;
    }

    public static FirmwareVersionArgumentBuilder newBuilder(){
        return new FirmwareVersionArgumentBuilder();
    }

    public int getMajorVersion() {
        return arguments.getMajorVersion();
    }

    public int getMinorVersion() {
        return arguments.getMinorVersion();
    }

    public int getHotfixNumber() {
        return arguments.getHotfixNumber();
    }

    public int getRcNumber() {
        return arguments.getRcNumber();
    }

    /**
     * Produces the version without the v prefix, for example "1.2.3b4". Unset numbers print as 0.
     */
    public String getFwVersionAsString() {
        StringBuilder version = new StringBuilder();
        version.append(arguments.getMajorVersion());
        version.append("." + arguments.getMinorVersion());
        version.append("." + arguments.getHotfixNumber());
        version.append("b" + arguments.getRcNumber());

        // A build job takes precedence: with job number 57 the result is "1.2.3b4 r57". Only
        // without a build job is an SVN revision entry appended in the same " r" form, and any
        // other version control type adds nothing.
        if (arguments.hasBuildJob) {
            version.append(" r" + getBuildJob().getJobNumber());
        } else {

            if (arguments.hasVersionControlSystem && getVersionControlSystem().getVersionControlSystemType() == VersionControlSystem.VersionControlSystemType.SVN_REVISION) {
                version.append(" r" + getVersionControlSystem().getValue());
            }
        }

        return version.toString();
    }

    /**
     * The form "v1.2.3b4" matches the pattern accepted by setVersionFromString, so it can be
     * parsed back into the same four numbers.
     */
    public String getFwVersionShortAsString() {
        return "v" + arguments.getMajorVersion() + "." + arguments.getMinorVersion() + "." + arguments.getHotfixNumber() + "b" + arguments.getRcNumber();
    }

    public Date getDateOfUpdate() {
        return arguments.getDateOfUpdate();
    }

    public VersionControlSystem getVersionControlSystem() {
        return arguments.getVersionControlSystem();
    }

    public int getLength() {
        return arguments.getLength();
    }

    public BuildJob getBuildJob() {
        return arguments.getBuildJob();
    }

    public String getReferenceName() {
        return arguments.getReferenceName();
    }

    public String getFirmwareName() {
        return arguments.getFirmwareName();
    }

    /**
     * These flag accessors read the nested class's fields directly. They are the only way to tell
     * a set 0 from an unset field, since both getters return 0.
     */
    public boolean hasMajorVersion() {
        return this.arguments.hasMajorVersion;
    }

    public boolean hasMinorVersion() {
        return this.arguments.hasMinorVersion;
    }

    public boolean hasHotfixNumber() {
        return this.arguments.hasHotfixNumber;
    }

    public boolean hasRcNumber() {
        return this.arguments.hasRcNumber;
    }

    public boolean hasDateOfUpdate() {
        return this.arguments.hasDateOfUpdate;
    }

    public boolean hasVersionControlSystem() {
        return this.arguments.hasVersionControlSystem;
    }

    public boolean hasLength() {
        return this.arguments.hasLength;
    }

    public boolean hasBuildJob() {
        return this.arguments.hasBuildJob;
    }

    public boolean hasReferenceName() {
        return this.arguments.hasReferenceName;
    }

    public boolean hasFirmwareName() {
        return this.arguments.hasFirmwareName;
    }
}
