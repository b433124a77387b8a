package quasalor.usbserver.algorithm;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converts packets from datagram to hid mode and vica-versa.
 * 
 */
public class PacketConverter {
	final static private Logger logger = LoggerFactory.getLogger(PacketConverter.class);

	/**
	 * Converts datagram packet to hid packets and returns them as byte array of packed.
	 * Each hid packet has form :
	 * <total packets :1><actual packet :1><valid data:1><status: 1> , where total packet is
	 * the amount of packets that the packet has been divided, actual packet is the index of actual packet,
	 * valid data indicates how much valid data is contained in this packet and status can indicate if
	 * there is an error.
	 * @param datagramPacket DatagramPacket the packet that needs to be converted.
	 * @param dstPort int the destination port written into the first packet.
	 * @return byte[][] two-dimensional array with data of packets.
	 */
	synchronized static public byte[][] convertToHidPackets(DatagramPacket datagramPacket, int dstPort) {
		int totalLength = datagramPacket.getLength() + 8;
		int numberOfPackets = (totalLength % 60 == 0) ? totalLength / 60 : (totalLength / 60) + 1;
		byte[][] hidPackets = new byte[numberOfPackets][64];
		int actualPacket = 1; // Index of the packet being built, starting at 1
		int index = 0;
		while (index < totalLength) {
			byte sendData[] = new byte[64];
			sendData[0] = (byte) numberOfPackets;
			sendData[1] = (byte) actualPacket;
			if (totalLength - index >= 60) {
				sendData[2] = 60;
			} else {
				sendData[2] = (byte) (totalLength - index);
			}
			sendData[3] = 0;
			if (actualPacket == 1) {
				sendData[4] = (byte) ((datagramPacket.getPort() & 0xFF00) >> 8);
				sendData[5] = (byte) (datagramPacket.getPort() & 0xFF);
				sendData[6] = (byte) ((dstPort & 0xFF00) >> 8);
				sendData[7] = (byte) (dstPort & 0xFF);
				sendData[8] = (byte) ((totalLength & 0xFF00) >> 8);
				sendData[9] = (byte) (totalLength & 0xFF);
				sendData[10] = 0;
				sendData[11] = 0;
				index += 8;
				for (int i = 12; i < 64; i++) {
					if (index < totalLength) {
						sendData[i] = datagramPacket.getData()[index - 8];

					} else {

						sendData[i] = 0;
					}
					index++;
				}
			} else {
				for (int i = 4; i < 64; i++) {
					if (index < totalLength) {
						sendData[i] = datagramPacket.getData()[index - 8];
					} else {
						sendData[i] = 0;
					}
					index++;
				}
			}
			hidPackets[actualPacket - 1] = sendData;
			actualPacket++;
		}

		return hidPackets;
	}

	/**
	 * Converts the hid packets to one datagram packet.
	 * @param usbPackets List of received packets, the first one carrying the header.
	 * @return DatagramPacket
	 */
	synchronized static public DatagramPacket convertToDatagramPacket(List<Byte[]> usbPackets) {
		Byte[] firstPacket = usbPackets.get(0);
		int length = ((firstPacket[4] & 0xFF) << 8 | firstPacket[5] & 0xFF) - 8;
		int dstPort = (firstPacket[2] & 0xFF) << 8 | firstPacket[3] & 0xFF;
		byte buffer[] = new byte[length];
		for (int i = 0; i < firstPacket.length - 8; i++) {
			buffer[i] = firstPacket[i + 8];
		}
		int pos = firstPacket.length - 8;
		for (Byte[] usbPacket : usbPackets.subList(1, usbPackets.size())) {
			for (int i = 0; i < usbPacket.length; i++) {
				buffer[pos + i] = usbPacket[i];
			}
			pos = pos + usbPacket.length;
		}

		DatagramPacket packet = new DatagramPacket(buffer, length);
		packet.setPort(dstPort);

		try {
			packet.setAddress(InetAddress.getByName("127.0.0.1"));
		} catch (UnknownHostException e) {
			logger.debug("Could not set IP of packet", e);
		}

		return packet;
	}
}
