package quasalor.ldu2.streamutils;

import java.io.ByteArrayOutputStream;
import java.util.function.Consumer;

/**
 * Collects the written bytes and tells the consumer the count written so far after each write.
 */
public class ObservableByteArrayOutputStream extends ByteArrayOutputStream {

    private final Consumer<Long> writtenBytesConsumer;

    public ObservableByteArrayOutputStream(Consumer<Long> writtenBytesConsumer) {
        this.writtenBytesConsumer = writtenBytesConsumer;
    }

    @Override
    public synchronized void write(int b) {
        super.write(b);
        writtenBytesConsumer.accept((long) size());
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) {
        super.write(b, off, len);
        writtenBytesConsumer.accept((long) size());
    }
}
