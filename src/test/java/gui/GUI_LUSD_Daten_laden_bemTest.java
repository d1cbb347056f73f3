/*
 * Imports a remarks CSV through the remarks import window, as a user would. It checks that
 * imported remarks replace the stored remarks of type 1 and leave type 2 untouched. Grades are
 * imported first through TestHilfe.starteMitNoten so the students exist. The test then picks CSV,
 * chooses a windows-1252 file and saves once the preview shows the last record. The assertions
 * read the database directly and cover quoted fields, a text spanning two file lines, an unknown
 * student and an empty remark.
 */
package gui;

import database.DB_Anfragen;

import java.nio.charset.Charset;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

import static gui.TestHilfe.finde;
import static gui.TestHilfe.klicke;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GUI_LUSD_Daten_laden_bemTest {

    @Test
    void bemerkungenErsetzenDieVomTyp1() throws Exception {
        DB_Anfragen db = TestHilfe.frischeDB();
        GUI_Starter starter = TestHilfe.starteMitNoten(db, TestHilfe.NOTEN);
        int anna = db.getSIDFromNameKlasse("Apfel, Anna", "5A");
        int bert = db.getSIDFromNameKlasse("Birne, Bert", "5A");
        // Seeds one type-1 and one type-2 remark for the same student, so the import's effect on
        // each type can be told apart.
        db.saveBemerkungenFromDetails(anna, "alte LUSD-Bemerkung", 1);
        db.saveBemerkungenFromDetails(anna, "manuelle Bemerkung", 2);

        klicke(finde(starter.getContentPane(), JButton.class, "Bemerkungen importieren"));
        GUI_LUSD_Daten_laden_bem frame = TestHilfe.fenster(GUI_LUSD_Daten_laden_bem.class);
        klicke(finde(frame.getContentPane(), JRadioButton.class, "CSV"));
        klicke(finde(frame.getContentPane(), JButton.class, "Importdatei wählen"));
        // The rows cover several cases: a lower-case class "5a" for a class stored as "5A", the
        // @VNAME placeholder, a record quoted field by field, a student absent from the database,
        // an empty text, and a quoted text broken across two file lines.
        TestHilfe.waehleDatei(TestHilfe.schreibe("bem.csv", Charset.forName("windows-1252"), "Nr;Schülername;Klassennamen;Bemerkung-Kuerzel;Bemerkungstext;Lehrerkuerzel",
                "1;Apfel, Anna;5a;VERS;@VNAME wird versetzt.;LL",
                "\"6\";\"Eiche, Emil\";\"Q1A\";\"VERS\";\"Emil wird zugelassen.\";\"QQ\"",
                "2;Niemand, Nina;5A;VERS;Ist nicht in der Datenbank.;LL",
                "3;Kirsche, Kai;5A;LEER;;LL",
                "4;Birne, Bert;5A;FEHL;Fehlt oft.;LL",
                "5;Dattel, Dora;5B;ERM;\"Dora muss sich verbessern,",
                "sonst ist die Versetzung gefährdet.\";BB"));
        // Speichern ist erst nach dem Einlesen wieder freigeschaltet.
        JTextArea vorschau = TestHilfe.alle(frame.getContentPane(), JTextArea.class).get(0);
        JButton speichern = finde(frame.getContentPane(), JButton.class, "Daten sind korrekt, speichern!");
        // Waits for both the final fragment of the multi-line text in the preview and the enabled
        // save button, since the text alone does not show that saving is allowed yet.
        TestHilfe.warteBis(() -> vorschau.getText().contains("gefährdet.") && speichern.isEnabled());
        klicke(speichern);
        // The import frame no longer being displayable while the start window shows marks that
        // saving has finished, so the database reads below see the imported rows.
        TestHilfe.warteBis(() -> !frame.isDisplayable() && starter.isShowing());

        // The placeholder comes back replaced by the name column's full value, and the older
        // type-1 remark is gone.
        assertEquals(List.of("Apfel, Anna wird versetzt."), db.getAlleBemerkungenVonSchueler(anna, 1));
        assertEquals(List.of("manuelle Bemerkung"), db.getAlleBemerkungenVonSchueler(anna, 2));
        assertEquals(List.of("Fehlt oft."), db.getAlleBemerkungenVonSchueler(bert, 1));
        // Ein Datensatz mit Anführungszeichen in der ersten Spalte ist ein eigener Datensatz.
        assertEquals(List.of("Emil wird zugelassen."), db.getAlleBemerkungenVonSchueler(db.getSIDFromNameKlasse("Eiche, Emil", "Q1A"), 1));
        // Ein Bemerkungstext über zwei Zeilen wird zusammengeführt gelesen.
        assertEquals(List.of("Dora muss sich verbessern,sonst ist die Versetzung gefährdet."),
                db.getAlleBemerkungenVonSchueler(db.getSIDFromNameKlasse("Dattel, Dora", "5B"), 1));
        // Die Bemerkung für einen Schüler, der nicht in der Datenbank ist, erhält kein Schüler.
        for (int sid : db.getSIDsFromKlasse("5A")) {
            assertTrue(db.getAlleBemerkungenVonSchueler(sid, 1).stream().noneMatch(b -> b.contains("nicht in der Datenbank")));
        }
        // The LEER row with an empty text leaves this student with no type-1 remark at all.
        assertEquals(List.of(), db.getAlleBemerkungenVonSchueler(db.getSIDFromNameKlasse("Kirsche, Kai", "5A"), 1));
    }
}
