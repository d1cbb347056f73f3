/*
 * Swing dialog that prints conference protocols for the classes of one year group. Each time the
 * dialog is shown, the year groups are loaded from the database into jgstCB. Choosing one loads
 * the classes the database returns for that group and builds a grid of check boxes whose order
 * matches alleKlassen. The print button runs runVerarbeitung through
 * Hilfsfunktionen.starteGesperrt. runVerarbeitung turns every ticked class, its students, grades,
 * remarks and a footer into one flat list of tagged strings, hands that list with the chosen
 * settings to Drucken2, and reports the outcome in the statusMeldungen label.
 */
package printing;

import config.PConfig;

import constants.MyConstants;

import database.DB_Anfragen;

import datatypes.FachMitNote;
import datatypes.Klasse;
import datatypes.Schueler;

import gui.FRAME_SItem;
import gui.GUI_Progress;

import helper.Hilfsfunktionen;

import static helper.Hilfsfunktionen.myDebug;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSeparator;

/**
 * State is shared through fields between the Swing handlers and the print worker: the loaded
 * classes, the check boxes built for them, the students of the current class and the settings
 * controls that the worker reads while it runs.
 */
public class GUI_Drucken_Protokolle extends javax.swing.JDialog {

    /**
     * Classes loaded for the selected year group. Index i here and checkBoxKlassen[i] always
     * describe the same class, and the print worker relies on that pairing when it reads class
     * data for a ticked box.
     */
    ArrayList<Klasse> alleKlassen;
    /**
     * Students of the class being printed, replaced for each class inside runVerarbeitung.
     */
    ArrayList<Schueler> alleSchueler;
    /**
     * Set while printing and passed to Drucken2. It is recomputed from the class at index 0 on
     * every pass of the class loop, so one value applies to the whole print job.
     */
    boolean istOberstufe = false;
    /**
     * Database access handed in by the caller, used for year groups, classes, students and the
     * three kinds of remarks.
     */
    private final DB_Anfragen db;
    /**
     * True only while fillCBJgst replaces the combo box items.
     */
    private boolean isFilling;

