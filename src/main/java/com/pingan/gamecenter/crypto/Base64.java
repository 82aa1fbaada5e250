/*
 * Encodes bytes to Base64 with the standard alphabet and decodes it back, with variants for
 * strings, char arrays and byte arrays, for MIME line breaks and for a URL-safe alphabet;
 * decode(String) and encodeToString are the public entry points. Encoding reads ALPHABET and
 * decoding reads DECODE_TABLE, where '=' maps to zero, so padding counts as a valid character. The
 * plain decoders skip characters outside the alphabet wherever they sit and return null when the
 * valid count is not a multiple of four. The MIME decoders only trim such characters at the ends
 * and step over CRLF pairs at fixed places.
 */
package com.pingan.gamecenter.crypto;

import java.util.Arrays;

/**
 * @Description BASE64编解码
 */

public final class Base64 {
    /**
     * Indexed by 4 minus the length mod 4, so only entries 1 to 3 are read; addPadding and
     * decodeUrlSafe append the chosen entry.
     */
    private static final String[] PADDINGS = { "", "", "", "" };
    // alphabet
    private static final char[] ALPHABET =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();
    // decoding table
    private static final int[] DECODE_TABLE = new int[256];

    static {
        // Every code starts at -1, meaning outside the alphabet; the loop then maps each alphabet
        // character to its 6-bit index, the reverse of ALPHABET, so 'A' becomes 0, 'a' becomes 26
        // and '/' becomes 63.
        Arrays.fill(DECODE_TABLE, -1);
        int i = 0; int l = ALPHABET.length;
        while (i < l) {
            DECODE_TABLE[ALPHABET[i]] = i;
            i++;
        }
        // '=' is set to 0, not -1, so padding passes the length checks as a valid character and
        // adds zero bits when a group is packed.
        DECODE_TABLE['='] = 0;
    }


    /**
     * decode base64 in lenient mode
     */
    private static byte[] decodeLenient(byte[] src) {
        // Decodes Base64 bytes and skips any byte outside the alphabet wherever it sits; src must
        // be non-null because its length is read first, and an empty src gives an empty array
        // through the normal path.
        byte[] dst;
        int ip = 0; int op = 0;
        int len = src.length;
        int pad = 0;
        int i;
        // count characters outside the alphabet
        i = 0;
        // First pass: pad holds the count of bytes with no table entry, such as CR, LF or spaces,
        // not padding.
        while (i < len) {
            if (DECODE_TABLE[src[i] & 0xff] < 0) {
                pad++;
            }
            i++;
        }
        len -= pad;
        // The bytes that remain, '=' included, must fill whole groups of four, or null is
        // returned; "TWE=" followed by a newline leaves 4 and passes, while "TWE" fails.
        if (len % 4 != 0) {
            return null;
        }
        pad = 0;

        i = src.length;
        // Second pass, from the end: it stops at the first character whose value is above zero, so
        // '=', 'A' and skipped bytes all let it continue, and only '=' is counted; index 0 is
        // never examined.
        while (i > 1) {
            if (DECODE_TABLE[src[--i] & 0xff] > 0) {
                break;
            }
            if (src[i] == '=') {
                pad++;
            }
        }
        // Output length is 6 bits per counted character, in whole bytes, minus one per trailing
        // '='; for "TWE=" that is 4 * 6 / 8 - 1 = 2 bytes.
        len = ((len * 6) >> 3) - pad;
        dst = new byte[len];
        // Each round packs the next four valid characters into 24 bits, the first one in the top
        // six bits, and writes up to three bytes.
        while (op < len) {
            int bits = 0;
            int j = 0;
            int pos = ip;
            while (j < 4) {
                int v = DECODE_TABLE[src[pos++] & 0xff];
                if (v >= 0) {
                    bits |= v << (18 - j * 6);
                } else {
                    // A skipped byte undoes the increment, so j counts only valid characters while
                    // pos still moves past the skipped byte.
                    j--;
                }
                j++;
            }
            ip = pos;
            int next = op;
            next++;
            dst[op] = (byte) (bits >> 16);
            // The first byte of a group is always written, and the second and third only while len
            // leaves room; for "TWE=" the values 19, 22, 4 and 0 give 77 and 97 ("Ma"), and the
            // third byte is dropped because len is 2.
            if (next < len) {
                ++next;
                dst[next - 1] = (byte) (bits >> 8);
                if (next < len) {
                    dst[next++] = (byte) bits;
                }
            }
            op = next;
        }
        return dst;
    }


