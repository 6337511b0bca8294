/*
 * Wraps a reader and turns each backslash-u escape with four hex digits into the character it
 * names, passing other text through unchanged. After a backslash it reads the next five chars, and
 * if they do not form such an escape it pushes them back so they are read again as ordinary text.
 */
package cn.pritenia.Meiye.utils;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

public class UnicodeUnescapeReader extends Reader {

    private final PushbackReader reader;

    private final char[] sequence = new char[5];

    public UnicodeUnescapeReader(Reader reader) {
        // The pushback buffer is as large as the lookahead, so unreading up to five chars never
        // overflows.
        this.reader = new PushbackReader(reader, sequence.length);
    }

    public int read(char[] cbuf, int off, int len) throws IOException {
        int total = 0;
        for (int i = 0; i < len; ++i) {
            int c = reader.read();
            if (c == -1) {
                // At end of input the count read so far is returned, and -1 only when nothing was
                // read in this call.
                return total != 0 ? total : -1;
            }
            if (c == '\\') {
                int n = reader.read(sequence);
                // A reader may hand over fewer chars than asked before its end, so read on.
                while (n > 0 && n < sequence.length) {
                    int m = reader.read(sequence, n, sequence.length - n);
                    if (m == -1) {
                        break;
                    }
                    n += m;
                }
                if (n == sequence.length && isUnicodeSequence(sequence)) {
                    c = Integer.parseInt(new String(sequence, 1, 4), 16);
                } else {
                    if (n > 0) {
                        reader.unread(sequence, 0, n);
                    }
                }
            }
            cbuf[off + i] = (char) c;
            ++total;
        }
        return total;
    }

    private boolean isUnicodeSequence(char[] chars) {
        return 'u' == chars[0] &&
                isHexadecimal(chars[1]) &&
                isHexadecimal(chars[2]) &&
                isHexadecimal(chars[3]) &&
                isHexadecimal(chars[4]);
    }

    private boolean isHexadecimal(char c) {
        return '0' <= c && c <= '9' || 'a' <= c && c <= 'f' || 'A' <= c && c <= 'F';
    }

    public void close() throws IOException {
        if (reader != null) {
            reader.close();
        }
    }

}
