/*
 * Wraps a LocalDateTime at minute precision, with seconds zero, built from five fields or from a
 * protocol message. An impossible combination such as month 13 or 30 February makes
 * LocalDateTime.of throw, and that becomes an Ldu2ProtocolException with the FAILED result and the
 * original as cause.
 */
package quasalor.uid2;

import java.time.DateTimeException;
import java.time.LocalDateTime;

import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;
import quasalor.protobuf.uid2.DateMessage;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Date of a build or an update, to the minute.
 */
@EqualsAndHashCode
@ToString
public class Date {

    private final LocalDateTime date;

    public Date(int year, int month, int day, int hour, int minute) throws Ldu2ProtocolException {
        try {
            this.date = LocalDateTime.of(year, month, day, hour, minute);
        } catch (DateTimeException e) {
            throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED, "Invalid date", e);
        }
    }

    public Date(DateMessage.Date date) throws Ldu2Exception {
        this(date.getYear(), date.getMonth(), date.getDay(), date.getHour(), date.getMinute());
    }

    public LocalDateTime getDate() {
        return date;
    }
}
