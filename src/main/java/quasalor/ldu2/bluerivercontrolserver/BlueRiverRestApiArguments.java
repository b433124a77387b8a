/*
 * Collects connection settings for a REST client: HTTP timeouts, HTTP and processing retry counts,
 * retry waits, port, path and an optional HTTP client. The builder writes each value into its own
 * mutable Arguments object, and some setters check ranges before storing. build() requires port
 * and path, then gives a copy of that object to the outer class. The outer class exposes the
 * values only through package-private getters.
 */
package quasalor.ldu2.bluerivercontrolserver;

import quasalor.ldu2.bluerivercontrolserver.exception.BlueRiverException;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.apache.http.impl.client.CloseableHttpClient;

@EqualsAndHashCode
@ToString
public class BlueRiverRestApiArguments {

    private final Arguments arguments;

    private BlueRiverRestApiArguments(final Arguments arguments) {
        this.arguments = arguments;
    }

    public static BlueRiverRestApiArgumentsBuilder newBuilder(){
        return new BlueRiverRestApiArgumentsBuilder();
    }

    /**
     * Each getter unboxes an Integer. This never meets null, because every Integer field has a
     * default except port, and build() refuses to run without port.
     */
    int getConnectTimeout(){
        return arguments.connectTimeout;
    }
    int getSocketTimeout(){
        return arguments.socketTimeout;
    }
    int getConnectionRequestTimeout(){
        return arguments.connectionRequestTimeout;
    }

    int getHttpRetries() { return arguments.httpRetries; }
    int getProcessingRetries(){
        return arguments.processingRetries;
    }
    int getWaitBetweenProcessingRetries(){
        return arguments.waitBetweenProcessingRetries;
    }
    int getWaitPeriodBeforeFirstProcessingRetry(){
        return arguments.waitPeriodBeforeFirstProcessingRetry;
    }
    int getPort(){
        return arguments.port;
    }
    CloseableHttpClient getClient(){
        return arguments.client;
    }

    String getPath(){
        return arguments.path;
    }

    public static class BlueRiverRestApiArgumentsBuilder{


        private final Arguments arguments;

        public BlueRiverRestApiArgumentsBuilder(){
            arguments = new Arguments();
        }

        public BlueRiverRestApiArgumentsBuilder setConnectTimeout(final int connectTimeout){
            arguments.connectTimeout = connectTimeout;
            return this;
        }

        public BlueRiverRestApiArgumentsBuilder setSocketTimeout(final int socketTimeout){
            arguments.socketTimeout = socketTimeout;
            return this;
        }

        public BlueRiverRestApiArgumentsBuilder setConnectionRequestTimeout(final int connectionRequestTimeout){
            arguments.connectionRequestTimeout = connectionRequestTimeout;
            return this;
        }

        /**
         * Stores the value as httpRetries with no range check, unlike the processing-retry setters
         * below.
         */
        public BlueRiverRestApiArgumentsBuilder setRetries(final int httpRetries){
            arguments.httpRetries = httpRetries;
            return this;
        }

        public BlueRiverRestApiArgumentsBuilder setProcessingRetries(final int processingRetries) throws BlueRiverException {
            // Zero is accepted here, while negative values are rejected.
            if (processingRetries < 0) {
                throw new BlueRiverException("processingRetries argument must be equal to or greater than zero");
            }
            arguments.processingRetries = processingRetries;
            return this;
        }

        public BlueRiverRestApiArgumentsBuilder setWaitBetweenProcessingRetries(final int waitBetweenProcessingRetries) throws BlueRiverException {
            // The lower bound is 50 ms. For example, passing 40 throws, and the stored value stays
            // at its previous setting (the default is 100).
            if (waitBetweenProcessingRetries < 50) {
                throw new BlueRiverException("waitBetweenProcessingRetries argument must be equal to or greater than 50 ms");
            }
            arguments.waitBetweenProcessingRetries = waitBetweenProcessingRetries;
            return this;
        }

