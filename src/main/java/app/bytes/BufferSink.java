/*
 * Declares a writing contract that is both a Sink and an NIO WritableByteChannel and exposes its
 * Buffer through buffer(). Most write methods return BufferSink so calls can be chained;
 * writeAllFrom instead returns a long.
 */
package app.bytes;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

public interface BufferSink extends Sink, WritableByteChannel {


  
  long writeAllFrom(Source source) throws IOException;

  
  BufferSink writeUtf8(String string) throws IOException;

  
  BufferSink writeByteString(ByteString byteString) throws IOException;


  Buffer buffer();

  
  BufferSink writeBytes(byte[] source) throws IOException;

  
  BufferSink writeBytesRange(byte[] source, int offset, int byteCount) throws IOException;

  
  BufferSink writeInt(int i) throws IOException;

  
  BufferSink writeShort(int s) throws IOException;

  
  BufferSink writeByte(int b) throws IOException;

  
  BufferSink writeDecimalLong(long v) throws IOException;

  
  BufferSink writeHexLong(long v) throws IOException;

  
  /**
   * Both emit methods also return the sink, so either can end a chain of writes.
   */
  BufferSink emitCompleteSegments() throws IOException;


  BufferSink emit() throws IOException;

  
  @Override
  void flush() throws IOException;
}
