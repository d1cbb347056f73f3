/*
 * Runs the grade import end to end through GUI_Starter: TestHilfe writes windows-1252 CSV or xlsx
 * files, importiereNoten drives the import window, and the classes, pupils, grades and absences
 * are read back through DB_Anfragen. pruefeImport holds the expectations shared by the CSV and
 * xlsx runs. A file whose header lacks the Note column must show an error, keep the save button
 * disabled and store no class.
 */
package gui;

import database.DB_Anfragen;

import datatypes.FachMitNote;
import datatypes.Klasse;
import datatypes.Schueler;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

import static gui.TestHilfe.NOTEN;
import static gui.TestHilfe.NOTEN_KOPF;
import static gui.TestHilfe.finde;
import static gui.TestHilfe.klicke;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GUI_LUSD_Daten_ladenTest {

    private static final Charset WINDOWS_1252 = Charset.forName("windows-1252");

    @Test
    void csvImportErsetztDieGespeichertenDaten() throws Exception {
        DB_Anfragen db = TestHilfe.frischeDB();
        // Class 7X exists before the import; pruefeImport expects only 5A, 5B and Q1A, so the
        // import replaces the old data.
        ArrayList<Klasse> alt = new ArrayList<>(List.of(new Klasse("Alt, Anton", "7", "7X", "", "", "", null, null)));
        db.saveKlassen(alt, new JProgressBar());
        GUI_Starter starter = TestHilfe.starte(db);

        TestHilfe.importiereNoten(starter, TestHilfe.schreibe("noten.csv", WINDOWS_1252, NOTEN_KOPF, NOTEN));

        pruefeImport(db);
        // The start window's status label reports the counts after the import: 2 stufen, 3
        // classes, 5 pupils.
        finde(starter.getContentPane(), JLabel.class, "Jahrgangsstufen: 2, Klassen: 3, Schüler: 5");
    }

    /** Dieselben Zeilen als .xlsx ergeben dieselben Klassen und Schüler wie die CSV-Datei. */
    @Test
    void xlsxImportErgibtDasselbeWieCsv() throws Exception {
        DB_Anfragen db = TestHilfe.frischeDB();
        GUI_Starter starter = TestHilfe.starte(db);

        TestHilfe.importiereNoten(starter, TestHilfe.schreibeXlsx("noten.xlsx", NOTEN_KOPF, NOTEN));

        pruefeImport(db);
    }

    /**
     * Export mehrerer Klassen: KL_Kürzel enthält nur die Stufe, die Klasse ergibt sich aus dem
     * letzten Buchstaben des Kurses. Zwei Schüler gleichen Namens, ein Kurs ohne Angabe, leere
     * Fehlzeiten und kurze Zeilen.
     */
    @Test
    void exportMehrererKlassen() throws Exception {
        DB_Anfragen db = TestHilfe.frischeDB();
        GUI_Starter starter = TestHilfe.starte(db);

        // Rows 201 and 203 carry the same name in 7B and 7C; Zara's SPO row has no course; the M
        // row of 201 has empty absence fields; row 204 and the footer line are short.
        TestHilfe.importiereNoten(starter, TestHilfe.schreibe("klassen.csv", WINDOWS_1252, NOTEN_KOPF,
                "201;Weber, Tom;7;7;Lehrer, Lena;7B;D-7B;D;LL;2;1;0;2;1;0;0",
                "201;Weber, Tom;7;7;Lehrer, Lena;7B;M-7B;M;MM;3;;;;;;",
                "202;Zorn, Zara;7;7;Lehrer, Kurt;7C;;SPO;SS;1;0;0;0;0;0;0",
                "202;Zorn, Zara;7;7;Lehrer, Kurt;7C;D-7C;D;KK;4;0;0;3;0;0;0",
                "203;Weber, Tom;7;7;Lehrer, Kurt;7C;D-7C;D;KK;5;0;0;0;0;0;0",
                "204;Leer, Lea",
                "Erstellt am 17.12.2026"));

        // Neither the short row nor the footer adds a class, and 204 joins no pupil list.
        assertEquals(List.of("7B", "7C"), db.getAlleKlassen());
        assertEquals(List.of("Weber, Tom"), db.getSchuelerFromKlasse("7B"));
        assertEquals(List.of("Weber, Tom", "Zorn, Zara"), db.getSchuelerFromKlasse("7C"));
        Schueler tomB = db.getSchuelerDetails(db.getSIDFromNameKlasse("Weber, Tom", "7B"));
        // The empty absence fields of the M row add nothing, so the total stays 2.
        assertEquals("2", tomB.getFzGesamt());
        // Grades 2 and 3 average to 2.5; the other Tom in 7C has only grade 5.
        assertEquals(2.5, tomB.getDSNote());
        assertEquals(5.0, db.getSchuelerDetails(db.getSIDFromNameKlasse("Weber, Tom", "7C")).getDSNote());
    }

    private static void pruefeImport(DB_Anfragen db) {
        assertEquals(List.of("5A", "5B", "Q1A"), db.getAlleKlassen());
        assertEquals("Lehrer, Lara", db.getKlassenlehrer("5A"));
        assertEquals(List.of("Apfel, Anna", "Birne, Bert", "Kirsche, Kai"), db.getSchuelerFromKlasse("5A"));
        Schueler anna = db.getSchuelerDetails(db.getSIDFromNameKlasse("Apfel, Anna", "5A"));
        assertEquals("5", anna.getStufe());
        // Fehlstunden über die Fächer summiert, Fehltage aus der ersten Zeile
        assertEquals("10", anna.getFzGesamt());
        assertEquals("2", anna.getFzUnentschuldigt());
        assertEquals("4", anna.getFzTage());
        ArrayList<String> faecher = new ArrayList<>();
        for (FachMitNote f : anna.getFaecher()) {
            faecher.add(f.getSignatur() + "=" + f.getFachNote());
        }
        // Each subject is listed as subject-teacher signature with its grade, e.g. "D-LL=2".
        assertEquals(List.of("D-LL=2", "M-MM=3"), faecher);
        assertEquals(List.of("Eiche, Emil"), db.getSchuelerFromKlasse("Q1A"));
    }

    @Test
    void dateiOhneNotenspalteZeigtFehlerUndSpeichertNichts() throws Exception {
        DB_Anfragen db = TestHilfe.frischeDB();
        GUI_Starter starter = TestHilfe.starte(db);
        // Only the header changes: Note becomes Bewertung, so the grade column is missing while
        // the rows stay the same.
        File ohneNote = TestHilfe.schreibe("ohne_note.csv", WINDOWS_1252, NOTEN_KOPF.replace(";Note;", ";Bewertung;"), NOTEN);

        // The steps are done by hand instead of through importiereNoten, so the file button and
        // the error dialog can be checked in between.
        klicke(finde(starter.getContentPane(), JButton.class, "Noten importieren"));
        GUI_LUSD_Daten_laden frame = TestHilfe.fenster(GUI_LUSD_Daten_laden.class);
        klicke(finde(frame.getContentPane(), JRadioButton.class, "CSV"));
        JButton laden = finde(frame.getContentPane(), JButton.class, "Importdatei wählen");
        klicke(laden);
        TestHilfe.waehleDatei(ohneNote);

        GUI_ErrorDialog fehler = TestHilfe.fenster(GUI_ErrorDialog.class);
        assertTrue(TestHilfe.alle(fehler.getContentPane(), JTextArea.class).get(0).getText().startsWith("Die Datei konnte nicht eingelesen werden."));
        // solange das Einlesen läuft, kann keine weitere Datei gewählt werden
        assertFalse(laden.isEnabled());
        klicke(finde(fehler.getContentPane(), JButton.class, "OK"));
        // After OK, the test waits until the error dialog is gone and the file button is enabled
        // again.
        TestHilfe.warteBis(() -> !fehler.isShowing() && laden.isEnabled());
        // No save is offered, and the database still holds no class.
        assertFalse(finde(frame.getContentPane(), JButton.class, "Daten sind korrekt, speichern!").isEnabled());
        assertEquals(0, db.getAnzahlKlassen());
    }
}
