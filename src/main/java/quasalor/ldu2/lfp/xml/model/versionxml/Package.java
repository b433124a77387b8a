/*
 * Root package element of the version XML: a package-level version plus a files list whose entries
 * may nest further files in archives. The builder methods translate this JAXB data into protocol
 * argument builders, copying each piece only when its has-flag says the XML supplied it and
 * converting dates, version control values and build jobs into their quasalor.uid2 counterparts.
 * Name lookups walk the tree depth-first, checking an entry before its archive and its archive
 * before the next sibling, while the regex and index lookups consider only top-level entries.
 */
package quasalor.ldu2.lfp.xml.model.versionxml;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.ldu2.protobuf.command.argument.FirmwareVersionArgument;
import quasalor.ldu2.protobuf.command.argument.FirmwareVersionArgument.FirmwareVersionArgumentBuilder;
import quasalor.ldu2.protobuf.command.argument.PackageVersionArgument;
import quasalor.ldu2.protobuf.command.argument.PackageVersionArgument.PackageVersionArgumentBuilder;
import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;
import quasalor.uid2.VersionControlSystem.VersionControlSystemType;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@XmlRootElement(name = "package")
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(propOrder = {
        "packageVersion",
        "fileList"
})
@Data
public class Package {

    private static final Logger logger = LoggerFactory.getLogger(Package.class);

    // Null until JAXB or a caller sets it; getPackageVersionArgumentBuilder dereferences it
    // without a check.
    private PackageVersion packageVersion;

    public PackageVersion getPackageVersion() {
        return this.packageVersion;
    }

    // Takes the list as a parameter so it can recurse; pass getFileList() to search the whole
    // tree. Example: for files a.tar (archive: b.bin) and c.bin, searching b.bin misses a.tar,
    // recurses into its archive and returns true before c.bin is looked at.
    public boolean containsFile(List<File> fileList, String fileName){
        for (File f : fileList) {
            if(f.getName().equals(fileName)){
                return true;
            }if (containsFile(f.getArchivedFilesList(), fileName)) {
                return true;
            }
        }
        return false;
    }

    @XmlElement
    public void setPackageVersion(PackageVersion packageVersion) {
        this.packageVersion = packageVersion;
    }

    // Starts empty, so searches over a package without a files element find nothing rather than
    // meeting null.
    private List<File> fileList = new ArrayList<>();

    public List<File> getFileList() {
        return this.fileList;
    }

    // Maps files/file children in document order; that order fixes what itemNumber indexes.
    @XmlElementWrapper(name = "files")
    @XmlElement(name = "file")
    public void setFileList(List<File> fileList) {
        this.fileList = fileList;
    }

    // matches() requires the whole name to match, so "fw.*" accepts "fw_1.bin" but "fw" does not;
    // archived files are not examined, and an invalid pattern throws PatternSyntaxException from
    // compile.
    public List<File> getFileListByRegex(String regex) {
        ArrayList<File> matches = new ArrayList<File>();
        Pattern pattern = Pattern.compile(regex);
        for (File file : this.fileList) {
            if (pattern.matcher(file.getName()).matches()) {
                matches.add(file);
            }
        }
        return matches;
    }