    /**
     * base64解码
     *
     */
    private static byte[] decode(char[] src) {
        // Same steps as decodeLenient, over a char array, except that a null or empty array
        // returns an empty array at once.
        int ip = 0; int op = 0; int bits = 0; int v = 0;
        int len = src != null ? src.length : 0;
        if (len == 0) {
            return new byte[0];
        }
        int pad = 0;
        int i;
        // count characters outside the alphabet
        i = 0;
        while (i < len) {
            if (DECODE_TABLE[(int) src[i]] < 0) {
                pad++;
            }
            i++;
        }
        len -= pad;
        if (len % 4 != 0) {
            return null;
        }
        pad = 0;

        i = src.length;
        while (i > 1) {
            if (DECODE_TABLE[src[--i]] > 0) {
                break;
            }
            if (src[i] == '=') {
                pad++;
            }
        }
        len = ((len * 6) >> 3) - pad;
        byte[] dst = new byte[len];
        while (op < len) {
            int j = 0;
            int pos = ip;
            bits = 0;
            while (j < 4) {
                v = DECODE_TABLE[src[pos++]];
                if (v >= 0) {
                    bits |= v << (18 - j * 6);
                } else {
                    j--;
                }
                j++;
            }
            ip = pos;
            int next = op++;
            dst[next++] = (byte) (bits >> 16);
            if (next < len) {
                ++next;
                dst[next - 1] = (byte) (bits >> 8);
                if (next < len) {
                    dst[next++] = (byte) bits;
                }
            }
            op = next;
        }
        return dst;
    }


    /**
     * Public decoder: null or empty input returns an empty array, and null comes back when the
     * number of alphabet characters and '=' is not a multiple of four. Otherwise spaces and line
     * breaks anywhere are skipped, so "TWE=\n" decodes to the two bytes of "Ma".
     */
    public final static byte[] decode(String src) {
        int ip = 0; int op = 0; int bits = 0; int v = 0;
        int len = src != null ? src.length() : 0;
        if (len == 0) {
            return new byte[0];
        }
        int pad = 0;
        int i;
        // count characters outside the alphabet
        i = 0;
        while (i < len) {
            if (DECODE_TABLE[(int) src.charAt(i)] < 0) {
                pad++;
            }
            i++;
        }
        len -= pad;
        if (len % 4 != 0) {
            return null;
        }

        pad = 0;
        i = src.length();
        // Same backward count of trailing '=' as in decodeLenient; it stops at the first character
        // whose value is above zero.
        while (i > 1) {
            if (DECODE_TABLE[src.charAt(--i)] > 0) {
                break;
            }
            if (src.charAt(i) == '=') {
                pad++;
            }
        }

        len = ((len * 6) >> 3) - pad;
        byte[] dst = new byte[len];
        while (op < len) {
            int j = 0; int pos = ip; bits = 0;
            while (j < 4) {
                v = DECODE_TABLE[src.charAt(pos++)];
                if (v >= 0) {
                    bits |= v << (18 - j * 6);
                } else {
                    j--;
                }
                j++;
            }
            ip = pos;
            // op is overwritten below with next, so it ends at the first unwritten index.
            int next = op++;
            dst[next++] = (byte) (bits >> 16);
            if (next < len) {
                ++next;
                dst[next - 1] = (byte) (bits >> 8);
                if (next < len) {
                    dst[next++] = (byte) bits;
                }
            }
            op = next;
        }
        return dst;
    }


