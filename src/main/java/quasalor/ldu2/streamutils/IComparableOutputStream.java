package quasalor.ldu2.streamutils;

import java.io.Closeable;

/**
 * An output stream that compares what is written to it with an expected content.
 */
public interface IComparableOutputStream extends Closeable {

    @Override
    void close();

    /**
     * True when everything written so far equals the whole expected content.
     */
    boolean areContentsIdentical();
}
