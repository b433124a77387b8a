/*
 * Holds the settings an HttpProtocolConnection needs: target URI, three timeouts in milliseconds,
 * a retry count, an auth type with user and password, an optional prebuilt client and an optional
 * local address. The nested builder writes values into one mutable Arguments object and validates
 * timeouts and retries as each setter is called. build() then checks a minimum set and wraps that
 * same object. The outer class only exposes getters, each delegating to the wrapped Arguments.
 */
package quasalor.ldu2.http;

import java.net.InetAddress;

import quasalor.ldu2.http.command.exception.HttpException;

import org.apache.http.impl.client.CloseableHttpClient;

public class HttpProtocolConnectionArguments {

    /**
     * Shared by reference with the builder that produced it. Calling that builder's setters after
     * build() changes the values this instance returns.
     */
    protected final Arguments arguments;
    /**
     * Only BASIC makes createHttpClient register the user and password; NONE is the default.
     */
    public enum AuthType {
        NONE,
        BASIC
    }

    /**
     * Protected, so callers obtain instances through newBuilder() and build().
     */
    protected HttpProtocolConnectionArguments(Arguments arguments) {
        this.arguments = arguments;
    }

    public static HttpConnectionArgumentBuilder newBuilder() {
        return new HttpConnectionArgumentBuilder();    
    }

    public static class HttpConnectionArgumentBuilder {

        /**
         * One Arguments per builder, prefilled with defaults: connect 1000 ms, socket 5000 ms,
         * connection request 3000 ms, 3 retries, auth NONE.
         */
        private final Arguments arguments = new Arguments();

        public HttpConnectionArgumentBuilder() {
        }

        /**
         * Stored unchecked. build() only requires it to be non-null, and parsing happens later,
         * when a request is created.
         */
        public HttpConnectionArgumentBuilder setUri(String uri) {
            this.arguments.uri = uri;
            return this;
        }

        /**
         * Values below 500 throw IllegalArgumentException at once, so 499 fails and 500 is
         * accepted. The same bound holds for the other two timeout setters.
         */
        public HttpConnectionArgumentBuilder setConnectTimeout(int timeout) {
            if(timeout < 500) throw new IllegalArgumentException("Illegal argument: connect timeout must be greater then 500 (ms)");
            this.arguments.connectTimeout = timeout;
            return this;
        }

        public HttpConnectionArgumentBuilder setSocketTimeout(int timeout) {
            if(timeout < 500) throw new IllegalArgumentException("Illegal argument: socket timeout must be greater then 500 (ms)");
            this.arguments.socketTimeout = timeout;
            return this;
        }

        public HttpConnectionArgumentBuilder setConnectionRequestTimeout(int timeout) {
            if(timeout < 500) throw new IllegalArgumentException("Illegal argument: connection request timeout must be greater then 500 (ms)");
            this.arguments.connectionRequestTimeout = timeout;
            return this;
        }

        /**
         * A negative count throws a checked HttpException of type FATAL that wraps an
         * IllegalArgumentException. Zero is accepted, and the current value stays unchanged on
         * failure.
         */
        public HttpConnectionArgumentBuilder setRetries(int retries) throws HttpException {
            if(retries >= 0) {
                this.arguments.retries = retries;
            } else {
                throw new HttpException(HttpException.Type.FATAL,
                                    "Setting retries of HttpConnectionArgument has failed",
                                    new IllegalArgumentException("Retry number is less than one"));
            }
            return this;
        }

        public HttpConnectionArgumentBuilder setAuthType(AuthType authType) {
            this.arguments.authType = authType;
            return this;
        }

        /**
         * User and password are read only when the auth type is BASIC.
         */
        public HttpConnectionArgumentBuilder setUser(String user) {
            this.arguments.user = user;
            return this;
        }

        public HttpConnectionArgumentBuilder setPw(String pw) {
            this.arguments.pw = pw;
            return this;
        }

        /**
         * When set, every request uses this client and never closes it. The client's timeouts and
         * credentials are then whatever it was built with, except for the per-request config set
         * when a local address is given.
         */
        public HttpConnectionArgumentBuilder setClient(CloseableHttpClient client) {
            this.arguments.client = client;
            return this;
        }

