package printing;

import javax.swing.JProgressBar;

/**
 * Fortschrittsbalken für das Erzeugen der Druckseiten.
 */
public class MyProgressBar extends JProgressBar {

    public void updateValue(int wert) {
        setValue(wert);
    }

    /**
     * Beendet die Anzeige des Balkens.
     */
    public void killPB() {
        setIndeterminate(false);
        setVisible(false);
    }
}
