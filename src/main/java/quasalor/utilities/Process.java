package quasalor.utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Process class offers static method to run external console commands.
 * 
 */
public class Process {

	/**
	 * Attempt to execute a native command and get the result.
	 * 
	 * @param cmd The command to be executed in console, listed
	 *        in separated tokens {@code command arg1 arg2...}.
	 * @return the output (stdout) of executed command.
	 * @throws IOException if any IO error occurs.
	 * @throws InterruptedException if console command could not be executed.
	 * @throws ProcessErrorException if console command was not executed properly.
	 */
	public static String runCommand(String... cmd) throws IOException, InterruptedException, ProcessErrorException {
		String ret = "";

		ProcessBuilder pb = new ProcessBuilder(cmd);

		java.lang.Process p = pb.start();
		ProcessResultReader stdout = new ProcessResultReader(p.getInputStream());
		ProcessResultReader stderr = new ProcessResultReader(p.getErrorStream());
		stdout.setName("stdout reader thread");
		stderr.setName("stderr reader thread");

		stdout.start();
		stderr.start();

		int exitValue = p.waitFor();
		// wait until both streams are fully read
		stdout.join();
		stderr.join();
		if (exitValue == 0) {
			ret = stdout.toString();
		} else {
			String details = "Details: stdout: " + stdout.toString() + "\n" + "stderr: " + stderr.toString();
			throw new ProcessErrorException("Command \"" + String.join(" ", cmd) + "\" resulted in error and returned: " + exitValue, details);
		}
		return ret;
	}

	private static class ProcessResultReader extends Thread {
		final InputStream is;
		final StringBuilder sb;

		public ProcessResultReader(InputStream is) {
			this.is = is;
			sb = new StringBuilder();
		}

		@Override
		public void run() {
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String line = null;
				while ((line = br.readLine()) != null) {
					sb.append(line).append("\n");
				}
			} catch (IOException e) {
				sb.append("\nException occured while executing console command.\n");
				sb.append(e.getMessage());
			}
		}

		@Override
		public String toString() {
			return sb.toString();
		}
	}

	public static class ProcessErrorException extends Exception {
		private String brief;
		private String details;

		/**
		 * Creates exception reporting used for reporting process errors
		 * 
		 * @param brief -- short description of an error
		 * @param details -- detailed description of an error (can be null, if no details exist)
		 */
		public ProcessErrorException(String brief, String details) {

			super(details == null ? brief : brief + "\n" + details);

			this.brief = brief;
			this.details = details;
		}

		public String getBrief() {
			return brief;
		}

		public String getDetials() {
			return details;
		}

	}

}
