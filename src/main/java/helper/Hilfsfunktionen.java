package helper;

import config.PConfig;

import java.awt.Component;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * <b>Hilfsfunktionen</b>
 * <p>
 * Statische Hilfsmethoden für alle Programmteile. Klasse wird nicht instanziiert!
 */
public final class Hilfsfunktionen {

    private Hilfsfunktionen() {
    }

    /**
     * Gibt die Meldung nur aus, wenn PConfig.getDebug() gesetzt ist.
     */
    public static void myDebug(String meldung) {
        if (PConfig.getDebug()) {
            System.out.println(meldung);
        }
    }

    /**
     * Trennt die Zeile am Trenner (wörtlich, kein regulärer Ausdruck). Leere Felder bleiben
     * erhalten, auch am Ende: "a;;b;" ergibt "a", "", "b", "".
     */
    public static String[] trenneString(String zeile, String trenner) {
        return zeile.split(Pattern.quote(trenner), -1);
    }

    /**
     * true genau dann, wenn Integer.parseInt den Text annimmt.
     */
    public static boolean istZahl(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Liest alle Zeilen einer Textdatei im angegebenen Zeichensatz. Nicht darstellbare Bytes werden
     * ersetzt, damit ein falsch gewählter Zeichensatz in der Vorschau sichtbar wird. Bei einem
     * Fehler ist die Liste leer.
     */
    public static ArrayList<String> leseDatei(String pfad, String zeichensatz) {
        ArrayList<String> zeilen = new ArrayList<>();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(pfad), zeichensatz))) {
            String zeile;
            while ((zeile = br.readLine()) != null) {
                zeilen.add(zeile);
            }
        } catch (IOException ex) {
            myDebug("Fehler in leseDatei(): " + ex.getLocalizedMessage());
        }
        return zeilen;
    }

    public static boolean existiertDatei(String pfad) {
        return new File(pfad).exists();
    }

    /**
     * Zentriert das Fenster auf dem Bildschirm (nach pack() aufrufen).
     */
    public static void centerFrame(Window fenster) {
        fenster.setLocationRelativeTo(null);
    }

    /**
     * Führt die Arbeit in einem eigenen Thread aus; die Bedienelemente sind bis zu ihrem Ende
     * gesperrt, auch wenn die Arbeit mit einem Fehler abbricht.
     */
    public static void starteGesperrt(Runnable arbeit, Component... gesperrt) {
        for (Component c : gesperrt) {
            c.setEnabled(false);
        }
        new Thread(() -> {
            try {
                arbeit.run();
            } finally {
                for (Component c : gesperrt) {
                    c.setEnabled(true);
                }
            }
        }).start();
    }

    /**
     * Rundet auf die angegebene Anzahl Nachkommastellen, z. B. runde(2.46, 1) = 2.5.
     */
    public static double runde(double wert, int stellen) {
        double faktor = Math.pow(10, stellen);
        return Math.round(wert * faktor) / faktor;
    }

    /**
     * Oberstufe sind die Stufen E1, E2 und Q1 bis Q4 (wie in DB_Anfragen.getAlleFachnoten).
     */
    public static boolean istOberstufe(String stufe) {
        return stufe != null && stufe.matches("E[12]|Q[1-4]");
    }

    /**
     * Ersetzt im Text alle Vorkommen von @VNAME durch den Namen.
     */
    public static String replacePlaceholder(String name, String text) {
        return text.replace("@VNAME", name);
    }

    /**
     * Das Warnsymbol des aktuellen Look and Feel für Meldungen über der Komponente.
     */
    public static Icon getImageIcon_WARNING(Component komponente) {
        return UIManager.getIcon("OptionPane.warningIcon");
    }

    /**
     * Name der Schule aus der Lizenzdatei (PConfig.LIZENZDATEI) im Verzeichnis; ohne Lizenzdatei
     * wird eine IOException geworfen.
     */
    public static String getSchulname(String verzeichnis) throws IOException {
        return leseLizenz(verzeichnis, 0);
    }

    /**
     * PLZ und Ort der Schule aus der Lizenzdatei im Verzeichnis; ohne Lizenzdatei wird eine
     * IOException geworfen.
     */
    public static String getPlzSchulort(String verzeichnis) throws IOException {
        return leseLizenz(verzeichnis, 1);
    }

    private static String leseLizenz(String verzeichnis, int zeile) throws IOException {
        return Files.readAllLines(new File(verzeichnis, PConfig.LIZENZDATEI).toPath(), StandardCharsets.UTF_8).get(zeile).trim();
    }
}
