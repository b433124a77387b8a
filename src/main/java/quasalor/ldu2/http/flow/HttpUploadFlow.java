package quasalor.ldu2.http.flow;

import com.github.rholder.retry.RetryException;
import com.github.rholder.retry.Retryer;
import com.github.rholder.retry.RetryerBuilder;
import com.github.rholder.retry.StopStrategies;
import com.github.rholder.retry.WaitStrategies;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import quasalor.ldu2.http.HttpProtocolConnection;
import quasalor.ldu2.http.HttpResponse;
import quasalor.ldu2.http.command.HttpUpload;
import quasalor.ldu2.http.command.argument.HttpArguments;
import quasalor.ldu2.http.command.exception.HttpException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uploads with {@link HttpUpload}, trying a failed request again up to the connection's retries.
 * An answer other than 2xx is not tried again.
 */
public class HttpUploadFlow {
    private static final Logger logger = LoggerFactory.getLogger(HttpUploadFlow.class);
    private final HttpProtocolConnection connection;
    private final HttpUpload httpUpload;

    public HttpUploadFlow(HttpProtocolConnection connection, HttpArguments arguments) {
        this(connection, arguments, true);
    }

    /**
     * @param checkStatusCode whether an answer other than 2xx fails the flow; without it the caller
     * reads the answer from {@link #getHttpResponse()}.
     */
    public HttpUploadFlow(HttpProtocolConnection connection, HttpArguments arguments, boolean checkStatusCode) {
        this.connection = connection;
        this.httpUpload = new HttpUpload(connection, arguments, checkStatusCode);
    }

    public void execute() throws HttpException, IOException {
        logger.debug("Executing {} [{}]", getClass().getSimpleName(), connection.getUri());
        Retryer<Void> retryer = RetryerBuilder.<Void>newBuilder()
                .retryIfException(e -> e instanceof HttpException && ((HttpException) e).getType() == HttpException.Type.RETRYABLE)
                .withStopStrategy(StopStrategies.stopAfterAttempt(connection.getRetries() + 1))
                .withWaitStrategy(WaitStrategies.exponentialWait(500, 2000, TimeUnit.MILLISECONDS))
                .build();
        try {
            retryer.call(() -> {
                httpUpload.execute();
                return null;
            });
        } catch (ExecutionException e) {
            if (e.getCause() instanceof IOException) {
                throw (IOException) e.getCause();
            }
            if (e.getCause() instanceof HttpException) {
                throw (HttpException) e.getCause();
            }
            throw new HttpException(HttpException.Type.FATAL, "HTTP upload failed: " + connection.getUri(), e.getCause());
        } catch (RetryException e) {
            throw (HttpException) e.getLastFailedAttempt().getExceptionCause();
        }
    }

    /**
     * The answer to the last request; null if none was answered.
     */
    public HttpResponse getHttpResponse() {
        return httpUpload.getHttpResponse();
    }
}
