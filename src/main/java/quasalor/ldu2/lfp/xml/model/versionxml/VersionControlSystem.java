/*
 * JAXB-bound model that pairs a version control system type with a free-form string value. Because
 * the access type is NONE, only the two annotated getters are mapped, and propOrder writes the
 * value element before the type element, which is named "type".
 */
package quasalor.ldu2.lfp.xml.model.versionxml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import quasalor.uid2.VersionControlSystem.VersionControlSystemType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(propOrder = { "value", "versionControlSystemType" })
public class VersionControlSystem {

    private VersionControlSystemType versionControlSystemType;
    private String value;

    // JAXB needs this no-argument constructor to create instances while unmarshalling; both fields
    // stay null until the setters run.
    public VersionControlSystem() {

    }

    public VersionControlSystem(final VersionControlSystemType versionControlSystemType,
            final String value) {
        this.versionControlSystemType = versionControlSystemType;
        this.value = value;
    }

    @XmlElement(name = "type")
    public VersionControlSystemType getVersionControlSystemType() {
        return versionControlSystemType;
    }

    @XmlElement
    public String getValue() {
        return value;
    }

    public void setVersionControlSystemType(final VersionControlSystemType versionControlSystemType) {
        this.versionControlSystemType = versionControlSystemType;
    }

    public void setValue(final String value) {
        this.value = value;
    }
}
