/*
 * Progress sink whose setProgress ignores its input; enabled is a public static flag.
 */
package quasalor.ldu2.cli;

public class ProgressIndicator {

	public static boolean enabled = true;


	public void setProgress(int percent) {
		//Skip silently
	}


}
