/*
 * Shared fixture and UI driving for the GUI and printing tests. A typical test calls frischeDB and
 * then starteMitNoten, which opens the start window through starte and runs importiereNoten on a
 * CSV written by schreibe. It then drives windows with finde, klicke, fenster, waehle and
 * waehleDatei. Every read of Swing state goes through aufEdt on the event dispatch thread.
 * warteBis repeats such reads every 50 ms for up to 30 seconds and fails the test on timeout,
 * while klicke posts clicks asynchronously so modal dialogs never block the test thread.
 */
package gui;

import config.PConfig;

import database.DB_Anfragen;

import helper.Hilfsfunktionen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.fail;

/**
 * Hilfen für die Tests: eine frische Datenbank im Arbeitsverzeichnis der Tests, Testdateien im
 * LUSD-Format und die Bedienung der Fenster wie durch einen Benutzer.
 */
public final class TestHilfe {

    /** Kopfzeile der Notendatei mit den Spalten, die GUI_LUSD_Daten_laden sucht. */
    public static final String NOTEN_KOPF = "Schüler-Nr;SLR_Name;Stufe;KL_Kürzel;Klassenlehrkraft;Klasse_Kurs;Kurs;Fach;Kurslehrkraft;Note;"
            + "FehltageKlasse_Ges;FehltageKlasse_ue;Fehlstunden_Ges;Fehlstunden_ue;FehlStundenKlasse_Ges;FehlStundenKlasse_ue";

    /**
     * Notenzeilen: 5A mit einem Schüler ohne Zahlnote, 5B und eine Oberstufenklasse Q1A; die
     * Fehlstunden werden je Schüler über die Fächer summiert.
     */
    public static final String[] NOTEN = {
        "101;Apfel, Anna;5;5A;Lehrer, Lara;5A;D-5A;D;LL;2;4;1;6;2;3;1",
        "101;Apfel, Anna;5;5A;Lehrer, Lara;5A;M-5A;M;MM;3;4;1;4;0;3;1",
        "102;Birne, Bert;5;5A;Lehrer, Lara;5A;D-5A;D;LL;5;0;0;0;0;0;0",
        "102;Birne, Bert;5;5A;Lehrer, Lara;5A;M-5A;M;MM;4;0;0;0;0;0;0",
        "103;Kirsche, Kai;5;5A;Lehrer, Lara;5A;D-5A;D;LL;-;0;0;0;0;0;0",
        "104;Dattel, Dora;5;5B;Lehrer, Ben;5B;D-5B;D;BB;1;0;0;0;0;0;0",
        "104;Dattel, Dora;5;5B;Lehrer, Ben;5B;M-5B;M;MM;2;0;0;0;0;0;0",
        "105;Eiche, Emil;Q1;Q1A;Lehrer, Quirin;Q1A;D-Q1A;D;QQ;12;0;0;0;0;0;0",
        "105;Eiche, Emil;Q1;Q1A;Lehrer, Quirin;Q1A;M-Q1A;M;QQ;4;0;0;0;0;0;0"
    };

    /**
     * Private constructor; the class offers static helpers only.
     */
    private TestHilfe() {
    }

    /** Die Notenzeilen und dazu die Klasse 5C, in der kein Schüler eine Zahlnote hat. */
    public static String[] mitKlasseOhneNoten() {
        // Copies into an ArrayList because the list from Arrays.asList is fixed-size and add would
        // throw; the shared NOTEN array stays unchanged.
        ArrayList<String> zeilen = new ArrayList<>(Arrays.asList(NOTEN));
        zeilen.add("106;Feige, Finn;5;5C;Lehrer, Carl;5C;D-5C;D;CC;-;0;0;0;0;0;0");
        return zeilen.toArray(new String[0]);
    }

    /**
     * Löscht ./datenbank/kolito3.db im Arbeitsverzeichnis und öffnet sie neu (mit Schema).
     */
    public static DB_Anfragen frischeDB() {
        // mkdirs makes sure the directory exists, and deleting a file that is not there simply
        // returns false, so this works on a first run too.
        File verzeichnis = new File(PConfig.getSQLITE_DB_DIR());
        verzeichnis.mkdirs();
        new File(verzeichnis, PConfig.DB_FILENAME).delete();
        return new DB_Anfragen();
    }

