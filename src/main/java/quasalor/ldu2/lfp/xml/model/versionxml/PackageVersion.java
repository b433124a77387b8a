/*
 * Version details for the package as a whole, read from the packageVersion element: version
 * numbers, date, version control reference, build job and reference name. Setters raise public
 * has-flags that Package's getPackageVersionArgumentBuilder checks before copying each part into a
 * protocol argument, while getPackageVersionAsString builds a readable label from the same fields.
 */
package quasalor.ldu2.lfp.xml.model.versionxml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(propOrder = {
        "version",
        "date",
        "versionControlSystem",
        "buildJob",
        "referenceName",
})
public class PackageVersion {

    private Version version;
    private Date date;
    private VersionControlSystem versionControlSystem;
    private BuildJob buildJob;
    private String referenceName;

    // Flags start false and turn true only in the setters, which JAXB calls for elements present
    // in the XML; nothing resets them, and setting null still marks the element present.
    public boolean hasVersion = false;
    public boolean hasDate = false;
    public boolean hasVersionControlSystem = false;
    public boolean hasBuildJob = false;
    public boolean hasReferenceName = false;

    // No-arg constructor for JAXB; every field stays null and every flag false until a setter
    // runs.
    public PackageVersion(){}

    public Version getVersion() {
        return this.version;
    }

    @XmlElement
    public void setVersion(Version version) {
        this.version = version;
        this.hasVersion = true;
    }

    public Date getDate() {
        return this.date;
    }

    @XmlElement
    public void setDate(Date date) {
        this.date = date;
        this.hasDate = true;
    }

    public VersionControlSystem getVersionControlSystem() {
        return this.versionControlSystem;
    }

    @XmlElement
    public void setVersionControlSystem(VersionControlSystem versionControlSystem) {
        this.versionControlSystem = versionControlSystem;
        this.hasVersionControlSystem = true;
    }

    public BuildJob getBuildJob() {
        return this.buildJob;
    }

    @XmlElement
    public void setBuildJob(BuildJob buildJob) {
        this.buildJob = buildJob;
        this.hasBuildJob = true;
    }

    public String getReferenceName() {
        return this.referenceName;
    }

    @XmlElement
    public void setReferenceName(String referenceName) {
        this.referenceName = referenceName;
        this.hasReferenceName = true;
    }

    // Reads version parts without checking hasVersion, so a version must be set even though the
    // argument builder treats it as optional. Example: version 3.0.2 rc 1 with SVN revision 1234
    // and no build job gives "3.0.2b1 r1234".
    public String getPackageVersionAsString(){
        StringBuilder sb = new StringBuilder();
        sb.append(this.getVersion().getMajor());
        sb.append(".").append(this.getVersion().getMinor());
        sb.append(".").append(this.getVersion().getHotfix());
        sb.append("b").append(this.getVersion().getRc());
        // The build job number wins over an SVN revision; any other version control type adds no
        // suffix.
        if(this.hasBuildJob){
            sb.append(" r").append(this.getBuildJob().getJobNumber());
        } else if (this.hasVersionControlSystem && (this.getVersionControlSystem().getVersionControlSystemType()
                == quasalor.uid2.VersionControlSystem.VersionControlSystemType.SVN_REVISION)){
            sb.append(" r").append(this.getVersionControlSystem().getValue());
        }
        return sb.toString();
    }

}
