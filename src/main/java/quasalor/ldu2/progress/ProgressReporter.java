/*
 * Lets a caller register a callback that receives progress values of type T.
 */
package quasalor.ldu2.progress;

import java.util.function.Consumer;

public interface ProgressReporter<T> {
  void subscribeToProgress(Consumer<T> callback);
}