    /**
     * decode with support of MIME mode
     */
    private static byte[] decodeMime(byte[] src) {
        // Unlike the plain decoders, characters outside the alphabet are only trimmed at the two
        // ends. Inside, the body must be lines of exactly 76 characters joined by CRLF, and there
        // is no length check that returns null.
        int ip = 0; int op = 0; int bits = 0;
        int len = src.length;
        if (len == 0) {
            return new byte[0];
        }
        int start = 0; int end = len - 1;
        // start moves past leading junk and end moves back past trailing junk such as a final
        // CRLF, so end lands on the last alphabet character or '='.
        while (start < end && DECODE_TABLE[src[start] & 0xff] < 0) {
            start++;
        }

        while (end > 0 && DECODE_TABLE[src[end] & 0xff] < 0) {
            end--;
        }
        // Counts at most two trailing '=' to find pad.
        int pad = src[end] == '=' ? src[end - 1] == '=' ? 2 : 1 : 0;
        len = end - start + 1;
        // skip is the number of CRLF bytes in the span: when the character at index 76 is '\r',
        // the span is taken as lines of 76 characters plus CRLF, 78 each. Two full lines joined by
        // one CRLF span 154 characters, 154 / 78 = 1, so skip is 2.
        int skip = src.length > 76 ? (src[76] == '\r' ? len / 78 : 0) << 1 : 0;
        // Decoded length is 6 bits per character outside the CRLFs, minus the padding; the example
        // gives (154 - 2) * 6 / 8 = 114 bytes.
        len = ((len - skip) * 6 >> 3) - pad;
        byte[] dst = new byte[len];
        // fullLen is the number of bytes that come from complete groups with no padding; the one
        // or two bytes left are written from the final group after the loop.
        int fullLen = len / 3 * 3;
        int groups = 0;
        // read from the first valid character
        ip = start;
        while (op < fullLen) {
            // Reads four characters as one 24-bit group with no skipping, so any junk inside the
            // span is decoded as data.
            bits = DECODE_TABLE[src[ip++]] << 18 | DECODE_TABLE[src[ip++]] << 12 | DECODE_TABLE[src[ip++]] << 6 | DECODE_TABLE[src[ip++]];
            int first = op;
            op++;
            dst[first] = (byte) (bits >> 16);
            int second = op;
            op++;
            dst[second] = (byte) (bits >> 8);
            dst[op++] = (byte) bits;
            // After every 19 groups, which is 76 characters, ip jumps over the two CRLF bytes when
            // skip is positive; in the example this happens once, after the 57th byte.
            if (skip <= 0 || ++groups != 19) {
                continue;
            }
            groups = 0;
            ip += 2;
        }
        // Final partial group: the remaining characters up to the last one before '=' fill the
        // next 6-bit slots, and then the high bytes are written first. "TWE=" gives len 2 and
        // fullLen 0, so T, W and E are read here to write 'M' and 'a'.
        if (op < len) {
            int j = 0; bits = 0;
            while (ip <= end - pad) {
                bits |= DECODE_TABLE[src[ip++]] << (18 - j++ * 6);
            }
            int shift = 16;
            while (op < len) {
                dst[op++] = (byte) (bits >> shift);
                shift -= 8;
            }
        }
        return dst;
    }


    /**
     * Same steps as decodeMime(byte[]), over a char array.
     */
    private static byte[] decodeMime(char[] src) {
        int ip = 0; int op = 0; int bits = 0;
        int len = src.length;
        if (len == 0) {
            return new byte[0];
        }
        int start = 0; int end = len - 1;
        while (start < end && DECODE_TABLE[src[start]] < 0) {
            start++;
        }

        while (end > 0 && DECODE_TABLE[src[end]] < 0) {
            end--;
        }
        int pad = src[end] == '=' ? src[end - 1] == '=' ? 2 : 1 : 0;
        len = end - start + 1;
        int skip = src.length > 76 ? (src[76] == '\r' ? len / 78 : 0) << 1 : 0;
        len = ((len - skip) * 6 >> 3) - pad;
        byte[] dst = new byte[len];
        int fullLen = len / 3 * 3;
        int groups = 0;
        // read from the first valid character
        ip = start;
        while (op < fullLen) {
            bits = DECODE_TABLE[src[ip++]] << 18 | DECODE_TABLE[src[ip++]] << 12 | DECODE_TABLE[src[ip++]] << 6 | DECODE_TABLE[src[ip++]];
            int first = op;
            op++;
            dst[first] = (byte) (bits >> 16);
            int second = op;
            op++;
            dst[second] = (byte) (bits >> 8);
            dst[op++] = (byte) bits;
            if (skip <= 0 || ++groups != 19) {
                continue;
            }
            groups = 0;
            ip += 2;
        }
        if (op < len) {
            int j = 0; bits = 0;
            while (ip <= end - pad) {
                bits |= DECODE_TABLE[src[ip++]] << (18 - j++ * 6);
            }
            int shift = 16;
            while (op < len) {
                dst[op++] = (byte) (bits >> shift);
                shift -= 8;
            }
        }

        return dst;
    }


