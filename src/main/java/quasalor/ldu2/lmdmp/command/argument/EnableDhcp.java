/*
 * Builds, once in the constructor, the protocol message that asks the device with the given MAC
 * address to enable DHCP. LmdmpArgumentHelper turns the MAC string into raw bytes for the
 * destination field, the inner command is wrapped in the top-level message with the magic
 * constant, and getMessage returns that same prebuilt message on every call.
 */
package quasalor.ldu2.lmdmp.command.argument;

import com.google.protobuf.ByteString;

import quasalor.ldu2.lmdmp.command.LmdmpCommand;
import quasalor.protobuf.lmdmp.LwMulticastDeviceManagementProtocol.QuasalorMulticastDeviceManagementProtocol;
import lombok.ToString;

@ToString
public class EnableDhcp implements LmdmpArgument {

    private final QuasalorMulticastDeviceManagementProtocol lmdmpMessage;
    String mac;

    public EnableDhcp(String mac) {
        this.mac = mac;

        final QuasalorMulticastDeviceManagementProtocol.EnableDhcp enableDhcp = QuasalorMulticastDeviceManagementProtocol.EnableDhcp.newBuilder()
                .setDestinationMac(ByteString.copyFrom(LmdmpArgumentHelper.parseMacAddressString(this.mac)))
                .build();

        lmdmpMessage = QuasalorMulticastDeviceManagementProtocol.newBuilder()
                .setMagicConst(LmdmpCommand.getLMDMP_MAGIC_CONST())
                .setEnableDhcp(enableDhcp)
                .build();

    }

    @Override
    public QuasalorMulticastDeviceManagementProtocol getMessage() {
        return lmdmpMessage;
    }
}
