/*
 * Dialog that prints either the class averages of one year level or the pupil averages of one
 * class. Each time the dialog is shown, both combo boxes are refilled from DB_Anfragen. A print
 * button first checks for a real selection, then starts a thread that builds a list of
 * "tag###cell###cell" lines and hands it, with a column configuration, to Drucken2. Drucken2 opens
 * the print dialog and prints, and it writes a cancellation or printer error into statusMeldungen.
 * The table rows are wrapped in BLOCKANFANG and BLOCKENDE, so Drucken2 keeps them on one page when
 * they fit.
 */
package printing;

import config.PConfig;

import database.DB_Anfragen;

import datatypes.Schueler;

import helper.Hilfsfunktionen;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Dialog zum Drucken der Statistiken: die Klassendurchschnitte einer Jahrgangsstufe oder die
 * Durchschnitte der Schüler einer Klasse, wie sie das Statistikfenster zeigt.
 */
public class GUI_Drucken_Statistik extends javax.swing.JDialog {

    /**
     * Source of year levels, classes, class teachers and pupils; it is set once in the constructor
     * and queried on every show and every print.
     */
    private final DB_Anfragen db;

    /**
     * Creates new form GUI_Drucken_Statistik
     */
    public GUI_Drucken_Statistik(javax.swing.JDialog parent, boolean modal, DB_Anfragen db) {
        super(parent, modal);
        this.db = db;
        // initComponents must run before initFrame: it creates the components and ends with
        // pack(), and centerFrame needs that packed size to place the window.
        initComponents();
        initFrame();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jgstCB = new javax.swing.JComboBox<>();
        jgstDrucken = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        klasseCB = new javax.swing.JComboBox<>();
        klasseDrucken = new javax.swing.JButton();
        statusMeldungen = new javax.swing.JLabel();
        schliessen = new javax.swing.JButton();

        // Closing the window disposes the dialog, the same as the schliessen button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Drucken");
        // The combo boxes are filled here rather than in the constructor, so classes added since
        // the last opening show up without creating a new dialog.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jLabel1.setFont(new java.awt.Font("Noto Sans", 0, 24)); // NOI18N
        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ressources/document-print.png"))); // NOI18N
        jLabel1.setText("Statistik drucken");
        jLabel1.setFocusable(false);

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Klassen- und Jahrgangsdurchschnitte", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("sansserif", 0, 13), new java.awt.Color(0, 153, 204))); // NOI18N

        jLabel2.setText("Jahrgangsstufe:");
        jLabel2.setFocusable(false);

        jgstDrucken.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ressources/document-print.png"))); // NOI18N
        jgstDrucken.setText("Jahrgangsstufe drucken");
        jgstDrucken.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jgstDruckenActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel2)
                .addGap(18, 18, 18)
                .addComponent(jgstCB, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jgstDrucken)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jgstCB, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jgstDrucken))
                .addContainerGap())
        );

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Schülerdurchschnitte", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("sansserif", 0, 13), new java.awt.Color(0, 153, 204))); // NOI18N

        jLabel3.setText("Klasse:");
        jLabel3.setFocusable(false);

        klasseDrucken.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ressources/document-print.png"))); // NOI18N
        klasseDrucken.setText("Klasse drucken");
        klasseDrucken.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                klasseDruckenActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel3)
                .addGap(18, 18, 18)
                .addComponent(klasseCB, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(klasseDrucken)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(klasseCB, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(klasseDrucken))
                .addContainerGap())
        );

        // The vertical layout below fixes this label at a height of 41, so changing message texts
        // do not resize the dialog.
        statusMeldungen.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ressources/information.png"))); // NOI18N

        schliessen.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ressources/dialog-close2.png"))); // NOI18N
        schliessen.setText("schließen");
        schliessen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                schliessenActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(statusMeldungen, javax.swing.GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
                    .addComponent(schliessen))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addGap(18, 18, 18)
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(statusMeldungen, javax.swing.GroupLayout.PREFERRED_SIZE, 41, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(schliessen)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void formComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        // Index 0 bleibt der Platzhalter; gedruckt wird nur eine echte Auswahl.
        jgstCB.removeAllItems();
        jgstCB.addItem("---");
        // Year levels follow the placeholder in the order the database returns them.
        db.getAlleJgst().forEach(jgstCB::addItem);
        klasseCB.removeAllItems();
        klasseCB.addItem("---");
        db.getAlleKlassen().forEach(klasseCB::addItem);
    }//GEN-LAST:event_formComponentShown

    private void jgstDruckenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jgstDruckenActionPerformed
        // Index 0 is the "---" placeholder, so with no selection, or an empty database, nothing is
        // printed and only the red hint is shown.
        if (jgstCB.getSelectedIndex() > 0) {
            // The selection is read on the event thread and captured in a local variable, so
            // changing the combo box while printing does not affect the running job.
            String jgst = jgstCB.getSelectedItem().toString();
            // The worker thread runs both the database queries and the Drucken2 constructor, which
            // blocks in the print dialog and while printing; the dialog stays responsive
            // meanwhile.
            new Thread(() -> drucke(erstelleDruckListeJgst(jgst), Drucken2_Konfiguration_Spalten.getDruckStatistikenJG_columns())).start();
        } else {
            // The red colour stays until drucke sets the label back to black.
            statusMeldungen.setForeground(Color.red);
            statusMeldungen.setText("Bitte wählen Sie eine Jahrgangsstufe aus!");
        }
    }//GEN-LAST:event_jgstDruckenActionPerformed

    private void klasseDruckenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_klasseDruckenActionPerformed
        if (klasseCB.getSelectedIndex() > 0) {
            String klasse = klasseCB.getSelectedItem().toString();
            // Same flow as for a year level, but with the column configuration for pupil rows.
            new Thread(() -> drucke(erstelleDruckListeKlasse(klasse), Drucken2_Konfiguration_Spalten.getDruckStatistikenKL_columns())).start();
        } else {
            statusMeldungen.setForeground(Color.red);
            statusMeldungen.setText("Bitte wählen Sie eine Klasse aus!");
        }
    }//GEN-LAST:event_klasseDruckenActionPerformed

    private void schliessenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_schliessenActionPerformed
        dispose();
    }//GEN-LAST:event_schliessenActionPerformed

    /**
     * Eine Zeile je Klasse der Stufe mit dem Durchschnitt der DS-Noten ihrer Schüler (Schüler ohne
     * DS-Note zählen nicht) und die Zeile "gesamt", wie im Statistikfenster.
     */
    ArrayList<String> erstelleDruckListeJgst(String jgst) {
        // Builds the year-level table. Example: a class with DS notes 2.0, 3.0 and a pupil at -1
        // gives klDS 5.0 and anzahl 2, so 2.5 is printed for that class.
        ArrayList<String> druckListe = new ArrayList<>();
        druckListe.add("h1###Klassen- und Jahrgangsdurchschnitte");
        druckListe.add("h2###Jahrgangsstufe: " + jgst);
        druckListe.add("BLOCKANFANG");
        druckListe.add("defhead###Klasse###Klassenleitung###Durchschnitt");
        ArrayList<String> alleKlassen = db.getAlleKlassenFromJgst(jgst);
        // Running sum and count of the printed class averages, used only for the "gesamt" row.
        double summeKL = 0;
        int anzahlKL = 0;
        for (String klasse : alleKlassen) {
            double klDS = 0;
            int anzahl = 0;
            for (Schueler s : db.getAlleSchuelerAusKlasse(klasse)) {
                // -1 marks a pupil without a DS note; such a pupil adds neither to the sum nor to
                // the count.
                if (s.getDSNote() != -1) {
                    klDS += s.getDSNote();
                    anzahl++;
                }
            }
            // Klassen ohne DS-Note: "-", sie zählen nicht für "gesamt"
            if (anzahl == 0) {
                druckListe.add("def###" + klasse + "###" + db.getKlassenlehrer(klasse) + "###-");
                // continue skips the totals, so a class without notes does not pull the overall
                // average towards 0.
                continue;
            }
            druckListe.add("def###" + klasse + "###" + db.getKlassenlehrer(klasse) + "###" + Hilfsfunktionen.runde(klDS / anzahl, 1));
            // The rounded value is summed, so "gesamt" is the average of the figures actually
            // printed, and each class counts once whatever its size. Example: 2.5 and 3.0 give 5.5
            // / 2 = 2.75, and runde(2.75, 1) prints 2.8.
            summeKL += Hilfsfunktionen.runde(klDS / anzahl, 1);
            anzahlKL++;
        }
        // The middle cell is a single space, which Drucken2 trims, so the teacher column prints
        // empty. With anzahlKL 0, "-" is printed instead of dividing 0 by 0.
        druckListe.add("def###gesamt### ###" + (anzahlKL == 0 ? "-" : Hilfsfunktionen.runde(summeKL / anzahlKL, 1)));
        druckListe.add("BLOCKENDE");
        druckListe.add("copy###Erstellt mit: KoLiTo, " + PConfig.getCOPYRIGHT());
        return druckListe;
    }

    /**
     * Eine Zeile je Schüler der Klasse mit seiner DS-Note, "-" ohne DS-Note.
     */
    ArrayList<String> erstelleDruckListeKlasse(String klasse) {
        // Builds the class table: a heading with class and teacher, then one row per pupil in the
        // order the database returns them.
        ArrayList<String> druckListe = new ArrayList<>();
        druckListe.add("h1###Schülerdurchschnitte");
        druckListe.add("h2###Klasse: " + klasse + ", Klassenlehrer/in: " + db.getKlassenlehrer(klasse));
        druckListe.add("BLOCKANFANG");
        druckListe.add("defhead###Name###Durchschnitt");
        for (Schueler s : db.getAlleSchuelerAusKlasse(klasse)) {
            // A single DS note is rounded to one decimal, for example 2.46 becomes 2.5; -1 prints
            // as "-".
            druckListe.add("def###" + s.getName() + "###" + (s.getDSNote() == -1 ? "-" : Hilfsfunktionen.runde(s.getDSNote(), 1)));
        }
        druckListe.add("BLOCKENDE");
        druckListe.add("copy###Erstellt mit: KoLiTo, " + PConfig.getCOPYRIGHT());
        return druckListe;
    }

    /**
     * Läuft in einem eigenen Thread; Drucken2 meldet einen Abbruch oder Fehler in statusMeldungen.
     */
    private void drucke(ArrayList<String> druckListe, ArrayList<Drucken2_Konfiguration_Spalten.Spalte> spalten) {
        // Set before Drucken2 starts. If the user cancels or printing fails, Drucken2 replaces
        // this text with a red message; otherwise this text stays.
        statusMeldungen.setForeground(Color.black);
        statusMeldungen.setText("Die Statistik wurde an den Drucker gegeben.");
        // Portrait pages carry "Statistik" and "Seite n von m" at the foot, in normal size and a
        // sans-serif font (Drucken2 maps every value but "serif" to sans-serif). No cell or line
        // is printed red, because farbdruck and farbdruckBemerkungen are false.
        new Drucken2(spalten, "portrait", "Statistik", true, druckListe, statusMeldungen, false,
                Drucken2_Konfiguration.SCHRIFT_NORMAL, true, true, "san-serif", false, false, false, false);
    }

    private void initFrame() {
        // Sets the window icon, then centers the already packed dialog.
        setIconImage(new PConfig().getTaskbarIcon());
        Hilfsfunktionen.centerFrame(this);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    /**
     * Holds the "---" placeholder at index 0, followed by the year levels.
     */
    private javax.swing.JComboBox<String> jgstCB;
    private javax.swing.JButton jgstDrucken;
    /**
     * Holds the "---" placeholder at index 0, followed by the classes.
     */
    private javax.swing.JComboBox<String> klasseCB;
    private javax.swing.JButton klasseDrucken;
    private javax.swing.JButton schliessen;
    /**
     * Shows selection hints and print status; both the event thread and the print thread write to
     * it.
     */
    private javax.swing.JLabel statusMeldungen;
    // End of variables declaration//GEN-END:variables
}
