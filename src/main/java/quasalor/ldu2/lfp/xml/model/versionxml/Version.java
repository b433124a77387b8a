/*
 * Four numeric version parts, each paired with a public has-flag that its setter raises, so a part
 * missing from the XML reads 0 yet can be told apart from an explicit 0.
 */
package quasalor.ldu2.lfp.xml.model.versionxml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(propOrder = {
        "major",
        "minor",
        "hotfix",
        "rc"
})
public class Version {

    private int major;
    private int minor;
    private int hotfix;
    private int rc;

    // The argument builders in Package copy a part only when its flag is true; the label methods
    // ignore the flags and print 0 for missing parts.
    public boolean hasMajor = false;
    public boolean hasMinor = false;
    public boolean hasHotfix = false;
    public boolean hasRc = false;

    public int getMajor() {
        return this.major;
    }

    @XmlElement
    public void setMajor(int major) {
        this.major = major;
        this.hasMajor = true;
    }

    public int getMinor() {
        return this.minor;
    }

    @XmlElement
    public void setMinor(int minor) {
        this.minor = minor;
        this.hasMinor = true;
    }

    public int getHotfix() {
        return this.hotfix;
    }

    @XmlElement
    public void setHotfix(int hotfix) {
        this.hotfix = hotfix;
        this.hasHotfix = true;
    }

    public int getRc() {
        return this.rc;
    }

    @XmlElement
    public void setRc(int rc) {
        this.rc = rc;
        this.hasRc = true;
    }

    public Version() {
    }

    // Goes through the setters, so all four flags become true even for zero values.
    public Version(int major, int minor, int hotfix, int rc) {
        this.setMajor(major);
        this.setMinor(minor);
        this.setHotfix(hotfix);
        this.setRc(rc);
    }
}
