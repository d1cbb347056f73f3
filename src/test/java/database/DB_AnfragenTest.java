/*
 * Tests DB_Anfragen against a database from TestHilfe.frischeDB, which @BeforeEach refills before
 * every test with class 5A and two pupils graded D 2 and M 4, keeping Anna's id in anna. The tests
 * cover conference details, typed remarks, renaming a class, configuration values, clearing the
 * database and two pupils sharing a name. None of the tests relies on data another test wrote.
 */
package database;

import datatypes.Klasse;
import datatypes.Schueler;

import gui.TestHilfe;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JProgressBar;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DB_AnfragenTest {

    private DB_Anfragen db;
    private int anna;

    @BeforeEach
    void fuelleDatenbank() {
        db = TestHilfe.frischeDB();
        // The class is saved before the pupils that setKlasse assigns to 5A; List.of is wrapped in
        // a mutable ArrayList, and a fresh, never-shown JProgressBar fills the progress parameter.
        db.saveKlassen(new ArrayList<>(List.of(new Klasse("Lehrer, Lara", "5", "5A", "", "", "", null, null))), new JProgressBar());
        db.saveSchueler(new ArrayList<>(List.of(schueler("Apfel, Anna"), schueler("Birne, Bert"))), new JProgressBar());
        // The id is looked up by name plus class, because the database assigns it.
        anna = db.getSIDFromNameKlasse("Apfel, Anna", "5A");
    }

    /**
     * Every pupil built here gets D with grade 2 and M with grade 4, so the DS note is (2 + 4) / 2
     * = 3.0, as checked after filling.
     */
    private static Schueler schueler(String name) {
        Schueler s = new Schueler(name, "Lehrer, Lara", "5");
        s.setKlasse("5A");
        s.addFach("D", "LL", "2");
        s.addFach("M", "MM", "4");
        return s;
    }

    @Test
    void konferenzdetailsEinerKlasse() {
        // ohne Angaben: Beginn 12:00, Ende 13:00, die Klasse gilt als nicht besprochen
        assertEquals(List.of("12", "00", "13", "00"), List.of(db.getBeginn("5A", 0), db.getBeginn("5A", 1), db.getEnde("5A", 0), db.getEnde("5A", 1)));
        assertTrue(db.getAlleBesprochenenKlassenFromJgstAsKlasse("5").isEmpty());

        // Times are passed as "HH:MM"; index 0 of getBeginn or getEnde gives the hour and index 1
        // the minutes, so "14:05" yields "14" and "05".
        db.saveKonferenzdetails("5A", "Protokollant, Paul", "17.12.2026", "LL MM", "14:05", "15:30");

        assertEquals(List.of("14", "05", "15", "30"), List.of(db.getBeginn("5A", 0), db.getBeginn("5A", 1), db.getEnde("5A", 0), db.getEnde("5A", 1)));
        assertEquals("Protokollant, Paul|17.12.2026|LL MM", db.getProtokollant("5A") + "|" + db.getDatum("5A") + "|" + db.getAnwesenheitsliste("5A"));
        assertEquals(List.of("LL", "MM"), db.getLehrerFromKlasse("5A"));
        assertEquals("Lehrer, Lara", db.getKlassenlehrer("5A"));
        // Once details are saved, 5A counts as discussed and comes back as a Klasse whose begin
        // and end are MyTime values.
        Klasse k = db.getAlleBesprochenenKlassenFromJgstAsKlasse("5").get(0);
        assertEquals("5A 14:05-15:30", k.getKlName() + " " + k.getBeginn().getMyTime() + "-" + k.getEnde().getMyTime());
    }

    @Test
    void bemerkungenEinesSchuelers() {
        // Two type-2 remarks are saved in order and one type-1 remark, so removal can be checked
        // per type.
        db.saveBemerkungenFromDetails(anna, "eins", 2);
        db.saveBemerkungenFromDetails(anna, "zwei", 2);
        db.saveBemerkungenFromDetails(anna, "aus LUSD", 1);
        assertEquals(List.of("eins", "zwei"), db.getAlleBemerkungenVonSchueler(anna, 2));

        // removeBemerkungen affects only the given pupil and type; the type-1 remark stays.
        db.removeBemerkungen(anna, 2);
        assertEquals(List.of(), db.getAlleBemerkungenVonSchueler(anna, 2));
        assertEquals(List.of("aus LUSD"), db.getAlleBemerkungenVonSchueler(anna, 1));

        // removeBemerkungenByType takes only a type, not a pupil id.
        db.removeBemerkungenByType(1);
        assertEquals(List.of(), db.getAlleBemerkungenVonSchueler(anna, 1));
    }

    @Test
    void klasseUmbenennen() {
        assertTrue(db.pruefeObKlassennameSchonVorhanden("5A"));
        assertFalse(db.pruefeObKlassennameSchonVorhanden("5C"));

        // The method name is used as it stands, with three n.
        db.saveNeuenKlassennnamen("5A", "5C");

        assertTrue(db.pruefeObKlassennameSchonVorhanden("5C"));
        assertFalse(db.pruefeObKlassennameSchonVorhanden("5A"));
        // die Schüler gehen mit in die umbenannte Klasse
        assertEquals(List.of("Apfel, Anna", "Birne, Bert"), db.getSchuelerFromKlasse("5C"));
        // The teacher list moves with the class as well.
        assertEquals(List.of("LL", "MM"), db.getLehrerFromKlasse("5C"));
    }

    @Test
    void einstellungen() {
        // A fresh database already holds the default values "12" for fontsize and "2" for
        // dbversion.
        assertEquals("12", db.getConfigWert("fontsize"));
        assertEquals("2", db.getWertFromGlobaleKonfiguration("dbversion"));
        // The update reports success with true, and the _LAF getter reads the new value back.
        assertTrue(db.updateWertToGlobaleKonfiguration("uiscale", "1.5"));
        assertEquals("1.5", db.getWertFromGlobaleKonfiguration_LAF("uiscale"));
    }

    /** leereDB leert alle Daten und setzt die Zähler zurück: neue Schüler beginnen wieder bei 1. */
    @Test
    void leereDBUndNeueSchueler() {
        assertEquals(2, db.getAlleSchuelerAusKlasse("5A").size());
        assertEquals(3.0, db.getSchuelerDetails(anna).getDSNote());

        db.leereDB();

        // The three counts are summed, so any pupil, class or stufe left over fails the check.
        assertEquals(0, db.getAnzahlSchueler() + db.getAnzahlKlassen() + db.getAnzahlJgst());
        assertTrue(db.getStatsFaecherAlle().isEmpty());
        db.saveKlassen(new ArrayList<>(List.of(new Klasse("Lehrer, Lara", "5", "5A", "", "", "", null, null))), new JProgressBar());
        db.saveSchueler(new ArrayList<>(List.of(schueler("Neu, Nora"))), new JProgressBar());
        assertEquals(1, db.getSIDFromNameKlasse("Neu, Nora", "5A"));
    }

    /** Zwei Schüler gleichen Namens behalten ihre eigene Klasse und ihre eigenen Fächer. */
    @Test
    void schuelerGleichenNamens() {
        db.leereDB();
        // Both classes share stufe 5; the second pupil has the same name but class 5B and only E
        // with grade 1.
        db.saveKlassen(new ArrayList<>(List.of(new Klasse("Lehrer, Lara", "5", "5A", "", "", "", null, null),
                new Klasse("Lehrer, Ben", "5", "5B", "", "", "", null, null))), new JProgressBar());
        Schueler zweite = new Schueler("Apfel, Anna", "Lehrer, Ben", "5");
        zweite.setKlasse("5B");
        zweite.addFach("E", "EE", "1");
        db.saveSchueler(new ArrayList<>(List.of(schueler("Apfel, Anna"), zweite)), new JProgressBar());

        assertEquals(List.of("Apfel, Anna"), db.getSchuelerFromKlasse("5B"));
        // Name plus class keeps the two apart: Anna in 5A averages 2 and 4 to 3.0, Anna in 5B has
        // just 1.0.
        assertEquals(3.0, db.getSchuelerDetails(db.getSIDFromNameKlasse("Apfel, Anna", "5A")).getDSNote());
        assertEquals(1.0, db.getSchuelerDetails(db.getSIDFromNameKlasse("Apfel, Anna", "5B")).getDSNote());
    }
}
