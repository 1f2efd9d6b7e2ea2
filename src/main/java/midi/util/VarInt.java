/*
 * Holds a MIDI variable-length quantity: seven bits per byte, most significant group first, with
 * the high bit set on each byte but the last, at most four bytes. Built from a value it encodes
 * the bytes; read from a stream it decodes the value and length.
 */
package midi.util;

import java.io.IOException;
import java.io.InputStream;

public class VarInt {
  private int value;
  private byte[] bytes;
  private int length;

  public VarInt(int value) {
    setValue(value);
  }

  public VarInt(InputStream in) throws IOException {
    readFrom(in);
  }

  private void readFrom(InputStream in) throws IOException {
    int[] buffer = new int[4];

    length = 0;
    value = 0;
    int b = in.read();

    while (length < 4) {
      length++;

      boolean bit = ((b & 0x80) > 0);

      if (!bit) {
        buffer[length - 1] = b & 0x7F;
        break;
      }

      buffer[length - 1] = b & 0x7F;
      b = in.read();
    }

    // shift starts at 7 * (length - 1). Bytes 0x81 0x00 give groups 1 and 0, length 2 and value 1
    // << 7 = 128; the stored bytes have their top bit cleared.
    int shift = 0;
    for (int i = 1; i < length; i++) {
      shift += 7;
    }

    bytes = new byte[length];
    for (int i = 0; i < length; i++) {
      bytes[i] = (byte) buffer[i];
      value += (buffer[i] << shift);
      shift -= 7;
    }
  }

  private void encode() {
    // Groups are taken low first, then reversed: 128 gives groups 0 and 1, the second gets 0x80,
    // and the bytes come out as {0x81, 0x00}. Zero becomes a single 0 byte.
    if (value != 0) {
      length = 0;
      int[] bytes = new int[4];
      int n = value;

      while (length < 4 && n > 0) {
        bytes[length] = n & 0x7F;
        length++;
        n >>= 7;
      }

      for (int i = 1; i < length; i++) {
        bytes[i] |= 0x80;
      }

      this.bytes = new byte[length];
      for (int i = 0; i < this.bytes.length; i++) {
        this.bytes[i] = (byte) bytes[length - i - 1];
      }
    } else {
      this.bytes = new byte[1];
      this.bytes[0] = 0;
      this.length = 1;
    }
  }

  public int getValue() {
    return value;
  }

  public void setValue(int value) {
    this.value = value;
    encode();
  }

  public int getLength() {
    return length;
  }

  public byte[] getBytes() {
    return bytes;
  }

  @Override
  public String toString() {
    return ByteUtils.toHexString(bytes) + " (" + value + ")";
  }
}
