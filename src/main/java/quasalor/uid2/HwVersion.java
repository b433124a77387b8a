/*
 * Copies a hardware version out of its protocol message. Major and minor must be present, or
 * Ldu2Exception is thrown. The four variant fields are read without a presence check, so an absent
 * one takes whatever the message getter returns. Lombok compares all six fields in equals and
 * hashCode.
 */
package quasalor.uid2;

import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.protobuf.ldu2protocol.Ldu2Protocol;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Hardware version of a device or an add-on board, as its UID holds it.
 */
@Getter
@EqualsAndHashCode
@ToString
public class HwVersion {

    private final int majorVersion;
    private final int minorVersion;
    private final int smdVariant;
    private final int thdVariant;
    private final int productVariant;
    private final int moddingVariant;

    public HwVersion(Ldu2Protocol.HwVersion hwVersion) throws Ldu2Exception {
        if (!hwVersion.hasMajorVersion() || !hwVersion.hasMinorVersion()) {
            throw new Ldu2Exception("Hardware version without major or minor version");
        }
        this.majorVersion = hwVersion.getMajorVersion();
        this.minorVersion = hwVersion.getMinorVersion();
        this.smdVariant = hwVersion.getSmdVariant();
        this.thdVariant = hwVersion.getThdVariant();
        this.productVariant = hwVersion.getProductVariant();
        this.moddingVariant = hwVersion.getModdingVariant();
    }
}
