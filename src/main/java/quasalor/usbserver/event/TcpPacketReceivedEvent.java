package quasalor.usbserver.event;

import java.net.Socket;

/**
 * Event which is posted when TCP packet is received.
 * 
 */
public class TcpPacketReceivedEvent {

	private String data;

	private Socket socket;
	
	private int port;

	private int pid;

	private String serial;

	public TcpPacketReceivedEvent(String data, Socket socket, int port, int pid, String serial) {
		super();
		this.data = data;
		this.socket = socket;
		this.port = port;
		this.pid = pid;
		this.serial = serial;
	}

	/**
	 * @return the data
	 */
	public String getData() {
		return data;
	}

	/**
	 * @return the socket
	 */
	public Socket getSocket() {
		return socket;
	}

	/**
	 * @return the port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * @return the pid
	 */
	public int getPid() {
		return pid;
	}

	/**
	 * @return the serial
	 */
	public String getSerial() {
		return serial;
	}
}
