/*
 * Fixes the behaviour of two helpers. trenneString keeps empty fields, including a trailing one,
 * and treats the separator as literal text. istZahl accepts only integer text, rejecting decimals,
 * leading spaces, empty text and null.
 */
package helper;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HilfsfunktionenTest {

    @Test
    void trenneStringBehaeltLeereFelder() {
        assertArrayEquals(new String[] {"1", "", "Apfel, Anna", ""}, Hilfsfunktionen.trenneString("1;;Apfel, Anna;", ";"));
        // "||" is matched as two literal bars rather than a pattern, so "a||b|c" splits once, into
        // "a" and "b|c".
        assertArrayEquals(new String[] {"a", "b|c"}, Hilfsfunktionen.trenneString("a||b|c", "||"));
    }

    @Test
    void istZahlWieParseInt() {
        assertTrue(Hilfsfunktionen.istZahl("12"));
        assertTrue(Hilfsfunktionen.istZahl("-3"));
        assertFalse(Hilfsfunktionen.istZahl("2.5"));
        assertFalse(Hilfsfunktionen.istZahl(" 3"));
        assertFalse(Hilfsfunktionen.istZahl(""));
        assertFalse(Hilfsfunktionen.istZahl(null));
    }
}