    /**
     * Creates new form GUI_Drucken_Protokolle
     */
    public GUI_Drucken_Protokolle(JFrame parent, boolean modal, DB_Anfragen db) {
        super(parent, modal);
        this.db = db;
        // initComponents must run first: initFrame works on the packed dialog, and the year groups
        // are loaded later, when the dialog becomes visible.
        initComponents();
        initFrame();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        hochQuer = new javax.swing.ButtonGroup();
        jLabel1 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();
        protokolleDrucken = new javax.swing.JButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        kListe = new javax.swing.JPanel();
        schliessen = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        fehlzeitenDrucken = new javax.swing.JCheckBox();
        schuelerMitBemerkungenDrucken = new javax.swing.JCheckBox();
        farbdruck = new javax.swing.JCheckBox();
        hoch = new javax.swing.JRadioButton();
        quer = new javax.swing.JRadioButton();
        cb_planartdrucken = new javax.swing.JCheckBox();
        jLabel16 = new javax.swing.JLabel();
        ddb_fontfamily = new javax.swing.JComboBox<>();
        farbdruckBem = new javax.swing.JCheckBox();
        druckAVSV = new javax.swing.JCheckBox();
        jPanel2 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jgstCB = new javax.swing.JComboBox<>();
        statusMeldungen = new javax.swing.JLabel();

        // Closing the window disposes the dialog, the same effect as the schließen button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Drucken");
        // The year groups are reloaded on every componentShown event rather than once in the
        // constructor, so each showing rebuilds the list from the database.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jLabel1.setFont(new java.awt.Font("Noto Sans", 0, 24)); // NOI18N
        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ressources/document-print.png"))); // NOI18N
        jLabel1.setText("Drucken");
        jLabel1.setFocusable(false);

        jScrollPane1.setBorder(null);
        jScrollPane1.setOpaque(false);

        jTextArea1.setEditable(false);
        jTextArea1.setColumns(20);
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(3);
        jTextArea1.setText("Wählen Sie die Klassen aus, für die Sie die Konferenzprotokolle drucken wollen und nehmen Sie Einstellungen für den Druck vor.\nSie können nur Klassen auswählen, die schon besprochen wurden!");
        jTextArea1.setWrapStyleWord(true);
        jTextArea1.setBorder(null);
        jTextArea1.setFocusable(false);
        jTextArea1.setOpaque(false);
        jScrollPane1.setViewportView(jTextArea1);

        protokolleDrucken.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ressources/document-print.png"))); // NOI18N
        protokolleDrucken.setText("Protokolle drucken");
        protokolleDrucken.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                protokolleDruckenActionPerformed(evt);
            }
        });

        jScrollPane2.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Klassenauswahl", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("sansserif", 0, 13), new java.awt.Color(0, 153, 204))); // NOI18N
        jScrollPane2.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        // Zero rows means any number of rows with three columns. fillKlassenliste must therefore
        // add exactly three components per row to keep check box, class name and teacher name
        // aligned.
        kListe.setLayout(new java.awt.GridLayout(0, 3));
        jScrollPane2.setViewportView(kListe);

        schliessen.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ressources/dialog-close2.png"))); // NOI18N
        schliessen.setText("schließen");
        schliessen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                schliessenActionPerformed(evt);
            }
        });

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Einstellungen", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("sansserif", 0, 13), new java.awt.Color(0, 153, 204))); // NOI18N

        // Defaults: absences, grade colour, remark colour, AV/SV and the plan type are ticked. The
        // remarks-only filter starts unticked.
        fehlzeitenDrucken.setSelected(true);
        fehlzeitenDrucken.setText("Fehlzeiten drucken");

        schuelerMitBemerkungenDrucken.setText("nur Schüler mit Bemerkungen drucken");

        farbdruck.setSelected(true);
        farbdruck.setText("Farbdruck (Noten)");

        // The group makes the two orientation buttons exclusive. The print worker only asks
        // whether hoch is selected, so any other state prints landscape.
        hochQuer.add(hoch);
        hoch.setSelected(true);
        hoch.setText("Hochformat (Voreinst.)");

        hochQuer.add(quer);
        quer.setText("Querformat");

        cb_planartdrucken.setSelected(true);
        cb_planartdrucken.setText("Planart und Seitenzahlen drucken");

        jLabel16.setText("Schriftfamilie:");
        jLabel16.setFocusable(false);

        // The selected entry is passed as text to Drucken2 as the font family.
        ddb_fontfamily.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "san-serif", "serif" }));
        ddb_fontfamily.setToolTipText("");

        farbdruckBem.setSelected(true);
        farbdruckBem.setText("Farbdruck (Bemerkungen)");

        druckAVSV.setSelected(true);
        druckAVSV.setText("AV/SV drucken");

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(farbdruck)
                            .addComponent(fehlzeitenDrucken)
                            .addComponent(schuelerMitBemerkungenDrucken)
                            .addComponent(cb_planartdrucken)
                            .addComponent(farbdruckBem))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 52, Short.MAX_VALUE)
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(hoch)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(jLabel16)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(ddb_fontfamily, javax.swing.GroupLayout.PREFERRED_SIZE, 188, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addComponent(quer)))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(druckAVSV)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(fehlzeitenDrucken)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(schuelerMitBemerkungenDrucken)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(farbdruck)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(farbdruckBem)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(druckAVSV)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cb_planartdrucken))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(ddb_fontfamily, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel16))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(hoch)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(quer)))
                .addContainerGap())
        );

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Jahrgangsstufe", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("sansserif", 0, 13), new java.awt.Color(0, 153, 204))); // NOI18N

        jLabel2.setText("Jahrgangsstufe wählen:");
        jLabel2.setFocusable(false);

        // Every action event of the combo box reloads the class list, including the events fired
        // while fillCBJgst rebuilds the items.
        jgstCB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jgstCBActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel2)
                .addGap(18, 18, 18)
                .addComponent(jgstCB, javax.swing.GroupLayout.PREFERRED_SIZE, 111, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jgstCB, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(15, Short.MAX_VALUE))
        );

        statusMeldungen.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ressources/information.png"))); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(statusMeldungen, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(schliessen)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(protokolleDrucken))
                    .addComponent(jLabel1, javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2)
                    .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addGap(18, 18, 18)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 202, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(statusMeldungen, javax.swing.GroupLayout.PREFERRED_SIZE, 41, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(schliessen)
                    .addComponent(protokolleDrucken))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void formComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        fillCBJgst();
    }//GEN-LAST:event_formComponentShown

    /**
     * Rebuilds the class grid for the selected year group. Index 0 is the "---" placeholder and -1
     * means nothing is selected. Both leave the old grid and the arrays untouched.
     */
    private void fillKlassenliste() {
        if (jgstCB.getSelectedIndex() > 0) {
            // Old rows are removed first, otherwise a second year group's classes would be
            // appended below the first.
            kListe.removeAll();
            alleKlassen = db.getAlleBesprochenenKlassenFromJgstAsKlasse(jgstCB.getSelectedItem().toString());
            statusMeldungen.setText("Es wurden " + alleKlassen.size() + " Klassen gefunden.");
            // A fresh array per load, with length equal to alleKlassen.size(). The print loop uses
            // that length as its bound, so both sizes must stay equal.
            checkBoxKlassen = new JCheckBox[alleKlassen.size()];
            checkBoxAlleKlassen = new JCheckBox();
            // Header row: the "alle Klassen" box, its label and an empty cell fill the three
            // columns. Three separators then fill the next row.
            kListe.add(checkBoxAlleKlassen);
            kListe.add(new JLabel("alle Klassen"));
            kListe.add(new JLabel(""));
            kListe.add(new JSeparator());
            kListe.add(new JSeparator());
            kListe.add(new JSeparator());
            // Each class adds three cells: check box, class name and teacher name. For example, 4
            // classes give 2 + 4 = 6 grid rows.
            for (int i = 0; i < alleKlassen.size(); i++) {
                myDebug("add CB " + i);
                checkBoxKlassen[i] = new JCheckBox();
                kListe.add(checkBoxKlassen[i]);
                kListe.add(new JLabel(alleKlassen.get(i).getKlName()));
                kListe.add(new JLabel(alleKlassen.get(i).getKlLehrername()));
            }
            // Components were added to a container that may already be visible, so the layout is
            // recomputed for them to appear.
            kListe.revalidate();
            jScrollPane2.revalidate();
        }
    }

    /**
     * Print worker. It builds druckListe, a list of lines whose text before the first "###"
     * selects the style, plus bare markers such as BLOCKANFANG, BLOCKENDE and newpage. It then
     * passes the list to Drucken2 and updates the status label.
     */
    Runnable runVerarbeitung = new Runnable() {
        @Override
        public void run() {
            // The progress window is created for every run but only made visible once a selection
            // exists. Without one, the user only sees the red status message.
            GUI_Progress pgFrame = new GUI_Progress();
            MyProgressBar myPB = new MyProgressBar();
            myPB.setVisible(true);
            myPB.setIndeterminate(true);
            //TODO: proz. 
            pgFrame.addToPanel(myPB);
            pgFrame.setMeldungstext("Seiten werden generiert. Bitte warten.");

            // These starting widths are replaced after the class loop by maxColumns equal widths.
            int headerwidths[] = {15, 30, 10, 15, 15, 15};
            // Starting at 1 keeps the later 100 / maxColumns from dividing by zero when no printed
            // student has any subjects.
            int maxColumns = 1;   // mind. 1 Spalte !

            // Klassenliste ist erst nach Wahl einer Jahrgangsstufe gefüllt
            if (checkBoxKlassen != null
                    && (checkBoxAlleKlassen.isSelected() || mindestensEineKlasseGewaehlt(checkBoxKlassen))) {

                // Reached only when a class list has been loaded and either the all box or at
                // least one class box is ticked.
                pgFrame.setVisible(true);

                // druckdaten
                ArrayList<String> druckListe = new ArrayList<>();
                // druckListe collects every line of the whole job across all classes. faecher and
                // fehlzeiten are reused for each student.
                ArrayList<FachMitNote> faecher = new ArrayList<>();
                String fehlzeiten = "";

                // Walks all loaded classes in grid order. A class is printed when its own box or
                // the all box is ticked, and each printed class forms one page.
                for (int i = 0; i < checkBoxKlassen.length; i++) {
                    istOberstufe = Hilfsfunktionen.istOberstufe(alleKlassen.get(0).getKlStufe());
                    myDebug("INFO: istOberstufe=" + istOberstufe);
                    if (checkBoxKlassen[i].isSelected() || checkBoxAlleKlassen.isSelected()) {
                        // h1: Seitentitel // h2: Untertitel1 // sub: Untertitel2 // normal: normaler Text // footer: Fußzeile 
                        druckListe.add("h1###" + "Protokoll der Notenkonferenz vom " + alleKlassen.get(i).getKlDatum());
                        druckListe.add("h2###" + "Klasse: " + alleKlassen.get(i).getKlName()  + ", Klassenlehrer/in: " + alleKlassen.get(i).getKlLehrername());
                        druckListe.add("sub###" + "Beginn: " + alleKlassen.get(i).getBeginn().getMyTime() + " Ende: " + alleKlassen.get(i).getEnde().getMyTime());
                        // lange anwliste
                        String anwliste = alleKlassen.get(i).getKlAnwesenheitsliste();
                        // Attendance lists of 75 characters or more are wrapped over several sub
                        // lines. Shorter ones are printed on one sub line with the label.
                        int grenze = 75;
                        myDebug("TEST: DRUCK anwliste=" + anwliste);
                        myDebug("TEST: DRUCK Länge anwliste=" + anwliste.length());
                        // Integer division: a length of 74 gives 0 and stays on one line. A length
                        // of 75 or 150 gives 1 or 2 and enters the wrapping branch.
                        if ((anwliste.length() / grenze) >= 1) {
                            // Tokens are split on single spaces. Each line is filled while its
                            // current length, one space and the next token stay below 75
                            // characters, with the "sub###" prefix counted too.
                            String[] aliste = anwliste.split(" ");
                            myDebug("TEST: DRUCK Anzahl Kürzel=" + aliste.length);
                            // The first line starts at 25 characters ("sub###" plus the label and
                            // its colon and space). The tokens on it can therefore add at most 49
                            // more characters, each token also costing one space.
                            String anwlistestring = "sub###Anwesenheitsliste: ";
                            int s = 0;
                            while (s < aliste.length) {
                                myDebug("INFO bearbeite: " + aliste[s]);
                                // Example: a line of length 70 and the token "XYZ" give 70 + 1 + 3
                                // = 74, which is below 75, so the token is appended and the line
                                // reaches 74. The next token no longer fits, so the line is stored
                                // and a new "sub###" line is started.
                                if (anwlistestring.length()   // s.o
                                        + 1                   // für das Leerzeichen
                                        + aliste[s].length() < grenze) {
                                    anwlistestring = anwlistestring + " " + aliste[s];
                                    myDebug("TEST: DRUCK füge Kürzel hinzu: " + s);
                                    // s only advances when a token was placed, so a token that did
                                    // not fit is tried again on the fresh line in the next pass.
                                    s++;
                                    // After the last token the open line is stored here, because
                                    // the loop then ends without reaching the else branch.
                                    if (s >= aliste.length) {
                                        myDebug("TEST: DRUCK füge letzte Zeile hinzu");
                                        druckListe.add(anwlistestring);
                                    }
                                } else {
                                    druckListe.add(anwlistestring);
                                    myDebug("TEST: DRUCK füge Zeile hinzu, setze neue Zeile");
                                    // Continuation lines carry only the sub prefix, without the
                                    // label, and start filling from 6 characters.
                                    anwlistestring = "sub###";
                                }
                            }
                        } else {
                            druckListe.add("sub###" + "Anwesenheitsliste: " + anwliste);
                        }
                        // A line holding a single space separates the class header from the first
                        // student block.
                        druckListe.add("normalfett### ");  // Blind

                        // Alle Schüler aus Klasse bearbeiten
                        alleSchueler = db.getAlleSchuelerAusKlasse(alleKlassen.get(i).getKlName());
                        myDebug("Anzahl Schüler zum Druck: " + alleSchueler.size());
                        for (int s = 0; s < alleSchueler.size(); s++) {
                            // Progress advances per student within the current class and restarts
                            // at 1 for each class.
                            myPB.updateValue(s + 1);
                            Schueler schueler = alleSchueler.get(s);
                            myDebug("Betrachte Schüler (" + s + "): " + schueler.getName() + " aus Klasse: " + schueler.getKlasse());
                            // Remarks of kinds BEMTYPE_MANUELL and BEMTYPE_AUTO are joined into one
                            // text. BEMTYPE_LUSD is kept apart as the LUSD remarks.
                            String bemerkungen = FRAME_SItem.makeBemerkungenFromArray(db.getAlleBemerkungenVonSchueler(schueler.getSID(), MyConstants.BEMTYPE_MANUELL));
                            // The two lists are joined with " \n", so with no remarks of either
                            // kind bemerkungen is " \n". The checks below trim it, which reduces
                            // that to "".
                            bemerkungen = bemerkungen + " \n" + FRAME_SItem.makeBemerkungenFromArray(db.getAlleBemerkungenVonSchueler(schueler.getSID(), MyConstants.BEMTYPE_AUTO));
                            String bemerkungenLUSD = FRAME_SItem.makeBemerkungenFromArray(db.getAlleBemerkungenVonSchueler(schueler.getSID(), MyConstants.BEMTYPE_LUSD));
                            // Placeholders are replaced with the student's name only in the
                            // manual/auto text. The LUSD text is printed as returned.
                            bemerkungen = Hilfsfunktionen.replacePlaceholder(schueler.getName(), bemerkungen);
                            // With the filter unticked, every student is printed. With it ticked,
                            // only students whose combined or LUSD text is not blank are printed.
                            // Example: " \n" and "" are both blank after trimming, so such a
                            // student is skipped.
                            if ((schuelerMitBemerkungenDrucken.isSelected()
                                    && (!bemerkungen.trim().equals("")
                                    || !bemerkungenLUSD.trim().equals("")))
                                    || !schuelerMitBemerkungenDrucken.isSelected()) {
                                // Block anfang
                                druckListe.add("BLOCKANFANG");
                                // daten für Schüler
                                // Name + Fehlzeiten
                                fehlzeiten = "";
                                // fehlzeiten is reset for each student, so an unticked box never
                                // carries the previous student's text. When ticked, three pairs
                                // are appended, for example " (FT-Kl:5/1; FT:3/0; FStd:12/2)".
                                if (fehlzeitenDrucken.isSelected()) {
                                    fehlzeiten = " (FT-Kl:" + alleSchueler.get(s).getFzGesamt()
                                            + "/" + alleSchueler.get(s).getFzUnentschuldigt()
                                            + "; FT:" + schueler.getFzKlasse()
                                            + "/" + alleSchueler.get(s).getFzKlasseUnentschuldigt()
                                            + "; FStd:" + alleSchueler.get(s).getFzTage()
                                            + "/" + alleSchueler.get(s).getFzTageUnentschuldigt()
                                            + ")";
                                }
                                // trim only strips outer whitespace, so with absences the space
                                // between the name and the bracket is kept.
                                druckListe.add("normalfett###" + (alleSchueler.get(s).getName() + fehlzeiten).trim());
                                // Noten
                                faecher = schueler.getFaecher();
                                // Tabellenkopf
                                String tableHead = "defhead###";
                                // The header, grade and teacher rows share the same subject order,
                                // and each cell is followed by "###". Example: subjects D and M
                                // give "defhead###D###M###", then "def###2###3###", then the
                                // matching teacher row.
                                for (int f = 0; f < faecher.size(); f++) {
                                    tableHead = tableHead + faecher.get(f).getFachName() + "###";
                                }
                                // By the end, maxColumns holds the largest subject count of all
                                // printed students in all printed classes.
                                if (faecher.size() > maxColumns) {
                                    maxColumns = faecher.size();
                                }
                                druckListe.add(tableHead);
                                // Tabelleninhalte Note
                                String tableContent = "def###";
                                for (int f = 0; f < faecher.size(); f++) {
                                    tableContent = tableContent + faecher.get(f).getFachNote() + "###";
                                }
                                druckListe.add(tableContent);
                                // Tabelleninhalte Fachlehrer
                                String tableContent2 = "def###";
                                for (int f = 0; f < faecher.size(); f++) {
                                    tableContent2 = tableContent2 + faecher.get(f).getFachLehrer() + "###";
                                }
                                druckListe.add(tableContent2);
                                // AV/SV
                                if (druckAVSV.isSelected()) {
                                    // The AV/SV line is added only when the AV text is non-null
                                    // and non-empty. The SV value is appended as returned.
                                    if ((alleSchueler.get(s) != null)
                                            && (alleSchueler.get(s).getAv() != null)
                                            && !alleSchueler.get(s).getAv().isEmpty()) {
                                        druckListe.add("normal###" + "Arbeitsverhalten: " + alleSchueler.get(s).getAv() + " / Sozialverhalten: " + alleSchueler.get(s).getSv());
                                    }
                                }
                                // Bemerkungen
                                if ((alleSchueler.get(s) != null)
                                        && (bemerkungen != null)
                                        && (!bemerkungen.trim().equals("")
                                        || !bemerkungenLUSD.trim().equals(""))) {
                                    // Each kind gets its own line only when it is not blank:
                                    // manual/auto remarks in the normalrot style, LUSD remarks in
                                    // normal. Example: " \n" with the LUSD text "x" prints only
                                    // the LUSD line.
                                    if (!bemerkungen.isBlank()) {
                                        druckListe.add("normalrot###" + "Bemerkungen: " + bemerkungen);
                                    }
                                    if (!bemerkungenLUSD.isBlank()) {
                                        druckListe.add("normal###" + "LUSD-Bemerkungen: " + bemerkungenLUSD);
                                    }
                                } else {
                                    // When both kinds are blank the student still gets a line
                                    // saying there are none. With the filter ticked, such students
                                    // were already skipped, so this line appears only with the
                                    // filter unticked.
                                    druckListe.add("normal###" + "Bemerkungen: keine");
                                }
                                // Infos
                                druckListe.add("normalfett### ");
                                // Block ende
                                druckListe.add("BLOCKENDE");
                            }
                        }
                        // Fußzeile
                        druckListe.add("BLOCKANFANG");
                        druckListe.add("protokoll###Protokoll (" + alleKlassen.get(i).getKlProtokollant() + ")");
                        druckListe.add("normal### ");
                        // School name and postal code are read from the configured directory. If
                        // anything here throws, break leaves the class loop at once. No later
                        // class is added, and the BLOCKENDE and newpage below are skipped for this
                        // class.
                        try {
                            druckListe.add("copy###Erstellt mit: KoLiTo, " + PConfig.getCOPYRIGHT());
                            druckListe.add("licence###lizenziert für: " + Hilfsfunktionen.getSchulname(PConfig.getVerzeichnis())
                                    + " (" + Hilfsfunktionen.getPlzSchulort(PConfig.getVerzeichnis()) + ")");
                        } catch (Exception e) {
                            myDebug("Fehler: " + e.getLocalizedMessage());
                            break;
                        }
                        druckListe.add("BLOCKENDE");
                        // Füge neue Seite hinzu
                        druckListe.add("newpage");
                    }
                }
                //Entferne letzte neue Seite (statt Leerseite)
                if (!druckListe.isEmpty()) {
                    // After a normal run the last entry is the newpage of the last printed class.
                    // Removing it keeps the job from ending on an empty page.
                    druckListe.remove(druckListe.size() - 1);
                }
                // With debug on, the whole list is logged line by line between two marker lines.
                if (PConfig.getDebug()) {
                    myDebug("TEST ------------------");
                    druckListe.forEach(z -> {
                        myDebug("TEST " + z);
                    });
                    myDebug("TEST ------------------");
                }

                //Breiten für die Spalten setzen (vom Maximal-Wert ableiten 
                headerwidths = new int[maxColumns];
                // Integer division: 7 subjects give 14 per cell (98 in all), and 3 give 33.
                int widthCell = (100 / maxColumns);
                myDebug("--- BREITE einer ZELLE: " + widthCell);
                for (int i = 0; i < headerwidths.length; i++) {
                    headerwidths[i] = widthCell;
                }
                // Drucke 
                if (hoch.isSelected()) {
                    // Both calls are the same except for the orientation string: "portrait" here,
                    // "landscape" in the else branch. The created object is not stored.
                    new Drucken2(null,
                            "portrait",
                            "Konferenzprotokoll",
                            cb_planartdrucken.isSelected(),
                            druckListe,
                            statusMeldungen,
                            false,
                            // SCHRIFTGRÖßE !
                            Drucken2_Konfiguration.SCHRIFT_KLEIN,
                            true,
                            true,
                            ddb_fontfamily.getSelectedItem().toString(),
                            farbdruck.isSelected(),
                            istOberstufe,
                            false,
                            farbdruckBem.isSelected()
                    );
                } else {
                    new Drucken2(null,
                            "landscape",
                            "Konferenzprotokoll",
                            cb_planartdrucken.isSelected(),
                            druckListe,
                            statusMeldungen,
                            false,
                            // SCHRIFTGRÖßE !
                            Drucken2_Konfiguration.SCHRIFT_KLEIN,
                            true,
                            true,
                            ddb_fontfamily.getSelectedItem().toString(),
                            farbdruck.isSelected(),
                            istOberstufe,
                            false,
                            farbdruckBem.isSelected()
                    );
                }
                // Runs once Drucken2 has returned. The progress window is closed and the status
                // turns black, replacing a red message from an earlier attempt.
                myPB.killPB();
                pgFrame.dispose();
                statusMeldungen.setForeground(Color.black);
                statusMeldungen.setText("Die Protokolldatei wurde gedruckt.");
            } else {
                // Red text marks the missing selection. The next successful run sets the colour
                // back to black.
                statusMeldungen.setForeground(Color.red);
                statusMeldungen.setText("Bitte wählen Sie mindestens eine Klasse aus!");
            }
        }
    };

    private javax.swing.JCheckBox cb_planartdrucken;
    private javax.swing.JComboBox ddb_fontfamily;
    private javax.swing.JCheckBox druckAVSV;
    private javax.swing.JCheckBox farbdruck;
    private javax.swing.JCheckBox farbdruckBem;
    private javax.swing.JCheckBox fehlzeitenDrucken;
    private javax.swing.JRadioButton hoch;
    private javax.swing.ButtonGroup hochQuer;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTextArea jTextArea1;
    private javax.swing.JComboBox<String> jgstCB;
    private javax.swing.JPanel kListe;
    private javax.swing.JButton protokolleDrucken;
    private javax.swing.JRadioButton quer;
    private javax.swing.JButton schliessen;
    private javax.swing.JCheckBox schuelerMitBemerkungenDrucken;
    private javax.swing.JLabel statusMeldungen;
    /**
     * Null until a year group above index 0 has been chosen. The print worker checks for null
     * before reading it.
     */
    JCheckBox[] checkBoxKlassen;
    /**
     * Checked in addition to the per-class boxes. When ticked, every loaded class is printed
     * whatever its own box shows.
     */
    JCheckBox checkBoxAlleKlassen;
    // End of variables declaration//GEN-END:variables

    private void protokolleDruckenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_protokolleDruckenActionPerformed
        // A new thread is started on every click, so the dialog can still repaint while the pages
        // are generated. Until it ends, printing and the year group cannot be chosen again.
        Hilfsfunktionen.starteGesperrt(runVerarbeitung, protokolleDrucken, jgstCB);
    }//GEN-LAST:event_protokolleDruckenActionPerformed

    private void schliessenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_schliessenActionPerformed
        dispose();
    }//GEN-LAST:event_schliessenActionPerformed

    /**
     * Called for every action event of jgstCB. fillKlassenliste decides whether the selection is a
     * real year group.
     */
    private void jgstCBActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jgstCBActionPerformed
        fillKlassenliste();
    }//GEN-LAST:event_jgstCBActionPerformed

    /**
     * Returns true at the first ticked class box, and false for an empty array. The all box is not
     * part of the array, so the caller checks it separately.
     */
    private boolean mindestensEineKlasseGewaehlt(JCheckBox[] checkBoxKlassen) {
        for (int i = 0; i < checkBoxKlassen.length; i++) {
            if (checkBoxKlassen[i].isSelected()) {
                return true;
            }
        }
        return false;
    }

    private void initFrame() {
        // The taskbar icon comes from a new PConfig instance. Centring runs after initComponents
        // has packed the dialog to its size.
        this.setIconImage(new PConfig().getTaskbarIcon());
        Hilfsfunktionen.centerFrame(this);
    }

    private void fillCBJgst() {
        myDebug("INFO ### fülle Jgst CB");
        // isFilling brackets the rebuild. The removals and additions fire jgstCB action events
        // meanwhile, which fillKlassenliste ignores because the selection is then -1 or the
        // placeholder at 0.
        isFilling = true;
        jgstCB.removeAllItems();
        // The "---" placeholder at index 0 stands for no year group. Showing the dialog therefore
        // never loads classes by itself, and the user must pick an entry.
        jgstCB.addItem("---");
        ArrayList<String> jgst = db.getAlleJgst();
        jgst.forEach((item) -> {
            jgstCB.addItem(item);
        });
        isFilling = false;
    }
}
