package app.bytes;

/**
 * An immutable sequence of bytes, written by BufferSink and read by BufferSource.
 */
public final class ByteString {
}
