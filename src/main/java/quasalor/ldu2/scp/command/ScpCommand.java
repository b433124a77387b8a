package quasalor.ldu2.scp.command;

import com.jcraft.jsch.Session;

import java.io.IOException;
import java.io.InputStream;

import quasalor.ldu2.scp.command.argument.ScpArgument;
import quasalor.ldu2.scp.exception.ScpException;
import quasalor.ldu2.ssh.command.SSHCommand;
import quasalor.ldu2.ssh.command.argument.SSHArgument;
import quasalor.ldu2.ssh.exception.SSHException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The <code>ScpCommand</code> class is an abstract class which provides the basics for creating and using SCP
 * commands
 * 
 */
public abstract class ScpCommand {

	/** LOGGER **/
	private static final Logger logger = LoggerFactory.getLogger(ScpCommand.class);

	/** DEFAULT SCP TIMEOUT **/
	public static final int SCP_DEFAULT_TIMEOUT_MS = 15000 /* 15sec is default */;

	/** DEFAULT SCP RETRY_COUNT **/
	public static final int SCP_DEFAULT_RETRY_COUNT = 3;

	/** Constructor parameter **/
	final ScpArgument scpArgument;

	/* Session used to connect to SSH server */
	Session session;

	/**
	 * Constructs an <code>ScpCommand</code>
	 * 
	 * @param scpArgument info about SCP command
	 * @throws ScpException thrown in case of internal error
	 */
	public ScpCommand(ScpArgument scpArgument) throws ScpException {
		
		//TODO should we share ssh session or not??
		this.scpArgument = scpArgument;
		
		// The SSH session is opened here, so constructing any subclass already connects to the
		// host. SSH failures are rethrown wrapped in ScpException.
		try {
			final SSHArgument sshArgument = SSHArgument.newBuilder().setHostIp(scpArgument.getHostIp())
					.setPort(scpArgument.getPort()).setSshPrivateKeyFilePath(scpArgument.getSshPrivateKeyFilePath())
					.setUser(scpArgument.getUser()).build();
			
			// Get session
			session = new SSHCommand(sshArgument).getSesConnection();
			
		} catch (SSHException e) {
			throw new ScpException("SshException occurred while in ScpCommand constructor", e);
		}

	}

	/**
	 * Checks the acknowledge of communication
	 * 
	 * @param in The input stream to check the acknowledge
	 * @return Acknowledge byte value
	 * @throws ScpException Thrown if there is an invalid acknowledge in the stream or an internal error occurs
	 */
	static int checkAck(InputStream in) throws ScpException {

		try {

			// Reads one status byte. Values other than 1 and 2 go back to the caller unchanged;
			// ScpGet relies on this to see 'C', which starts a file header.
			int b = in.read();

			// b may be 0 for success,
			// 1 for error,
			// 2 for fatal error,
			// -1
			if (b == 0)
				return b;
			if (b == -1)
				return b;

			if (b == 1 || b == 2) {
				// After 1 or 2 the server sends a message line ending in newline. The line is read
				// fully so the message lands in the exception context.
				StringBuffer sb = new StringBuffer();
				int c;
				do {
					c = in.read();
					sb.append((char) c);
				} while (c != '\n');
				if (b == 1 || b == 2) { // error or fatal error
					ScpException e = new ScpException("Invalid SCP acknowledge");
					e.addContextValue("First byte of response: (1==\"error\", 2==\"fatal error\") ", b);
					e.addContextValue("Received response string", sb);
					throw e;
				}
			}

			return b;

		} catch (IOException e) {
			throw new ScpException("IOException occurred while checking for SCP command acknowledge.", e);
		}
	}
}
