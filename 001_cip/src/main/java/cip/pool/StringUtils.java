package cip.pool;

public class StringUtils {
    
    /**
     * Quick & dirty string splitter that doesn't handle escaping and
     * exceptions.
     * 
     * @param str
     *            the string to split
     * @param sep
     *            the token separator
     */
    public static final String[] split(String str, char sep) {
        if (str.indexOf(sep) == -1) {
            return new String[] { str };
        }

        // There is one more token than separators, and empty tokens are kept, so "a,,b" split on
        // ',' gives "a", "", "b".
        int tokenCount = 1;
        
        for (int pos = 0; (pos = str.indexOf(sep, pos)) != -1; pos++) {
            tokenCount++;
        }

        String[] tokens = new String[tokenCount];
        int t = 0;
        int pos = 0;
        int oldpos = 0;

        while ((pos = str.indexOf(sep, pos)) != -1) {
            tokens[t++] = str.substring(oldpos, pos).trim();
            pos++; // skip the token separator
            oldpos = pos;
        }

        tokens[t] = str.substring(oldpos);

        return tokens;
    }

    /**
     * Replaces every literal occurrence of pattern in str with replacement.
     */
    public static final String replaceAll(String str, String pattern, String replacement) {
        // indexOf finds an empty pattern at every position, so the loop below would never end.
        if (pattern.equals("")) {
            return str;
        }

        StringBuffer buf = new StringBuffer();
        int start = 0;
        int end = 0; // last match

        while ((end = str.indexOf(pattern, start)) >= 0) {
            buf.append(str.substring(start, end));
            buf.append(replacement);
            // Scanning resumes after the match, so matches never overlap and the replacement is
            // not rescanned: replacing "aa" with "b" in "aaa" gives "ba".
            start = end + pattern.length();
        }

        buf.append(str.substring(start));

        return buf.toString();
    }

}
