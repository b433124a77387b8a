/*
 * Downloads remote files over the session that ScpCommand opens, by running "scp -f" on an exec
 * channel and following the SCP source protocol. After one zero byte starts the transfer, each
 * loop pass reads a 'C' header with mode, size and name, acknowledges it, copies that many bytes
 * into the argument's output stream, checks the remote status byte and sends its own
 * acknowledgement. The first response byte that is not 'C' ends the loop, and the session is then
 * disconnected.
 */
package quasalor.ldu2.scp.command;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSchException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import quasalor.ldu2.scp.command.argument.ScpOutputStreamArgument;
import quasalor.ldu2.scp.exception.ScpException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScpGet extends ScpCommand {

	/** LOGGER **/
	private static final Logger logger = LoggerFactory.getLogger(ScpGet.class);

	private ScpOutputStreamArgument scpOutputStreamArgument;

	/**
	 * Constructs an <code>ScpGet</code>
	 * 
	 * @param scpOutputStreamArgument encapsulated parameter
	 * @throws ScpException an error occurred
	 */
	public ScpGet(ScpOutputStreamArgument scpOutputStreamArgument) throws ScpException {
		super(scpOutputStreamArgument);
		this.scpOutputStreamArgument = scpOutputStreamArgument;
		logger.trace("In constructor: ScpGet, argument: scpOutputStreamArgument: {}", scpOutputStreamArgument);
	}

	/**
	 * Executes the SCP command using the parameters of the constructor
	 * 
	 * @throws ScpException thrown if there is a problem while executing the scp get command
	 */
	public void execute() throws ScpException {

		try (OutputStream os = scpOutputStreamArgument.getOutputStream();) {

			logger.trace("Executing {}", this.getClass().getSimpleName());

			// Single quotes keep the path one shell word; an embedded quote becomes '"'"', so a'b
			// is sent as 'a'"'"'b'.
			String command = "scp -f " + shellQuote(scpOutputStreamArgument.getRemoteFilePath());
			Channel channel = session.openChannel("exec");
			((ChannelExec) channel).setCommand(command);

			// get I/O streams for remote scp
			OutputStream out = channel.getOutputStream();
			InputStream in = channel.getInputStream();

			channel.connect();
			logger.trace("Channel connected.");

			byte[] buf = new byte[1024];

			// send '\0'
			buf[0] = 0;
			out.write(buf, 0, 1);
			out.flush();

			fileLoop: while (true) {
				// checkAck returns 0, -1 or any other byte and throws on 1 or 2; only 'C' opens a
				// file header, so any other byte ends the loop.
				int c = checkAck(in);
				logger.trace("SCP checkAck(in): {}", c);
				if (c != 'C') {
					break;
				}

				// read '0644 '
				in.read(buf, 0, 5);

				// The size is parsed as decimal digits up to the space, so "512 " gives 5, then
				// 51, then 512.
				long filesize = 0L;
				while (true) {
					if (in.read(buf, 0, 1) < 0) {
						throw new ScpException("Could not interpret SCP file's size parameter.");
					}
					if (buf[0] == ' ') {
						logger.trace("File size to get: {}", filesize);
						break;
					}
					filesize = filesize * 10L + (long) (buf[0] - '0');
				}

				// The name is read one byte at a time until the newline and decoded with the
				// platform charset.
				String fileName = null;
				int i = 0;
				while (true) {
					in.read(buf, i, 1);
					if (buf[i] == (byte) 0x0a) {
						fileName = new String(buf, 0, i);
						logger.trace("File name to get: {}", fileName);
						break;
					}
					i++;
				}

				// send '\0'
				buf[0] = 0;
				out.write(buf, 0, 1);
				out.flush();

				// read the file content
				logger.debug("Downloading remote file... File size = " + filesize + ", File name = " + fileName);
				do {
					int readLength;
					// Reading at most the remaining size keeps the trailing status byte out of the
					// file; 2500 bytes are read as 1024, 1024 and 452.
					if (buf.length < filesize) {
						readLength = buf.length;
					} else {
						readLength = (int) filesize;
					}
					readLength = in.read(buf, 0, readLength);
					if (readLength < 0) {
						scpOutputStreamArgument.getOutputStream().close();
						// error
						ScpException e = new ScpException("Invalid remaining file size or invalid buffer length");
						e.addContextValue("Buffer length", buf.length);
						e.addContextValue("Remaining length", filesize);
						throw e;
					}
					scpOutputStreamArgument.getOutputStream().write(buf, 0, readLength);
					filesize -= readLength;
					// A zero-size file takes one zero-length read and leaves the loop here.
					if (filesize == 0L)
						break;
				} while (true);

				logger.debug("File downloaded.");

				// The remote sends a zero byte after the content; any other value is treated as
				// failure.
				if (checkAck(in) != 0) {
					ScpException e = new ScpException("Missing ACK.");
					throw e;
				}

				logger.trace("Sending ACK");
				// send '\0'
				buf[0] = 0;
				// This zero byte acknowledges the file, so the remote can send the next header or
				// finish.
				out.write(buf, 0, 1);
				out.flush();
			}

			in.close();
			out.close();

			session.disconnect();
			logger.trace("Session disconnected.");

		} catch (JSchException e) {
			throw new ScpException("JSchException occurred while executing ScpGet object.", e);

		} catch (IOException e) {
			throw new ScpException("IOException occurred while executing ScpGet object.", e);
		} finally {
			// Disconnecting the session also closes its open channels, on error paths as well.
			session.disconnect();
		}
	}

	private static String shellQuote(String value) {
		return "'" + value.replace("'", "'\"'\"'") + "'";
	}
}
