/*
 * Checks, as a Callable returning Boolean for use on a worker thread, whether the device at one
 * address reports a part number from a given supported list.
 */
package quasalor.ldu2.compatibilityvalidators;

import java.util.List;
import java.util.concurrent.Callable;

import quasalor.ldu2.start.cli.exception.CliException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PartNumberCompatibilityValidator implements Callable {
    private static final Logger logger = LoggerFactory.getLogger(PartNumberCompatibilityValidator.class);
    private String ipAddress;
    private List<Integer> supportedPartNumbers;

    public PartNumberCompatibilityValidator(String ipAddress, List<Integer> supportedPartNumbers) {
        this.ipAddress  = ipAddress;
        this.supportedPartNumbers = supportedPartNumbers;
    }

    private Boolean isPartNumberSupported() throws CliException {
        String partNumber = new DeviceRecognizer(ipAddress).getPartNumber();
        for (Integer supportedPartNumber: supportedPartNumbers) {
            // The comparison is by decimal text. Integer 1234 becomes "1234", so a recognized
            // "1234" matches but "01234" does not. An empty list always yields false.
            if (partNumber.equals(supportedPartNumber.toString())) {
                return true;
            }
        }

        logger.warn("Device is not compatible with the package. IP: {} Part number: {}", ipAddress, partNumber);
        return false;
    }

    @Override
    public Boolean call() throws Exception {
        return isPartNumberSupported();
    }
}
