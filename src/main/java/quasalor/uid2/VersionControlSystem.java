/*
 * Data holder pairing a version-control kind with a numeric value, bound to the XML element
 * VERSION_CONTROL_SYSTEM through JAXB. Instances come from the two-argument constructor, or JAXB
 * fills them through the private constructor and the setters. toString prints the value in hex for
 * GIT_HASH and ARTIFACTORY_MD5 and in decimal otherwise, while equals and hashCode compare both
 * fields and treat two nulls as matching.
 */
package quasalor.uid2;

import java.math.BigInteger;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.annotation.XmlRootElement;

import quasalor.ldu2.logger.ToStringBuilder;

@XmlRootElement(name = "VERSION_CONTROL_SYSTEM")
public class VersionControlSystem {

    /**
     * Chooses how toString prints the value: SVN_REVISION in decimal, the other two as hex of the
     * value's bytes.
     */
    public static enum VersionControlSystemType {
        SVN_REVISION, GIT_HASH, ARTIFACTORY_MD5;
    }

    private VersionControlSystemType versionControlSystemType;

    private BigInteger value;

    /**
     * No-argument constructor for JAXB to instantiate the class when unmarshalling; both fields
     * stay null until set.
     */
    private VersionControlSystem() {
        super();
    }

    public VersionControlSystem(final VersionControlSystemType versionControlSystemType, final BigInteger value) {
        super();
        this.versionControlSystemType = versionControlSystemType;
        this.value = value;
    }

    public VersionControlSystemType getVersionControlSystemType() {
        return versionControlSystemType;
    }

    public BigInteger getValue() {
        return value;
    }

    public void setVersionControlSystemType(final VersionControlSystemType versionControlSystemType) {
        this.versionControlSystemType = versionControlSystemType;
    }

    public void setValue(final BigInteger value) {
        this.value = value;
    }

    @Override
    public String toString() {
        final ToStringBuilder tsb = new ToStringBuilder(this);
        tsb.append("versionControlSystemType", versionControlSystemType);
        // BigInteger.toByteArray gives the two's-complement form, so 255 prints as 00FF because a
        // sign byte is prepended when the top bit is set.
        if (versionControlSystemType == VersionControlSystemType.GIT_HASH
                || versionControlSystemType == VersionControlSystemType.ARTIFACTORY_MD5) {
            tsb.append("value", value == null ? null : DatatypeConverter.printHexBinary(value.toByteArray()));
        } else {
            tsb.append("value", value);
        }
        return tsb.toString();
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof VersionControlSystem)) {
            return false;
        } else {
            final VersionControlSystem other = (VersionControlSystem) o;
            // Asking the other object's canEqual lets a subclass that overrides it refuse
            // equality, which keeps equals symmetric across the hierarchy.
            if (!other.canEqual(this)) {
                return false;
            } else {
                Object thisType = this.getVersionControlSystemType();
                Object otherType = other.getVersionControlSystemType();
                // Two null types match; a null type against a non-null one is unequal.
                if (thisType == null) {
                    if (otherType == null) {
                        //continue
                    } else {
                        return false;
                    }
                } else if (thisType.equals(otherType)) {
                    //continue
                } else {
                    return false;
                }

                Object thisValue = this.getValue();
                Object otherValue = other.getValue();
                // Values follow the same rule, and since the type already matched, this comparison
                // decides the result.
                if (thisValue == null) {
                    if (otherValue == null) {
                        return true;
                    } else {
                        return false;
                    }
                } else if (thisValue.equals(otherValue)) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    protected boolean canEqual(final Object other) {
        return other instanceof VersionControlSystem;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, with 43 standing in for null, so equal objects hash
        // alike; with both fields null the result is (1*59+43)*59+43 = 6061.
        final int PRIME = 59;
        int result = 1;
        final Object type = this.getVersionControlSystemType();
        result = result * PRIME + (type == null ? 43 : type.hashCode());
        final Object value = this.getValue();
        result = result * PRIME + (value == null ? 43 : value.hashCode());
        return result;
    }
}
