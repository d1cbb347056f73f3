/*
 * Imports student grades and absence figures from an LUSD export and, once the user confirms,
 * stores them as classes and students in the database. The user picks a format with the radio
 * buttons and a file in the chooser. The rows go into daten, and runVerarbeitung1 parses them in
 * the background: it finds the header columns, joins wrapped lines and fills alleKlassen and
 * alleSchueler, then writes a summary to the text area. Saving empties the database and runs
 * runVerarbeitung2 on a new thread, which writes both lists and returns to the start window. Save
 * is only enabled after a parse that found at least one class, with a real charset entry selected.
 */
package gui;

import config.PConfig;

import database.DB_Anfragen;

import datatypes.Fach;
import datatypes.Klasse;
import datatypes.Schueler;

import helper.Hilfsfunktionen;
import helper.XLSXReader;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.filechooser.FileFilter;

/**
 *
 * @Description: GUI zum Importieren von Schulnoten aus der LUSD.
 *
 */
public final class GUI_LUSD_Daten_laden extends JFrame {

    /**
     * Start window. It is hidden when this frame is shown and made visible again whenever this
     * frame closes, whether by cancel, the window close box or a finished save.
     */
    private final GUI_Starter gui_starter;
    private final ArrayList<Fach> faecherliste = new ArrayList<>(); // enthält die Fächer mit Fachlehrern aus den
    // Importdaten
    private final DB_Anfragen db;
    private ArrayList<Klasse> alleKlassen = new ArrayList<>(); // alle Klassen aus den Importdaten
    private ArrayList<Schueler> alleSchueler = new ArrayList<>(); // Alle Schüler aus den Importdaten

    // Daten aus der Importdatei
    private ArrayList<String> daten = new ArrayList<>();

    // Positionen der benötigten Felder in den Daten (-1 = nicht gefunden)
    private int iSchuelername = -1;
    /**
     * Like iSchuelername, every index below is rewritten at the start of each parse by
     * getIndexFromName and stays -1 if its header is missing. The parse loop reads all fifteen of
     * them for each data row.
     */
    private int iKlassenname = -1;
    private int iStufe = -1;
    private int iKlassenlehrername = -1;
    private int iFach = -1;
    private int iNote = -1;
    private int iKurs = -1;
    private int iFachlehrer = -1;
    private int iKlasseKurs = -1;
    private int iFehltageKlasse_Ges = -1;
    private int iFehltageKlasse_ue = -1;
    private int iFehlstunden_Ges = -1;
    private int iFehlstunden_ue = -1;
    private int iFehlStundenKlasse_Ges = -1;
    private int iFehlStundenKlasse_ue = -1;
    // Spaltentrenner bei CSV-Datei, Standard = ;
    private String feldtrenner = ";";

    /**
     * Absolute path of the last file confirmed in the chooser; empty until the first choice. It
     * preselects that file the next time the chooser opens.
     */
    private String importPfad = "";

    /**
     * The components and listeners are built before gui_starter and db are assigned. This works
     * because the listeners only read those fields when an event fires, which happens after
     * construction.
     */
    public GUI_LUSD_Daten_laden(GUI_Starter gui_starter, DB_Anfragen db) {
        initComponents();
        initFrame();
        this.gui_starter = gui_starter;
        this.db = db;
        importoutput.setText("Die Daten, die dieses Programm verarbeitet, können direkt aus der LUSD (Hessen) exportiert und in KoLiTo übernommen werden.\n" +
            "Sie erhalten die LUSD-Datei, in dem Sie sich an der LUSD anmelden und im Menü auf den Punkt \"Extras\" --> "
            + "\"Berichte\" --> \"Standardberichte\". Wählen Sie dann den Punkt \"Leistungen\" und dort \"Schüler-Noten\" aus."
            + " Wählen Sie die Klassen aus durch einen Klick auf die Lupe.\n"
            + "Wählen Sie als Ausgabeformat \"CSV\" sowie unter \"Weitere Parameter\" als Version \"mit Fehlzeiten\"."
            + " Klicken Sie danach auf Bericht erstellen."
        );
        // Moves the caret to the start so the scroll pane shows the beginning of the long help
        // text and not its end.
        importoutput.setCaretPosition(0);
    }

