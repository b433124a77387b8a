/*
 * JAXB-bound build job record: with XmlAccessType.NONE only the annotated getters are mapped, and
 * propOrder writes jobName before jobNumber.
 */
package quasalor.ldu2.lfp.xml.model.versionxml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(propOrder = {
        "jobName",
        "jobNumber"
})
public class BuildJob {

    private int jobNumber;
    private String jobName;

    // No-arg constructor JAXB needs to create instances while unmarshalling; jobNumber reads 0
    // until set.
    public BuildJob(){}

    // Takes the number first and the name second, storing both through the setters.
    public BuildJob(int number, String name) {
        this.setJobNumber(number);
        this.setJobName(name);
    }

    @XmlElement
    public String getJobName() {
        return this.jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    @XmlElement
    public int getJobNumber() {
        return this.jobNumber;
    }

    public void setJobNumber(int jobNumber) {
        this.jobNumber = jobNumber;
    }

}