        public BlueRiverRestApiArgumentsBuilder setWaitPeriodBeforeFirstProcessingRetry(final int waitPeriodBeforeFirstProcessingRetry) throws BlueRiverException {
            if (waitPeriodBeforeFirstProcessingRetry < 0) {
                throw new BlueRiverException("waitPeriodBeforeFirstProcessingRetry argument must be equal to or greater than 0 ms");
            }
            arguments.waitPeriodBeforeFirstProcessingRetry = waitPeriodBeforeFirstProcessingRetry;
            return this;
        }

        /**
         * Only negative ports are rejected, so 0 and any positive int pass.
         */
        public BlueRiverRestApiArgumentsBuilder setPort(final int port) throws BlueRiverException {
            if (port < 0) {
                throw new BlueRiverException("Illegal port argument is given: " + port);
            }
            arguments.port = port;
            return this;
        }

        public BlueRiverRestApiArgumentsBuilder setPath(final String path) throws BlueRiverException {
            // "/status" is accepted and "status" throws. A null path fails earlier with a
            // NullPointerException from startsWith, not a BlueRiverException.
            if (!path.startsWith("/")) {
                throw new BlueRiverException("Illegal http path is given: " + path);
            }
            arguments.path = path;
            return this;
        }

        /**
         * No check is made, so null is stored as given.
         */
        public BlueRiverRestApiArgumentsBuilder setClient(final CloseableHttpClient client) throws BlueRiverException {
            arguments.client = client;
            return this;
        }

        /**
         * A copy of the builder's own Arguments object is handed to the new instance, so calling
         * setters after build() does not change the object already built. Port and path are the only
         * required values. The other values keep their defaults, and the client may stay null.
         */
        public BlueRiverRestApiArguments build() throws BlueRiverException {
            // Port and path have no defaults, so they stay null until setPort and setPath are
            // called.
            if (arguments.path == null || arguments.port == null) {
                throw new BlueRiverException("Missing argument (port/path) to build BlueRiverRestApiArguments");
            }
            return new BlueRiverRestApiArguments(copyArguments());
        }

        /**
         * Copies field by field. The Integer and String values are immutable, but the client
         * reference is shared with the builder. Any field added to Arguments must also be copied
         * here, or built objects will silently keep its default.
         */
        private Arguments copyArguments() {
            final Arguments copy = new Arguments();
            copy.client = arguments.client;
            copy.connectTimeout = arguments.connectTimeout;
            copy.socketTimeout = arguments.socketTimeout;
            copy.connectionRequestTimeout = arguments.connectionRequestTimeout;
            copy.httpRetries = arguments.httpRetries;
            copy.processingRetries = arguments.processingRetries;
            copy.waitBetweenProcessingRetries = arguments.waitBetweenProcessingRetries;
            copy.waitPeriodBeforeFirstProcessingRetry = arguments.waitPeriodBeforeFirstProcessingRetry;
            copy.port = arguments.port;
            copy.path = arguments.path;
            return copy;
        }
    }

    /**
     * Holds the values shared by the builder and the built object. A field keeps its initializer
     * value when its setter is never called: connectTimeout 1000, socketTimeout and
     * connectionRequestTimeout 2000, httpRetries 0, processingRetries 200,
     * waitBetweenProcessingRetries 100 ms, and waitPeriodBeforeFirstProcessingRetry 0 ms.
     */
    @Data
    private static class Arguments {
        /**
         * Left null by default, and build() does not require it.
         */
        CloseableHttpClient client;
        Integer connectTimeout = 1000;
        Integer socketTimeout = 2000;
        Integer connectionRequestTimeout = 2000;
        Integer httpRetries = 0;
        Integer processingRetries = 200;
        Integer waitBetweenProcessingRetries = 100;
        Integer waitPeriodBeforeFirstProcessingRetry = 0;
        /**
         * Boxed types let null mark these two values as unset, which build() checks.
         */
        Integer port;
        String path;

        public Arguments() {
        }
    }

}
