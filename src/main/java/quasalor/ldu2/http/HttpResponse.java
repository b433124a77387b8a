package quasalor.ldu2.http;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.http.Header;

/**
 * Status, reason and the whole body of one HTTP response. The body is read when the
 * response is built, because the connection may close its client before the caller reads it.
 */
public class HttpResponse {

    private final int statusCode;
    private final String reason;
    private final byte[] entityContent;

    private HttpResponse(HttpResponseBuilder builder, byte[] entityContent) {
        this.statusCode = builder.statusCode;
        this.reason = builder.reason;
        this.entityContent = entityContent;
    }

    public static HttpResponseBuilder newBuilder() {
        return new HttpResponseBuilder();
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Empty when the response had no entity.
     */
    public byte[] getEntityContent() {
        return entityContent;
    }

    public String getEntityContentAsString() {
        return new String(entityContent, StandardCharsets.UTF_8);
    }

    public static class HttpResponseBuilder {
        private int statusCode;
        private String reason;
        private Header[] headers = new Header[0];
        private InputStream entity;

        public HttpResponseBuilder setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public HttpResponseBuilder setReason(String reason) {
            this.reason = reason;
            return this;
        }

        public HttpResponseBuilder setHeaders(Header[] headers) {
            this.headers = headers;
            return this;
        }

        public HttpResponseBuilder setEntity(InputStream entity) {
            this.entity = entity;
            return this;
        }

        /**
         * Reads the entity to its end and closes it.
         */
        public HttpResponse build() throws IOException {
            if (entity == null) {
                return new HttpResponse(this, new byte[0]);
            }
            try (InputStream is = entity) {
                return new HttpResponse(this, is.readAllBytes());
            }
        }
    }
}