        /**
         * Used as the local socket address for each request via bindSocketToInterface; null leaves
         * the choice to the system.
         */
        public HttpConnectionArgumentBuilder setInterfaceToBindSocketTo(InetAddress interfaceToBindSocketTo) {
            this.arguments.interfaceToBindSocketTo = interfaceToBindSocketTo;
            return this;
        }

        /**
         * Passes the builder's own Arguments object, not a copy, to the new instance.
         */
        public HttpProtocolConnectionArguments build() throws HttpException {
            if(this.baseReady()) {
                return new HttpProtocolConnectionArguments(this.arguments);
            } else {
                throw new HttpException(HttpException.Type.FATAL,
                                    "Building of HttpConnectionArgument has failed",
                                    new IllegalArgumentException("Missing argument for HTTP communication"));
            }
        }

        /**
         * The timeout setters keep socketTimeout at 500 or more, the retry setter keeps retries
         * non-negative, and the defaults are 5000 and 3. So through this builder, only a missing
         * URI makes the check fail.
         */
        private boolean baseReady() {
            return this.arguments.socketTimeout != 0 &&
                this.arguments.retries >= 0 &&
                this.arguments.uri != null;
        }
    }

    public String getUri() {
        return arguments.uri;
    }

    public int getConnectTimeout() {
        return arguments.connectTimeout;
    }

    public int getSocketTimeout() {
        return arguments.socketTimeout;
    }

    public int getConnectionRequestTimeout() {
        return arguments.connectionRequestTimeout;
    }

    public int getRetries() {
        return arguments.retries;
    }

    public AuthType getAuthType() {
        return arguments.authType;
    }

    public String getUser() {
        return arguments.user;
    }

    public String getPw() {
        return arguments.pw;
    }

    public InetAddress getInterfaceToBindSocketTo() {
        return arguments.interfaceToBindSocketTo;
    }

    public CloseableHttpClient getClient() {
        return arguments.client;
    }

    /**
     * Plain mutable holder. The builder writes its package-private fields directly, and public
     * getters and setters also exist on it.
     */
    protected static class Arguments {
        
        int connectTimeout = 1000;
        int socketTimeout = 5000;
        int connectionRequestTimeout = 3000;
        int retries = 3;
        CloseableHttpClient client;
        String uri;
        AuthType authType = AuthType.NONE;
        String user;
        String pw;
        InetAddress interfaceToBindSocketTo;
        
        public Arguments() {
        }
        
        public int getConnectTimeout() {
            return this.connectTimeout;
        }
        
        public int getSocketTimeout() {
            return this.socketTimeout;
        }
        
        public int getConnectionRequestTimeout() {
            return this.connectionRequestTimeout;
        }
        
        public int getRetries() {
            return this.retries;
        }
        
        public CloseableHttpClient getClient() {
            return this.client;
        }
        
        public String getUri() {
            return this.uri;
        }
        
        public AuthType getAuthType() {
            return this.authType;
        }
        
        public String getUser() {
            return this.user;
        }
        
        public String getPw() {
            return this.pw;
        }
        
        public InetAddress getInterfaceToBindSocketTo() {
            return this.interfaceToBindSocketTo;
        }
        
        public void setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
        }
        
        public void setSocketTimeout(int socketTimeout) {
            this.socketTimeout = socketTimeout;
        }
        
        public void setConnectionRequestTimeout(int connectionRequestTimeout) {
            this.connectionRequestTimeout = connectionRequestTimeout;
        }
        
        public void setRetries(int retries) {
            this.retries = retries;
        }
        
        public void setClient(CloseableHttpClient client) {
            this.client = client;
        }
        
        public void setUri(String uri) {
            this.uri = uri;
        }
        
        public void setAuthType(AuthType authType) {
            this.authType = authType;
        }
        
        public void setUser(String user) {
            this.user = user;
        }
        
        public void setPw(String pw) {
            this.pw = pw;
        }
        
        public void setInterfaceToBindSocketTo(InetAddress interfaceToBindSocketTo) {
            this.interfaceToBindSocketTo = interfaceToBindSocketTo;
        }
        
