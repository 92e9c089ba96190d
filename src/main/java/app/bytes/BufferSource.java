/*
 * Declares the reading counterpart: a Source that is also an NIO ReadableByteChannel and exposes
 * its Buffer. It offers fixed-width integers in default and Le order, decimal and hex numbers,
 * strings, lines and byte arrays, look-ahead through peek, rangeEquals and indexOf, and an
 * InputStream view of the same data.
 */
package app.bytes;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

public interface BufferSource extends Source, ReadableByteChannel {
  
  Buffer buffer();

  
  boolean exhausted() throws IOException;

  
  void require(long byteCount) throws IOException;

  
  /**
   * request returns a boolean where require, above, returns nothing, so only request lets the
   * caller test the outcome.
   */
  boolean request(long byteCount) throws IOException;

  
  byte readByte() throws IOException;

  
  int readInt() throws IOException;

  
  long readLong() throws IOException;

  
  short readShort() throws IOException;


  void skip(long byteCount) throws IOException;

  
  ByteString peek(long byteCount) throws IOException;

  
  boolean rangeEquals(long offset, ByteString bytes) throws IOException;

  
  String readUtf8Line() throws IOException;

  
  String readString(Charset charset) throws IOException;

  
  void readFully(byte[] sink) throws IOException;

  
  byte[] readByteArray(long byteCount) throws IOException;

  
  byte[] readByteArrayAll() throws IOException;

  
  void readInto(Buffer sink, long byteCount) throws IOException;

  
  int readIntLe() throws IOException;

  
  short readShortLe() throws IOException;

  
  long readDecimalLong() throws IOException;


  long readHexLong() throws IOException;

  
  String readUtf8(long byteCount) throws IOException;

  
  long readAllTo(Sink sink) throws IOException;
  
  long indexOf(byte b) throws IOException;

  
  InputStream inputStream();
}