    // Requires packageVersion to be set. Each block is gated by its has-flag, and version parts by
    // their own flags, so elements absent from the XML stay unset on the builder instead of being
    // sent as 0 or null.
    public PackageVersionArgumentBuilder getPackageVersionArgumentBuilder() throws Ldu2Exception {
        PackageVersionArgumentBuilder builder = PackageVersionArgument.newBuilder();
        if(this.packageVersion.hasVersion){
            if(this.packageVersion.getVersion().hasMajor){
                builder.setMajorVersion(this.packageVersion.getVersion().getMajor());
            }
            if(this.packageVersion.getVersion().hasMinor){
                builder.setMinorVersion(this.packageVersion.getVersion().getMinor());
            }
            if(this.packageVersion.getVersion().hasHotfix){
                builder.setHotfixNumber(this.packageVersion.getVersion().getHotfix());
            }
            if(this.packageVersion.getVersion().hasRc){
                builder.setRcNumber(this.packageVersion.getVersion().getRc());
            }
        }
        if(this.packageVersion.hasDate){
            // Date parts are passed as read; any Ldu2ProtocolException from the quasalor.uid2.Date
            // constructor is rewrapped as DECODE_FAILED with the original kept as cause.
            int year = this.packageVersion.getDate().getYear();
            int month = this.packageVersion.getDate().getMonth();
            int day = this.packageVersion.getDate().getDay();
            int hour = this.packageVersion.getDate().getHour();
            int minute = this.packageVersion.getDate().getMinute();

            try {
                builder.setDateOfUpdate(new quasalor.uid2.Date(year, month, day, hour, minute));
            } catch (Ldu2ProtocolException e) {
                throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.DECODE_FAILED, "Could not build packageVersionArgument from XML, invalid arguments", e);
            }
        }
        if(this.packageVersion.hasVersionControlSystem){
            VersionControlSystemType versionControlSystemType = this.packageVersion.getVersionControlSystem().getVersionControlSystemType();
            String value = this.packageVersion.getVersionControlSystem().getValue();
            // The text value becomes a BigInteger: decimal for SVN revisions, hexadecimal for Git
            // hashes and Artifactory MD5s, so "1a2b" yields 6699. A value invalid in that radix
            // throws NumberFormatException, which is not caught here; other types leave the
            // version control field unset.
            if(versionControlSystemType == VersionControlSystemType.SVN_REVISION){
                builder.setVersionControlSystem(new quasalor.uid2.VersionControlSystem(versionControlSystemType, new BigInteger(value, 10)));
            }else if(versionControlSystemType == VersionControlSystemType.GIT_HASH){
                builder.setVersionControlSystem(new quasalor.uid2.VersionControlSystem(versionControlSystemType, new BigInteger(value, 16)));
            }else if(versionControlSystemType == VersionControlSystemType.ARTIFACTORY_MD5){
                builder.setVersionControlSystem(new quasalor.uid2.VersionControlSystem(versionControlSystemType, new BigInteger(value, 16)));
            }
        }
        if(this.packageVersion.hasBuildJob){
            // quasalor.uid2.BuildJob takes the number first and the name second.
            String jobName = this.packageVersion.getBuildJob().getJobName();
            int jobNumber = this.packageVersion.getBuildJob().getJobNumber();
            builder.setBuildJob(new quasalor.uid2.BuildJob(jobNumber, jobName));
        }
        if(this.packageVersion.hasReferenceName){
            String referenceName = this.packageVersion.getReferenceName();
            builder.setReferenceName(referenceName);
        }
        return builder;
    }

    // itemNumber indexes only top-level entries and throws IndexOutOfBoundsException outside 0 to
    // size-1. The entry is then looked up again by name, so if an earlier entry or its archive
    // holds the same name, that earlier version is used.
    public FirmwareVersionArgumentBuilder getFirmwareVersionArgumentBuilder(final int itemNumber) throws Ldu2Exception {
        String fileName = this.fileList.get(itemNumber).getName();
        return getFirmwareVersionArgumentBuilder(fileName);
    }

    // Searches top-level entries and nested archives for fileName; a missing entry, or one without
    // a firmware version, ends in NOT_AVAILABLE. Unlike the package builder, the version element
    // is read without a hasVersion check, so it must be present.
    public FirmwareVersionArgumentBuilder getFirmwareVersionArgumentBuilder(final String fileName) throws Ldu2Exception {

        FirmwareVersionArgumentBuilder builder = FirmwareVersionArgument.newBuilder();
        FirmwareVersion firmwareVersion = findFirmwareVersionByName(this.fileList, fileName);

        if(firmwareVersion == null){
            throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.NOT_AVAILABLE, "The given fwVersion: " + fileName + " is not available in the xml");
        }

        if(firmwareVersion.getVersion().hasMajor){
            builder.setMajorVersion(firmwareVersion.getVersion().getMajor());
        }
        if(firmwareVersion.getVersion().hasMinor){
            builder.setMinorVersion(firmwareVersion.getVersion().getMinor());
        }
        if(firmwareVersion.getVersion().hasHotfix){
            builder.setHotfixNumber(firmwareVersion.getVersion().getHotfix());
        }
        if(firmwareVersion.getVersion().hasRc){
            builder.setRcNumber(firmwareVersion.getVersion().getRc());
        }
        if(firmwareVersion.hasDate){
            int year = firmwareVersion.getDate().getYear();
            int month = firmwareVersion.getDate().getMonth();
            int day = firmwareVersion.getDate().getDay();
            int hour = firmwareVersion.getDate().getHour();
            int minute = firmwareVersion.getDate().getMinute();

            try {
                builder.setDateOfUpdate(new quasalor.uid2.Date(year, month, day, hour, minute));
            } catch (Ldu2ProtocolException e) {
                throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.DECODE_FAILED, "Could not build firmwareVersionArgument from XML, invalid arguments", e);
            }
        }
        if(firmwareVersion.hasVersionControlSystem){
            VersionControlSystemType versionControlSystemType = firmwareVersion.getVersionControlSystem().getVersionControlSystemType();
            String value = firmwareVersion.getVersionControlSystem().getValue();
            // Same radix rules as the package builder: decimal for SVN, hexadecimal for Git hash
            // and Artifactory MD5.
            if(versionControlSystemType == VersionControlSystemType.SVN_REVISION){
                builder.setVersionControlSystem(new quasalor.uid2.VersionControlSystem(versionControlSystemType, new BigInteger(value, 10)));
            }else if(versionControlSystemType == VersionControlSystemType.GIT_HASH){
                builder.setVersionControlSystem(new quasalor.uid2.VersionControlSystem(versionControlSystemType, new BigInteger(value, 16)));
            }else if(versionControlSystemType == VersionControlSystemType.ARTIFACTORY_MD5){
                builder.setVersionControlSystem(new quasalor.uid2.VersionControlSystem(versionControlSystemType, new BigInteger(value, 16)));
            }
        }
        if(firmwareVersion.hasBuildJob){
            String jobName = firmwareVersion.getBuildJob().getJobName();
            int jobNumber = firmwareVersion.getBuildJob().getJobNumber();
            builder.setBuildJob(new quasalor.uid2.BuildJob(jobNumber, jobName));
        }
        if(firmwareVersion.hasReferenceName){
            String referenceName = firmwareVersion.getReferenceName();
            builder.setReferenceName(referenceName);
        }

        return builder;
    }

    // An entry's own name is tested before its archive, and a hit inside an archive stops the loop
    // at the next iteration. Example: for a.tar (archive: b.bin) then c.bin, searching b.bin
    // recurses into a.tar, returns b.bin's version, then breaks before c.bin. A nested match whose
    // firmware version is null leaves the result null, so the search carries on to later siblings.
    private FirmwareVersion findFirmwareVersionByName(List<File> fileList, String fileName) {
        FirmwareVersion foundFirmwareVersion = null;
        for (File f : fileList) {
            if(foundFirmwareVersion != null){
                break;
            }
            if(f.getName().equals(fileName)){
                return f.getFirmwareVersion();
            }else{
                foundFirmwareVersion = findFirmwareVersionByName(f.getArchivedFilesList(), fileName);
            }
        }
        return foundFirmwareVersion;
    }
}