        /**
         * Compares all ten fields: the ints by value and the objects with null-aware equals, so
         * two null clients count as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof Arguments)) return false;
            final Arguments other = (Arguments) o;
            // Both sides must accept each other, so a subclass that overrides canEqual can refuse
            // equality with a plain Arguments even when all fields match.
            if (!other.canEqual((Object) this)) return false;
            if (this.getConnectTimeout() != other.getConnectTimeout()) return false;
            if (this.getSocketTimeout() != other.getSocketTimeout()) return false;
            if (this.getConnectionRequestTimeout() != other.getConnectionRequestTimeout()) return false;
            if (this.getRetries() != other.getRetries()) return false;
            final Object this$client = this.getClient();
            final Object other$client = other.getClient();
            if (this$client == null ? other$client != null : !this$client.equals(other$client)) return false;
            final Object this$uri = this.getUri();
            final Object other$uri = other.getUri();
            if (this$uri == null ? other$uri != null : !this$uri.equals(other$uri)) return false;
            final Object this$authType = this.getAuthType();
            final Object other$authType = other.getAuthType();
            if (this$authType == null ? other$authType != null : !this$authType.equals(other$authType)) return false;
            final Object this$user = this.getUser();
            final Object other$user = other.getUser();
            if (this$user == null ? other$user != null : !this$user.equals(other$user)) return false;
            final Object this$pw = this.getPw();
            final Object other$pw = other.getPw();
            if (this$pw == null ? other$pw != null : !this$pw.equals(other$pw)) return false;
            final Object this$interfaceToBindSocketTo = this.getInterfaceToBindSocketTo();
            final Object other$interfaceToBindSocketTo = other.getInterfaceToBindSocketTo();
            if (this$interfaceToBindSocketTo == null ? other$interfaceToBindSocketTo != null : !this$interfaceToBindSocketTo.equals(other$interfaceToBindSocketTo))
                return false;
            return true;
        }

        protected boolean canEqual(Object other) {
            return other instanceof Arguments;
        }

        @Override
        public int hashCode() {
            // Folds the same ten fields equals compares, keeping the two consistent. With the
            // defaults, the first steps give 1*59+1000 = 1059, then 1059*59+5000 = 67481.
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + this.getConnectTimeout();
            result = result * PRIME + this.getSocketTimeout();
            result = result * PRIME + this.getConnectionRequestTimeout();
            result = result * PRIME + this.getRetries();
            final Object $client = this.getClient();
            // A null object field adds the constant 43, so null and non-null fields spread the
            // hash differently.
            result = result * PRIME + ($client == null ? 43 : $client.hashCode());
            final Object $uri = this.getUri();
            result = result * PRIME + ($uri == null ? 43 : $uri.hashCode());
            final Object $authType = this.getAuthType();
            result = result * PRIME + ($authType == null ? 43 : $authType.hashCode());
            final Object $user = this.getUser();
            result = result * PRIME + ($user == null ? 43 : $user.hashCode());
            final Object $pw = this.getPw();
            result = result * PRIME + ($pw == null ? 43 : $pw.hashCode());
            final Object $interfaceToBindSocketTo = this.getInterfaceToBindSocketTo();
            result = result * PRIME + ($interfaceToBindSocketTo == null ? 43 : $interfaceToBindSocketTo.hashCode());
            return result;
        }

        @Override
        public String toString() {
            // Lists every field in declaration order. The client is shown by its own toString, and
            // null fields print as "null".
            return "HttpProtocolConnectionArguments.Arguments(connectTimeout=" + this.getConnectTimeout() + ", socketTimeout=" + this.getSocketTimeout() + ", connectionRequestTimeout=" + this.getConnectionRequestTimeout() + ", retries=" + this.getRetries() + ", client=" + this.getClient() + ", uri=" + this.getUri() + ", authType=" + this.getAuthType() + ", user=" + this.getUser() + ", pw=" + this.getPw() + ", interfaceToBindSocketTo=" + this.getInterfaceToBindSocketTo() + ")";
        }
    }
}
