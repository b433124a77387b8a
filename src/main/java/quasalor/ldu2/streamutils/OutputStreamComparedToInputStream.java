package quasalor.ldu2.streamutils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.Consumer;

/**
 * Compares the written bytes with the bytes of an expected stream as they come.
 */
public class OutputStreamComparedToInputStream extends OutputStream implements IComparableOutputStream {

    private final Consumer<Long> writtenBytesConsumer;
    private final InputStream expected;
    private long written;
    private boolean identical = true;

    public OutputStreamComparedToInputStream(Consumer<Long> writtenBytesConsumer, InputStream expected) {
        this.writtenBytesConsumer = writtenBytesConsumer;
        this.expected = expected;
    }

    private boolean closed;

    @Override
    public void write(int b) throws IOException {
        write(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        for (int i = off; i < off + len; i++) {
            if (expected.read() != (b[i] & 0xFF)) {
                identical = false;
            }
        }
        written += len;
        writtenBytesConsumer.accept(written);
    }

    @Override
    public boolean areContentsIdentical() {
        if (!closed) {
            close();
        }
        return identical;
    }

    /**
     * Ends the comparison (the expected stream must have no bytes left) and closes that stream;
     * an expected stream that cannot be read to its end compares unequal.
     */
    @Override
    public void close() {
        if (!closed) {
            closed = true;
            try (InputStream in = expected) {
                identical = identical && in.read() < 0;
            } catch (IOException e) {
                identical = false;
            }
        }
    }
}
