package quasalor.ldu2.streamutils;

import java.io.Closeable;
import java.io.IOException;

/**
 * An output stream that compares what is written to it with an expected content.
 */
public interface IComparableOutputStream extends Closeable {

    /**
     * True when everything written so far equals the whole expected content.
     */
    boolean areContentsIdentical() throws IOException;
}
