/*
 * Opens the statistics window on the grade fixture plus class 5C and reads its tables as
 * "|"-joined rows. Table 0 holds class averages per year level, table 1 per-student averages for
 * the chosen class, and table 2 per-subject count, mean and deviation. Radio buttons and a
 * checkbox regroup table 2. Finally the last quick-print button is clicked and its dialog closed,
 * so no window is left blocking.
 */
package gui;

import database.DB_Anfragen;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static gui.TestHilfe.finde;
import static gui.TestHilfe.klicke;
import static org.junit.jupiter.api.Assertions.assertEquals;

class GUI_m_StatistikenTest {

    @Test
    void stufenKlassenUndFaecherStatistik() throws Exception {
        DB_Anfragen db = TestHilfe.frischeDB();
        GUI_Starter starter = TestHilfe.starteMitNoten(db, TestHilfe.mitKlasseOhneNoten());

        klicke(finde(starter.getContentPane(), JButton.class, "Statistiken"));
        GUI_m_Statistiken statistik = TestHilfe.fenster(GUI_m_Statistiken.class);
        // The tables are collected once and reused; the later assertions rely on the same JTable
        // instances being refilled when selections change.
        List<JTable> tabellen = TestHilfe.alle(statistik.getContentPane(), JTable.class);

        // Stufe: Klassendurchschnitte der DS-Noten (ohne Schüler ohne Zahlnote) und "gesamt";
        // eine Klasse ganz ohne Zahlnote zeigt "-" und zählt nicht für "gesamt"
        TestHilfe.waehle(statistik.getContentPane(), "5");
        // Worked example: 5A students average (2+3)/2 = 2.5 and (5+4)/2 = 4.5, while the student
        // with "-" is left out, giving 3.5; 5B gives (1+2)/2 = 1.5. "gesamt" is the mean of the
        // class averages, (3.5+1.5)/2 = 2.5, with 5C excluded.
        assertEquals(List.of("5A|3.5", "5B|1.5", "5C|-", "gesamt:|2.5"), zeilen(tabellen.get(0)));

        // Klasse: nach Schnitt sortiert, ein Schüler ohne Zahlnote zuletzt; alphabetisch
        TestHilfe.waehle(statistik.getContentPane(), "5A");
        // The default order puts the higher average 4.5 ahead of 2.5, and the student without a
        // numeric grade comes last.
        assertEquals(List.of("Birne, Bert|4.5", "Apfel, Anna|2.5", "Kirsche, Kai|-"), zeilen(tabellen.get(1)));
        // invokeAndWait rather than klicke, so the re-sorting has happened on the EDT before the
        // next read.
        SwingUtilities.invokeAndWait(finde(statistik.getContentPane(), JRadioButton.class, "alphabetisch")::doClick);
        assertEquals(List.of("Apfel, Anna|2.5", "Birne, Bert|4.5", "Kirsche, Kai|-"), zeilen(tabellen.get(1)));

        // Fächer: Anzahl, Schnitt und Standardabweichung getrennt nach S1/S2, je Stufe, je Klasse
        assertEquals(List.of("D|S1|3|2.7|1.7", "D|S2|1|12.0|0.0", "M|S1|3|3.0|0.8", "M|S2|1|4.0|0.0"), zeilen(tabellen.get(2)));
        // The S1 row for D above counts grades 2, 5 and 1, skipping "-". The mean is 8/3 ≈ 2.7 and
        // the population deviation is sqrt(26/9) ≈ 1.7; M with 3, 4 and 2 gives 3.0 and sqrt(2/3)
        // ≈ 0.8. Grouping by year level gives the same figures here because level 5 and Q1 line up
        // with S1 and S2.
        SwingUtilities.invokeAndWait(finde(statistik.getContentPane(), JRadioButton.class, "nach Jgst.")::doClick);
        assertEquals(List.of("D|5|3|2.7|1.7", "D|Q1|1|12.0|0.0", "M|5|3|3.0|0.8", "M|Q1|1|4.0|0.0"), zeilen(tabellen.get(2)));
        SwingUtilities.invokeAndWait(finde(statistik.getContentPane(), JRadioButton.class, "nach Klassen")::doClick);
        // Only the first row is checked in this mode: D in 5A with grades 2 and 5 has mean 3.5 and
        // deviation 1.5.
        assertEquals("D|5A|2|3.5|1.5", zeilen(tabellen.get(2)).get(0));
        // Showing teachers inserts a column after the class, shifting count, mean and deviation
        // one place right.
        SwingUtilities.invokeAndWait(finde(statistik.getContentPane(), JCheckBox.class, "Fachlehrer anzeigen")::doClick);
        assertEquals(List.of("D|5A|LL|2|3.5|1.5", "D|5B|BB|1|1.0|0.0", "D|Q1A|QQ|1|12.0|0.0",
                "M|5A|MM|2|3.5|0.5", "M|5B|MM|1|2.0|0.0", "M|Q1A|QQ|1|4.0|0.0"), zeilen(tabellen.get(2)));

        // Schnelldruck der Fächertabelle: der Druckdialog erscheint
        List<JButton> schnelldruck = TestHilfe.alle(statistik.getContentPane(), JButton.class).stream()
                .filter(b -> "Schnelldruck".equals(b.getToolTipText())).toList();
        // Several buttons share this tooltip; the last one in component order is taken as the
        // subject table's.
        klicke(schnelldruck.get(schnelldruck.size() - 1));
        // Closes the print dialog, or the message shown without a print service, so that no window
        // is left blocking.
        TestHilfe.schliesseDruckdialog();
    }

    /**
     * Builds each row on the EDT by joining every cell with "|"; String.valueOf turns a null cell
     * into "null", so empty cells still show in the comparison.
     */
    private static List<String> zeilen(JTable tabelle) {
        return TestHilfe.aufEdt(() -> {
            ArrayList<String> zeilen = new ArrayList<>();
            for (int z = 0; z < tabelle.getRowCount(); z++) {
                ArrayList<String> zellen = new ArrayList<>();
                for (int s = 0; s < tabelle.getColumnCount(); s++) {
                    zellen.add(String.valueOf(tabelle.getValueAt(z, s)));
                }
                zeilen.add(String.join("|", zellen));
            }
            return zeilen;
        });
    }
}
