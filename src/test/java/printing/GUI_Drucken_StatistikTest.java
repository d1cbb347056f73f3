/*
 * Tests the statistics print dialog in two ways: first by calling its list builders directly on a
 * fresh database and comparing the "###"-separated print lines, then by driving the real GUI from
 * the start window through the statistics window's quick-print button to a cancelled print.
 */
package printing;

import database.DB_Anfragen;

import gui.GUI_Starter;
import gui.GUI_m_Statistiken;
import gui.TestHilfe;


import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import static gui.TestHilfe.finde;
import static gui.TestHilfe.klicke;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GUI_Drucken_StatistikTest {

    @Test
    void druckzeilenFuerStufeUndKlasse() throws Exception {
        DB_Anfragen db = TestHilfe.frischeDB();
        TestHilfe.starteMitNoten(db, TestHilfe.mitKlasseOhneNoten());
        GUI_Drucken_Statistik dialog = new GUI_Drucken_Statistik(new JDialog(), true, db);

        // containsAll checks only that these lines are present, not their order, and lets extra
        // lines pass. The total 2.5 is the mean of 3.5 and 1.5. Class 5C has no grades, so it
        // shows "-" and stays out of that mean.
        assertTrue(dialog.erstelleDruckListeJgst("5").containsAll(List.of("h2###Jahrgangsstufe: 5",
                "defhead###Klasse###Klassenleitung###Durchschnitt", "def###5A###Lehrer, Lara###3.5", "def###5B###Lehrer, Ben###1.5",
                "def###5C###Lehrer, Carl###-", "def###gesamt### ###2.5")));
        // The 3.5 for class 5A in the year list is the mean of Anna's 2.5 and Bert's 4.5. Kai has
        // no grades and prints "-".
        assertTrue(dialog.erstelleDruckListeKlasse("5A").containsAll(List.of("h2###Klasse: 5A, Klassenlehrer/in: Lehrer, Lara",
                "def###Apfel, Anna###2.5", "def###Birne, Bert###4.5", "def###Kirsche, Kai###-")));
    }

    @Test
    void druckAusDemStatistikfenster() throws Exception {
        DB_Anfragen db = TestHilfe.frischeDB();
        GUI_Starter starter = TestHilfe.starteMitNoten(db, TestHilfe.NOTEN);
        klicke(finde(starter.getContentPane(), JButton.class, "Statistiken"));
        GUI_m_Statistiken statistik = TestHilfe.fenster(GUI_m_Statistiken.class);
        klicke(TestHilfe.alle(statistik.getContentPane(), JButton.class).stream().filter(b -> "Schnelldruck".equals(b.getToolTipText())).findFirst().orElseThrow());
        GUI_Drucken_Statistik dialog = TestHilfe.fenster(GUI_Drucken_Statistik.class);

        // Clicking before any class is chosen must show the prompt label instead of printing.
        klicke(finde(dialog.getContentPane(), JButton.class, "Klasse drucken"));
        finde(dialog.getContentPane(), JLabel.class, "Bitte wählen Sie eine Klasse aus!");
        TestHilfe.waehle(dialog.getContentPane(), "5A");
        klicke(finde(dialog.getContentPane(), JButton.class, "Klasse drucken"));
        // Once the print dialog is closed without printing, the statistics dialog must report the
        // cancellation.
        TestHilfe.schliesseDruckdialog();
        finde(dialog.getContentPane(), JLabel.class, "Der Druck wurde abgebrochen.");
    }
}
