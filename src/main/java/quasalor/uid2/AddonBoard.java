/*
 * Copies an add-on board out of its protocol message and rejects one without a part number. The
 * serial number is taken as the message gives it, and the hardware version is converted only when
 * present, else left null.
 */
package quasalor.uid2;

import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.protobuf.ldu2protocol.Ldu2Protocol;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * An add-on board that a device's UID lists.
 */
@Getter
@EqualsAndHashCode
@ToString
public class AddonBoard {

    private final long partNumber;
    private final String serialNumber;
    private final HwVersion hwVersion;

    public AddonBoard(Ldu2Protocol.AddonBoard addonBoard) throws Ldu2Exception {
        if (!addonBoard.hasPartNumber()) {
            throw new Ldu2Exception("Add-on board without part number");
        }
        this.partNumber = addonBoard.getPartNumber();
        this.serialNumber = addonBoard.getSerialNumber();
        this.hwVersion = addonBoard.hasHwVersion() ? new HwVersion(addonBoard.getHwVersion()) : null;
    }
}
