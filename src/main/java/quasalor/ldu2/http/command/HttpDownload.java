/*
 * Runs one GET of the connection through a guava-retrying Retryer: an IOException from httpGet
 * starts another attempt after an exponential wait, and every outcome is mapped to an
 * HttpException type. FATAL covers other exceptions, a write failure and a non-2xx status;
 * RETRYABLE covers running out of attempts.
 */
package quasalor.ldu2.http.command;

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
import quasalor.ldu2.http.command.argument.HttpArguments;
import quasalor.ldu2.http.command.exception.HttpException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Downloads the connection's URI with GET into the output stream of the arguments. A failed
 * request is tried again up to the connection's retries; an answer other than 2xx is not. The
 * output stream is written only with a complete body and is left open.
 */
public class HttpDownload {
    private static final Logger logger = LoggerFactory.getLogger(HttpDownload.class);
    private final HttpProtocolConnection connection;
    private final HttpArguments arguments;

    public HttpDownload(HttpProtocolConnection connection, HttpArguments arguments) {
        this.connection = connection;
        this.arguments = arguments;
    }

    public void execute() throws HttpException {
        logger.debug("Executing {} [{}]", getClass().getSimpleName(), connection.getUri());
        // Attempts are retries + 1, so 2 retries give 3 tries; the waits after failures 1 and 2
        // are 500·2¹ = 1000 ms and 500·2² = 2000 ms, and 2000 ms is also the cap.
        Retryer<HttpResponse> retryer = RetryerBuilder.<HttpResponse>newBuilder()
                .retryIfExceptionOfType(IOException.class)
                .withStopStrategy(StopStrategies.stopAfterAttempt(connection.getRetries() + 1))
                .withWaitStrategy(WaitStrategies.exponentialWait(500, 2000, TimeUnit.MILLISECONDS))
                .build();
        HttpResponse response;
        try {
            response = retryer.call(connection::httpGet);
        } catch (ExecutionException e) {
            throw new HttpException(HttpException.Type.FATAL, "HTTP download failed: " + connection.getUri(), e.getCause());
        } catch (RetryException e) {
            throw new HttpException(HttpException.Type.RETRYABLE, "HTTP download failed in multiple tries: " + connection.getUri(),
                    e.getLastFailedAttempt().getExceptionCause());
        }
        // Integer division keeps the hundreds digit: 204 gives 2 and passes, 301 gives 3 and
        // fails. The check runs after the Retryer, so a bad status is never retried.
        if (response.getStatusCode() / 100 != 2) {
            throw new HttpException(HttpException.Type.FATAL,
                    "HTTP download answered " + response.getStatusCode() + " " + response.getReason() + ": " + connection.getUri());
        }
        // The body is already fully in memory here, so a failed request leaves the stream
        // untouched.
        try {
            arguments.getOutputStream().write(response.getEntityContent());
            arguments.getOutputStream().flush();
        } catch (IOException e) {
            throw new HttpException(HttpException.Type.FATAL, "Could not write the downloaded content", e);
        }
    }
}
