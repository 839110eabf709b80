package unnamed;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.internal.Util;
import okio.BufferedSink;

public abstract class RequestBody {
  /** Returns the Content-Type header for this body. */
  public abstract MediaType contentType();

  /**
   * Returns the number of bytes that will be written to {@code sink} in a call to {@link #writeTo},
   * or -1 if that count is unknown.
   */
  public long contentLength() throws IOException {
    return -1;
  }

  /** Writes the content of this request to {@code sink}. */
  public abstract void writeTo(BufferedSink sink) throws IOException;

  /** Returns a new request body that transmits {@code content}. */
  public static RequestBody create(final MediaType contentType, String content) {
    // A null content type sends UTF-8 bytes and no Content-Type.
    Charset charset = Util.UTF_8;
    if (contentType != null) {
      charset = contentType.charset();
      if (charset == null) {
        // With no charset declared, the body is UTF-8 and the type is rewritten to say so:
        // "text/plain" becomes "text/plain; charset=utf-8".
        charset = Util.UTF_8;
        return create(MediaType.parse(contentType + "; charset=utf-8"), content.getBytes(charset));
      }
    }
    byte[] bytes = content.getBytes(charset);
    return create(contentType, bytes);
  }

  /** Returns a new request body that transmits {@code content}. */
  public static RequestBody create(final MediaType contentType, final byte[] content) {
    return create(contentType, content, 0, content.length);
  }
  
  /** Returns a new request body that transmits a subset of {@code content}. */
  public static RequestBody create(final MediaType contentType, final byte[] contentCopy, int offset, int byteCount) {
    if (contentCopy == null) throw new NullPointerException("content == null");
    // Rejects an offset or count outside the array before any body is built.
    Util.checkOffsetAndCount(contentCopy.length, offset, byteCount);
    
    // The array is held by reference, not copied, so changes made to it before writeTo appear in
    // the sent bytes.
    final byte[] content = contentCopy;
    final int byteCountFinal = byteCount;
    final int offsetFinal = offset;
    
    return new RequestBody() {
      @Override public MediaType contentType() {
        return contentType;
      }

      // Exactly byteCount bytes are written, so the length is known in advance.
      @Override public long contentLength() {
        return byteCountFinal;
      }

      @Override public void writeTo(BufferedSink sink) throws IOException {
        sink.write(content, offsetFinal, byteCountFinal);
      }
    };
  }
}
