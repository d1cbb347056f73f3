/*
 * Imports AV/SV marks into a database already filled with TestHilfe.NOTEN and checks that each
 * mark reaches the pupil matched by surname, first name and class, with "-" where no mark applies.
 */
package gui;

import database.DB_Anfragen;

import java.nio.charset.Charset;

import javax.swing.JButton;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.Test;

import static gui.TestHilfe.finde;
import static gui.TestHilfe.klicke;
import static org.junit.jupiter.api.Assertions.assertEquals;

class GUI_LUSD_Daten_laden_avsvTest {

    @Test
    void avsvWerdenNachNameUndKlasseGesetzt() throws Exception {
        DB_Anfragen db = TestHilfe.frischeDB();
        GUI_Starter starter = TestHilfe.starteMitNoten(db, TestHilfe.NOTEN);
        // 20 Felder je Zeile, wie im LUSD-Bericht "Vorschläge AV/SV"; ein Datensatz über zwei
        // Zeilen (die zweite endet mit 20 Trennzeichen) und eine kurze letzte Zeile
        String rest = ";F7;F8;F9;F10;F11;F12;F13;F14;F15;F16;F17;F18;F19;F20";
        String werte = ";x;x;x;x;x;x;x;x;x;x;x;x;x;x";

        klicke(finde(starter.getContentPane(), JButton.class, "AV/SV importieren"));
        GUI_LUSD_Daten_laden_avsv frame = TestHilfe.fenster(GUI_LUSD_Daten_laden_avsv.class);
        klicke(finde(frame.getContentPane(), JRadioButton.class, "CSV"));
        klicke(finde(frame.getContentPane(), JButton.class, "Importdatei wählen"));
        // Anna's class is written "5a" yet lands in 5A; Dora's short row is continued by the next
        // line, whose B becomes her SV; Bert has an empty AV; Kai appears in no row.
        TestHilfe.waehleDatei(TestHilfe.schreibe("avsv.csv", Charset.forName("windows-1252"), "Nr;SLR_Nachname;SLR_Vorname;Klassenname;Note_AV;Note_SV" + rest,
                "1;Apfel;Anna;5a;B;A" + werte,
                "4;Dattel;Dora;5B;A",
                ";B;;;;;;;;;;;;;;;;;;;;",
                "2;Birne;Bert;5A;;C" + werte,
                "3;Apfel;Anna;5B;E;E" + werte,
                "6;Eiche;Emil;Q1A;C;D"));
        JButton speichern = finde(frame.getContentPane(), JButton.class, "Daten sind korrekt, speichern!");
        // Saving becomes possible only once reading the file has finished, so the test waits for
        // the enabled button.
        TestHilfe.warteBis(speichern::isEnabled);
        klicke(speichern);
        // The database is read only after the import window is closed and the start window is
        // showing again.
        TestHilfe.warteBis(() -> !frame.isDisplayable() && starter.isShowing());

        int anna = db.getSIDFromNameKlasse("Apfel, Anna", "5A");
        assertEquals("B/A", db.getSchuelerDetails(anna).getAv() + "/" + db.getSchuelerDetails(anna).getSv());
        int bert = db.getSIDFromNameKlasse("Birne, Bert", "5A");
        // An empty AV field is stored as "-".
        assertEquals("-/C", db.getSchuelerDetails(bert).getAv() + "/" + db.getSchuelerDetails(bert).getSv());
        int dora = db.getSIDFromNameKlasse("Dattel, Dora", "5B");
        assertEquals("A/B", db.getSchuelerDetails(dora).getAv() + "/" + db.getSchuelerDetails(dora).getSv());
        int emil = db.getSIDFromNameKlasse("Eiche, Emil", "Q1A");
        assertEquals("C/D", db.getSchuelerDetails(emil).getAv() + "/" + db.getSchuelerDetails(emil).getSv());
        int kai = db.getSIDFromNameKlasse("Kirsche, Kai", "5A");
        // A pupil missing from the file keeps "-" for both marks.
        assertEquals("-/-", db.getSchuelerDetails(kai).getAv() + "/" + db.getSchuelerDetails(kai).getSv());
    }
}
