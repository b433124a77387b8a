/*
 * Passes reads through to the wrapped stream and keeps a running total of the bytes delivered.
 * After each read that delivered data, it hands the new total to the consumer.
 */
package quasalor.ldu2.streamutils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.Consumer;

/**
 * Passes the stream through and tells the consumer the count read so far after each read.
 */
public class ObservableInputStream extends FilterInputStream {

    private final Consumer<Long> readBytesConsumer;
    /**
     * Starts at 0 and only grows; the consumer always receives this total, not the size of the
     * last read.
     */
    private long readBytes;

    public ObservableInputStream(InputStream in, Consumer<Long> readBytesConsumer) {
        super(in);
        this.readBytesConsumer = readBytesConsumer;
    }

    @Override
    public int read() throws IOException {
        final int b = super.read();
        // End of stream (-1) neither counts nor reaches the consumer.
        if (b >= 0) {
            readBytesConsumer.accept(++readBytes);
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        final int n = super.read(b, off, len);
        // A read of 0 bytes or end of stream leaves the total alone. Example: reads of 512 and
        // then 100 bytes report 512, then 612.
        if (n > 0) {
            readBytes += n;
            readBytesConsumer.accept(readBytes);
        }
        return n;
    }
}
