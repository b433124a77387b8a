package quasalor.ldu2.logger;

import ch.qos.logback.classic.pattern.ClassicConverter;
import ch.qos.logback.classic.spi.ILoggingEvent;

import org.apache.commons.validator.routines.InetAddressValidator;

/**
 * It converts a detailed thread name, e.g. "203.0.113.34 - device-5 SystemLayer_Thread" into "203.0.113.34",
 * to make the log files more readable and to make easier the filtering.
 */
public class ThreadNameConverter extends ClassicConverter {
    @Override
    public String convert(ILoggingEvent event) {
        String threadName = event.getThreadName();
        // With no " - " in the name, the whole name is tested. Only a valid IPv4 prefix shortens
        // the name; IPv6 addresses and names like "main" are returned unchanged.
        String threadnamePrefix = threadName.split(" - ")[0];
        if (InetAddressValidator.getInstance().isValidInet4Address(threadnamePrefix)) {
            return threadnamePrefix;
        }
        return threadName;
    }
}
