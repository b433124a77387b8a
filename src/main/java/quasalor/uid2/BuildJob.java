/*
 * Holds a build job's number and name, built directly or from its protocol message. The message
 * form needs both fields present and otherwise throws Ldu2Exception. Lombok derives equals, hash
 * code and toString from both fields.
 */
package quasalor.uid2;

import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.protobuf.uid2.BuildJobMessage;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * The build job (number and name) that made a firmware or a package.
 */
@Getter
@EqualsAndHashCode
@ToString
public class BuildJob {

    private final int jobNumber;
    private final String jobName;

    public BuildJob(int jobNumber, String jobName) {
        this.jobNumber = jobNumber;
        this.jobName = jobName;
    }

    public BuildJob(BuildJobMessage.BuildJob buildJob) throws Ldu2Exception {
        if (!buildJob.hasJobNumber() || !buildJob.hasJobName()) {
            throw new Ldu2Exception("Build job without number or name");
        }
        this.jobNumber = buildJob.getJobNumber();
        this.jobName = buildJob.getJobName();
    }
}