    /**
     * Same steps as decodeMime(byte[]), over a String; only the trimming scans mask the character
     * to 0xff.
     */
    private static byte[] decodeMime(String src) {
        int ip = 0; int op = 0; int bits = 0;
        int len = src.length();
        if (len == 0) {
            return new byte[0];
        }
        int start = 0; int end = len - 1;
        while (start < end && DECODE_TABLE[src.charAt(start) & 0xff] < 0) {
            start++;
        }

        while (end > 0 && DECODE_TABLE[src.charAt(end) & 0xff] < 0) {
            end--;
        }
        int pad = src.charAt(end) == '=' ? src.charAt(end - 1) == '=' ? 2 : 1 : 0;
        len = end - start + 1;
        int skip = src.length() > 76 ? (src.charAt(76) == '\r' ? len / 78 : 0) << 1 : 0;
        len = ((len - skip) * 6 >> 3) - pad;
        byte[] dst = new byte[len];
        int fullLen = len / 3 * 3;
        int groups = 0;
        // read from the first valid character
        ip = start;
        while (op < fullLen) {
            bits = DECODE_TABLE[src.charAt(ip++)] << 18 | DECODE_TABLE[src.charAt(ip++)] << 12 | DECODE_TABLE[src.charAt(ip++)] << 6 | DECODE_TABLE[src.charAt(ip++)];
            int first = op;
            op++;
            dst[first] = (byte) (bits >> 16);
            int second = op;
            op++;
            dst[second] = (byte) (bits >> 8);
            dst[op++] = (byte) bits;
            if (skip <= 0 || ++groups != 19) {
                continue;
            }
            groups = 0;
            ip += 2;
        }
        if (op < len) {
            int j = 0; bits = 0;
            while (ip <= end - pad) {
                bits |= DECODE_TABLE[src.charAt(ip++)] << (18 - j++ * 6);
            }
            int shift = 16;
            while (op < len) {
                dst[op++] = (byte) (bits >> shift);
                shift -= 8;
            }
        }
        return dst;
    }


    /**
     * Maps '.' back to '+' and '-' back to '/', the reverse of toUrlSafe, then pads and hands the
     * result to decode(String).
     */
    private static byte[] decodeUrlSafe(String s) {
        String t = s;
        if (t.indexOf('.') >= 0) {
            t = t.replace('.', '+');
        }

        if (t.indexOf('-') >= 0) {
            t = t.replace('-', '/');
        }

        // padIdx is how many characters would complete the last group of four, for example 1 for a
        // length of 7; a length divisible by four gives 4, and then nothing is appended.
        int padIdx = 4 - t.length() % 4;
        if (padIdx != 4) {
            t += PADDINGS[padIdx];
        }
        // decode then applies its own rule and returns null unless the count of alphabet
        // characters and '=' is a multiple of four.
        return decode(t);
    }


    /**
     * base64编码
     *
     */
    private static byte[] encode(byte[] src, boolean mime) {
        // Encodes to ASCII bytes; when mime is set, a CRLF follows every 76 output characters
        // except at the very end. Null or empty input returns an empty array.
        int ip = 0; int op = 0; int bits = 0;
        int len = src != null ? src.length : 0;
        if (len == 0) {
            return new byte[0];
        }

        // l3 is the number of bytes covered by whole 3-byte groups; the 1 or 2 bytes left over
        // form one padded group at the end.
        int l3 = len / 3 * 3;
        int output = len - 1;
        // dlen is 4 characters for every started group, ceil(len / 3) * 4; 4 input bytes give (3 /
        // 3 + 1) * 4 = 8.
        int dlen = (output / 3 + 1) << 2;
        int totalByte = dlen;
        if (mime) {
            // One CRLF for each full 76-character line that has more output after it: 152
            // characters give (151 / 76) * 2 = 2 extra bytes, while exactly 76 give none.
            output = (dlen - 1) / 76 << 1;
            totalByte += output;
        }

        byte[] dst = new byte[totalByte];
        for (int j = 0; ip < l3;) {
            // Packs three bytes, each masked to 0–255, into 24 bits, which are sent out as four
            // 6-bit alphabet indices from the top.
            bits = (src[ip++] & 0xff) << 16 | (src[ip++] & 0xff) << 8 | src[ip++] & 0xff;
            int first = op;
            op++;
            dst[first] = (byte) ALPHABET[bits >>> 18 & 0x3f];
            int second = op;
            op++;
            dst[second] = (byte) ALPHABET[bits >>> 12 & 0x3f];
            dst[op++] = (byte) ALPHABET[bits >>> 6 & 0x3f];
            dst[op++] = (byte) ALPHABET[bits & 0x3f];
            // The op < totalByte - 2 test keeps a CRLF from being written after the last line,
            // which matches the count above.
            if (mime && ++j == 19 && op < totalByte - 2) {
                dst[op++] = '\r';
                dst[op++] = '\n';
                j = 0;
            }

        }
        // Leftover bytes go in the last four slots of dst, counted from its end, so they land
        // after any CRLF.
        output = len - l3;
        if (output > 0) {
            // len is reused to hold the leftover bytes shifted into 18 bits; "Ma" (77, 97) gives
            // 77 << 10 | 97 << 2 = 79236, whose 6-bit parts 19, 22 and 4 spell "TWE", followed by
            // '='. A single leftover byte gives two characters and "==".
            len = (src[l3] & 0xff) << 10 | (output == 2 ? (src[len - 1] & 0xff) << 2 : 0);
            dst[totalByte - 4] = (byte) ALPHABET[len >> 12];
            dst[totalByte - 3] = (byte) ALPHABET[len >>> 6 & 0x3f];
            dst[totalByte - 2] = output == 2 ? (byte) ALPHABET[len & 0x3f] : (byte) '=';
            // The decrement changes only the local count; the returned array keeps its full
            // length.
            dst[--totalByte] = '=';
        }
        return dst;
    }


