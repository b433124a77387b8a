/*
 * Extends the SCP arguments with the upload source, either an InputStream or an
 * IInputStreamProvider. Its builder keeps a second Arguments object for these two fields, beside
 * the base builder's object. build validates the base fields first, then requires at least one
 * source, and hands both objects to the constructor.
 */
package quasalor.ldu2.scp.command.argument;

import java.io.InputStream;

import quasalor.ldu2.lfp.IInputStreamProvider;
import quasalor.ldu2.scp.exception.ScpException;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for SCP arguments of ScpPut command
 * 
 *
 */
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class ScpInputStreamArgument extends ScpArgument {

	/** LOGGER */
	private static final Logger logger = LoggerFactory.getLogger(ScpInputStreamArgument.class);

	/** Specific arguments **/
	private final Arguments arguments;

	/**
	 * Constructor
	 * 
	 * @param arguments
	 * @param baseArguments
	 */
	private ScpInputStreamArgument(Arguments arguments, ScpArgument.Arguments baseArguments) {
		super(baseArguments);
		// This Arguments is the nested class below, which shadows ScpArgument.Arguments, so the
		// base one is named in full in the constructor.
		this.arguments = arguments;
	}
	
	public static ScpInputStreamArgumentBuilder newBuilder() {
		return new ScpInputStreamArgumentBuilder();
	}

	public InputStream getInputStream() {
		return arguments.getInputStream();
	}

	public IInputStreamProvider getInputStreamProvider() {
		return arguments.getInputStreamProvider();
	}

	/**
	 * Replaces the stream inside the held arguments, so the upload source can change after build.
	 */
	public void setInputStream(InputStream inputStream) {
		arguments.setInputStream(inputStream);
	}

	public static class ScpInputStreamArgumentBuilder extends ScpArgumentBuilder<ScpInputStreamArgumentBuilder> {

		private final Arguments arguments = new Arguments();

		public ScpInputStreamArgumentBuilder setInputStream(InputStream inputStream) throws ScpException {
		
			// A null stream is refused at once, while setInputStreamProvider accepts null.
			if (inputStream != null) {
				this.arguments.setInputStream(inputStream);
			} else {
				throw new ScpException("InputStream is null!");
			}
			
			return this;
		}

		public ScpInputStreamArgumentBuilder setInputStreamProvider(IInputStreamProvider inputStreamProvider) {
			this.arguments.setInputStreamProvider(inputStreamProvider);
			return this;
		}

		@Override
		public ScpInputStreamArgument build() throws ScpException {
			// super.build runs the base checks and returns a plain ScpArgument whose arguments
			// object is reused below.
			ScpArgument base = super.build();

			/* either input stream or input stream provider needs to exist */
			if (arguments.getInputStream() == null && arguments.getInputStreamProvider() == null) {
				// This is the only failure added here; having both sources set is accepted.
				throw new ScpException("Missing argument(s) for SCP communication");
			}

			logger.trace("Creating ScpInputStreamArgument object. arguments: {} base.arguments: {}", arguments,
					base.arguments);

			return new ScpInputStreamArgument(arguments, base.arguments);
		}
	}

	@Data
	private static final class Arguments {
		public InputStream inputStream;
		private IInputStreamProvider inputStreamProvider;

		public Arguments() {
		}
	}
}
