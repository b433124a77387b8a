/*
 * Validates static IPv4 settings and builds the message that assigns them to the device with the
 * given MAC address. LmdmpArgumentHelper converts the IP, netmask and gateway strings to byte
 * strings, which are set together with the destination MAC. Invalid settings make the constructor
 * throw, so an instance exists only when its message was built.
 */
package quasalor.ldu2.lmdmp.command.argument;

import com.google.protobuf.ByteString;

import java.net.UnknownHostException;

import quasalor.ldu2.lmdmp.command.LmdmpCommand;
import quasalor.ldu2.lmdmp.exception.LmdmpException;
import quasalor.protobuf.lmdmp.LwMulticastDeviceManagementProtocol.QuasalorMulticastDeviceManagementProtocol;
import lombok.ToString;

@ToString
public class SetStaticNetworkSettings implements LmdmpArgument {

    private final QuasalorMulticastDeviceManagementProtocol lmdmpMessage;
    /**
     * The raw input strings appear in the Lombok-generated toString next to the built message.
     */
    private final String mac;
    private final String ip;
    private final String netmask;
    private final String gateway;


    public SetStaticNetworkSettings(final String mac, final String ip, final String subnetMask,
            final String gateway) throws LmdmpException, UnknownHostException {
        this.mac = mac;
        this.ip = ip;
        this.netmask = subnetMask;
        this.gateway = gateway;

        // The IP and gateway are checked with isValidIp and the mask with isValidSubnetMask; the
        // MAC string is not part of this condition.
        if (LmdmpArgumentHelper.isValidIp(ip) && LmdmpArgumentHelper.isValidIp(gateway) && LmdmpArgumentHelper.isValidSubnetMask(subnetMask)) {
            final ByteString macBS = ByteString.copyFrom(LmdmpArgumentHelper.parseMacAddressString(mac));
            final ByteString ipBS = LmdmpArgumentHelper.networkStringToByteString(ip);
            final ByteString netmaskBS = LmdmpArgumentHelper.networkStringToByteString(subnetMask);
            final ByteString gatewayBS = LmdmpArgumentHelper.networkStringToByteString(gateway);

            final QuasalorMulticastDeviceManagementProtocol.SetStaticNetworkSettings setStaticNetworkSettings =
                    QuasalorMulticastDeviceManagementProtocol.SetStaticNetworkSettings.newBuilder()
                            .setDestinationMac(macBS)
                            .setIp(ipBS)
                            .setNetmask(netmaskBS)
                            .setGateway(gatewayBS)
                            .build();

            lmdmpMessage = QuasalorMulticastDeviceManagementProtocol.newBuilder()
                    .setMagicConst(LmdmpCommand.getLMDMP_MAGIC_CONST())
                    .setSetStaticNetworkSettings(setStaticNetworkSettings)
                    .build();
        } else {
            // The rejected values are attached to the exception as context values; the MAC is not
            // among them.
            final LmdmpException e = new LmdmpException("Invalid networks settings");
            e.addContextValue("ip", ip);
            e.addContextValue("subnetMask", subnetMask);
            e.addContextValue("gateway", gateway);
            throw e;
        }
    }

    @Override
    public QuasalorMulticastDeviceManagementProtocol getMessage() {
        return lmdmpMessage;
    }
}
