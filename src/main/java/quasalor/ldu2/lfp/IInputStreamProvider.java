/*
 * Supplies an input stream together with a size that the implementation reports separately.
 */
package quasalor.ldu2.lfp;

import java.io.IOException;
import java.io.InputStream;

public interface IInputStreamProvider {
    Long getSize();

    InputStream getInputStream() throws IOException;
}
