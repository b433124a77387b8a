/*
 * JAXB model of a date and time whose year, month, day, hour and minute child elements are written
 * in that order. Access type NONE binds only the annotated getters, each paired with its setter,
 * and JAXB creates instances through the public no-arg constructor.
 */
package quasalor.ldu2.lfp.xml.model.versionxml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(propOrder = {
        "year",
        "month",
        "day",
        "hour",
        "minute"
})
public class Date {

    // These hold the numbers exactly as the XML gives them, with no range check; a missing element
    // leaves its field at 0.
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    public Date() {
    }

    @XmlElement
    public int getYear() {
        return this.year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    @XmlElement
    public int getMonth() {
        return this.month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    @XmlElement
    public int getDay() {
        return this.day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    @XmlElement
    public int getHour() {
        return this.hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    @XmlElement
    public int getMinute() {
        return this.minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }
}
