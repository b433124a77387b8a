package quasalor.ldu2.http.command;

import java.io.IOException;
import java.util.HashMap;

import quasalor.ldu2.http.HttpProtocolConnection;
import quasalor.ldu2.http.HttpResponse;
import quasalor.ldu2.http.command.argument.HttpArguments;
import quasalor.ldu2.http.command.exception.HttpException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Posts the input stream of the arguments once to the connection's URI: as one multipart file
 * part named by the post name, or as a JSON body. The stream is read on the first execute, so a
 * repeated execute sends the same content again.
 */
public class HttpUpload {
    private static final Logger logger = LoggerFactory.getLogger(HttpUpload.class);
    private final HttpProtocolConnection connection;
    private final HttpArguments arguments;
    private final boolean checkStatusCode;
    private byte[] content;
    private HttpResponse httpResponse;

    public HttpUpload(HttpProtocolConnection connection, HttpArguments arguments) {
        this(connection, arguments, true);
    }

    /**
     * @param checkStatusCode whether an answer other than 2xx throws an HttpException.
     */
    public HttpUpload(HttpProtocolConnection connection, HttpArguments arguments, boolean checkStatusCode) {
        this.connection = connection;
        this.arguments = arguments;
        this.checkStatusCode = checkStatusCode;
    }

    /**
     * @throws IOException if the input stream cannot be read.
     * @throws HttpException RETRYABLE if the request fails, FATAL on a checked answer other than 2xx.
     */
    public void execute() throws IOException, HttpException {
        logger.debug("Executing {} [{}]", getClass().getSimpleName(), connection.getUri());
        if (content == null) {
            content = arguments.getInputStream().readAllBytes();
        }
        HttpEntity entity = arguments.getPostRequestType() == HttpArguments.PostRequestType.JSON
                ? new ByteArrayEntity(content, ContentType.APPLICATION_JSON)
                : MultipartEntityBuilder.create()
                    .addBinaryBody(arguments.getPostName(), content, ContentType.APPLICATION_OCTET_STREAM, arguments.getUploadFileName())
                    .build();
        try {
            // An empty header map lets the entity's own content type through.
            httpResponse = connection.httpPost(entity, new HashMap<>());
        } catch (IOException e) {
            throw new HttpException(HttpException.Type.RETRYABLE, "HTTP upload failed: " + connection.getUri(), e);
        }
        if (checkStatusCode && httpResponse.getStatusCode() / 100 != 2) {
            throw new HttpException(HttpException.Type.FATAL,
                    "HTTP upload answered " + httpResponse.getStatusCode() + " " + httpResponse.getReason() + ": " + connection.getUri());
        }
    }

    /**
     * Null until a request has been answered.
     */
    public HttpResponse getHttpResponse() {
        return httpResponse;
    }
}
