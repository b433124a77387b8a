/*
 * Checks each written byte against the expected byte at the same position and keeps only a
 * mismatch flag and a count. The count goes to the consumer after every write. The result holds
 * only if no byte differed and exactly the expected number arrived.
 */
package quasalor.ldu2.streamutils;

import java.io.OutputStream;
import java.util.function.Consumer;

/**
 * Compares the written bytes with an expected byte array as they come, without keeping them.
 */
public class OutputStreamComparedToByteArray extends OutputStream implements IComparableOutputStream {

    private final Consumer<Long> writtenBytesConsumer;
    private final byte[] expected;
    /**
     * Serves both as the position in expected and as the running total reported to the consumer.
     */
    private long written;
    private boolean identical = true;

    public OutputStreamComparedToByteArray(Consumer<Long> writtenBytesConsumer, byte[] expected) {
        this.writtenBytesConsumer = writtenBytesConsumer;
        this.expected = expected;
    }

    @Override
    public void write(int b) {
        write(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) {
        for (int i = off; i < off + len; i++, written++) {
            // A byte beyond the end of expected counts as a mismatch. Once the flag is false it
            // stays false. Example: for expected {1, 2}, writing {1, 2, 3} fails at position 2.
            if (written >= expected.length || expected[(int) written] != b[i]) {
                identical = false;
            }
        }
        writtenBytesConsumer.accept(written);
    }

    /**
     * Nothing to release, since no bytes are kept.
     */
    @Override
    public void close() {
    }

    @Override
    public boolean areContentsIdentical() {
        // The length test rejects a prefix: writing {1} for expected {1, 2} is not identical.
        return identical && written == expected.length;
    }
}
