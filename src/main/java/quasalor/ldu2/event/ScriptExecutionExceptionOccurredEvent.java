/*
 * Carries a device IP string and the exception raised while running a script for it, both set in
 * the constructor.
 */
package quasalor.ldu2.event;

public class ScriptExecutionExceptionOccurredEvent {
    private String deviceIp;
    private Exception exception;

    public ScriptExecutionExceptionOccurredEvent(String deviceIp, Exception exception) {
        this.deviceIp = deviceIp;
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

}
