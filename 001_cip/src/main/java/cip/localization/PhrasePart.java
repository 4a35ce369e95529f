/*
 * One segment of a parsed phrase: literal text, or a '%' placeholder whose optional digits cap how
 * many characters of the value are kept.
 */
package cip.localization;

class PhrasePart {
    String template;
    final LocalizedPhrase owner;

    public PhrasePart(LocalizedPhrase owner, String part) {
        this.owner = owner;
        template = part;
    }

    /**
     * Besides testing, this marks the owner's escape as pending when the segment contains '%P', so
     * calling it has a side effect on formatting.
     */
    public boolean isSpecial() {
        boolean isSpecial = false;

        if (template.indexOf("%P") >= 0) {
            isSpecial = true;
            owner.percentPending = true;
        }
        else if (template.charAt(0) == '%')
            isSpecial = true;

        return isSpecial;
    }

    /**
     * Digits after '%' set a width and the character after them is dropped: "%2s!" with "abc"
     * gives "ab!", while without digits the whole value is kept.
     */
    public String expand(String contents) {
        int index = 2;
        int i = 1;
        String number = "";
        boolean containsNumber = false;
        int numToCut;

        // The escape case emits '%' and drops the two-character "%P" marker.
        if (contents.equals("%"))
            return "%" + template.substring(index, template.length());
        while (Character.isDigit(template.charAt(i))) {
            number += template.charAt(i);
            index++;
            i++;
            containsNumber = true;
        }

        if (containsNumber) {
            numToCut = Integer.parseInt(number);

            if (numToCut > contents.length())
                numToCut = contents.length();
        }
        else
            numToCut = contents.length();

        return contents.substring(0, numToCut) +
            template.substring(index, template.length());
    }

    public String getText() {
        return template;
    }
}
