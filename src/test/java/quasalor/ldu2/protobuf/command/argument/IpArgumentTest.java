/*
 * Tests IpArgument's builder. Static addresses are kept as little-endian ints and convert back to
 * InetAddress, a built argument keeps its values when the builder is reused, and a network mask
 * whose ones are not contiguous is refused as soon as it is set.
 */
package quasalor.ldu2.protobuf.command.argument;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.InetAddress;

import org.junit.jupiter.api.Test;

import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;

class IpArgumentTest {

    @Test
    void addressesAreStoredLittleEndianAndReadBack() throws Exception {
        IpArgument.IpArgumentBuilder builder = IpArgument.newBuilder().setDhcpEnabled(false)
                .setStaticIpAddressAndNetworkMask(InetAddress.getByName("192.168.1.20"), InetAddress.getByName("255.255.255.0"))
                .setStaticGateway(InetAddress.getByName("192.168.1.1"));
        IpArgument argument = builder.build();
        // building again, for DHCP, leaves the first argument as it was
        builder.setDhcpEnabled(true).build();

        assertFalse(argument.isDhcpEnabled());

        assertEquals(0x1401A8C0, argument.getStaticIpAddressInt());
        assertEquals(0x00FFFFFF, argument.getStaticNetworkMaskInt());
        assertEquals(InetAddress.getByName("192.168.1.20"), argument.getStaticIpAddressInetAddress());
        assertEquals(InetAddress.getByName("192.168.1.1"), argument.getStaticGatewayInetAddress());
    }

    @Test
    void aNonContiguousMaskIsRefused() {
        assertThrows(Ldu2ProtocolException.class, () -> IpArgument.newBuilder()
                .setStaticIpAddressAndNetworkMask(InetAddress.getByName("10.0.0.2"), InetAddress.getByName("255.0.255.0")));
    }
}
