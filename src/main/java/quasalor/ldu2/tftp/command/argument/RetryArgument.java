package quasalor.ldu2.tftp.command.argument;

import com.github.rholder.retry.Attempt;
import com.github.rholder.retry.StopStrategy;

import javax.annotation.concurrent.Immutable;

/**
 * Class for wrapping retry policy related data
 */

public class RetryArgument {

    /**
     * Shared policy with every value set to 0.
     */
    public static final RetryArgument NO_RETRIES = RetryArgument.newBuilder()
            .setMultiplier(0)
            .setMaxTime(0)
            .setRetries(0)
            .build();

    /**
     * Stop strategy that never allows a retry after the first failed attempt.
     */
    public static final StopStrategy NO_RETRIES_STRATEGY = new NoRertiesStrategy();

    @Immutable
    private static final class NoRertiesStrategy implements StopStrategy {
        @Override
        public boolean shouldStop(Attempt failedAttempt) {
            // Stops unconditionally, whatever the attempt.
            return true;
        }
    }

    /**
     * Value holder. The builder fills it and the built RetryArgument keeps the same instance.
     */
    private static class Arguments {
        private int retries;
        private int multiplier;
        private int maxTime;
    }

    private Arguments arguments;

    /**
     * Creates RetryArgument
     *
     * @param arguments retry policy information
     */
    private RetryArgument(Arguments arguments) {
        this.arguments = arguments;
    }

    /**
     * Factory method for builder object
     *
     * @return an empty builder object
     */
    public static RetryArgumentBuilder newBuilder() {
        return new RetryArgumentBuilder();
    }

    /**
     * Gets the retry count
     *
     * @return retry count
     */
    public int getRetries() {
        return arguments.retries;
    }

    /**
     * Gets the multiplier
     *
     * @return multiplier
     */
    public int getMultiplier() {
        return arguments.multiplier;
    }

    /**
     * Gets the max time
     *
     * @return max time
     */
    public int getMaxTime() {
        return arguments.maxTime;
    }

    /**
     * Builder for Arguments wrapper
     */
    public static class RetryArgumentBuilder {

        /**
         * One holder per builder, handed to every RetryArgument it builds. Setter calls after
         * build() also change objects already built.
         */
        private Arguments arguments = new Arguments();

        /**
         * Sets the retry count
         *
         * @param retries retry count
         * @return builder object
         */
        public RetryArgumentBuilder setRetries(int retries) {
            // No range check: negative values are stored as given.
            arguments.retries = retries;
            return this;
        }

        /**
         * Sets the multiplier
         *
         * @param multiplier multiplier
         * @return builder object
         */
        public RetryArgumentBuilder setMultiplier(int multiplier) {
            arguments.multiplier = multiplier;
            return this;
        }

        /**
         * Sets the max time
         *
         * @param maxTime max time
         * @return builder object
         */
        public RetryArgumentBuilder setMaxTime(int maxTime) {
            arguments.maxTime = maxTime;
            return this;
        }

        /**
         * Factory method for RetryArgument
         *
         * @return RetryArgument object
         */
        public RetryArgument build() {
            return new RetryArgument(arguments);
        }
    }
}
