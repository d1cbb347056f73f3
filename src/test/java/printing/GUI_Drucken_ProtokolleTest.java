/*
 * Drives the protocol print dialog on the grade fixture and checks the lines Drucken2 writes in
 * debug mode. Conference details are saved for 5A only, plus a type-2 remark for one student. The
 * test selects year level 5, ticks 5A, prints and cancels the print dialog. It then compares the
 * captured "TEST" lines for headings, absences, grade and teacher rows, conduct and remarks.
 */
package printing;

import database.DB_Anfragen;

import gui.GUI_Starter;
import gui.TestHilfe;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static gui.TestHilfe.finde;
import static gui.TestHilfe.klicke;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GUI_Drucken_ProtokolleTest {

    @Test
    void protokollDerBesprochenenKlasse() throws Exception {
        DB_Anfragen db = TestHilfe.frischeDB();
        GUI_Starter starter = TestHilfe.starteMitNoten(db, TestHilfe.NOTEN);
        // Only 5A gets a conference date, which is why the year-level filter later finds exactly
        // one class.
        db.saveKonferenzdetails("5A", "Protokollant, Paul", "17.12.2026", "LL MM", "14:05", "15:30");
        // A type-2 remark; it appears in the output with the placeholder replaced and as a red
        // line.
        db.saveBemerkungenFromDetails(db.getSIDFromNameKlasse("Apfel, Anna", "5A"), "@VNAME wird versetzt.", 2);

        klicke(finde(starter.getContentPane(), JButton.class, "Protokolle drucken"));
        GUI_Drucken_Protokolle dialog = TestHilfe.fenster(GUI_Drucken_Protokolle.class);
        TestHilfe.waehle(dialog.getContentPane(), "5");
        // nur 5A hat Konferenzangaben (kldatum)
        JLabel status = finde(dialog.getContentPane(), JLabel.class, "Es wurden 1 Klassen gefunden.");
        // The class checkbox is the component just before the "5A" label; doClick runs on the EDT
        // and is waited for.
        SwingUtilities.invokeAndWait(((JCheckBox) TestHilfe.vor(dialog.getContentPane(), "5A"))::doClick);

        JButton drucken = finde(dialog.getContentPane(), JButton.class, "Protokolle drucken");
        // Clicking, waiting and cancelling all run inside debugAusgabe, so all output produced
        // during printing is captured and debug is turned off afterwards.
        List<String> ausgabe = TestHilfe.debugAusgabe(() -> {
            klicke(drucken);
            // während des Drucks kein zweiter Druck
            TestHilfe.warteBis(() -> !drucken.isEnabled());
            TestHilfe.schliesseDruckdialog();
            // The status text and the re-enabled button together mark the end of the print run.
            TestHilfe.warteBis(() -> status.getText().equals("Die Protokolldatei wurde gedruckt.") && drucken.isEnabled());
        });

        // containsAll checks presence, not order; on failure the whole output is shown as the
        // message.
        assertTrue(ausgabe.containsAll(List.of(
                "TEST h1###Protokoll der Notenkonferenz vom 17.12.2026",
                "TEST h2###Klasse: 5A, Klassenlehrer/in: Lehrer, Lara",
                "TEST sub###Beginn: 14:05 Ende: 15:30",
                "TEST sub###Anwesenheitsliste: LL MM",
                "TEST normalfett###Apfel, Anna (FT-Kl:10/2; FT:3/1; FStd:4/1)",
                "TEST defhead###D###M###",
                "TEST def###2###3###",
                "TEST def###LL###MM###",
                "TEST normal###Arbeitsverhalten: - / Sozialverhalten: -",
                "TEST normalrot###Bemerkungen: Apfel, Anna wird versetzt. ",
                "TEST normal###Bemerkungen: keine",
                "TEST protokoll###Protokoll (Protokollant, Paul)")), String.join("\n", ausgabe));
        // Ohne Lizenzdatei fehlen die Zeilen copy und licence.
        assertFalse(ausgabe.stream().anyMatch(z -> z.startsWith("TEST copy") || z.startsWith("TEST licence")));
        // Each of the three 5A students gets a bold header line with absence figures, including
        // the one without a numeric grade.
        assertEquals(3, ausgabe.stream().filter(z -> z.startsWith("TEST normalfett###") && z.contains("FT-Kl")).count());
    }
}
