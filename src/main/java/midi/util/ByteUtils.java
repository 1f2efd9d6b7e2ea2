/*
 * Static helpers for MIDI bytes: big-endian reads and writes of unsigned integers, hex dumps and a
 * bounded range comparison.
 */
package midi.util;

public class ByteUtils {
  /**
   * Reads big-endian, with the last byte shifted least: {0x01, 0x02} gives 258.
   */
  public static int readUnsigned(byte[] data, int start, int length) {
    int acc = 0;
    int shift = 0;
    for (int i = (start + length) - 1; i >= start; i--) {
      acc += ((data[i] & 0xFF) << shift);
      shift += 8;
    }

    return acc;
  }

  public static String toHex(byte b) {
    String res = "";
    String table = "0123456789ABCDEF";

    res += table.charAt((b & 0xF0) >> 4);
    res += table.charAt(b & 0xF);

    return res;
  }

  public static String toHexString(byte[] buf) {
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < buf.length; i++) {
      sb.append(toHex(buf[i])).append(" ");
    }

    return sb.toString();
  }

  /**
   * True when every index in the range holds equal bytes; false once the range runs past either
   * array; true for a range of 0.
   */
  public static boolean equalRange(byte[] a, byte[] b, int start, int range) {
    boolean equal = true;

    for (int i = start; i < start + range; i++) {
      if (i < a.length && i < b.length) {
        if (a[i] == b[i]) {
          equal = true;
        } else { 
          return false;
        }
      } else {
        return false;
      }
    }

    return equal;
  }

  /**
   * Writes n big-endian into count bytes, padded with zeros on the left: 258 with a count of 4
   * gives {0, 0, 1, 2}.
   */
  public static byte[] intToBytes(int n, int count) {
    byte[] res = new byte[count];
    int[] bytes = new int[count];

    for (int i = 0; i < bytes.length; i++) {
      bytes[i] = n & 0xFF;
      res[res.length - i - 1] = (byte) bytes[i];
      n >>= 8;

      if (n == 0)
        break;
    }

    return res;
  }
}
