/*
 * Formats a localized phrase by splitting its text into literal and '%' placeholder segments and
 * filling placeholders with values in order. The text is fetched by phrase id through Phrases, and
 * every public format method funnels into formatParts. Segments are PhrasePart objects that share
 * this phrase's percentPending flag, which marks an escaped '%%' waiting to be emitted.
 */
package cip.localization;

import cip.pool.DelimitedTokenizer;
import cip.pool.StringUtils;

public class LocalizedPhrase {
    private PhrasePart[] segments = null;
    private int phraseId;
    boolean loaded = false;
    /**
     * Set by PhrasePart.isSpecial on a '%P' segment and cleared when formatParts emits its literal
     * '%'.
     */
    boolean percentPending = false;

    public LocalizedPhrase(int phraseId) {
        this.phraseId = phraseId;
    }

    private String formatOne(String value) {
        String[] values = new String[1];
        values[0] = value;
        return formatParts(values);
    }

    /**
     * Example: segments "100", "%P ", "%s" with value "x" give "100", then "% " for the escape
     * without using the value, then "x", so the result is "100% x".
     */
    private String formatParts(String[] values) {
        StringBuffer output = new StringBuffer();
        int lastSegment = 0;
        int i;

        for (i = 0; i < values.length; i++) {
            // Each value resumes the scan at the segment after the one the previous value
            // filled. Literals are appended until a special segment takes the value, then the
            // loop breaks.
            for (lastSegment = (i == 0 ? 0 : lastSegment + 1); lastSegment < segments.length &&
                 segments[lastSegment] != null; lastSegment++) {
                if (segments[lastSegment].isSpecial()) {
                    if (!percentPending) {
                        output.append(segments[lastSegment].expand(values[i]));
                        break;
                    }
                    else {
                        output.append(segments[lastSegment].expand("%"));
                        percentPending = false;
                    }
                }
                else {
                    output.append(segments[lastSegment].getText());
                }
            }
        }

        // After the last value, remaining literals are appended and unfilled placeholders are
        // dropped, unless a pending escape turns one into '%'.
        for (i = lastSegment + 1; i < segments.length; i++) {
            if (segments[i].isSpecial()) {
                if (percentPending) {
                    output.append(segments[i].expand("%"));
                    percentPending = false;
                }
            }
            else
                output.append(segments[i].getText());
        }

        return output.toString();
    }

    private void parsePattern(String pattern) {
        // An escaped '%%' becomes '%P' so it tokenizes like a placeholder that PhrasePart can
        // recognise.
        String mangledPattern = StringUtils.replaceAll(pattern, "%%", "%P");
        DelimitedTokenizer tokens =
            new DelimitedTokenizer(mangledPattern, "%", true);
        int size = tokens.countTokens();
        PhrasePart[] parts = new PhrasePart[size * 3];
        int i = 0;
        int j;

        for (j = 0; j < size; j++) {
            String firstPart = (String)tokens.nextToken();

            // Each '%' delimiter is joined with the following token, so "Call %s done" yields
            // segments "Call " and "%s done"; j is advanced past the consumed token.
            if (firstPart.equals("%")) {
                String secondPart = (String)tokens.nextToken();
                parts[i] = new PhrasePart(this, firstPart + secondPart);
                j++;
            }
            else
                parts[i] = new PhrasePart(this, firstPart);

            i++;
        }

        segments = new PhrasePart[i];
        System.arraycopy(parts, 0, segments, 0, i);

    }

    /**
     * Segments are parsed from the phrase text on the first format call and reused on every later
     * call.
     */
    private void ensureParsed() {
        if (segments == null) {
            parsePattern(Phrases.getPhrase(phraseId));
        }
    }

    public String formatIntChar(int value, char intChar) {
        return formatPair(String.valueOf(value), String.valueOf(intChar));
    }

    public String formatInt(int value) {
        return format(String.valueOf(value));
    }

    public String format(String value) {
        ensureParsed();
        return formatOne(value);
    }

    public String formatPair(String value1, String value2) {
        ensureParsed();
        String[] parts = new String[2];

        parts[0] = value1;
        parts[1] = value2;

        return formatParts(parts);
    }
}
