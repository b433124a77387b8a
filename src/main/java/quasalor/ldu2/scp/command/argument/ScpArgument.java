/*
 * Holds the connection and path settings for SCP commands, filled in through a builder. Each
 * setter writes into one Arguments object, and setHostIp rejects text that is not an IPv4 or IPv6
 * literal. build throws unless all five fields are set, then wraps that same object, so setters
 * called on the builder afterwards also change the built argument.
 */
package quasalor.ldu2.scp.command.argument;

import quasalor.ldu2.scp.exception.ScpException;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.apache.commons.validator.routines.InetAddressValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for arguments to be passed to ScpCommand
 * 
 */
@EqualsAndHashCode
@ToString
public class ScpArgument {

	/** LOGGER */
	private static final Logger logger = LoggerFactory.getLogger(ScpArgument.class);

	/** Arguments for command **/
	protected final Arguments arguments;

	/**
	 * Constructor
	 * 
	 * @param arguments
	 */
	protected ScpArgument(Arguments arguments) {

		this.arguments = arguments;

		logger.trace("In ScpArgument constructor. arguments: {}", arguments);
	}

	public String getUser() {
		return arguments.getUser();
	}

	public String getHostIp() {
		return arguments.getHostIp();
	}

	public Integer getPort() {
		return arguments.getPort();
	}

	public String getSshPrivateKeyFilePath() {
		return arguments.getSshPrivateKeyFilePath();
	}

	public String getRemoteFilePath() {
		return arguments.getRemoteFilePath();
	}

	public static ScpArgumentBuilder newBuilder() {
		return new ScpArgumentBuilder();
	}

	@Data
	protected static class Arguments {
		private String user;
		private String hostIp;
		private Integer port;
		public String sshPrivateKeyFilePath;
		public String remoteFilePath;

		public Arguments() {
		}
	}

	/**
	 * The self type T lets subclass builders inherit these setters and still chain their own
	 * methods; each cast to T is unchecked.
	 */
	public static class ScpArgumentBuilder<T extends ScpArgumentBuilder> {

		private final Arguments arguments = new Arguments();

		public T setUser(String user) {
			arguments.user = user;
			return (T) this;
		}

		/**
		 * Only address literals pass the validator, so a host name is refused here.
		 */
		public T setHostIp(String hostIp) throws ScpException {

			InetAddressValidator inetAddressValidator = new InetAddressValidator();
			if (!inetAddressValidator.isValid(hostIp)) {
				ScpException ex = new ScpException("Invalid host IP address.");
				ex.addContextValue("given host ip", hostIp);
				throw ex;
			}

			arguments.hostIp = hostIp;
			return (T) this;
		}

		public T setPort(Integer port) {
			arguments.port = port;
			return (T) this;
		}

		public T setSshPrivateKeyFilePath(String sshPrivateKeyFilePath) {
			arguments.sshPrivateKeyFilePath = sshPrivateKeyFilePath;
			return (T) this;
		}

		public T setRemoteFilePath(String remoteFilePath) {
			arguments.remoteFilePath = remoteFilePath;
			return (T) this;
		}

		public ScpArgument build() throws ScpException {

			logger.trace("Building ScpArgument object.");

			// Any missing field fails the build, and the exception carries the partly filled
			// Arguments as context.
			if (arguments.user == null || arguments.hostIp == null || arguments.port == null
					|| arguments.sshPrivateKeyFilePath == null || arguments.remoteFilePath == null) {
				ScpException ex = new ScpException(
						"Not all required arguments are given to build ScpArgument object.");
				ex.addContextValue("arguments", arguments);
				throw ex;
			}
			return new ScpArgument(arguments);
		}

	}
}
