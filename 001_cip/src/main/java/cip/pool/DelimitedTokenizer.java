package cip.pool;

import java.util.Enumeration;
import java.util.Vector;

public class DelimitedTokenizer implements Enumeration {
    private int position = 0;
    private Vector tokens;
    
    /**
     * All tokens are computed here; a null str throws NullPointerException.
     */
    public DelimitedTokenizer(String str, String delim, boolean returnDelims) { 
        tokenize(str, delim, returnDelims); 
    } 
 
    public DelimitedTokenizer(String str, String delim) { 
        tokenize(str, delim, false); 
    } 

    /**
     * Consecutive delimiters form one run, so no empty tokens arise. With ",", "a,,b" gives "a",
     * "b". With returnDelims it gives "a", ",,", "b", and a leading or trailing run is returned
     * too.
     */
    private void tokenize(String str, String delim, boolean returnDelims) {
        /*
         * currentPos is the start of the current token, last the start of the
         * current run of delimiters; whichever is greater tells what is being
         * read. With returnDelims each run of delimiters becomes a token too.
         */

        int currentPos = -1;
        int last = -1;

        this.tokens = new Vector();

        for (int i = 0; i < str.length(); i++) {
            if (delim.indexOf(str.charAt(i)) != -1) { // the i-th character is
                                                        // a delimiter
                if (last <= currentPos) { // a run of delimiters starts here
                    last = i;

                    if (currentPos != -1) {
                        tokens.addElement(str.substring(currentPos, i));
                    }
                }

            } else { // the i-th character is not a delimiter
                if (currentPos <= last) { // a token starts here
                    currentPos = i;

                    if (returnDelims & last != -1) {
                        tokens.addElement(str.substring(last, currentPos));
                    }
                }
            }
        }

        if (last < currentPos) { // the string ends with a token that is still open
            tokens.addElement(str.substring(currentPos));
        } else if (returnDelims & currentPos < last) {
            tokens.addElement(str.substring(last));
        }
    }
 
    public int countTokens() { 
        return tokens.size(); 
    } 
 
    public boolean hasMoreElements() { 
        return position < countTokens(); 
    } 
 
    public boolean hasMoreTokens() { 
        return hasMoreElements(); 
    } 
 
    public Object nextElement() { 
        // Past the last token, Vector.elementAt throws ArrayIndexOutOfBoundsException.
        return tokens.elementAt(position++); 
    
    }
 
    public Object nextToken() { 
        return nextElement(); 
    } 

}
