/*
 * Sends GET, HEAD, DELETE and POST requests to the one URI held in an
 * HttpProtocolConnectionArguments and turns each reply into the project's HttpResponse. Each
 * request method either reuses the client from the arguments or builds a fresh one with
 * createHttpClient. It closes, in a finally block, only a client it built itself. Before
 * execution, bindSocketToInterface may give the request its own config that pins the local
 * address. The status line, plus either the body stream or the headers, is copied into an
 * HttpResponse builder. POST also primes basic authentication before the first request through a
 * per-call context.
 */
package quasalor.ldu2.http;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

import quasalor.ldu2.http.command.exception.HttpException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.AuthCache;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpProtocolConnection implements AutoCloseable {
    private static final Logger logger = LoggerFactory.getLogger(HttpProtocolConnection.class);
    public static final int DEFAULT_HTTP_TIMEOUT_MS = 15000;
    /**
     * Read on every call rather than copied, so all requests of one connection share the same URI,
     * timeouts, credentials and optional client.
     */
    private final HttpProtocolConnectionArguments argument;

    public HttpProtocolConnection(HttpProtocolConnectionArguments argument) {
        this.argument = argument;
    }

    public int getRetries() {
        return argument.getRetries();
    }

    public int getSocketTimeout() {
        return argument.getSocketTimeout();
    }

    public String getUri() {
        return argument.getUri();
    }

    public HttpResponse httpGet(Map<String, String> headers) throws IOException, HttpException {
        return executeHttpGet(headers);
    }

    public HttpResponse httpGet() throws IOException, HttpException {
        return executeHttpGet(null);
    }

    /**
     * A null map yields a single Content-Type of text/plain. Otherwise each map entry is set, and
     * setHeader replaces any earlier header of the same name. Only status, reason and body stream
     * reach the result, not the response headers.
     */
    private HttpResponse executeHttpGet (Map<String, String> headers) throws IOException, HttpException {
        boolean closeClient = false;
        CloseableHttpClient client;

        // closeClient records ownership: a caller-supplied client is left open for reuse, while
        // one built here lives only for this single request.
        if(argument.getClient() == null) {
            client = createHttpClient();
            closeClient = true;
        } else {
            client = argument.getClient();
        }

        HttpGet httpGet = new HttpGet(argument.getUri());

        if (headers == null) {
            httpGet.setHeader("Content-Type", "text/plain");
        } else {
            for(Header header : httpGet.getAllHeaders()) {
                httpGet.removeHeader(header);
            }

            for (Map.Entry<String, String> entry : headers.entrySet()) {
                httpGet.setHeader(entry.getKey(), entry.getValue());
            }
        }
        // Runs after the headers are set; it only replaces the request config and leaves the
        // headers alone.
        bindSocketToInterface(httpGet);

        try {
            // The elapsed time covers just the execute call and is used only in the trace message.
            long startTime = System.currentTimeMillis();
            CloseableHttpResponse response = client.execute(httpGet);
            long elapsedTime = System.currentTimeMillis() - startTime;
            logger.trace("Http GET response:\n" + response.getStatusLine() + "\nresponse time: " + elapsedTime + "ms\nheaders:\n" + Arrays.toString(response.getAllHeaders()));

            HttpResponse.HttpResponseBuilder httpResponseBuilder =
                HttpResponse.newBuilder()
                    .setStatusCode(response.getStatusLine().getStatusCode())
                    .setReason(response.getStatusLine().getReasonPhrase());

            // A reply without an entity leaves the builder's entity unset. When there is one, its
            // content stream is passed on without being read here.
            if(response.getEntity() != null) {
                httpResponseBuilder.setEntity(response.getEntity().getContent());
            }

            return httpResponseBuilder.build();
        } finally {
            if(closeClient) {
                client.close();
            }
        }
    }

    /**
     * Sends no custom headers. The response headers are returned instead of a body, because a HEAD
     * reply carries none.
     */
    public HttpResponse httpHead() throws IOException, HttpException {
        boolean closeClient = false;
        CloseableHttpClient client;

        if(argument.getClient() == null) {
            client = createHttpClient();
            closeClient = true;
        } else {
            client = argument.getClient();
        }

        HttpHead httpHead = new HttpHead(argument.getUri());
        bindSocketToInterface(httpHead);
        try {
            long startTime = System.currentTimeMillis();
            CloseableHttpResponse response = client.execute(httpHead);
            long elapsedTime = System.currentTimeMillis() - startTime;
            logger.trace("Http HEAD response:\n" + response.getStatusLine() + "\nresponse time: " + elapsedTime + "ms\nheaders:\n" + Arrays.toString(response.getAllHeaders()));

            HttpResponse httpResponse =
                HttpResponse.newBuilder()
                    .setStatusCode(response.getStatusLine().getStatusCode())
                    .setReason(response.getStatusLine().getReasonPhrase())
                    .setHeaders(response.getAllHeaders())
                    .build();

            return httpResponse;
        } finally {
            if(closeClient) {
                client.close();
            }
        }
    }

    public HttpResponse httpDelete() throws IOException, HttpException {
        boolean closeClient = false;
        CloseableHttpClient client;

        if(argument.getClient() == null) {
            client = createHttpClient();
            closeClient = true;
        } else {
            client = argument.getClient();
        }

        HttpDelete httpDelete = new HttpDelete(argument.getUri());
        bindSocketToInterface(httpDelete);

        try {
            long startTime = System.currentTimeMillis();
            CloseableHttpResponse response = client.execute(httpDelete);
            long elapsedTime = System.currentTimeMillis() - startTime;
            logger.trace("Http Delete response:\n" + response.getStatusLine() + "\nresponse time: " + elapsedTime + "ms\nheaders:\n" + Arrays.toString(response.getAllHeaders()));
            // Drains the body so the connection can be released. Only status, reason and headers
            // are kept.
            EntityUtils.consume(response.getEntity());

            HttpResponse httpResponse =
                HttpResponse.newBuilder()
                    .setStatusCode(response.getStatusLine().getStatusCode())
                    .setReason(response.getStatusLine().getReasonPhrase())
                    .setHeaders(response.getAllHeaders())
                    .build();

            return httpResponse;
        } finally {
            if(closeClient) {
                client.close();
            }
        }
    }

    public HttpResponse httpPost(HttpEntity multipart) throws IOException, HttpException {
        return executeHttpPost(multipart, null);
    }

    public HttpResponse httpPost(HttpEntity multipart, Map<String, String> headers) throws IOException, HttpException {
        return executeHttpPost(multipart, headers);
    }

    /**
     * Uses the same header rule as GET, and the entity is attached after the headers. The whole
     * setup sits inside the try, so a client built here is closed even if URI parsing fails.
     */
    private HttpResponse executeHttpPost(HttpEntity multipart, Map<String, String> headers) throws IOException, HttpException {
        boolean closeClient = false;
        CloseableHttpClient client;

        if(argument.getClient() == null) {
            client = createHttpClient();
            closeClient = true;
        } else {
            client = argument.getClient();
        }

        try{
            HttpPost httpPost = new HttpPost(argument.getUri());
            bindSocketToInterface(httpPost);

            if (headers == null) {
                httpPost.setHeader("Content-Type", "text/plain");
            } else {
                for(Header header : httpPost.getAllHeaders()) {
                    httpPost.removeHeader(header);
                }

                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    httpPost.setHeader(entry.getKey(), entry.getValue());
                }
            }
            httpPost.setEntity(multipart);
            HttpHost target = convertURIToHttpHost(argument.getUri());
            // Create AuthCache instance
            AuthCache authCache = new BasicAuthCache();
            BasicScheme basicAuth = new BasicScheme();
            authCache.put(target, basicAuth);

            // Add AuthCache to the execution context
            HttpClientContext localContext = HttpClientContext.create();
            localContext.setAuthCache(authCache);

            long startTime = System.currentTimeMillis();
            // Passing the explicit target and the context is what makes the cached scheme apply to
            // this request.
            CloseableHttpResponse response = client.execute(target, httpPost, localContext);
            long elapsedTime = System.currentTimeMillis() - startTime;

            logger.trace("Http POST response: \n" + response.getStatusLine() + "\nresponse time: " + elapsedTime + "ms\nheaders:\n" + Arrays.toString(response.getAllHeaders()));

            HttpResponse.HttpResponseBuilder httpResponseBuilder =
                HttpResponse.newBuilder()
                    .setStatusCode(response.getStatusLine().getStatusCode())
                    .setReason(response.getStatusLine().getReasonPhrase());

            if(response.getEntity() != null) {
                httpResponseBuilder.setEntity(response.getEntity().getContent());
            }

            return httpResponseBuilder.build();
        } finally {
            if(closeClient) {
                client.close();
            }
        }
    }

    @Override
    public void close() throws IOException {
    }

    /**
     * The connect, socket and connection-request timeouts from the arguments become the client's
     * default request config. Automatic retries are disabled, so the retries value is not applied
     * by this client.
     */
    public CloseableHttpClient createHttpClient() {
        SSLConnectionSocketFactory sslsf = SSLConnectionSocketFactory.getSocketFactory();

        RegistryBuilder.<ConnectionSocketFactory>create()
                .register("https", sslsf)
                .register("http", new PlainConnectionSocketFactory())
                .build();

        RequestConfig.Builder requestBuilder = RequestConfig.custom();
        requestBuilder
                .setConnectTimeout(argument.getConnectTimeout())
                .setSocketTimeout(argument.getSocketTimeout())
                .setConnectionRequestTimeout(argument.getConnectionRequestTimeout());

        CredentialsProvider provider = null;
        // The credentials are registered under AuthScope.ANY, so they are offered for any host and
        // realm that challenges this client.
        if(argument.getAuthType() == HttpProtocolConnectionArguments.AuthType.BASIC) {
            provider = new BasicCredentialsProvider();
            UsernamePasswordCredentials credentials
                    = new UsernamePasswordCredentials(argument.getUser(), argument.getPw());
            provider.setCredentials(AuthScope.ANY, credentials);
        }
        HttpClientBuilder httpClientBuilder =
            HttpClients.custom()
                .setSSLSocketFactory(sslsf)
                .setDefaultRequestConfig(requestBuilder.build())
                .disableAutomaticRetries();

        if (provider != null) {
            httpClientBuilder.setDefaultCredentialsProvider(provider);
        }

        CloseableHttpClient httpClient = httpClientBuilder.build();

        return httpClient;
    }

    /**
     * URL.getPort returns -1 when the URI names no port, so the scheme's default is used instead,
     * for example 80 for http.
     */
    private HttpHost convertURIToHttpHost(String uri) throws MalformedURLException {
        URL url = new URL(uri);
        int port;

        if (url.getPort() == -1) {
            port = url.getDefaultPort();
        } else {
            port = url.getPort();
        }

        return new HttpHost(url.getHost(), port, url.getProtocol());
    }

    /**
     * A request-level RequestConfig replaces the client's default config rather than merging with
     * it. That is why the three timeouts are repeated next to the local address. Without an
     * address, the request keeps the client's defaults.
     */
    private void bindSocketToInterface(HttpRequestBase httpRequest) {
        if (argument.getInterfaceToBindSocketTo() != null) {
            RequestConfig config = RequestConfig.custom()
                    .setConnectTimeout(argument.getConnectTimeout())
                    .setSocketTimeout(argument.getSocketTimeout())
                    .setConnectionRequestTimeout(argument.getConnectionRequestTimeout())
                    .setLocalAddress(argument.getInterfaceToBindSocketTo()).build();
            httpRequest.setConfig(config);
        }
    }
}