    /**
     * Writes the header and then the rows, one per line, in the given charset, relative to the
     * working directory. Files.write truncates an existing file. The returned path is absolute so
     * it can be handed straight to the file chooser.
     */
    public static File schreibe(String name, Charset zeichensatz, String kopf, String... zeilen) throws IOException {
        File datei = new File(name).getAbsoluteFile();
        ArrayList<String> alle = new ArrayList<>(List.of(kopf));
        alle.addAll(Arrays.asList(zeilen));
        Files.write(datei.toPath(), alle, zeichensatz);
        return datei;
    }

    /**
     * Schreibt die Zeilen als .xlsx mit sharedStrings.xml und sheet1.xml: Zahlen als Zahlzellen,
     * Text als Shared Strings, leere Felder werden ausgelassen.
     */
    public static File schreibeXlsx(String name, String kopf, String... zeilen) throws IOException {
        ArrayList<String> alle = new ArrayList<>(List.of(kopf));
        alle.addAll(Arrays.asList(zeilen));
        ArrayList<String> texte = new ArrayList<>();
        // The last column letter is 'A' plus the header field count minus 1, so 5 fields give "E",
        // and the last row is the number of lines. The char arithmetic gives single letters,
        // covering columns A to Z.
        StringBuilder blatt = new StringBuilder("<worksheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"><dimension ref=\"A1:"
                + (char) ('A' + kopf.split(";").length - 1) + alle.size() + "\"/><sheetData>");
        for (int r = 0; r < alle.size(); r++) {
            blatt.append("<row r=\"").append(r + 1).append("\">");
            // Limit -1 keeps trailing empty fields, so "8;Birne, Bert;;;" yields five fields and
            // later column letters stay aligned.
            String[] felder = alle.get(r).split(";", -1);
            for (int s = 0; s < felder.length; s++) {
                // Cell reference from the column index and the 1-based row, e.g. s = 2 and r = 0
                // give "C1".
                String ref = (char) ('A' + s) + "" + (r + 1);
                // Only text that istZahl accepts (integers, per HilfsfunktionenTest) becomes a
                // numeric cell holding the literal text; "2.5" would become a shared string.
                if (Hilfsfunktionen.istZahl(felder[s])) {
                    blatt.append("<c r=\"").append(ref).append("\" t=\"n\"><v>").append(felder[s]).append("</v></c>");
                } else if (!felder[s].isEmpty()) {
                    // Each distinct text is stored once, and cells hold its position in the list,
                    // e.g. a repeated "5A" reuses one index.
                    if (!texte.contains(felder[s])) {
                        texte.add(felder[s]);
                    }
                    blatt.append("<c r=\"").append(ref).append("\" t=\"s\"><v>").append(texte.indexOf(felder[s])).append("</v></c>");
                }
            }
            blatt.append("</row>");
        }
        StringBuilder sst = new StringBuilder("<sst xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\">");
        // Strings are written in first-seen order, which matches the indices stored in the cells.
        texte.forEach(t -> sst.append("<si><t>").append(t).append("</t></si>"));
        File datei = new File(name).getAbsoluteFile();
        // The archive has just these two entries; putNextEntry closes the previous entry before
        // starting the next.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(datei))) {
            zip.putNextEntry(new ZipEntry("xl/sharedStrings.xml"));
            zip.write((sst + "</sst>").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("xl/worksheets/sheet1.xml"));
            zip.write((blatt + "</sheetData></worksheet>").getBytes(StandardCharsets.UTF_8));
        }
        return datei;
    }

    /**
     * Importiert die Notendatei über das Startfenster und GUI_LUSD_Daten_laden wie ein Benutzer:
     * .csv im Format CSV (Zeichensatz windows-1252), .xlsx im voreingestellten Format.
     */
    public static void importiereNoten(GUI_Starter starter, File datei) {
        klicke(finde(starter.getContentPane(), JButton.class, "Noten importieren"));
        GUI_LUSD_Daten_laden frame = fenster(GUI_LUSD_Daten_laden.class);
        // Only .csv names switch the format radio button; any other file keeps the window's
        // preselected format.
        if (datei.getName().endsWith(".csv")) {
            klicke(finde(frame.getContentPane(), JRadioButton.class, "CSV"));
        }
        klicke(finde(frame.getContentPane(), JButton.class, "Importdatei wählen"));
        waehleDatei(datei);
        JButton speichern = finde(frame.getContentPane(), JButton.class, "Daten sind korrekt, speichern!");
        // The save button is enabled only after the file has been read, so clicking earlier would
        // hit a disabled button.
        warteBis(speichern::isEnabled);
        klicke(speichern);
        // Returns only once the import window is gone and the start window shows again, so callers
        // can read the database immediately.
        warteBis(() -> !frame.isDisplayable() && starter.isShowing());
    }

    /** Startfenster auf der Datenbank, in die die Notenzeilen (windows-1252) importiert sind. */
    public static GUI_Starter starteMitNoten(DB_Anfragen db, String... zeilen) throws IOException {
        GUI_Starter starter = starte(db);
        // Every call writes the same noten.csv, replacing what an earlier call left there.
        importiereNoten(starter, schreibe("noten.csv", Charset.forName("windows-1252"), NOTEN_KOPF, zeilen));
        return starter;
    }

    /** Startfenster wie in GUI_Starter.main, auf der gegebenen Datenbank. */
    public static GUI_Starter starte(DB_Anfragen db) {
        // The window is built on the EDT through aufEdt; making it visible is posted separately,
        // then awaited.
        GUI_Starter starter = aufEdt(() -> new GUI_Starter(db));
        SwingUtilities.invokeLater(() -> starter.setVisible(true));
        warteBis(starter::isShowing);
        return starter;
    }

    /**
     * Runs the task with invokeAndWait and hands its result back through an AtomicReference, since
     * the lambda cannot assign a local. A checked exception from the task is wrapped inside the
     * lambda. invokeAndWait then reports it as InvocationTargetException, which is wrapped once
     * more, as is an interruption. Calling this from the EDT itself makes invokeAndWait throw an
     * Error, which is not caught here.
     */
    public static <T> T aufEdt(Callable<T> aufgabe) {
        AtomicReference<T> ergebnis = new AtomicReference<>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    ergebnis.set(aufgabe.call());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return ergebnis.get();
    }

    /** Klickt wie ein Benutzer; ein modaler Dialog hält den Test dabei nicht an. */
    public static void klicke(AbstractButton knopf) {
        // The call returns immediately, so callers have to wait for any effect with finde, fenster
        // or warteBis.
        SwingUtilities.invokeLater(knopf::doClick);
    }

    public static void warteBis(BooleanSupplier bedingung) {
        // The deadline is 30 seconds from the first call; each round evaluates the condition on
        // the EDT and then sleeps 50 ms.
        long ende = System.currentTimeMillis() + 30000;
        while (!aufEdt(bedingung::getAsBoolean)) {
            if (System.currentTimeMillis() > ende) {
                // fail throws, which ends the loop with a test failure.
                fail("Zeitüberschreitung beim Warten");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // The interrupt flag is set again, so each later sleep throws at once and the loop
                // keeps polling without pause until the condition holds or the deadline passes.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Wartet auf ein angezeigtes Fenster des Typs. */
    public static <T extends Window> T fenster(Class<T> typ) {
        // Returns the first showing window of the type in Window.getWindows order; with several
        // showing, that order decides which one is returned.
        AtomicReference<T> gefunden = new AtomicReference<>();
        warteBis(() -> {
            for (Window w : Window.getWindows()) {
                // isShowing skips windows that were created but never shown, or that were already
                // disposed.
                if (typ.isInstance(w) && w.isShowing()) {
                    gefunden.set(typ.cast(w));
                    return true;
                }
            }
            return false;
        });
        return gefunden.get();
    }

    /** Alle Komponenten des Typs in der Reihenfolge des Komponentenbaums. */
    public static <T extends Component> List<T> alle(Container c, Class<T> typ) {
        // Depth-first and pre-order: a matching container comes before the matches inside it, and
        // hidden components are included.
        ArrayList<T> liste = new ArrayList<>();
        for (Component k : c.getComponents()) {
            if (typ.isInstance(k)) {
                liste.add(typ.cast(k));
            }
            // Every JComponent is a Container, so the search also descends into internal children
            // such as those of a combo box.
            if (k instanceof Container) {
                liste.addAll(alle((Container) k, typ));
            }
        }
        return liste;
    }

    /** Wartet auf einen Knopf oder eine Beschriftung mit diesem Text oder Tooltip. */
    public static <T extends JComponent> T finde(Container c, Class<T> typ, String text) {
        AtomicReference<T> gefunden = new AtomicReference<>();
        warteBis(() -> {
            for (T k : alle(c, typ)) {
                // Only buttons and labels contribute text; for any other type the match can come
                // from the tooltip alone.
                String t = k instanceof AbstractButton ? ((AbstractButton) k).getText()
                        : k instanceof JLabel ? ((JLabel) k).getText() : null;
                // Requires exact equality with the text or the tooltip; the first match in tree
                // order wins, and a null text or tooltip never matches.
                if (text.equals(t) || text.equals(k.getToolTipText())) {
                    gefunden.set(k);
                    return true;
                }
            }
            return false;
        });
        return gefunden.get();
    }

    /** Wählt den Eintrag in dem Auswahlfeld, das ihn enthält, sobald es ihn enthält. */
    public static void waehle(Container c, String eintrag) {
        AtomicReference<JComboBox<?>> gefunden = new AtomicReference<>();
        warteBis(() -> {
            for (JComboBox<?> auswahl : alle(c, JComboBox.class)) {
                // Requires each combo box in the container to use a DefaultComboBoxModel; any
                // other model makes the cast throw inside the condition.
                if (((DefaultComboBoxModel<?>) auswahl.getModel()).getIndexOf(eintrag) >= 0) {
                    gefunden.set(auswahl);
                    return true;
                }
            }
            return false;
        });
        aufEdt(() -> {
            // setSelectedItem runs on the EDT and fires the box's listeners within this call,
            // before aufEdt returns.
            gefunden.get().setSelectedItem(eintrag);
            return null;
        });
    }

    /** Die Komponente vor der Beschriftung, z. B. das Auswahlfeld einer Klasse in der Klassenliste. */
    public static Component vor(Container c, String beschriftung) {
        // Takes the label's preceding sibling in its parent; if the label is the parent's first
        // child, the index is -1 and get throws IndexOutOfBoundsException.
        JLabel label = finde(c, JLabel.class, beschriftung);
        List<Component> geschwister = Arrays.asList(label.getParent().getComponents());
        return geschwister.get(geschwister.indexOf(label) - 1);
    }

    /** Wählt im offenen Dateiauswahldialog die Datei und bestätigt. */
    public static void waehleDatei(File datei) {
        AtomicReference<JFileChooser> gefunden = new AtomicReference<>();
        warteBis(() -> {
            for (Window w : Window.getWindows()) {
                // The dialog is recognised by containing a JFileChooser, whatever its title.
                if (w.isShowing() && w instanceof Dialog && !alle((Dialog) w, JFileChooser.class).isEmpty()) {
                    gefunden.set(alle((Dialog) w, JFileChooser.class).get(0));
                    return true;
                }
            }
            return false;
        });
        JFileChooser fc = gefunden.get();
        // Posted like klicke, so the test thread does not wait for whatever the approval sets off.
        SwingUtilities.invokeLater(() -> {
            fc.setSelectedFile(datei);
            fc.approveSelection();
        });
    }

    /**
     * Schließt den Druckdialog, den PrinterJob.printDialog zeigt (ohne Drucker die Meldung "kein
     * Druckdienst"), wie mit dem Schließen-Knopf des Fensters.
     */
    public static void schliesseDruckdialog() {
        AtomicReference<Window> dialog = new AtomicReference<>();
        warteBis(() -> {
            for (Window w : Window.getWindows()) {
                // Accepts the JDK print dialog, whose class lies in a sun.print package, or any
                // showing window containing a JOptionPane.
                if (w.isShowing() && (w.getClass().getName().startsWith("sun.print")
                        || (w instanceof Container && !alle((Container) w, JOptionPane.class).isEmpty()))) {
                    dialog.set(w);
                    return true;
                }
            }
            return false;
        });
        // A WINDOW_CLOSING event acts like the window's close box; the dialog's own handling
        // treats it as a cancel.
        SwingUtilities.invokeLater(() -> dialog.get().dispatchEvent(new WindowEvent(dialog.get(), WindowEvent.WINDOW_CLOSING)));
    }

    /**
     * Führt die Aufgabe mit PConfig.debug aus und liefert die Zeilen der Debug-Ausgabe.
     */
    public static List<String> debugAusgabe(Runnable aufgabe) {
        // Redirects System.out to a buffer and turns debug on; finally restores both even if the
        // task throws. Output from any thread during the task is captured.
        PrintStream alt = System.out;
        ByteArrayOutputStream puffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(puffer, true));
        PConfig.setDebug(true);
        try {
            aufgabe.run();
        } finally {
            PConfig.setDebug(false);
            System.setOut(alt);
        }
        // The buffer is decoded with the platform default charset, the same one the PrintStream
        // used. Splitting on "\n" drops trailing empty strings; where the line separator is
        // "\r\n", each line keeps its "\r".
        return Arrays.asList(puffer.toString().split("\n"));
    }
}
