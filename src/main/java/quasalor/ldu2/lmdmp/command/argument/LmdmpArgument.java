/*
 * Supplies the complete protocol message that LmdmpCommand writes into the datagram it sends.
 */
package quasalor.ldu2.lmdmp.command.argument;

import quasalor.protobuf.lmdmp.LwMulticastDeviceManagementProtocol.QuasalorMulticastDeviceManagementProtocol;

public interface LmdmpArgument {

    QuasalorMulticastDeviceManagementProtocol getMessage();
}
