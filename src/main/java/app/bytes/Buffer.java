package app.bytes;

/**
 * The in-memory bytes behind a BufferSink or BufferSource.
 */
public final class Buffer {
}
