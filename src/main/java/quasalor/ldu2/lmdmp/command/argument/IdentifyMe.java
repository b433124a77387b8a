/*
 * Builds in the constructor the protocol message that addresses an IdentifyMe command to the
 * device with the given MAC address, whose string form LmdmpArgumentHelper converts to raw bytes.
 */
package quasalor.ldu2.lmdmp.command.argument;

import com.google.protobuf.ByteString;

import quasalor.ldu2.lmdmp.command.LmdmpCommand;
import quasalor.protobuf.lmdmp.LwMulticastDeviceManagementProtocol.QuasalorMulticastDeviceManagementProtocol;
import lombok.ToString;

@ToString
public class IdentifyMe implements LmdmpArgument {

    private final QuasalorMulticastDeviceManagementProtocol lmdmpMessage;
    private final String mac;

    public IdentifyMe(final String mac) {
        this.mac = mac;

        final QuasalorMulticastDeviceManagementProtocol.IdentifyMe identifyMe = QuasalorMulticastDeviceManagementProtocol.IdentifyMe.newBuilder()
                .setDestinationMac(ByteString.copyFrom(LmdmpArgumentHelper.parseMacAddressString(this.mac)))
                .build();

        // The inner command travels inside the top-level message next to the magic constant;
        // getMessage hands back this one instance on every call.
        lmdmpMessage = QuasalorMulticastDeviceManagementProtocol.newBuilder()
                .setMagicConst(LmdmpCommand.getLMDMP_MAGIC_CONST())
                .setIdentifyMe(identifyMe)
                .build();

    }

    @Override
    public QuasalorMulticastDeviceManagementProtocol getMessage() {
        return lmdmpMessage;
    }
}