    /**
     * Same as encode without MIME, returning chars; ip equals l3 after the loop, so src[ip] is the
     * first leftover byte.
     */
    private static char[] encodeChars(byte[] src) {
        int ip = 0; int op = 0; int bits = 0;
        int len = src != null ? src.length : 0;
        if (len == 0) {
            return new char[0];
        }

        int l3 = len / 3 * 3;
        int output = len - 1;
        int dlen = (output / 3 + 1) << 2;
        output = dlen;
        char[] dst = new char[output];
        while (ip < l3) {
            bits = (src[ip++] & 0xff) << 16 | (src[ip++] & 0xff) << 8 | src[ip++] & 0xff;
            int first = op;
            op++;
            dst[first] = ALPHABET[bits >>> 18 & 0x3f];
            int second = op;
            op++;
            dst[second] = ALPHABET[bits >>> 12 & 0x3f];
            dst[op++] = ALPHABET[bits >>> 6 & 0x3f];
            dst[op++] = ALPHABET[bits & 0x3f];
        }
        // l3 is reused as the count of leftover bytes, which is 0, 1 or 2.
        l3 = len - l3;
        if (l3 > 0) {
            len = (src[ip] & 0xff) << 10 | (l3 == 2 ? (src[len - 1] & 0xff) << 2 : 0);
            dst[output - 4] = ALPHABET[len >> 12];
            dst[output - 3] = ALPHABET[len >>> 6 & 0x3f];
            dst[output - 2] = l3 == 2 ? ALPHABET[len & 0x3f] : '=';
            dst[--output] = '=';
        }
        return dst;
    }


    /**
     * Public encoder: null or empty input gives an empty string, never null, and the output has no
     * line breaks.
     */
    public final static String encodeToString(byte[] value) {
        return new String(encodeChars(value));
    }


    /**
     * Encodes, then maps '+' to '.' and '/' to '-' and cuts everything from the first '=', so
     * "TWE=" becomes "TWE".
     */
    private static String encodeUrlSafe(byte[] value) {
        String t = encodeToString(value);
        if (t.indexOf('+') >= 0) {
            t = t.replace('+', '.');
        }

        if (t.indexOf('/') >= 0) {
            t = t.replace('/', '-');
        }

        int padIdx = t.indexOf('=');
        if (padIdx >= 0) {
            return t.substring(0, padIdx);
        }
        return t;
    }


    /**
     * Same mapping and '=' cut as encodeUrlSafe, applied to a string that is already encoded.
     */
    private static String toUrlSafe(String s) {
        String t = s;
        if (t.indexOf('+') >= 0) {
            t = t.replace('+', '.');
        }

        if (t.indexOf('/') >= 0) {
            t = t.replace('/', '-');
        }

        int padIdx = t.indexOf('=');
        if (padIdx >= 0) {
            return t.substring(0, padIdx);
        }
        return t;
    }


    /**
     * A length already divisible by four returns s as it is; otherwise PADDINGS[4 - length % 4] is
     * appended.
     */
    private static String addPadding(String s) {
        int padIdx = 4 - s.length() % 4;
        if (padIdx == 4) {
            return s;
        }
        return s + PADDINGS[padIdx];
    }


    /**
     * Cuts at the first '=' and drops everything after it, not only the trailing padding.
     */
    private static String stripPadding(String s) {
        int padIdx = s.indexOf('=');
        if (padIdx >= 0) {
            return s.substring(0, padIdx);
        }
        return s;
    }
}
