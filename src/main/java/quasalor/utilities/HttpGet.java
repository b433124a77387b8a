package quasalor.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

public class HttpGet {

	/**
	 * Returns the body of a GET as text. A null proxy leaves the choice to the JVM's proxy
	 * settings (http.proxyHost, http.proxyPort).
	 */
	public static String getText(String url, Proxy proxy) throws IOException {
		URLConnection connection = (proxy == null) ? new URL(url).openConnection() : new URL(url).openConnection(proxy);
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
