package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Standard Base64: A-Z, a-z, 0-9, '+', '/' with '=' as padding. The decode table covers only 7-bit
 * characters.
 */
public class Base64Encoder implements Encoder {
    protected final byte[] encodeAlphabet;
    protected byte         padByte;
    
    protected final byte[] decodeTable;
    
    public Base64Encoder() {
        this.encodeAlphabet = new byte[] { 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47 };
        this.padByte = 61;
        this.decodeTable = new byte[128];
        this.initDecodeTable();
    }
    
    // Decodes the final four characters, which may contain padding.
    private int decodeLastQuartet(final OutputStream outputStream, final char c, final char c2, final char c3, final char c4) throws IOException {
        int n;
        if (c3 == this.padByte) {
            outputStream.write((int)(this.decodeTable[c] << 2 | this.decodeTable[c2] >> 4));
            n = 1;
        }
        else if (c4 == this.padByte) {
            final byte b = this.decodeTable[c];
            final byte b2 = this.decodeTable[c2];
            final byte b3 = this.decodeTable[c3];
            outputStream.write(b << 2 | b2 >> 4);
            outputStream.write((int)(b2 << 4 | b3 >> 2));
            n = 2;
        }
        else {
            final byte b4 = this.decodeTable[c];
            final byte b5 = this.decodeTable[c2];
            final byte b6 = this.decodeTable[c3];
            final byte b7 = this.decodeTable[c4];
            outputStream.write(b4 << 2 | b5 >> 4);
            outputStream.write((int)(b5 << 4 | b6 >> 2));
            outputStream.write((int)(b6 << 6 | b7));
            n = 3;
        }
        return n;
    }
    
    private int skipWhitespace(final String s, int n, final int n2) {
        while (n < n2 && this.isWhitespace(s.charAt(n))) {
            ++n;
        }
        return n;
    }
    
    private boolean isWhitespace(final char c) {
        return c == '\n' || c == '\r' || c == '\t' || c == ' ';
    }
    
    @Override
    public int decode(final String s, final OutputStream outputStream) throws IOException {
        int length;
        for (length = s.length(); length > 0 && this.isWhitespace(s.charAt(length - 1)); --length) {}
        final int start = this.skipWhitespace(s, 0, length - 4);
        int count = 0;
        int next;
        // Each pass decodes four characters into three bytes. For example, "TWFu" gives 77, 97,
        // 110.
        for (int i = start; i < length - 4; i = next) {
            final byte b = this.decodeTable[s.charAt(i)];
            final byte b2 = this.decodeTable[s.charAt(this.skipWhitespace(s, i + 1, length - 4))];
            final byte b3 = this.decodeTable[s.charAt(this.skipWhitespace(s, this.skipWhitespace(s, i + 1, length - 4) + 1, length - 4))];
            final byte b4 = this.decodeTable[s.charAt(this.skipWhitespace(s, this.skipWhitespace(s, this.skipWhitespace(s, i + 1, length - 4) + 1, length - 4) + 1, length - 4))];
            outputStream.write(b << 2 | b2 >> 4);
            outputStream.write((int)(b2 << 4 | b3 >> 2));
            outputStream.write((int)(b3 << 6 | b4));
            next = this.skipWhitespace(s, this.skipWhitespace(s, this.skipWhitespace(s, this.skipWhitespace(s, i + 1, length - 4) + 1, length - 4) + 1, length - 4) + 1, length - 4);
            count += 3;
        }
        return count + this.decodeLastQuartet(outputStream, s.charAt(length - 4), s.charAt(length - 3), s.charAt(length - 2), s.charAt(length - 1));
    }
    
    @Override
    public int encode(final byte[] array, final int offset, final int length, final OutputStream outputStream) throws IOException {
        final int remainder = length % 3;
        final int fullLength = length - remainder;
        int i = offset;
        while (i < offset + fullLength) {
            final int first = array[i] & 0xFF;
            final int second = array[i + 1] & 0xFF;
            final int third = array[i + 2] & 0xFF;
            outputStream.write(this.encodeAlphabet[first >>> 2 & 0x3F]);
            outputStream.write(this.encodeAlphabet[(first << 4 | second >>> 4) & 0x3F]);
            outputStream.write(this.encodeAlphabet[(second << 2 | third >>> 6) & 0x3F]);
            outputStream.write(this.encodeAlphabet[third & 0x3F]);
            i += 3;
        }
        switch (remainder) {
            case 1: {
                final int last = array[offset + fullLength] & 0xFF;
                outputStream.write(this.encodeAlphabet[last >>> 2 & 0x3F]);
                // For a single leftover byte, its low 2 bits fill the top of the second character,
                // followed by two pad characters.
                outputStream.write(this.encodeAlphabet[last << 4 & 0x3F]);
                outputStream.write((int)this.padByte);
                outputStream.write((int)this.padByte);
                break;
            }
            case 2: {
                final int first = array[offset + fullLength] & 0xFF;
                final int second = array[offset + fullLength + 1] & 0xFF;
                outputStream.write(this.encodeAlphabet[first >>> 2 & 0x3F]);
                outputStream.write(this.encodeAlphabet[(first << 4 | second >>> 4) & 0x3F]);
                outputStream.write(this.encodeAlphabet[second << 2 & 0x3F]);
                outputStream.write((int)this.padByte);
                break;
            }
        }
        int padded;
        if (remainder == 0) {
            padded = 0;
        }
        else {
            padded = 4;
        }
        return fullLength / 3 * 4 + padded;
    }
    
    protected void initDecodeTable() {
        for (int i = 0; i < this.encodeAlphabet.length; ++i) {
            // Characters that are not in the alphabet stay at 0, so they decode as if they were
            // 'A' instead of failing.
            this.decodeTable[this.encodeAlphabet[i]] = (byte)i;
        }
    }
}
