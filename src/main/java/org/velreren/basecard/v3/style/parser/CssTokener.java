package org.velreren.basecard.v3.style.parser;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.style.StyleSet;

public class CssTokener {

    private final String in;

    private int pos;

    private ICssTakeListener cssTakeListener;

    public CssTokener(String in) {
        // A leading byte order mark is dropped, so every offset counts from the character after
        // it.
        this.in = in != null && in.startsWith("\uFEFF") ? in.substring(1) : in;
    }

    private int nextCleanInternal() throws CssException {
        while (pos < in.length()) {
            int c = in.charAt(pos++);
            switch (c) {
                case '\t':
                case ' ':
                case '\n':
                case '\r':
                    continue;

                case '/':
                    // A '/' as the last character is returned as an ordinary character.
                    if (pos == in.length()) {
                        return c; // EOF
                    }

                    char peek = in.charAt(pos);
                    if (peek == '*') {
                        // skip a /* c-style comment */
                        pos++;
                        int commentEnd = in.indexOf("*/", pos);
                        if (commentEnd == -1) {
                            throw syntaxError("Unterminated comment");
                        }
                        pos = commentEnd + 2;
                        continue;

                    } else if (peek == '/') {
                        // skip a // end-of-line comment
                        pos++;
                        skipToEndOfLine();
                        continue;
                    } else {
                        return c;
                    }
                case '#':
                    // Skip a # hash end-of-line comment.
                    skipToEndOfLine();
                    continue;

                default:
                    return c;
            }
        }

        return -1;
    }

    /**
     * Advances the position until it is beyond the current line.
     */
    private void skipToEndOfLine() {
        while (pos < in.length()) {
            char c = in.charAt(pos);
            // Only the first line-end character is consumed; the '\n' of "\r\n" is skipped later
            // as whitespace.
            if (c == '\r' || c == '\n') {
                pos++;
                break;
            }
            pos++;
        }
    }

    /**
     * Returns the next character in the stream.
     */
    public char next() {
        if (pos < in.length()) {
            return in.charAt(pos++);
        } else {
            // '\0' marks the end of input and cannot be told apart from a NUL in the text.
            return '\0';
        }
    }

    /**
     * Returns the string up to but not including {@code quote}, unescaping any
     * character escape
     * sequences encountered along the way. The opening quote should have already
     * been read. This consumes the closing quote, but does not include it in the
     * returned string.
     *
     * @throws CssException if any unicode escape sequences are malformed.
     */
    public String nextString(char quote) throws CssException {
        /*
         * For strings that are free of escape sequences, the result is extracted
         * directly from the input.
         */
        StringBuilder builder = null;
        // Text without escapes is cut straight from the input; the builder is made only at the
        // first backslash.
        int start = pos;

        while (pos < in.length()) {
            int c = in.charAt(pos++);

            if (c == quote) {
                if (builder == null) {
                    return new String(in.substring(start, pos - 1));
                } else {
                    builder.append(in, start, pos - 1);
                    return builder.toString();
                }
            }

            if (c == '\\') {
                // A backslash as the last character throws here, so readEscapeCharacter can always
                // read one more character.
                if (pos == in.length()) {
                    throw syntaxError("Unterminated escape sequence");
                }
                if (builder == null) {
                    builder = new StringBuilder();
                }
                // Copies the run before the backslash, then the unescaped character, and restarts
                // the run after the escape.
                builder.append(in, start, pos - 1);
                builder.append(readEscapeCharacter());
                start = pos;
            }
        }

        throw syntaxError("Unterminated string");
    }

    /**
     * Unescapes the character identified by the character or characters that
     * immediately follow a backslash. The backslash '\' should have already
     * been read. This supports both unicode escapes "u000A" and two-character
     * escapes "\n".
     */
    private char readEscapeCharacter() throws CssException {
        char escaped = in.charAt(pos++);
        switch (escaped) {
            case 'u':
                if (pos + 4 > in.length()) {
                    throw syntaxError("Unterminated escape sequence");
                }
                String hex = in.substring(pos, pos + 4);
                pos += 4;
                try {
                    return (char) Integer.parseInt(hex, 16);
                } catch (NumberFormatException e) {
                    throw syntaxError("Invalid escape sequence: " + hex);
                }
            case 't':
                return '\t';
            case 'b':
                return '\b';
            case 'n':
                return '\n';
            case 'r':
                return '\r';
            case 'f':
                return '\f';
            // Any other escaped character stands for itself, so \" yields " and \\ yields \.
            default:
                return escaped;
        }
    }

    /**
     * Returns the string up to but not including any character in the
     * delimiter string
     * or {@code '\n', '\r'} which ever comes first. Similar to
     * {@link #nextString(char) nextString(delimiter)}, but does not imply
     * that string is
     * supposed to start with a quote character and does not consume the
     * delimiter after the string.
     *
     * @param chars the delimiters, checked in addition to {@code '\n', '\r'}.
     */
    private String nextToInternal(String chars) {
        int start = pos;
        while (pos < in.length()) {
            int c = in.charAt(pos);
            if (c == '\r' || c == '\n' || chars.indexOf(c) != -1) {
                return in.substring(start, pos);
            }
            pos++;
        }
        return in.substring(start);
    }


    /**
     * Reads one ".name{body}" block. A first non-blank character other than '.' is consumed and
     * dropped. Name, keys and values are not trimmed, so ".a {" gives the name "a ".
     */
    public void readNextObject() throws CssException {
        int c = nextCleanInternal();
        if (c == '.') {
            // parse class name
            int headLeft = pos;
            String className = nextString('{');
            StyleSet styleSet = null;
            if (cssTakeListener != null) {
                styleSet = cssTakeListener.onCssClassTakeStart(className);
            }
            // parse class body
            String classBody = nextString('}');
            int headRight = pos;
            String[] attributeArr = classBody.split(";");
            for (String attributeStr : attributeArr) {
                String[] keyValue = attributeStr.split(":");
                // Only pieces with exactly one ':' are passed on; "k:v:w" and pieces without ':'
                // are dropped.
                if (keyValue.length == 2 && cssTakeListener != null) {
                    cssTakeListener.onCssAttributeTake(styleSet, keyValue[0], keyValue[1]);
                }
            }
            if (cssTakeListener != null) {
                if(CardContext.isDebug() && styleSet != null){
                    styleSet.setCssText(classBody);
                }
                // Called even when styleSet is null, so listeners must accept null.
                cssTakeListener.onCssClassTakeEnd(styleSet, headLeft, headRight);
            }
        }
    }

    /**
     * Returns an exception containing the given message followed by this
     * tokener's string form.
     */
    public CssException syntaxError(String message) {
        return new CssException(message + this);
    }

    public void setCssTakeListener(ICssTakeListener cssTakeListener) {
        this.cssTakeListener = cssTakeListener;
    }

    /**
     * Runs at least as many times as the input has characters; calls made after the end see -1 and
     * do nothing. Empty input makes no call.
     */
    public void start() throws CssException {
        int len = in.length();
        int count = 0;

        while (pos < in.length() || count < len) {
            count++;
            readNextObject();
        }
    }
}
