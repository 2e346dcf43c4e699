/*
 * Decides whether an animation byte stream is PAG or Lottie by looking at its first bytes.
 * isPagSource and isLottieSource read through the source returned by PeekSource.peek. When
 * CastController.isZip reports an archive, they wrap that source in a ZipInputStream, then pass
 * the stream to startsWithBytes or containsText. Those read a short prefix through peekBytes,
 * which uses mark/reset when the stream supports it and otherwise reads the first ZIP entry or the
 * plain stream directly.
 */
package org.velreren.basecore.aeanimation;

import e10.CastController;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okio.BufferedSource;

class FormatSniffer {

  /**
   * Magic lengths are byte counts of the ASCII patterns: 3 for "PAG" and 1 for "{". They size the
   * prefix buffers, so only that many bytes are read.
   */
  private static final int pagMagicLength = toAsciiBytes("PAG").length;
  private static final int jsonMagicLength = toAsciiBytes("{").length;
  private static final int vectorMagicLength = toAsciiBytes("<vector").length;

  public static byte[] toAsciiBytes(String s) {
    try {
      return s.getBytes("ASCII");
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException("ASCII not found!", e);
    }
  }

  /**
   * Returns the first index in data[0..readLength) where the first patternLength bytes of pattern
   * occur, or -1. Example: data "xPAG", readLength 4, pattern "PAG": lastIndex is 1, the prescan
   * moves i to 1 where 'P' sits, the inner loop matches 'A' and 'G' so j reaches end 4, and 1 is
   * returned.
   */
  public static int indexOfBytes(byte[] data, int readLength, byte[] pattern, int patternLength) {
    if (patternLength > readLength) {
      return -1;
    }
    byte firstBytePattern = pattern[0];
    int lastIndex = readLength - patternLength;
    for (int i = 0; i <= lastIndex; i++) {
      // If no later byte equals pattern[0], i passes lastIndex and the check below skips the
      // comparison.
      if (data[i] != firstBytePattern) {
        // prescan to find the first byte to match against
        while (++i <= lastIndex && data[i] != firstBytePattern) {
          ;
        }
      }
      if (i <= lastIndex) {
        int j = i + 1;
        int end = j + patternLength - 1;
        // j reaches end only when every remaining pattern byte matched; on a mismatch the outer
        // loop resumes at i + 1.
        for (int k = 1; j < end && data[j] == pattern[k]; j++, k++) {
          ;
        }
        if (j == end) {
          // all bytes in pattern matched
          return i;
        }
      }
    }
    return -1;
  }


  /**
   * Only one byte is read, so this is true only when the stream, or its first ZIP entry, begins
   * with '{'. JSON starting with whitespace is reported as not Lottie.
   */
  public static boolean isLottieSource(BufferedSource source) throws IOException {
    boolean isLottie;
    BufferedSource src = PeekSource.peek(source);
    if (CastController.isZip(src)) {
      ZipInputStream zi = new ZipInputStream(src.inputStream());
      try {
        isLottie = containsText(zi, "{", jsonMagicLength);
      } finally {
        zi.close();
      }
    } else {
      isLottie = containsText(src.inputStream(), "{", jsonMagicLength);
    }
    src.close();
    return isLottie;
  }

  /**
   * Exactly three bytes are read, so lastIndex in indexOfBytes is 0 and only a match at offset 0
   * counts: "PAGx" passes, "xPAG" does not.
   */
  public static boolean isPagSource(BufferedSource source) throws IOException {
    boolean isPag;
    BufferedSource src = PeekSource.peek(source);
    if (CastController.isZip(src)) {
      ZipInputStream zi = new ZipInputStream(src.inputStream());
      try {
        isPag = startsWithBytes(zi, "PAG", pagMagicLength);
      } finally {
        zi.close();
      }
    } else {
      isPag = startsWithBytes(src.inputStream(), "PAG", pagMagicLength);
    }
    src.close();
    return isPag;
  }

  /**
   * Any failure, including an IOException from the read, is printed and reported as false.
   */
  private static boolean startsWithBytes(InputStream in, String pattern, int byteLength) {
    if (null == in) return false;
    try {
      byte[] data = new byte[byteLength];
      int readLength = peekBytes(byteLength, in, data);
      // A short read, such as from an empty stream, returns false before any comparison.
      if (readLength >= byteLength
              && indexOfBytes(data, readLength, toAsciiBytes(pattern), byteLength) > -1)
        return true;
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return false;
  }

  private static boolean containsText(InputStream in, String text, int byteLength) {
    if (null == in) return false;
    try {
      byte[] data = new byte[byteLength];
      int readLength = peekBytes(byteLength, in, data);
      if (readLength >= byteLength) {
        String textInStream = new String(data, 0, readLength, StandardCharsets.UTF_8);
        return textInStream.contains(text);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return false;
  }



  /**
   * Returns the count actually read, which is less than len only when the stream ends first.
   */
  private static int readFully(InputStream in, byte[] buffer, int offset, int len) throws IOException {
    if (len < 0) {
      throw new IndexOutOfBoundsException("len is negative");
    }
    int total = 0;
    while (total < len) {
      int result = in.read(buffer, offset + total, len - total);
      if (result == -1) {
        break;
      }
      total += result;
    }
    return total;
  }

  /**
   * With mark support, reset in finally puts the bytes back for later readers; otherwise they are
   * consumed from in.
   */
  private static int peekBytes(int byteLength, InputStream in, byte[] buffer) throws IOException {
    int readLength;
    if (in.markSupported()) {
      try {
        in.mark(byteLength);
        if (in instanceof ZipInputStream) {
          readLength = readFirstZipEntry((ZipInputStream) in, buffer, 0, byteLength);
        } else {
          readLength = readFully(in, buffer, 0, byteLength);
        }
      } finally {
        in.reset();
      }
    } else {
      if (in instanceof ZipInputStream) {
        readLength = readFirstZipEntry((ZipInputStream) in, buffer, 0, byteLength);
      } else {
        readLength = readFully(in, buffer, 0, byteLength);
      }
    }
    return readLength;
  }

  /**
   * Each pass moves to the next entry and reads into the space still left. The loop ends with the
   * count so far when entries run out or a directory entry is met, so a leading directory yields
   * 0.
   */
  private static int readFirstZipEntry(ZipInputStream in, byte[] buffer, int offset, int len) throws IOException {
    if (len < 0) {
      throw new IndexOutOfBoundsException("len is negative");
    }
    int total = 0;
    while (total < len) {
      ZipEntry entry = in.getNextEntry();
      int result = (entry == null || entry.isDirectory()) ? -1 : in.read(buffer, offset + total, len - total);
      if (result == -1) {
        break;
      }
      total += result;
    }
    in.closeEntry();
    return total;
  }

}
