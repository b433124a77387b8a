/*
 * Signals a cancelled device update. It extends LwContextedException directly rather than
 * Ldu2Exception, so code catching Ldu2Exception does not catch it.
 */
package quasalor.ldu2.exception;

import quasalor.ldu2.exception.lwContextedException.LwContextedException;

public class Ldu2DeviceUpdateCancelledException extends LwContextedException {
    public Ldu2DeviceUpdateCancelledException() {
        super();
    }

    public Ldu2DeviceUpdateCancelledException(String errorMessage) {
        super(errorMessage, null);
    }

    public Ldu2DeviceUpdateCancelledException(String errorMessage, Throwable cause) {
        super(errorMessage, cause);
    }
}
