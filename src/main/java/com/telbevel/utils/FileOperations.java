/*
 * Static helpers that move text, bytes and serialized objects between files or streams and memory.
 * The file readers size a char array from the file's byte length and fill it through readFully.
 * They build the string from only the chars actually read, borrowing the array from CharArrayCache
 * and handing it back once the string exists. The two readFile methods turn failures into marker
 * strings, while the other methods pass IOException on to the caller. Each method closes its
 * outermost reader, writer or stream in a finally block, and closing a wrapper also closes the
 * stream beneath it.
 */
package com.telbevel.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class FileOperations {

  /** All methods should be static, this constructor is private. */
  private FileOperations() {}
  
  /**
   * A missing file gives a fixed marker string and any other read error gives a marker naming the
   * path, so callers always get a String and never an exception.
   */
  public static String readFile(String filePath) {
    BufferedReader in = null;
    try {
      File file = new File(filePath);
      in = new BufferedReader(new FileReader(file));
      // using a pooled char array
      int len = (int) file.length();
      // The byte length only bounds the char count from above, so the array is always big enough.
      // FileReader uses the platform default charset, so a 6-byte file holding three 2-byte chars
      // yields 3 chars, and readFully's count trims the string to those 3.
      char[] data = CharArrayCache.getInstance().getCharArray(len);
      String content = new String(data, 0, readFully(in, data, len));
      CharArrayCache.getInstance().returnToCache(data);
      return content;
    }
    catch (FileNotFoundException fnfe) {
      return "### File not found error ###";
    }
    catch (IOException ioe) {
      return new StringBuffer("### IO error reading file:").append(filePath).append(" ###").toString();
    }
    finally {
      // A failure in close is swallowed so it cannot replace the content or marker already being
      // returned.
      if (in != null)
        try { in.close(); } catch (IOException ioe) {}
    }
  }
  
  /**
   * Reads up to len chars, fewer at the end of the stream. The length of a file in bytes is only
   * an upper bound on its length in chars, and one read() call may return fewer than asked for.
   * @return the number of chars read
   */
  private static int readFully(BufferedReader in, char[] data, int len) throws IOException {
    int count = 0;
    int read;
    // With len 0, as for an empty file, the loop never runs and 0 comes back, giving an empty
    // string.
    while (count < len && (read = in.read(data, count, len - count)) != -1) {
      count += read;
    }
    return count;
  }

  /**
   * Follows the same steps as readFile(String), naming the file through getPath() in the error
   * marker.
   */
  public static String readFile(File file) {
    BufferedReader in = null;
    try {
      in = new BufferedReader(new FileReader(file));
      // using a pooled char array
      int len = (int) file.length();
      char[] data = CharArrayCache.getInstance().getCharArray(len);
      String content = new String(data, 0, readFully(in, data, len));
      CharArrayCache.getInstance().returnToCache(data);
      return content;
    }
    catch (FileNotFoundException fnfe) {
      return "### File not found error ###";
    }
    catch (IOException ioe) {
      return new StringBuffer("### IO error reading file:").append(file.getPath()).append(" ###").toString();
    }
    finally {
      if (in != null)
        try { in.close(); } catch (IOException ioe) {}
    }
  }
  
  /**
   * Unlike readFile, lets FileNotFoundException and other IOExceptions propagate; an exception
   * from close also propagates and can replace one thrown in the try block.
   */
  public static String readString(File file) throws IOException {
    BufferedReader in = null;
    try {
      in = new BufferedReader(new FileReader(file));
      // using a pooled char array
      int len = (int) file.length();
      char[] data = CharArrayCache.getInstance().getCharArray(len);
      String content = new String(data, 0, readFully(in, data, len));
      CharArrayCache.getInstance().returnToCache(data);
      return content;
    }
    finally {
      if (in != null)
        in.close();
    }
  }

  /**
   * The encoding names the charset; an unknown name throws UnsupportedEncodingException before the
   * reader is assigned, and then fis is closed on its own.
   */
  public static String readString(File file, String encoding) throws IOException {
    BufferedReader in = null;
    FileInputStream fis = null;
    try {
      fis = new FileInputStream(file);
      in = new BufferedReader(new InputStreamReader(fis, encoding));
      // using a pooled char array
      int len = (int) file.length();
      char[] data = CharArrayCache.getInstance().getCharArray(len);
      String content = new String(data, 0, readFully(in, data, len));
      CharArrayCache.getInstance().returnToCache(data);
      return content;
    }
    finally {
      if (in != null)
        in.close();
      else if (fis != null)
        fis.close();
    }
  }
  
  /**
   * Reads one char at a time in the platform default charset until end of stream, without any size
   * hint from a file. Closing the reader also closes the caller's stream.
   */
  public static String readString(InputStream stream) throws IOException {
    BufferedReader in = null;
    try {
      in = new BufferedReader(new InputStreamReader(stream));
      StringBuffer buff = new StringBuffer(8192);
      int c = 0;
      while ((c = in.read()) != -1)
        buff.append((char) c);
      return buff.toString();
    }
    finally {
      if (in != null)
        in.close();
    }
  }
  
  /**
   * Closing the writer flushes the buffered text and also closes the caller's stream.
   */
  public static void writeString(OutputStream stream, String toWrite) throws IOException {
    BufferedWriter out = null;
    try {
      out = new BufferedWriter(new OutputStreamWriter(stream));
      out.write(toWrite);
    }
    finally {
      if (out != null)
        out.close();
    }
  }

  public static void writeString(String toWrite, File file) throws IOException {
    BufferedWriter out = null;
    try {
      // FileWriter replaces any existing contents and uses the platform default charset.
      out = new BufferedWriter(new FileWriter(file));
      out.write(toWrite);
    }
    finally {
      if (out != null)
        out.close();
    }
  }

  public static void writeString(String toWrite, File file, String encoding) throws IOException {
    BufferedWriter out = null;
    FileOutputStream fos = null;
    try {
      // The file is created or emptied here, before the encoding name is checked on the next line,
      // so an unknown encoding leaves an empty file behind.
      fos = new FileOutputStream(file);
      out = new BufferedWriter(new OutputStreamWriter(fos, encoding));
      out.write(toWrite);
    }
    finally {
      if (out != null)
        out.close();
      else if (fos != null)
        fos.close();
    }
  }
  
  public static void writeObj(File file, Object o) throws IOException {
    ObjectOutputStream oos = null;
    try {
      // The file is replaced with one serialized object, and writeObject throws
      // NotSerializableException if the object graph is not serializable.
      oos = new ObjectOutputStream(new FileOutputStream(file));
      oos.writeObject(o);
    }
    finally {
      if (oos != null)
        oos.close();
    }
  }
  
  public static Object readObject(File file) throws ClassNotFoundException, IOException {
    ObjectInputStream ois = null;
    FileInputStream fis = null;
    Object o = null;
    try {
      // If the ObjectInputStream constructor fails while reading the stream header, ois stays null
      // and fis is closed on its own in finally.
      fis = new FileInputStream(file);
      ois = new ObjectInputStream(fis);
      o = ois.readObject();
      return o;
    }
    finally {
      if (ois != null)
        ois.close();
      else if (fis != null)
        fis.close();
    }
  }
  
  public static byte[] readBytes(File file) throws IOException {
    BufferedInputStream fis = null;
    try {
      fis = new BufferedInputStream(new FileInputStream(file));
      // Sized from File.length(); one read() may fill less than the whole array, so read until
      // it is full or the stream ends.
      byte[] array = new byte[(int) file.length()];
      int count = 0;
      int read;
      while (count < array.length && (read = fis.read(array, count, array.length - count)) != -1) {
        count += read;
      }
      // The array always has the file's byte length, and count serves only to end the loop.
      return array;
    }
    finally {
      if (fis != null)
        fis.close();
    }
  }
  
  public static void writeBytes(byte[] bytes, File file) throws IOException {
    BufferedOutputStream out = null;
    try {
      out = new BufferedOutputStream(new FileOutputStream(file));
      // The whole array is written, replacing earlier contents, and close flushes the buffer.
      out.write(bytes);
    }
    finally {
      if (out != null)
        out.close();
    }
  }

}
