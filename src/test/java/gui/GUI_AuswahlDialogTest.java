/*
 * Drives the two save-question dialogs, one owned by a JFrame and one by a JDialog, with every
 * Swing step run on the event dispatch thread through TestHilfe.aufEdt, and checks the return
 * status and that each dialog is disposed after a choice.
 */
package gui;

import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

import static gui.TestHilfe.aufEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class GUI_AuswahlDialogTest {

    @Test
    void nichtSpeichernUndSchliessen() {
        GUI_AuswahlDialog frage = aufEdt(() -> new GUI_AuswahlDialog(new JFrame(), false, "Änderungen speichern?", "Frage", "nicht speichern", "speichern"));
        aufEdt(() -> {
            frage.setVisible(true);
            // The button is found by its text among all JButtons in the content pane; doClick runs
            // its action inside the same EDT task.
            TestHilfe.alle(frage.getContentPane(), JButton.class).stream().filter(b -> b.getText().equals("nicht speichern")).findFirst().orElseThrow().doClick();
            return null;
        });
        // "nicht speichern" gives RET_CANCLE, and the dialog is disposed.
        assertEquals(GUI_AuswahlDialog.RET_CANCLE, frage.getReturnStatus());
        assertFalse(frage.isDisplayable());

        GUI_AuswahlDialogForJDialog frage2 = aufEdt(() -> new GUI_AuswahlDialogForJDialog(new JDialog(), false, "Änderungen speichern?", "Frage", "nicht speichern", "speichern"));
        aufEdt(() -> {
            frage2.setVisible(true);
            // Closing the JDialog variant through its window gives RET_SAVE, not a cancel status.
            frage2.dispatchEvent(new WindowEvent(frage2, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        assertEquals(GUI_AuswahlDialogForJDialog.RET_SAVE, frage2.getReturnStatus());
        assertFalse(frage2.isDisplayable());
    }

    /** "speichern" schließt beide Dialoge über die Aktion des Knopfes (auch Leertaste oder Enter). */
    @Test
    void speichernUeberDieKnopfaktion() {
        // Both variants are built in one EDT task and held as JDialog so the loop treats them
        // alike.
        JDialog[] dialoge = aufEdt(() -> new JDialog[] {
            new GUI_AuswahlDialog(new JFrame(), false, "Änderungen speichern?", "Frage", "nicht speichern", "speichern"),
            new GUI_AuswahlDialogForJDialog(new JDialog(), false, "Änderungen speichern?", "Frage", "nicht speichern", "speichern")});
        for (JDialog frage : dialoge) {
            aufEdt(() -> {
                frage.setVisible(true);
                TestHilfe.alle(frage.getContentPane(), JButton.class).stream().filter(b -> b.getText().equals("speichern")).findFirst().orElseThrow().doClick();
                return null;
            });
            // Only disposal is checked here, not the return status.
            assertFalse(frage.isDisplayable());
        }
    }
}
