package talbetra;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes Base64 text to the wrapped stream. Single bytes are held until three arrive, so flush
 * must be called to emit the last padded group.
 */
public class Base64OutputStream extends OutputStream {
  private static byte byteMap [] = {
    (byte)'A', (byte)'B', (byte)'C', (byte)'D', (byte)'E',
    (byte)'F', (byte)'G', (byte)'H', (byte)'I', (byte)'J',
    (byte)'K', (byte)'L', (byte)'M', (byte)'N', (byte)'O',
    (byte)'P', (byte)'Q', (byte)'R', (byte)'S', (byte)'T',
    (byte)'U', (byte)'V', (byte)'W', (byte)'X', (byte)'Y',
    (byte)'Z', (byte)'a', (byte)'b', (byte)'c', (byte)'d',
    (byte)'e', (byte)'f', (byte)'g', (byte)'h', (byte)'i',
    (byte)'j', (byte)'k', (byte)'l', (byte)'m', (byte)'n',
    (byte)'o', (byte)'p', (byte)'q', (byte)'r', (byte)'s',
    (byte)'t', (byte)'u', (byte)'v', (byte)'w', (byte)'x',
    (byte)'y', (byte)'z', (byte)'0', (byte)'1', (byte)'2',
    (byte)'3', (byte)'4', (byte)'5', (byte)'6', (byte)'7',
    (byte)'8', (byte)'9', (byte)'+', (byte)'/'
  };
  private final static int  bufferSize =  1024 * 1024 - 1; /* A multiple of 3 */
  private final static int  maxCharsPerLine = 76;
  private OutputStream  outStream;

  private int           charCount = 0;
  private int           colCount = 0; /* Counter for max char per line */
  private int           charBuffer [] = new int [3];



  public Base64OutputStream (OutputStream os) {
    outStream = os; /* Assigned, not cloned */
  }

  /**
   * Three bytes become four characters, e.g. 0x4D 0x61 0x6E split into 6-bit indices 19, 22, 5,
   * 46, giving "TWFu".
   */
  public void write (int byteIn) throws IOException {
    charBuffer [charCount ++] = byteIn;
    if (charCount == 3) { /* Got a full set up, flush it */
      byte buffer [] = new byte [4];
      buffer [0] = byteMap [(charBuffer [0] & 0xFC) >> 2];
      buffer [1] = byteMap [((charBuffer [0] & 0x03) << 4) |
                            ((charBuffer [1] & 0xF0) >> 4)];
      buffer [2] = byteMap [((charBuffer [1] & 0x0F) << 2) |
                            ((charBuffer [2] & 0xC0) >> 6)];
      buffer [3] = byteMap [charBuffer [2] & 0x3F];
      outStream.write (buffer);
      charCount = 0;
      colCount += 4; /* Keep track of max char per line */
      // The line ends once 76 characters, or 19 groups, have been written.
      if (colCount >= maxCharsPerLine) {
        outStream.write ('\n');
        colCount = 0;
      }
    }
  }

  /* (non-Javadoc)
   * @see java.io.OutputStream#flush()
   */
  public void flush () throws IOException {
    if (charCount == 0) return; /* No leftover bytes: nothing to pad */
    byte buffer [] = new byte [4];
    switch (charCount) {
      case 1 : buffer [0] = byteMap [(charBuffer [0] & 0xFC) >> 2];
               buffer [1] = byteMap [((charBuffer [0] & 0x03) << 4)];
               buffer [2] = '=';
               buffer [3] = '='; /* Padded chars */
               break;
      case 2 : buffer [0] = byteMap [(charBuffer [0] & 0xFC) >> 2];
               buffer [1] = byteMap [((charBuffer [0] & 0x03) << 4) |
                              ((charBuffer [1] & 0xF0) >> 4)];
               buffer [2] = byteMap [((charBuffer [1] & 0x0F) << 2)];
               buffer [3] = '='; /* 1 pad character */
               break;
    }
    outStream.write (buffer);
    charCount = 0; /* The leftover bytes are written */
    colCount += 4; /* Keep track of max char per line */
    if (colCount >= maxCharsPerLine) {
      outStream.write ('\n');
      colCount = 0;
    }
  }


  /*
   * do a Base64 encode from a byte array
   */
  private byte buffer [];
  /**
   * Encodes the first length bytes of buffer, separately from the single-byte state. Each call
   * pads its own remainder and ends with a newline.
   */
  private void writeBufferBase64 (int length) throws IOException {
    int byteCount = 0;
    byte outBuffer [] = new byte [maxCharsPerLine];

    int x;
    /* Encode all full groups of 3 bytes */
    for (x = 0; x <= length - 3; x += 3) {
      outBuffer [byteCount ++] = byteMap [(buffer [x] & 0xFC) >> 2];
      outBuffer [byteCount ++] = byteMap [((buffer [x] & 0x03) << 4) |
                                          ((buffer [x + 1] & 0xF0) >> 4)];
      outBuffer [byteCount ++] = byteMap [((buffer [x + 1] & 0x0F) << 2) |
                                          ((buffer [x + 2] & 0xC0) >> 6)];
      outBuffer [byteCount ++] = byteMap [buffer [x + 2] & 0x3F];
      // A full 76-character line is written and the buffer reused.
      if (byteCount >= outBuffer.length) {
        outStream.write (outBuffer);
        outStream.write ('\n');
        byteCount = 0;
      }
    }
    // length - x is 0, 1 or 2. For length 7 the loop stops at x = 6, leaving one byte and two '='
    // characters.
    switch (length - x) {
      case 1 : /* 1 byte */
               outBuffer [byteCount ++] = byteMap [(buffer [x] & 0xFC) >> 2];
               outBuffer [byteCount ++] = byteMap [((buffer [x] & 0x03) << 4)];
               outBuffer [byteCount ++] = '=';
               outBuffer [byteCount ++] = '='; /* Padded chars */
               break;
      case 2 : /* 2 bytes only */
               outBuffer [byteCount ++] = byteMap [(buffer [x] & 0xFC) >> 2];
               outBuffer [byteCount ++] = byteMap [((buffer [x] & 0x03) << 4) |
                                                   ((buffer [x + 1] & 0xF0) >> 4)];
               outBuffer [byteCount ++] = byteMap [((buffer [x + 1] & 0x0F) << 2)];
               outBuffer [byteCount ++] = '='; /* 1 pad character */
               break;
    }
    outStream.write (outBuffer, 0, byteCount);
    outStream.write ('\n');
  }


  public void write (InputStream inStream) throws IOException {
    int bytesRead;
    buffer = new byte [bufferSize];
    int total = 0;
    // Each block is read until the buffer is full, a multiple of 3, or the stream ends, so only
    // the last block has a remainder to pad.
    while ((bytesRead = inStream.readNBytes (buffer, 0, buffer.length)) > 0) {
        writeBufferBase64 (bytesRead);
        total += bytesRead;
    }
    System.out.println ("File bytes read=" + total);
    // Drops the buffer once the stream is done.
    buffer = null;
  }
}
