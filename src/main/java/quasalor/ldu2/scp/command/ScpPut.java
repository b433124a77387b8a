package quasalor.ldu2.scp.command;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSchException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import quasalor.ldu2.scp.command.argument.ScpInputStreamArgument;
import quasalor.ldu2.scp.exception.ScpException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uploads one input stream to the remote path with the scp sink protocol.
 */
public class ScpPut extends ScpCommand {

	/** LOGGER **/
	private static final Logger logger = LoggerFactory.getLogger(ScpPut.class);

	private ScpInputStreamArgument scpInputStreamArgument;
	private long fileSize;

	/**
	 * Constructor for ScpPut object, which copies the input stream to the remote host from the user specified ssh
	 * session
	 * 
	 * @param scpInputStreamArgument contains InputStream to copy
	 * @param fileSize size of InputStream to copy
	 * @throws ScpException thrown in case of internal error
	 */
	public ScpPut(ScpInputStreamArgument scpInputStreamArgument, long fileSize) throws ScpException {
		super(scpInputStreamArgument);

		this.scpInputStreamArgument = scpInputStreamArgument;
		this.fileSize = fileSize;

		logger.trace("In constructor: ScpPut, arguments: scpInputStreamArgument: {}, fileSize: {}",
				scpInputStreamArgument, fileSize);
	}

	/**
	 * Executes the scp put command.
	 * 
	 * @throws ScpException thrown if there is a problem while executing the scp put command
	 */
	public void execute() throws ScpException {

		logger.trace("Executing {}", this.getClass().getSimpleName());

		// Always true, so -p is always part of the command.
		final boolean ptimestamp = true;

		Channel channel;
		OutputStream out;
		InputStream in;

		// The quoted path reaches the remote shell as one argument even with spaces or quotes.
		String command = "scp " + (ptimestamp ? "-p" : "") + " -t " + shellQuote(scpArgument.getRemoteFilePath());
		try {
			channel = session.openChannel("exec");
		} catch (JSchException e) {
			throw new ScpException("JSchException occurred while trying to open channel.", e);
		}

		((ChannelExec) channel).setCommand(command);

		// get I/O streams for remote scp
		try {
			out = channel.getOutputStream();
		} catch (IOException e) {
			throw new ScpException("IOException occurred while getting channel.outputStream", e);
		}

		try {
			in = channel.getInputStream();
		} catch (IOException e) {
			throw new ScpException("IOException occurred while getting channel.inputStream", e);
		}

		try {
			channel.connect();
		} catch (JSchException e) {
			throw new ScpException("JSchException occurred while connecting to channel", e);
		}

		logger.trace("Channel connected.");

		// Remote scp -t sends a zero byte once it is ready to receive.
		if (checkAck(in) != 0) {
			closeAll(channel);
			throw new ScpException("No SCP ack received after connecting to channel.");
		}

		// send "C0644 filesize filename", where filename should not include '/'
		final String FILE_NAME = "WHY_THIS_FILE_NAME_NEEDED";
		// fileSize must equal the bytes the stream yields, e.g. "C0644 2048 NAME\n" for 2048
		// bytes, because the remote side reads exactly that many.
		command = "C0644 " + fileSize + " " + FILE_NAME + "\n";
		try {
			out.write(command.getBytes());
			out.flush();
		} catch (IOException e) {
			closeAll(channel);
			throw new ScpException("IOException occurred while accessing outputStream", e);
		}

		logger.trace("Command sent: {}", command);

		if (checkAck(in) != 0) {
			closeAll(channel);
			throw new ScpException("No SCP ACK received to copy command.");
		}

		// send the content of the input stream
		logger.debug("Uploading content...");
		byte[] buf = new byte[1024];
		// The source stream is closed on exit. Copying stops when read returns 0 or -1.
		try (InputStream is = scpInputStreamArgument.getInputStream();) {
			while (true) {
				int len = is.read(buf, 0, buf.length);
				if (len <= 0)
					break;
				out.write(buf, 0, len);
			}
			// send '\0'
			buf[0] = 0;
			// The zero byte after the content marks end of file, and the remote scp answers with
			// its status.
			out.write(buf, 0, 1);
			out.flush();

			if (checkAck(in) != 0) {
				closeAll(channel);
				throw new ScpException("No SCP ACK received after uploading content.");
			}
			out.close();
			in.close();

			logger.debug("Content uploaded.");

			channel.disconnect();
			// Ends the session opened in the constructor, so it is not reused after one upload.
			session.disconnect();
			logger.trace("Channel and session disconnected.");

		} catch (IOException e) {
			closeAll(channel);
			throw new ScpException("IOException occurred while accessing inputstream/outputstream", e);
		}
	}

	private void closeAll(Channel channel) {
		try {
			scpInputStreamArgument.getInputStream().close();
		} catch (IOException e) {
			logger.debug("Could not close input stream", e);
		}
		channel.disconnect();
		session.disconnect();
	}

	private static String shellQuote(String value) {
		return "'" + value.replace("'", "'\"'\"'") + "'";
	}
}
