package cip.localization;

import static org.junit.Assert.assertEquals;

import cip.system.StartedProgram;

import org.junit.Test;

/** Phrases of the user locale come from the shipped dictionary (Built-In English_United_States). */
public class PhrasesTest {
    @Test
    public void phraseFromShippedDictionary() throws Exception {
        StartedProgram.start();
        assertEquals("Settings", Phrases.getPhrase(358));
        assertEquals("Password rejected", Phrases.getPhrase(840));
    }

    /** A phrase number the dictionary lacks reads "???" (the code's placeholder), not null. */
    @Test
    public void missingPhraseNumberReadsPlaceholder() throws Exception {
        StartedProgram.start();
        assertEquals("???", Phrases.getPhrase(99999));
    }
}
