/*
 * Holds the values for one Lw2 command request: command text, response regex, retry count,
 * response timeout and a hidden-syntax-warning flag. The constructor is private, so instances come
 * only from the fluent builder, which fills an inner Arguments object.
 */
package quasalor.ldu2.bluerivercontrolserver;

import lombok.Data;

@Data
public class BlueRiverLw2Rs232Arguments {

    Arguments arguments;

    private BlueRiverLw2Rs232Arguments(Arguments arguments) {
        this.arguments = arguments;
    }

    public static BlueRiverLw2Rs232ArgumentsBuilder newBuilder() {
        return new BlueRiverLw2Rs232ArgumentsBuilder();
    }

    public static class BlueRiverLw2Rs232ArgumentsBuilder {
        /**
         * Each builder creates one Arguments instance with the defaults below. build hands this
         * same instance to the result, so setters called after build also change objects already
         * built.
         */
        private final Arguments arguments = new Arguments();

        public BlueRiverLw2Rs232ArgumentsBuilder() {
        }

        public BlueRiverLw2Rs232ArgumentsBuilder setLw2Command(String lw2Command) {
            arguments.lw2Command = lw2Command;
            return this;
        }

        public BlueRiverLw2Rs232ArgumentsBuilder setResponseRegex(String responseRegex) {
            arguments.responseRegex = responseRegex;
            return this;
        }

        public BlueRiverLw2Rs232ArgumentsBuilder setRetries(int retries) {
            arguments.retries = retries;
            return this;
        }

        public BlueRiverLw2Rs232ArgumentsBuilder setResponseTimeout(int responseTimeout) {
            arguments.responseTimeout = responseTimeout;
            return this;
        }

        public BlueRiverLw2Rs232ArgumentsBuilder setHiddenResponseSyntaxWarning(boolean hiddenResponseSyntaxWarning) {
            arguments.hiddenResponseSyntaxWarning = hiddenResponseSyntaxWarning;
            return this;
        }

        public BlueRiverLw2Rs232Arguments build() {
            return new BlueRiverLw2Rs232Arguments(arguments);
        }
    }

    @Data
    static class Arguments {
        private String lw2Command;

        private String responseRegex;

        /**
         * These defaults apply when the matching setter is never called: 2 retries and a timeout
         * of 1000, while lw2Command and responseRegex stay null.
         */
        private int retries = 2;

        private int responseTimeout = 1000;

        private boolean hiddenResponseSyntaxWarning = false;

        public Arguments() {
        }
    }
}