    /**
     * Builds the controls and their layout. The initial state has save disabled, the charset box
     * disabled and holding only its placeholder, and the .xlsx format selected.
     */
    private void initComponents() {

        bg_format = new ButtonGroup();
        jLabel1 = new JLabel();
        charset_label = new JLabel();
        charset = new JComboBox<>();
        load_import_file = new JButton();
        save = new JButton();
        cancle = new JButton();
        progressbar = new JProgressBar();
        rb_lusdcsv = new JRadioButton();
        rb_lusdxml = new JRadioButton();
        jLabel3 = new JLabel();
        jScrollPane1 = new JScrollPane();
        importoutput = new JTextArea();

        // Closing the window does nothing by itself. The window listener added in initFrame turns
        // the close box into the same path as the cancel button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("LUSD-Datenimport");
        // Fires each time the frame becomes visible. formComponentShown then hides the start
        // window and fills the charset list.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jLabel1.setFont(new Font("Noto Sans", 0, 24)); // NOI18N
        jLabel1.setIcon(new ImageIcon(getClass().getResource("/ressources/import.png"))); // NOI18N
        jLabel1.setText("Daten aus der LUSD importieren - Schülernoten");

        charset_label.setText("Wählen Sie den Zeichensatz aus:");
        charset_label.setEnabled(false);

        // Index 0 is this placeholder. Charset names are appended after it, so any index above 0
        // is a real charset; save enablement depends on that.
        charset.setModel(new DefaultComboBoxModel<>(new String[] {"-- bitte wählen --" }));
        charset.setEnabled(false);
        charset.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                charsetActionPerformed(evt);
            }
        });

        load_import_file.setIcon(new ImageIcon(getClass().getResource("/ressources/folder.png"))); // NOI18N
        load_import_file.setText("Importdatei wählen");
        load_import_file.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                load_import_fileActionPerformed(evt);
            }
        });

        save.setIcon(new ImageIcon(getClass().getResource("/ressources/document-save.png"))); // NOI18N
        save.setText("Daten sind korrekt, speichern!");
        // Starts off and is turned on only by a successful parse or a charset change after one.
        save.setEnabled(false);
        save.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                saveActionPerformed(evt);
            }
        });

        cancle.setIcon(new ImageIcon(getClass().getResource("/ressources/dialog-close2.png"))); // NOI18N
        cancle.setText("abbrechen");
        cancle.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cancleActionPerformed(evt);
            }
        });

        progressbar.setFocusable(false);
        progressbar.setStringPainted(true);

        // The two format buttons share one group, so exactly one format is selected at a time. The
        // file filter and the reader choice both follow that selection.
        bg_format.add(rb_lusdcsv);
        rb_lusdcsv.setText("CSV");
        rb_lusdcsv.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                rb_lusdcsvMouseClicked(evt);
            }
        });

        bg_format.add(rb_lusdxml);
        // The button labelled "LUSD-CSV" is the .xlsx path. It is the default, and the charset box
        // stays disabled while it is selected.
        rb_lusdxml.setSelected(true);
        rb_lusdxml.setText("LUSD-CSV");
        rb_lusdxml.setToolTipText("Das LUSD-CSV-Dateiformat ist immer noch experimentell.\n"
                + "Falls der Import nicht funktioniert, benutzen Sie das normale CSV-Format"
                + " (siehe Handbuch).");
        rb_lusdxml.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                rb_lusdxmlMouseClicked(evt);
            }
        });

        jLabel3.setText("Dateiformat:");

        importoutput.setColumns(20);
        importoutput.setLineWrap(true);
        importoutput.setRows(5);
        importoutput.setWrapStyleWord(true);
        jScrollPane1.setViewportView(importoutput);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(cancle)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(save))
            .addComponent(progressbar, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(load_import_file)
                            .addComponent(jLabel1)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(charset_label)
                                    .addGroup(layout.createSequentialGroup()
                                        .addComponent(jLabel3)
                                        .addGap(18, 18, 18)
                                        .addComponent(rb_lusdxml)
                                        .addGap(18, 18, 18)
                                        .addComponent(rb_lusdcsv)))
                                .addGap(18, 18, 18)
                                .addComponent(charset, GroupLayout.PREFERRED_SIZE, 360, GroupLayout.PREFERRED_SIZE)))
                        .addGap(0, 228, Short.MAX_VALUE))
                    .addComponent(jScrollPane1))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(rb_lusdxml)
                    .addComponent(rb_lusdcsv))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(charset_label)
                    .addComponent(charset, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(load_import_file)
                .addGap(18, 18, 18)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 368, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(progressbar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(save)
                    .addComponent(cancle))
                .addContainerGap())
        );
        // Sizes the frame to the preferred sizes of the layout before initFrame positions it.
        pack();
    }

    /**
     * Opens a chooser restricted to the selected format. On confirmation it resets the result
     * lists, reads the file into rows and hands them to verarbeiteDatenLUSD for background
     * parsing.
     */
    private void load_import_fileActionPerformed(ActionEvent evt) {
        JFileChooser fc = new JFileChooser();
        fc.setApproveButtonText("Daten einlesen");
        fc.setMultiSelectionEnabled(false);
        // Reopens at the previous file so a retry with another charset needs only one click.
        if (!importPfad.isEmpty()) {
            fc.setSelectedFile(new File(importPfad));
        }
        // The filter reads the radio selection when the chooser asks, so it always matches the
        // format picked before opening. Directories pass so the user can still navigate.
        fc.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File f) {
                if (rb_lusdxml.isSelected()) {
                    return f.getName().endsWith(".xlsx") || f.isDirectory();
                } else {
                    return f.getName().endsWith(".csv") || f.isDirectory();
                }
            }

            @Override
            public String getDescription() {
                if (rb_lusdxml.isSelected()) {
                    return ".xlsx";
                } else {
                    return ".csv";
                }
            }
        });
        // Only a confirmed choice loads a file; cancel leaves the preselected file unread.
        if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            // Fresh lists and an empty output area. Without this a second import would add its
            // classes, students and summary to those of the first.
            alleKlassen = new ArrayList<>();
            alleSchueler = new ArrayList<>();
            importoutput.setText("");
            importPfad = fc.getSelectedFile().getAbsolutePath();
            // .xlsx files are converted to rows by XLSXReader without a charset. Plain CSV is read
            // with the name selected in the charset box.
            if (rb_lusdxml.isSelected()) {
                daten = XLSXReader.readXLSX2CSV(fc.getSelectedFile().getAbsolutePath());
            } else {
                daten = Hilfsfunktionen.leseDatei(fc.getSelectedFile().getAbsolutePath(), charset.getSelectedItem().toString());
            }
            // Returns at once; the parse runs in the background while this method ends.
            verarbeiteDatenLUSD(daten);
        }
    }

    /**
     * Shared exit path for the cancel button, the window close box and the end of a save: it shows
     * the start window again and releases this frame.
     */
    private void cancleActionPerformed(ActionEvent evt) {
        gui_starter.setVisible(true);
        dispose();
    }

    /**
     * Guarded a second time on save.isEnabled() and the class list, so an empty parse never
     * reaches the database. Otherwise it only shows a hint.
     */
    private void saveActionPerformed(ActionEvent evt) {
        if (save.isEnabled() && !alleKlassen.isEmpty()) {
            // Während des Speicherns kein neues Einlesen und kein zweites Speichern
            save.setEnabled(false);
            load_import_file.setEnabled(false);
            // The database is emptied before the save thread starts, so the stored data is
            // replaced by the import and not merged with it.
            db.leereDB();   // aktuelle Datensätze, wenn vorhanden, entfernen
            saveDatenLUSD();
        }  else  {
            importoutput.setText("Sie müssen eine Importdatei sowie ggf. einen Zeichensatz wählen!");
        }
    }

    /**
     * Runs on every charset selection change, including the one made in formComponentShown. At
     * that point no classes exist yet, so save stays off.
     */
    private void charsetActionPerformed(ActionEvent evt) {
        // Index 0 is the placeholder, so save is only enabled once a real charset name is selected
        // and at least one class was read, and not while a file is read or saved. This also
        // applies in .xlsx mode.
        if (!alleKlassen.isEmpty() && charset.getSelectedIndex() > 0 && load_import_file.isEnabled()) {
            save.setEnabled(true);
        } else {
            save.setEnabled(false);
        }
    }

    /**
     * Switches to the .xlsx path. The charset controls are disabled because that reader takes no
     * charset, and the short help text is shown again.
     */
    private void rb_lusdxmlMouseClicked(MouseEvent evt) {
        // Benutzeranweisungen für das LUSD-Format
        charset.setEnabled(false);
        charset_label.setEnabled(false);
        importoutput.setText("Die Daten, die dieses Programm verarbeitet, können direkt aus der LUSD (Hessen) exportiert und in KoLiTo übernommen werden.\n" +
            "Sie erhalten die LUSD-Datei, in dem Sie sich an der LUSD anmelden und im Menü auf den Punkt \"Extras\" --> "
            + "\"Berichte\" --> \"Standardberichte\". Wählen Sie dann den Punkt \"Leistungen\" und dort \"Schüler-Noten\" aus."
            + " Wählen Sie die Klassen aus durch einen Klick auf die Lupe.\n"
            + "Wählen Sie als Ausgabeformat \"CSV\" sowie unter \"Weitere Parameter\" als Version \"mit Fehlzeiten\"."
            + " Klicken Sie danach auf Bericht erstellen.");
        importoutput.setCaretPosition(0);

    }

    /**
     * Switches to plain CSV. It enables charset selection, since leseDatei needs it, and shows the
     * longer help text on re-saving and on checking umlauts.
     */
    private void rb_lusdcsvMouseClicked(MouseEvent evt) {
        charset.setEnabled(true);
        charset_label.setEnabled(true);
        importoutput.setText("Die Daten, die dieses Programm verarbeitet, können direkt aus der LUSD (Hessen) exportiert und in KoLiTo übernommen werden.\n" +
            "Sie erhalten die LUSD-Datei, in dem Sie sich an der LUSD anmelden und im Menü auf den Punkt \"Extras\" --> "
                + "\"Berichte\" --> \"Standardberichte\". Wählen Sie dann den Punkt \"Leistungen\" und dort \"Schüler-Noten\" aus."
                + " Wählen Sie die Klassen aus durch einen Klick auf die Lupe.\n"
                + "Wählen Sie als Ausgabeformat \"CSV\" sowie unter \"Weitere Parameter\" als Version \"mit Fehlzeiten\"."
                + " Klicken Sie danach auf Bericht erstellen.\n\n"
                + "Öffnen Sie diese Datei mit einem  Tabellenkalkulationsprogramm (bspw. MS Excel oder LibreOffice Calc) und speichern Sie als Dateityp csv ab. Nun ist die Datei fertig für den Import in KoLiTo.\n"
                + "Hinweis: Unter Excel gibt es evtl. mehrere Dateitypen mit der Endung csv. Wählen Sie dabei NICHT die Mac- oder DOS-Variante sondern \"CSV-Trennzeichen\" getrennt!\n"
                + "Wählen Sie zum Import den Zeichensatz der Importdatei aus. Dies ist unter Windows meist windows-1252 oder ISO-8859-15. Wählen Sie danach die Importdatei.\n"
                + "Der Import kann - abhängig von der Anzahl an Schülern - einige Zeit dauern. Ist der Import beendet, erhalten Sie hier eine Übersicht über die importierten Daten.\n"
                + "Prüfen Sie, ob  Namen mit Umlauten korrekt dargestellt werden. Falls nicht, probieren Sie einen anderen Zeichensatz und importieren erneut.\n"
                + "Sind alle Daten korrekt, können Sie die Daten speichern."
        );
        importoutput.setCaretPosition(0);
    }

    /**
     * Runs on each showing of the frame. It hides the start window, appends every charset name the
     * JVM offers after the placeholder, and preselects windows-1252.
     */
    private void formComponentShown(ComponentEvent evt) {
        gui_starter.setVisible(false);
        // Charset.availableCharsets returns a sorted map, so the names appear in alphabetical
        // order.
        Charset.availableCharsets().keySet().forEach(charsetName -> {
            charset.addItem(charsetName);
        });
        // If this name is not among the available charsets, the selection stays on the
        // placeholder. Save then stays off until the user picks a charset.
        charset.setSelectedItem("windows-1252");
    }

    /**
     * Diese Methode ermittelt den Index einer Spalte anhand ihres Namens in der Kopfzeile der Importdaten.
     * Das Handbuch erklärt, welche Spaltenköpfe im Importprogramm bekannt sind.
     * @param spaltenname gesuchter Spaltenkopf (Groß-/Kleinschreibung wird ignoriert)
     * @param kopfzeile Spaltenköpfe der Importdaten
     * @return Index der Spalte oder -1, falls nicht gefunden
     */
    private int getIndexFromName(String spaltenname, String[] kopfzeile) {
        // Linear search from the left, so the first matching header wins. For example, the headers
        // "SLR_Name", "Stufe", "Note" and the name "stufe" give 1, and "Punkte" gives -1.
        int i = 0;
        Hilfsfunktionen.myDebug("TEST suche " + spaltenname + " in " + kopfzeile[i]);
        // The match is exact apart from case, so searching "Kurs" does not hit "Klasse_Kurs", and
        // the reverse does not happen either.
        while (i < kopfzeile.length && !kopfzeile[i].equalsIgnoreCase(spaltenname)) {
            i++;
        }
        // The loop ran past the end only when no header matched.
        if (i >= kopfzeile.length) {
            Hilfsfunktionen.myDebug("FEHLER Spalte=" + spaltenname + " wurde NICHT gefunden. <<<<<<<<<<<<<<###############");
            return -1;
        } else {
            Hilfsfunktionen.myDebug("TEST Spalte=" + spaltenname + " wurde bei Index " + i + " gefunden.");
            return i;
        }
    }

    /**
     * Returns the same bar as the progressbar field. Both runnables use it to report progress.
     */
    private JProgressBar getPB() {
        return progressbar;
    }

    /**
     * runVerarbeitung1 reads the field daten rather than the parameter, so the field must hold the
     * new data before the thread starts. The method returns at once and parsing continues in the
     * background; until it ends, no other file can be chosen and save stays off.
     */
    private void verarbeiteDatenLUSD(ArrayList<String> daten) {
        // Sets the field because the runnable reads this.daten, not the parameter.
        this.daten = daten;
        save.setEnabled(false);
        Hilfsfunktionen.starteGesperrt(runVerarbeitung1, load_import_file);
    }

    /**
     * The parse job. It locates the required columns, walks the data rows, builds classes and
     * students, and writes a summary. At the end it decides whether save is enabled.
     */
    Runnable runVerarbeitung1 = new Runnable() {
        @Override
        public void run() {
            // Collects any missing column. The index fields are all set first so that every
            // missing header gets its own debug line before the error dialog.
            boolean error = false;
            // Dateiköpfe in Array von String wandeln
            // Eine leere Datei hat keine Kopfzeile: dann fehlen alle Spalten.
            String[] kopfzeile = Hilfsfunktionen.trenneString((daten.isEmpty() ? "" : daten.get(0)).replaceAll("\"", ""), feldtrenner); // Anführungszeichen entfernen
            Hilfsfunktionen.myDebug("TEST kopfzeile=>" + String.join(feldtrenner, kopfzeile) + "<");
            // Positionen der benötigten Felder ermitteln
            iSchuelername = getIndexFromName("SLR_Name", kopfzeile);
            if (iSchuelername == -1) {
                error = true;
            }
            iStufe = getIndexFromName("Stufe", kopfzeile);
            if (iStufe == -1) {
                error = true;
            }
            iKlassenname = getIndexFromName("KL_Kürzel", kopfzeile);
            if (iKlassenname == -1) {
                error = true;
            }
            iKlassenlehrername = getIndexFromName("Klassenlehrkraft", kopfzeile);
            if (iKlassenlehrername == -1) {
                error = true;
            }
            iFachlehrer = getIndexFromName("Kurslehrkraft", kopfzeile);
            if (iFachlehrer == -1) {
                error = true;
            }
            iFach = getIndexFromName("Fach", kopfzeile);
            if (iFach == -1) {
                error = true;
            }
            iKlasseKurs = getIndexFromName("Klasse_Kurs", kopfzeile);
            if (iKlasseKurs == -1) {
                error = true;
            }
            // Also needed for class lookup: the last character of Kurs is taken as the class
            // letter when KL_Kürzel holds only a level.
            iKurs = getIndexFromName("Kurs", kopfzeile);
            if (iKurs == -1) {
                error = true;
            }
            iNote = getIndexFromName("Note", kopfzeile);
            if (iNote == -1) {
                error = true;
            }
            iFehltageKlasse_Ges = getIndexFromName("FehltageKlasse_Ges", kopfzeile);
            if (iFehltageKlasse_Ges == -1) {
                error = true;
            }
            iFehltageKlasse_ue = getIndexFromName("FehltageKlasse_ue", kopfzeile);
            if (iFehltageKlasse_ue == -1) {
                error = true;
            }
            iFehlstunden_Ges = getIndexFromName("Fehlstunden_Ges", kopfzeile);
            if (iFehlstunden_Ges == -1) {
                error = true;
            }
            iFehlstunden_ue = getIndexFromName("Fehlstunden_ue", kopfzeile);
            if (iFehlstunden_ue == -1) {
                error = true;
            }
            iFehlStundenKlasse_Ges = getIndexFromName("FehlStundenKlasse_Ges", kopfzeile);
            if (iFehlStundenKlasse_Ges == -1) {
                error = true;
            }
            iFehlStundenKlasse_ue = getIndexFromName("FehlStundenKlasse_ue", kopfzeile);
            if (iFehlStundenKlasse_ue == -1) {
                error = true;
            }
            // The bar is set before the error check, so a failed header leaves it at 0.
            JProgressBar pb = getPB(); // Referenz auf ProgressBar erhalten
            // The header row is not counted. For 101 rows the maximum is 100, and the loop's last
            // value i = 100 fills the bar.
            pb.setMaximum(daten.size() - 1);
            pb.setValue(0);
            // A single missing column stops the whole import. The lists stay as the load method
            // left them (empty), so the check after the loop keeps save off.
            if (error) {
                new GUI_ErrorDialog(getThis(), true, "Die Datei konnte nicht eingelesen werden. Sie entspricht nicht den Voraussetzungen. Bitte prüfen Sie die Datei.\n"
                        + "Evtl. ist der Zeichensatz nicht richtig eingestellt. Testen Sie ggf. UTF-8 oder windows-1252.", "Fehler").setVisible(true);
            } else {
                // Hauptverarbeitung der Datensätze, Start bei Index 1, da Index 0 die Spaltenköpfe sind.

                Hilfsfunktionen.myDebug("### Keine Fehler beim Parsen der Spaltenköpfe ###");
                Hilfsfunktionen.myDebug("\n--- Verarbeite " + daten.size() + " Datensätze ---\n");
                // True only for one iteration, right after row i+1 was appended to row i. It makes
                // the next pass skip that appended row.
                boolean fehler = false;
                // Starts at 1 because row 0 is the header. Merging may rewrite rows in daten while
                // this loop runs.
                for (int i = 1; i < daten.size(); i++) {
                    pb.setValue(i);

                    // On a normal row fehler is false and the row is processed; the else branch
                    // only handles a row that was already merged into the one before it.
                    if (fehler == false) {
                        fehler = false; // rücksetzen
                        Hilfsfunktionen.myDebug("INFO Datensatz: " + i + " --> " + daten.get(i));
                        // Prüfe, ob die nächste Zeile noch zum aktuellen Datensatz gehört
                        // (erste Spalte keine Zahl); wenn ja, hänge sie an den aktuellen Datensatz an
                        if (daten.get(i).trim().startsWith(";;;;;;;;") || daten.get(i).trim().isEmpty()) {
                            // Rows that are blank or begin with eight separators carry no record
                            // and are skipped without touching any list.
                            Hilfsfunktionen.myDebug("--- leere Zeile gefunden, überspringe ---");
                        } else {
                            // The last row has no successor, so it is never merged and get(i+1)
                            // cannot go out of range.
                            if (i < daten.size() - 1) {
                                // The next row counts as a continuation when it does not begin
                                // with eight separators and its first field, with quotes removed,
                                // is not a number. For example, a next row whose first field is
                                // not a number is joined to row i.
                                if (!daten.get(i + 1).startsWith(";;;;;;;;") && !ersteSpalteIstZahl(daten.get(i + 1).replaceAll("\"", "").trim())) {
                                    Hilfsfunktionen.myDebug("Zeile gehört noch zur vorherigen: " + daten.get(i + 1));
                                    // Joined with a space, so wrapped text reads as one field
                                    // value. The quotes are then removed from the joined row.
                                    daten.set(i, daten.get(i) + " " + daten.get(i + 1));
                                    // Anführungszeichen evtl. entfernen
                                    daten.set(i, daten.get(i).replaceAll("\"", ""));
                                    // The merged row is now part of row i and must not be parsed
                                    // again as its own record.
                                    fehler = true; // bei nächstem Datensatz unbedingt überspringen
                                }
                            }

                            // A row with fewer fields than the name column index is skipped.
                            if (Hilfsfunktionen.trenneString(daten.get(i), feldtrenner).length <= iSchuelername) {
                                // The row is skipped and the loop goes on with the next one.
                                System.out.println("### FEHLER bei Datensatz " + i + ": " + daten.get(i));
                                continue;
                            }
                            // The name is read first and alone because the short-row check above
                            // only guarantees this one column.
                            String schuelerName = Hilfsfunktionen.trenneString(daten.get(i), feldtrenner)[iSchuelername].trim();
                            Hilfsfunktionen.myDebug("Name: " + schuelerName);

                            // Each value starts empty, so a field that is empty in the data stays
                            // empty rather than null.
                            String schuelerKlasse = "";
                            String schuelerKlassenstufe = "";
                            String schuelerKlehrer = "";
                            String schuelerFach = "";
                            String schuelerFachNote = "";
                            String schuelerFachLehrer = "";
                            String schuelerKlasseKurs = "";
                            String schuelerKurs = "";
                            String schuelerFehltageKlasse_Ges = "";
                            String schuelerFehltageKlasse_ue = "";
                            String schuelerFehlstunden_Ges = "";
                            String schuelerFehlstunden_ue = "";
                            String schuelerFehlStundenKlasse_Ges = "";
                            String schuelerFehlStundenKlasse_ue = "";
                            // Each field re-splits the whole row. A short row is skipped; the
                            // subject/teacher pair is only added to faecherliste if every read up
                            // to Kurslehrkraft succeeded.
                            try {
                                // KL_Kürzel, Fach, Kurslehrkraft, Klasse_Kurs and Kurs are
                                // upper-cased. Thus "q1" becomes "Q1", which the case-sensitive
                                // level list in istKlassenbezeichnung recognises. Name, level,
                                // class teacher and grade keep their case.
                                schuelerKlasse = Hilfsfunktionen.trenneString(daten.get(i), feldtrenner)[iKlassenname].trim().
                                        toUpperCase();
                                schuelerKlassenstufe = Hilfsfunktionen.trenneString(daten.get(i), feldtrenner)[iStufe].trim();
                                schuelerKlehrer = Hilfsfunktionen.trenneString(daten.get(i), feldtrenner)[iKlassenlehrername].trim();
                                schuelerFach = Hilfsfunktionen.trenneString(daten.get(i), feldtrenner)[iFach].trim().toUpperCase();
                                schuelerFachNote = Hilfsfunktionen.trenneString(daten.get(i), feldtrenner)[iNote].trim();
                                schuelerFachLehrer = Hilfsfunktionen.trenneString(daten.get(i), feldtrenner)[iFachlehrer].trim().toUpperCase();
                                Hilfsfunktionen.myDebug("TEST schuelerFachLehrer: " + schuelerFachLehrer);
                                // The pair is only added to faecherliste if no entry with the same
                                // subject and teacher exists yet.
                                addTolisteFaecherLehrer(new Fach(schuelerFach, schuelerFachLehrer)); // Fachliste erzeugen
                                schuelerKlasseKurs = Hilfsfunktionen.trenneString(daten.get(i), feldtrenner)[iKlasseKurs].trim().toUpperCase();
                                schuelerKurs = Hilfsfunktionen.trenneString(daten.get(i), feldtrenner)[iKurs].trim().toUpperCase();
                                schuelerFehltageKlasse_Ges = Hilfsfunktionen.trenneString(daten.get(i), feldtrenner)[iFehltageKlasse_Ges].trim();
                                schuelerFehltageKlasse_ue = Hilfsfunktionen.trenneString(daten.get(i), feldtrenner)[iFehltageKlasse_ue].trim();
                                schuelerFehlstunden_Ges = Hilfsfunktionen.trenneString(daten.get(i), feldtrenner)[iFehlstunden_Ges].trim();
                                schuelerFehlstunden_ue = Hilfsfunktionen.trenneString(daten.get(i), feldtrenner)[iFehlstunden_ue].trim();
                                schuelerFehlStundenKlasse_Ges = Hilfsfunktionen.trenneString(daten.get(i), feldtrenner)[iFehlStundenKlasse_Ges].trim();
                                schuelerFehlStundenKlasse_ue = Hilfsfunktionen.trenneString(daten.get(i), feldtrenner)[iFehlStundenKlasse_ue].trim();

                            } catch (ArrayIndexOutOfBoundsException e) {
                                System.out.println("### FEHLER bei Datensatz " + i + ": " + daten.get(i));
                                continue;
                            }
                            // The Schueler is built from the name with every "5" removed, plus the
                            // class teacher and the level. Its class is set further down, once the
                            // branch below has decided it.
                            Schueler s = new Schueler(schuelerName.replace("5", ""), schuelerKlehrer, schuelerKlassenstufe);
                            Hilfsfunktionen.myDebug("#### schuelerFZGes=" + schuelerFehlstunden_Ges + " getFzGesamt=" + s.getFzGesamt());
                            // The six absence values go in as text. Only the two hour totals are
                            // later summed across rows.
                            s.setFzGesamt(schuelerFehlstunden_Ges);
                            s.setFzUnentschuldigt(schuelerFehlstunden_ue);
                            s.setFzTage(schuelerFehltageKlasse_Ges);
                            s.setFzTageUnentschuldigt(schuelerFehltageKlasse_ue);
                            s.setFzKlasse(schuelerFehlStundenKlasse_Ges);
                            s.setFzKlasseUnentschuldigt(schuelerFehlStundenKlasse_ue);
                            // Stays empty unless a non-empty Kurs supplies a letter. Student
                            // classes built from level and letter then consist of the level alone,
                            // such as "7".
                            String klassenBuchstabe = "";
                            // Abhängig davon, ob Daten nur für eine Klasse
                            // oder für verschiedene Klassen erstellt worden, wird ein anderes Verfahren zum Anlegen von
                            // Klassen und Schülern angewandt.

                            // Abfrage, ob es sich um eine Klassenbezeichnung handelt und keine Stufe
                            if (istKlassenbezeichnung(schuelerKlasse)) {
                                // Daten beinhalten nur eine Klasse
                                // Erzeuge Klasse (Objekt) und schaue, ob diese schon in alleKlassen vorhanden ist,
                                // falls nein, füge sie der Liste hinzu

                                Klasse k = new Klasse(schuelerKlehrer, schuelerKlassenstufe, schuelerKlasse, "", "", "", null, null);
                                // Classes are identified by name and level. Many rows of the same
                                // class therefore add it once, on its first row.
                                if (istEnthaltenKlasse(alleKlassen, k)) {
                                    Hilfsfunktionen.myDebug("Klasse existiert bereits (" + k.getKlName() + ")");
                                } else {
                                    Hilfsfunktionen.myDebug("Füge Klasse hinzu: " + schuelerKlasse);
                                    // The first row of a class decides its class teacher and
                                    // level.
                                    alleKlassen.add(k);
                                }
                            } else {
                                // Für die Daten mehrerer Klassen
                                String klassenbez = "";
                                // When Kurs is empty, klassenbez stays "" (not null), so the
                                // teacher lookup below is not run for this row, no class is
                                // created and klassenBuchstabe stays "".
                                if (!schuelerKurs.equals("")) {
                                    // Klassen und Kurse stehen in einem Feld, wir brauchen den Buchstaben
                                    klassenBuchstabe = schuelerKurs.substring(schuelerKurs.length() - 1, schuelerKurs.length()); // letzter Buchstabe von schuelerKurs
                                    // Only the last character of Kurs is used. For example, Kurs
                                    // "7B" gives "B", and with a class "7B" already known this
                                    // returns "7B". With no class containing "B" it returns null.
                                    klassenbez = getKlassenbezeichnungFromBuchstabe(klassenBuchstabe);
                                }
                                if (klassenbez == null) { // keine Klasse aus Buchstaben ermittelt oder es existiert noch gar keine.
                                    // Dann ermittele Klassenbezeichnung über den Klassenlehrer
                                    klassenbez = getKlassenbezeichnungFromKL(schuelerKlehrer); // nutze Klassennamen aus Objekt
                                }
                                // Only when both lookups fail ("keine Klasse") and no class of
                                // this teacher exists is a class named level plus letter created.
                                // For example, Stufe "7" with letter "B" gives "7B".
                                Hilfsfunktionen.myDebug("Gefundene Klassenbezeichnung: " + klassenbez);

                                // Wenn die Bezeichnung "keine Klasse" ist, dann gibt es die Klasse nicht
                                if ("keine Klasse".equals(klassenbez) && istEnthaltenKlassenlehrer(alleKlassen, schuelerKlehrer) == null) {
                                    // wenn noch keine Klasse für den Klf erzeugt worden ist:
                                    // erzeuge die Klasse
                                    alleKlassen.add(new Klasse(schuelerKlehrer, schuelerKlassenstufe, schuelerKlassenstufe + klassenBuchstabe, "", "", "", null, null));
                                }
                            }

                            // Prüfe, ob der Schüler schon existiert
                            int index = istEnthaltenSchueler(alleSchueler, s);
                            // A known student, matched by name and class teacher, gains one more
                            // grade. A new one is set up and appended.
                            if (index >= 0) {
                                Hilfsfunktionen.myDebug("Schüler existiert bereits (" + s.getName() + ")");
                                // A real class designation from the row overwrites the stored
                                // class. Otherwise the class becomes level plus letter, so the
                                // last row of a student decides the class.
                                if (istKlassenbezeichnung(schuelerKlasse) && alleSchueler.get(index).getKlasse() == null) {
                                    alleSchueler.get(index).setKlasse(schuelerKlasse);
                                } else if (istKlassenbezeichnung(schuelerKlasse)) {
                                    alleSchueler.get(index).setKlasse(schuelerKlasse);
                                } else {
                                    alleSchueler.get(index).setKlasse(schuelerKlassenstufe + klassenBuchstabe);
                                }
                                // Fehlstunden_Ges and Fehlstunden_ue are summed over all rows of
                                // the student; a non-numeric value counts as 0. For example,
                                // stored "3" and a new "2" become "5". The day and class counts
                                // keep the values from the first row.
                                Hilfsfunktionen.myDebug("+++ FZG: " + alleSchueler.get(index).getFzGesamt());
                                // Fehlzeiten aktualisieren
                                alleSchueler.get(index).setFzGesamt(""+(fehlzeit(alleSchueler.get(index).getFzGesamt()) +
                                        fehlzeit(s.getFzGesamt())));
                                alleSchueler.get(index).setFzUnentschuldigt(""+(fehlzeit(alleSchueler.get(index).getFzUnentschuldigt()) +
                                        fehlzeit(s.getFzUnentschuldigt())));
                                // Noteneintrag hinzufügen
                                alleSchueler.get(index).addFach(schuelerFach, schuelerFachLehrer, schuelerFachNote);
                            } else {
                                // New students get their class from the same rule as known ones
                                // before they are appended, so later rows can find them by index.
                                Hilfsfunktionen.myDebug("Schüler existiert nicht (" + s.getName() + ")");
                                if (istKlassenbezeichnung(schuelerKlasse)) {
                                    s.setKlasse(schuelerKlasse);
                                } else {
                                    s.setKlasse(schuelerKlassenstufe + klassenBuchstabe);
                                }
                                // Each row contributes exactly one subject, teacher and grade
                                // entry to its student.
                                s.addFach(schuelerFach, schuelerFachLehrer, schuelerFachNote);
                                alleSchueler.add(s);
                            }
                        }
                    } else {
                        Hilfsfunktionen.myDebug("+++ überpringe Datensatz, da zusammengeführt: " + daten.get(i));
                        fehler = false; // hier reicht es, dass fehler nur einmal genutzt wird, da immer nur der nächste betroffen sein kann
                    }
                }
                // Endverarbeitung und Ausgabe erzeugen
                Hilfsfunktionen.myDebug("##########################################");
                // Summary phase. Students without a class are listed and then assigned one through
                // their class teacher's class.
                Hilfsfunktionen.myDebug("Liste aller Schüler OHNE Klassen:");
                importoutput.setText(importoutput.getText() + "Liste aller gefundenen Schüler OHNE Klassen:\n");
                // Records whether any student lacked a class, so the "all assigned" line is only
                // written when none did.
                boolean e = false;
                for (int i = 0; i < alleSchueler.size(); i++) {
                    // The teacher lookup yields "keine Klasse" when no class of that teacher
                    // exists. The student's class then becomes that text.
                    if (alleSchueler.get(i).getKlasse() == null) {
                        Hilfsfunktionen.myDebug(alleSchueler.get(i).getName());
                        importoutput.setText(importoutput.getText() + alleSchueler.get(i).getName() + "\n");
                        // Klasse über den Klassenlehrer ermitteln
                        alleSchueler.get(i).setKlasse(getKlassenbezeichnungFromKL(alleSchueler.get(i).getKlassenlehrer()));
                        e = true;
                    }
                }
                // Written only if no student needed a class assigned here.
                if (!e) {
                    importoutput.setText(importoutput.getText() + "Alle Schüler sind einer Klasse zugeordnet.\n");
                }
                importoutput.setText(importoutput.getText() + "##########################################\n");
                importoutput.setText(importoutput.getText() + "Liste aller gefundenen Klassen:\n");
                // Each class is listed as name and class teacher, in the order the rows first
                // introduced them.
                for (int i = 0; i < alleKlassen.size(); i++) {
                    importoutput.setText(importoutput.getText() + alleKlassen.get(i).getKlName() + " (" + alleKlassen.get(i).getKlLehrername() + ")\n");
                }

                importoutput.setText(importoutput.getText() + "##########################################\n");
                importoutput.setText(importoutput.getText() + "Liste aller gefundenen Schüler (" + alleSchueler.size() + "):\n");
                // Classes are shown as they stand after the assignment above, including any "keine
                // Klasse".
                for (int i = 0; i < alleSchueler.size(); i++) {
                    importoutput.setText(importoutput.getText() + alleSchueler.get(i).getName() + " (" +
                            alleSchueler.get(i).getKlasse() + ")\n");
                }
            }
            // Same rule as charsetActionPerformed. With the placeholder still selected, a
            // successful parse leaves save off until a real charset is chosen.
            if (!alleKlassen.isEmpty() && charset.getSelectedIndex() > 0) {
                // Daten wurden erfolgreich geladen.
                save.setEnabled(true); // "Ok" aktivieren, speichern wird erlaubt.
            } else {
                save.setEnabled(false);
            }
        }
    };

    /**
     * Inside the anonymous Runnable, "this" is the Runnable, so the error dialog gets its parent
     * frame through this method.
     */
    private JFrame getThis() {
        return this;
    }

    /**
     * Fehlstunden als Zahl; ein leeres Feld zählt als 0.
     */
    private int fehlzeit(String wert) {
        // Any value that istZahl rejects is counted as 0, so absence sums never fail on empty or
        // text fields.
        return Hilfsfunktionen.istZahl(wert) ? Integer.parseInt(wert) : 0;
    }

    /**
     * Decides whether KL_Kürzel names a concrete class or only a level. Empty text, the levels 1
     * to 10, E1, E2 and Q1 to Q4 give false; anything else, such as "7A", gives true.
     */
    private boolean istKlassenbezeichnung(String klassenbezeichnung) {
        Hilfsfunktionen.myDebug("Prüfe Klassenname: " + klassenbezeichnung);
        // The comparison is exact and case-sensitive, which relies on the caller having
        // upper-cased and trimmed the value.
        return !klassenbezeichnung.equals("1") &&
                !klassenbezeichnung.equals("2") &&
                !klassenbezeichnung.equals("3") &&
                !klassenbezeichnung.equals("E1") &&
                !klassenbezeichnung.equals("4") &&
                !klassenbezeichnung.equals("E2") &&
                !klassenbezeichnung.equals("5") &&
                !klassenbezeichnung.equals("Q1") &&
                !klassenbezeichnung.equals("6") &&
                !klassenbezeichnung.equals("Q2") &&
                !klassenbezeichnung.equals("7") &&
                !klassenbezeichnung.equals("Q3") &&
                !klassenbezeichnung.equals("8") &&
                !klassenbezeichnung.equals("Q4") &&
                !klassenbezeichnung.equals("9") &&
                !klassenbezeichnung.equals("10") &&
                !klassenbezeichnung.equals("");
    }

    /**
     * Keeps faecherliste free of duplicate subject and teacher pairs. For example, ("D", "MÜL")
     * read on ten rows is stored once.
     */
    private void addTolisteFaecherLehrer(Fach f) {
        if (istNochNichtInFaecherListe(f)) {
            Hilfsfunktionen.myDebug("Test: Füge Fach hinzu: " + f.getFachName() + " bei " + f.getFachLehrer());
            faecherliste.add(f);
        } else {
            Hilfsfunktionen.myDebug("Test: Füge Fach NICHT hinzu: " + f.getFachName() + " bei " + f.getFachLehrer()
                    + ", ist schon da");
        }
    }

    private boolean istNochNichtInFaecherListe(Fach f) {
        // Two entries only count as equal when both the subject name and the teacher match; the
        // same subject with two teachers gives two entries.
        return faecherliste.stream().noneMatch(falt -> falt.getFachName().equals(f.getFachName())
                && falt.getFachLehrer().equals(f.getFachLehrer()));
    }

    /**
     * Prüft, ob ein Schüler schon in der Liste alleSchueler enthalten ist
     * @param alleSchueler
     * @param schueler
     * @return Index des Schülers oder -1, falls nicht enthalten
     */
    private int istEnthaltenSchueler(ArrayList<Schueler> alleSchueler, Schueler schueler) {
        // Students are matched by name and class teacher, so two students with identical names in
        // different classes stay two entries.
        int index = -1;
        // Returns the first match, or -1 when the loop finds none, which the caller uses to choose
        // between updating and appending.
        for (int i = 0; i < alleSchueler.size(); i++) {
            if (alleSchueler.get(i).getName().equals(schueler.getName())
                    && alleSchueler.get(i).getKlassenlehrer().equals(schueler.getKlassenlehrer())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Classes without a name are skipped. A match needs an equal name and an equal level.
     */
    private boolean istEnthaltenKlasse(ArrayList<Klasse> alleKlassen, Klasse klasse) {
        for (Klasse k : alleKlassen) {
            if (k.getKlName() != null && k.getKlName().equals(klasse.getKlName()) && k.getKlStufe().equals(klasse.getKlStufe())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prüft, ob der Klassenlehrer bereits in der Liste vorhanden ist und gibt dessen Klasse zurück, andernfalls null
     * @param alleKlassen
     * @param klname
     * @return
     */
    private Klasse istEnthaltenKlassenlehrer(ArrayList<Klasse> alleKlassen, String klname) {
        // Returns the first class whose class teacher has this exact name, or null. The parse loop
        // uses null to mean that no class was created for that teacher yet.
        for (Klasse k : alleKlassen) {
            if (k.getKlLehrername().equals(klname)) {
                return k;
            }
        }
        return null;
    }

    /**
     * Sucht die Klassenbezeichnung für übergebenen Klassenlehrer aus der vorhandenen Liste alleKlassen
     * @param klassenlehrer Name des Klassenlehrers
     * @return KlName = Klassenbezeichnung, "keine Klasse" falls nicht gefunden
     */
    private String getKlassenbezeichnungFromKL(String klassenlehrer) {
        // Scans the classes in insertion order, so when a teacher has several classes the first
        // one added wins.
        Hilfsfunktionen.myDebug("Suche Klassenbezeichnung für KL: " + klassenlehrer);
        for (int i = 0; i < alleKlassen.size(); i++) {
            if (alleKlassen.get(i).getKlLehrername().equals(klassenlehrer)) {
                Hilfsfunktionen.myDebug("Gefunden nach KL-Name: " + alleKlassen.get(i).getKlName());
                return alleKlassen.get(i).getKlName();
            }
        }
        // The caller compares against this exact text, both when creating classes and when
        // assigning students in the summary phase.
        return "keine Klasse";
    }

    /*
    Ermittelt die Bezeichnung einer Klasse anhand von Buchstaben, also bspw. A.
    Dazu wird der beim Klassennamen verwendete Buchstabe ausgewertet.
     */
    private String getKlassenbezeichnungFromBuchstabe(String klassenBuchstabe) {
        // Returns the name of the first class, in list order, whose name without its level
        // contains the letter. For example, with "7A" and "7B" known, "B" gives "7B"; with no
        // match it returns null.
        Hilfsfunktionen.myDebug("Suche Klassenbezeichnung nach Buchstabe: " + klassenBuchstabe);
        String temp = "";
        for (int i = 0; i < alleKlassen.size(); i++) {
            if (alleKlassen.get(i).getKlName() != null) {
                // Drops the level before searching for the letter, e.g. "10B" gives "B" and "7B"
                // gives "B". Every class name reaching here starts with its level.
                temp = alleKlassen.get(i).getKlName().substring(alleKlassen.get(i).getKlStufe().length()); // Klassenname ohne die Stufe
                // Regulärer Ausdruck im Sinne von "enthält"
                if (alleKlassen.get(i).getKlName() != null && temp.matches(".*" + klassenBuchstabe + ".*")) {
                    Hilfsfunktionen.myDebug("Klassenbezeichnung gefunden: " + alleKlassen.get(i).getKlName());
                    return alleKlassen.get(i).getKlName();
                }
            }
        }
        return null; // keine Klasse gefunden
    }

    /**
     * Decides whether a row starts a new record: its first field, split on a literal ";", must be
     * a number, and the row must not be an empty separator row.
     */
    private boolean ersteSpalteIstZahl(String datensatz) {
        try {
            // This split always uses ";" and not feldtrenner, so the continuation check follows
            // the semicolon layout of the LUSD export.
            boolean zahl = Hilfsfunktionen.istZahl(Hilfsfunktionen.trenneString(datensatz, ";")[0]);
            boolean leereZeile = datensatz.startsWith(";;;;;;;;");
            return zahl && !leereZeile;
        } catch (ArrayIndexOutOfBoundsException e) {
            Hilfsfunktionen.myDebug("Prüfe auf erste Spalte --> Fehler bei Datensatz (keine Zahl): " + datensatz);
            return false;
        }
    }

    /**
     * Speichert alle Daten in einem eigenen Thread (runVerarbeitung2).
     */
    private void saveDatenLUSD() {
        // Saving runs on its own thread, so the frame stays responsive while the progress bar
        // advances.
        Hilfsfunktionen.myDebug("TEST saveDatenLUSD....");
        Thread t = new Thread(runVerarbeitung2);
        t.start();
    }

    Runnable runVerarbeitung2 = new Runnable() {
        @Override
        public void run() {
            // Classes are written before students, and both report progress on the same bar.
            db.saveKlassen(alleKlassen, getPB());
            db.saveSchueler(alleSchueler, progressbar);
            // After both saves the frame closes itself and the start window returns; no summary or
            // confirmation is shown here.
            cancleActionPerformed(null);
        }
    };

    // Variablendeklaration - nicht modifizieren  
    private ButtonGroup bg_format;
    private JButton cancle;
    /**
     * Holds the placeholder at index 0, followed by the charset names. Only its index and selected
     * text are read elsewhere.
     */
    private JComboBox charset;
    private JLabel charset_label;
    private JTextArea importoutput;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JScrollPane jScrollPane1;
    /**
     * Disabled while a file is parsed or saved. charsetActionPerformed checks this state before
     * enabling save.
     */
    private JButton load_import_file;
    private JProgressBar progressbar;
    private JRadioButton rb_lusdcsv;
    private JRadioButton rb_lusdxml;
    /**
     * Enabled only after a parse that produced classes, with a real charset selected. It is
     * disabled again as soon as saving starts.
     */
    private JButton save;
    // Ende Variablendeklaration                   

    // Fenster zentrieren
    private void initFrame() {
        // The taskbar icon comes from PConfig, and the frame is centered after pack has sized it
        // in initComponents.
        setIconImage(new PConfig().getTaskbarIcon()); // Setze Icon für Taskbar
        Hilfsfunktionen.centerFrame(this);
        // Beim Beenden des Fensters ins Startmenü zurückkehren
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Routes the close box through the cancel path, so the start window always
                // reappears and this frame is disposed.
                cancleActionPerformed(null);
            }
        });
    }
}
