package app.bytes;

import java.io.Closeable;

/**
 * Supplies bytes; BufferSource is the buffered form.
 */
public interface Source extends Closeable {
}
