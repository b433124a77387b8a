/*
 * Holds a received datagram together with its socket and the port, pid and serial values passed
 * in; all fields are set only in the constructor and read back through getters.
 */
package quasalor.usbserver.event;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * Datagram Packet Received Event.
 * 
 */
public class UdpPacketReceivedEvent {
	
	private DatagramSocket socket;
	private DatagramPacket packet;
	private int port;
	private int pid;
	private String serial;

	/**
	 * Constructor.
	 * @param packet DatagramPacket
	 */

	public UdpPacketReceivedEvent(DatagramPacket packet, DatagramSocket socket, int port, int pid, String serial) {
		// Packet and socket references are stored as given, with no copy or null check, so later
		// changes to the packet's buffer show through getPacket.
		this.packet = packet;
		this.socket = socket;
		this.port = port;
		this.pid = pid;
		this.serial = serial;
	}

	/**
	 * Returns the packet.
	 * @return DatagramPacket
	 */
	public DatagramPacket getPacket() {
		return packet;
	}

	public int getPort() {
		return port;
	}

	public int getPid() {
		return pid;
	}

	public String getSerial() {
		return serial;
	}
	
	public DatagramSocket getSocket() {
		return socket;
	}
}
