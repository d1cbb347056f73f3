/*
 * Checks that Schueler averages only numeric grades into the DS note, giving -1.0 without
 * subjects, and that MyTime pads minutes and falls back to 0:00 for empty or null input.
 */
package datatypes;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SchuelerTest {

    @Test
    void dsNoteNurAusZahlnoten() {
        Schueler s = new Schueler("Apfel, Anna", "Lehrer, Lara", "5");
        assertEquals(-1.0, s.getDSNote());
        s.addFach("D", "LL", "2");
        s.addFach("M", "MM", "3");
        // The "-" grade is left out: (2 + 3) / 2 = 2.5.
        s.addFach("KU", "KK", "-");
        assertEquals(2.5, s.getDSNote());
    }

    @Test
    void uhrzeit() {
        assertEquals("8:05", new MyTime("8:5").getMyTime());
        assertEquals("0:00", new MyTime("").getMyTime());
        assertEquals("0:00", new MyTime(null).getMyTime());
    }
}
