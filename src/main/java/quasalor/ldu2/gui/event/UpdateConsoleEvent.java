package quasalor.ldu2.gui.event;

import java.util.Date;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.spi.ILoggingEvent;

import quasalor.ldu2.script.upgradescript.ScriptExecution;

/**
 * A log line for the update console. It belongs to the update whose thread logged it: an update's
 * thread name starts with the update's id string and ScriptExecution.ID_STRING_SEPARATOR.
 */
public class UpdateConsoleEvent {

    private final ILoggingEvent loggingEvent;

    public UpdateConsoleEvent(ILoggingEvent loggingEvent) {
        this.loggingEvent = loggingEvent;
    }

    public String getIdString() {
        return loggingEvent.getThreadName().split(ScriptExecution.ID_STRING_SEPARATOR)[0];
    }

    public Date getTimestamp() {
        return new Date(loggingEvent.getTimeStamp());
    }

    public Level getLevel() {
        return loggingEvent.getLevel();
    }

    public String getMessage() {
        return loggingEvent.getFormattedMessage();
    }
}
