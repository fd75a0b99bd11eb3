/*
 * Wraps an output stream so output can be held in memory, then sent on as one block or dropped.
 * While buffering, every write and flush goes to the memory buffer; otherwise it goes straight to
 * the wrapped stream. beginBuffering starts a cycle, and endBuffering or discardBuffer ends it.
 */
package oracle.adf.internal.model.rest.core.payload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ByteBufferedOutputStream extends OutputStream
{

  private final OutputStream wrapped;
  private ByteArrayOutputStream tempBufferStream;
  private boolean isBuffering = false;

  public ByteBufferedOutputStream(OutputStream wrapped)
  {
    this.wrapped = wrapped;
  }

  public void beginBuffering() throws IOException
  {
    if (isBuffering)
    {
      throw new IOException("stream is already in buffering mode");
    }
    // The buffer is created once and reused across cycles, since endBuffering and discardBuffer
    // reset it rather than replace it.
    if (tempBufferStream == null)
    {
      tempBufferStream = new ByteArrayOutputStream();
    }
    isBuffering = true;
  }

  public void endBuffering() throws IOException
  {
    if (!isBuffering)
    {
      throw new IOException("stream is not in buffering mode");
    }
    tempBufferStream.flush();
    // Commits the whole held block in one write and flushes it, then reset empties the buffer for
    // the next cycle.
    wrapped.write(tempBufferStream.toByteArray());
    wrapped.flush();
    tempBufferStream.reset();
    isBuffering = false;
  }

  public void discardBuffer() throws IOException
  {
    // Drops the held bytes and returns to pass-through mode without writing anything to the
    // wrapped stream.
    tempBufferStream.flush();
    tempBufferStream.reset();
    isBuffering = false;
  }

  @Override
  public void write(byte[] b) throws IOException
  {

    if (isBuffering)
    {
      tempBufferStream.write(b);
    }
    else
    {
      wrapped.write(b);
    }
  }

  @Override
  public void write(byte[] b,
                    int off,
                    int len) throws IOException
  {

    if (isBuffering)
    {
      tempBufferStream.write(b, off, len);
    }
    else
    {
      wrapped.write(b, off, len);
    }
  }

  @Override
  public void flush() throws IOException
  {
    if (isBuffering)
    {
      tempBufferStream.flush();
    }
    else
    {
      wrapped.flush();
    }
  }

  @Override
  public void close() throws IOException
  {

    // An unfinished buffered block is dropped; the wrapped stream is closed either way.
    if (isBuffering)
    {
      tempBufferStream.close();
    }
    wrapped.close();
  }

  @Override
  public void write(int b) throws IOException
  {

    if (isBuffering)
    {
      tempBufferStream.write(b);
    }
    else
    {
      wrapped.write(b);
    }
  }

}
