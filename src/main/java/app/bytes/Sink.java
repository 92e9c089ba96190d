package app.bytes;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * Receives bytes; BufferSink is the buffered form.
 */
public interface Sink extends Closeable, Flushable {

  @Override
  void flush() throws IOException;
}
