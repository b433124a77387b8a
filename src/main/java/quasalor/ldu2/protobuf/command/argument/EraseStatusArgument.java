/*
 * Holds one erase-progress report: a status, a firmware file name, and total and erased block
 * counts. Values are collected through the nested builder, which translates the protocol's erase
 * status into the local EraseStatus enum. build then checks that the erased count does not exceed
 * the total before wrapping the values in an argument that offers only getters.
 */
package quasalor.ldu2.protobuf.command.argument;

import java.util.NoSuchElementException;

import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;
import quasalor.protobuf.ldu2protocol.Ldu2ProtocolEnums;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class EraseStatusArgument {
    @ToString
    @EqualsAndHashCode
    private static class Arguments {
        @Getter
        @Setter
        private EraseStatus eraseStatus;

        @Getter
        @Setter
        private String firmwareFileName;

        @Getter
        @Setter
        private int totalBlockCount;

        @Getter
        @Setter
        private int erasedBlockCount;
    }

    private final Arguments arguments;

    private EraseStatusArgument(Arguments arguments) {
        this.arguments = arguments;
    }

    public EraseStatus getEraseStatus() {
        return arguments.eraseStatus;
    }

    public String getFirmwareFileName() {
        return arguments.firmwareFileName;
    }

    public int getTotalBlockCount() {
        return arguments.totalBlockCount;
    }

    public int getErasedBlockCount() {
        return arguments.erasedBlockCount;
    }

    public static EraseStatusArgumentBuilder newBuilder() {
        return new EraseStatusArgumentBuilder();
    }

    public static class EraseStatusArgumentBuilder {
        /**
         * Fields start as null and zero until set. build passes this same instance to the argument
         * rather than a copy, so the builder and the argument it built share one set of values.
         */
        private final Arguments arguments = new Arguments();

        public EraseStatusArgumentBuilder setEraseStatus(Ldu2ProtocolEnums.EraseStatus eraseStatus) {
            // Only the three listed protocol statuses are accepted; any other constant throws
            // NoSuchElementException, and null makes the switch throw NullPointerException.
            switch (eraseStatus) {
                case ERASE_DONE:
                    arguments.eraseStatus = EraseStatus.ERASE_DONE;
                    break;
                case ERASE_FAILED:
                    arguments.eraseStatus = EraseStatus.ERASE_FAILED;
                    break;
                case ERASE_IN_PROGRESS:
                    arguments.eraseStatus = EraseStatus.ERASE_IN_PROGRESS;
                    break;
                default:
                    throw new NoSuchElementException();
            }

            return this;
        }

        public EraseStatusArgumentBuilder setFirmwareFileName(String firmwareFileName) {
            arguments.firmwareFileName = firmwareFileName;

            return this;
        }

        public EraseStatusArgumentBuilder setTotalBlockCount(int totalBlockCount) {
            arguments.totalBlockCount = totalBlockCount;

            return this;
        }

        public EraseStatusArgumentBuilder setErasedBlockCount(int erasedBlockCount) {
            arguments.erasedBlockCount = erasedBlockCount;

            return this;
        }

        public EraseStatusArgument build() throws Ldu2ProtocolException {
            // Equal counts pass, so 10 erased of 10 total is valid, and the unset defaults 0 and 0
            // pass too; 12 erased of 10 total fails with a FAILED result wrapping an
            // IllegalArgumentException.
            if (arguments.erasedBlockCount > arguments.totalBlockCount) {
                throw new Ldu2ProtocolException(
                        Ldu2ProtocolException.ErrorResults.FAILED,
                        "Could not build EraseStatusArgument",
                        new IllegalArgumentException("Erased block count is bigger than total block count")
                );
            }

            return new EraseStatusArgument(arguments);
        }
    }

    public enum EraseStatus {
        ERASE_DONE,
        ERASE_FAILED,
        ERASE_IN_PROGRESS
    }
}
