/*
 * Checks that the grade overview printout splits one class across two tables when its subjects do
 * not fit in one. The test adds a pupil of class 6A with 21 subjects. It then drives the overview
 * dialog to pick year 6, class 6A and the absence columns, and captures the debug output of the
 * print run to compare table headers and the pupil's row.
 */
package printing;

import database.DB_Anfragen;

import gui.GUI_Starter;
import gui.TestHilfe;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static gui.TestHilfe.finde;
import static gui.TestHilfe.klicke;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GUI_Drucken_UebersichtNotenTest {

    /**
     * 21 Fächer passen mit Fehlzeiten (25 - 6 Spalten) nicht in eine Tabelle: die zweite Tabelle
     * nimmt die übrigen Fächer, auf die Breite der ersten aufgefüllt. Ohne Lizenzdatei endet der
     * Druck vor Drucken2 (kein Druckdialog).
     */
    @Test
    void klasseMitMehrFaechernAlsPassenErgibtZweiTabellen() throws Exception {
        DB_Anfragen db = TestHilfe.frischeDB();
        ArrayList<String> zeilen = new ArrayList<>(Arrays.asList(TestHilfe.NOTEN));
        StringBuilder faecher = new StringBuilder();
        // Subject f gets grade f % 6 + 1, so F01 to F05 score 2 to 6 and F06 scores 1, which gives
        // the repeating pattern in the expected row. Summed over 21 rows, the absence totals there
        // are 42 = 21 × 2 and 21 = 21 × 1.
        for (int f = 1; f <= 21; f++) {
            String fach = String.format("F%02d", f);
            zeilen.add("201;Zahl, Zoe;6;6A;Lehrer, Lena;6A;" + fach + "-6A;" + fach + ";T" + f + ";" + (f % 6 + 1) + ";1;0;2;1;0;0");
            // Each appended "###Fxx" entry is six characters long, which the substring below
            // relies on.
            faecher.append("###").append(fach);
        }
        GUI_Starter starter = TestHilfe.starteMitNoten(db, zeilen.toArray(new String[0]));

        klicke(finde(starter.getContentPane(), JButton.class, "Notenübersicht drucken"));
        GUI_Drucken_UebersichtNoten dialog = TestHilfe.fenster(GUI_Drucken_UebersichtNoten.class);
        TestHilfe.waehle(dialog.getContentPane(), "6");
        JLabel status = finde(dialog.getContentPane(), JLabel.class, "Es wurden 1 Klassen gefunden.");
        // Clicking on the event thread with invokeAndWait finishes the selection before the next
        // step runs.
        SwingUtilities.invokeAndWait(((JRadioButton) TestHilfe.vor(dialog.getContentPane(), "6A"))::doClick);
        SwingUtilities.invokeAndWait(finde(dialog.getContentPane(), JCheckBox.class, "Fehlzeiten drucken")::doClick);

        List<String> ausgabe = TestHilfe.debugAusgabe(() -> {
            klicke(finde(dialog.getContentPane(), JButton.class, "Protokolle drucken"));
            TestHilfe.warteBis(() -> status.getText().equals("Die Daten wurden gedruckt."));
        });

        // 19 * 6 keeps the first 19 subject entries, which fill the first table after the blank
        // and six absence columns.
        String ersteTabelle = "INFO tableheadF=defhead### ###FT-Kl###FT-Kl###FT###FT###FStd###FStd" + faecher.substring(0, 19 * 6);
        assertTrue(ausgabe.contains(ersteTabelle), String.join("\n", ausgabe));
        String zweiteTabelle = ausgabe.stream().filter(z -> z.startsWith("INFO tableheadF2=")).findFirst().orElseThrow();
        // The second table holds only F20 and F21 and is padded with blank headers to the first
        // table's width.
        assertTrue(zweiteTabelle.startsWith("INFO tableheadF2=defhead### ###F20###F21### ###"));
        assertEquals(ersteTabelle.split("###").length, zweiteTabelle.split("###").length);
        // Fehlstunden (über die Fächer summiert), Fehlstunden der Klasse, Fehltage, dann die Noten
        assertTrue(ausgabe.contains("INFO Zeile:def###Zahl, Zoe###42###21###0###0###1###0###2###3###4###5###6###1###2###3###4###5###6###1"
                + "###2###3###4###5###6###1###2###3###4"));
        // No window from the sun.print package may still be showing.
        for (Window w : Window.getWindows()) {
            assertTrue(!w.isShowing() || !w.getClass().getName().startsWith("sun.print"));
        }
    }
}
