package quasalor.ldu2.http.command.argument;

import java.io.InputStream;
import java.io.OutputStream;

import quasalor.ldu2.http.command.exception.HttpException;

/**
 * Arguments of the HTTP commands: the stream a download writes into, or the stream an upload
 * sends with its post name, upload file name and request type.
 */
public class HttpArguments {

    /**
     * MULTIPART sends the stream as one file part; JSON sends it as the body, as application/json.
     */
    public enum PostRequestType {
        MULTIPART,
        JSON
    }

    private final Arguments arguments;

    private HttpArguments(Arguments arguments) {
        this.arguments = arguments;
    }

    public static HttpArgumentsBuilder newBuilder() {
        return new HttpArgumentsBuilder();
    }

    public OutputStream getOutputStream() {
        return arguments.outputStream;
    }

    public InputStream getInputStream() {
        return arguments.inputStream;
    }

    public String getPostName() {
        return arguments.postName;
    }

    public String getUploadFileName() {
        return arguments.uploadFileName;
    }

    public PostRequestType getPostRequestType() {
        return arguments.postRequestType;
    }

    public static class HttpArgumentsBuilder {

        private final Arguments arguments = new Arguments();

        public HttpArgumentsBuilder setOutputStream(OutputStream outputStream) {
            arguments.outputStream = outputStream;
            return this;
        }

        public HttpArgumentsBuilder setInputStream(InputStream inputStream) {
            arguments.inputStream = inputStream;
            return this;
        }

        public HttpArgumentsBuilder setPostName(String postName) {
            arguments.postName = postName;
            return this;
        }

        public HttpArgumentsBuilder setUploadFileName(String uploadFileName) {
            arguments.uploadFileName = uploadFileName;
            return this;
        }

        public HttpArgumentsBuilder setPostRequestType(PostRequestType postRequestType) {
            arguments.postRequestType = postRequestType;
            return this;
        }

        /**
         * A download needs the output stream; an upload needs the input stream, the post name and
         * the upload file name.
         */
        public HttpArguments build() throws HttpException {
            if (arguments.outputStream != null
                    || (arguments.inputStream != null && arguments.postName != null && arguments.uploadFileName != null)) {
                return new HttpArguments(arguments);
            }
            throw new HttpException(HttpException.Type.FATAL,
                    "Building of HttpArguments has failed",
                    new IllegalArgumentException("Missing argument for HTTP command"));
        }
    }

    private static class Arguments {
        OutputStream outputStream;
        InputStream inputStream;
        String postName;
        String uploadFileName;
        PostRequestType postRequestType = PostRequestType.MULTIPART;
    }
}
