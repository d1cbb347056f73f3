/*
 * Shows a non-modal statistics dialog with three tabs of grade averages, all read through
 * DB_Anfragen: one row per class of a chosen year, one row per pupil of a chosen class, and one
 * row per subject. getInstance creates a single shared dialog. Each time the window is shown,
 * formComponentShown refills both combo boxes and the subject table. After that, picking an entry
 * or a radio button reloads the matching JTable by building a fresh DefaultTableModel. Database
 * rows arrive either as strings with fields joined by "###" or as Schueler objects, and a DS note
 * of -1 counts as no grade.
 */
package gui;

import database.DB_Anfragen;

import datatypes.Schueler;

import helper.Hilfsfunktionen;

import java.awt.print.PrinterException;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

import printing.GUI_Drucken_Statistik;

/**
 * Das Fenster für die Statistiken.
 */
public final class GUI_m_Statistiken extends javax.swing.JDialog
{
    /**
     * Database access used by every loader and handed on to the print dialog. It is assigned only
     * after initComponents and initFrame, and no data is read until the componentShown event.
     */
    private final DB_Anfragen db;
    /**
     * The one shared dialog. It is created lazily on the first getInstance call and stays
     * referenced after dispose, so reopening reuses the same widgets and the same db.
     */
    private static GUI_m_Statistiken INSTANCE = null;

    /**
     * Builds the widgets, centres the window, then stores db. It is private, so instances come
     * only from getInstance.
     */
    private GUI_m_Statistiken(JFrame parent, boolean modal, DB_Anfragen db ) {
        super(parent, modal);
        initComponents();
        initFrame();
        this.db = db;
    }

    /**
     * Gibt die einzig verfügbare GUI_m_Statistiken-Instanz zurück bzw. erzeugt
     * diese.
     */
    public static GUI_m_Statistiken getInstance(JFrame parent, DB_Anfragen db)
    {
        // Only the first call uses parent and db. Later calls return the existing dialog and
        // ignore both arguments, so a different db passed later has no effect.
        if (INSTANCE == null)
        {
            // The dialog is always created non-modal, so the main window stays usable while the
            // statistics are open.
            INSTANCE = new GUI_m_Statistiken(parent, false, db);
        }
        return INSTANCE;
    }
    
    /**
     * Builds three tabs, each with a selector row, a scrolling table and a print button, plus a
     * title label and a close button. Every listener here only forwards to one of the private
     * handler methods further down.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        sortart = new javax.swing.ButtonGroup();
        faecherS = new javax.swing.ButtonGroup();
        jLabel1 = new javax.swing.JLabel();
        schliessen = new javax.swing.JButton();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanel1 = new javax.swing.JPanel();
        chooser_jgst = new javax.swing.JComboBox<>();
        jLabel2 = new javax.swing.JLabel();
        drucken = new javax.swing.JButton();
        jScrollPane4 = new javax.swing.JScrollPane();
        stable1 = new javax.swing.JTable();
        jPanel2 = new javax.swing.JPanel();
        chooser_klassen = new javax.swing.JComboBox<>();
        jLabel3 = new javax.swing.JLabel();
        drucken2 = new javax.swing.JButton();
        sortartALPHA = new javax.swing.JRadioButton();
        sortartDS = new javax.swing.JRadioButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        stable2 = new javax.swing.JTable();
        jPanel3 = new javax.swing.JPanel();
        jScrollPane3 = new javax.swing.JScrollPane();
        fachtabelle = new javax.swing.JTable();
        cbox_faecherS_jgst = new javax.swing.JRadioButton();
        cbox_faecherS_alle = new javax.swing.JRadioButton();
        cbox_faecherS_klassen = new javax.swing.JRadioButton();
        druckenFaecherschnitte = new javax.swing.JButton();
        showFachlehrer = new javax.swing.JCheckBox();

        // Disposing frees the window, but INSTANCE still points here. A later getInstance followed
        // by setVisible shows this same object, and the componentShown hook then reloads its data.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Statistiken");
        // All data is loaded from this hook rather than in the constructor, so current database
        // contents appear on every show.
        addComponentListener(new java.awt.event.ComponentAdapter()
        {
            public void componentShown(java.awt.event.ComponentEvent evt)
            {
                formComponentShown(evt);
            }
        });

        jLabel1.setFont(new java.awt.Font("Noto Sans", 0, 24)); // NOI18N
        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ressources/chart-bar.png"))); // NOI18N
        jLabel1.setText("Statistiken");
        jLabel1.setFocusable(false);

        schliessen.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ressources/dialog-close2.png"))); // NOI18N
        schliessen.setText("schließen");
        schliessen.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                schliessenActionPerformed(evt);
            }
        });

        jPanel1.setFocusable(false);

        // Index 0 holds a placeholder, and the loaders treat index 0 as nothing chosen. fillCBJgst
        // replaces this list when the window is shown.
        chooser_jgst.setModel(new DefaultComboBoxModel<>(new String[] { "--- bitte wählen ---" }));
        // Lets the mouse wheel step through the years without opening the drop-down; see
        // chooser_jgstMouseWheelMoved.
        chooser_jgst.addMouseWheelListener(new java.awt.event.MouseWheelListener()
        {
            public void mouseWheelMoved(java.awt.event.MouseWheelEvent evt)
            {
                chooser_jgstMouseWheelMoved(evt);
            }
        });
        chooser_jgst.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                chooser_jgstActionPerformed(evt);
            }
        });

        jLabel2.setText("Jahrgangsstufe:");
        jLabel2.setFocusable(false);

        drucken.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ressources/document-print.png"))); // NOI18N
        drucken.setToolTipText("Schnelldruck");
        drucken.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                druckenActionPerformed(evt);
            }
        });

        jScrollPane4.setBackground(new java.awt.Color(255, 255, 255));

        stable1.setBackground(new java.awt.Color(255, 255, 255));
        stable1.setForeground(new java.awt.Color(0, 0, 0));
        // Empty, read-only start model for the year tab. loadData and fillList replace it with a
        // Klasse/DS-Note model.
        stable1.setModel(new javax.swing.table.DefaultTableModel(new Object[][]  {  },new String[] { "Name", "DS-Note" })
        {
            // Both arrays are indexed by column number in getColumnClass and isCellEditable, so
            // each needs one entry per header.
            Class[] types = new Class[] { Double.class, Double.class };
            boolean[] canEdit = new boolean[] { false, false };

            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        // Columns cannot be dragged, so on screen they stay in the order the loaders fill them.
        stable1.getTableHeader().setReorderingAllowed(false);
        jScrollPane4.setViewportView(stable1);

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addGap(18, 18, 18)
                        .addComponent(chooser_jgst, 0, 746, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(drucken))
                    .addComponent(jScrollPane4, javax.swing.GroupLayout.DEFAULT_SIZE, 902, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel2)
                    .addComponent(chooser_jgst, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(jScrollPane4, javax.swing.GroupLayout.DEFAULT_SIZE, 751, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(drucken)
                .addContainerGap())
        );

        // First tab: average DS note per class of the selected year, plus a total row.
        jTabbedPane1.addTab("Klassen- und Jahrgangsdurchschnitte", new javax.swing.ImageIcon(getClass().getResource("/ressources/group.png")), jPanel1); // NOI18N

        jPanel2.setFocusable(false);

        // Same placeholder rule as the year box; fillCBKlassen replaces the list on show.
        chooser_klassen.setModel(new DefaultComboBoxModel<>(new String[] { "--- bitte wählen ---" }));
        chooser_klassen.addMouseWheelListener(new java.awt.event.MouseWheelListener()
        {
            public void mouseWheelMoved(java.awt.event.MouseWheelEvent evt)
            {
                chooser_klassenMouseWheelMoved(evt);
            }
        });
        // Every selection change, including the placeholder, rebuilds the pupil table through
        // loadData2.
        chooser_klassen.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                chooser_klassenActionPerformed(evt);
            }
        });

        jLabel3.setText("Klasse:");
        jLabel3.setFocusable(false);

        drucken2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ressources/document-print.png"))); // NOI18N
        drucken2.setToolTipText("Schnelldruck");
        drucken2.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                drucken2ActionPerformed(evt);
            }
        });

        // sortartALPHA and sortartDS share one ButtonGroup, so exactly one ordering is active at a
        // time.
        sortart.add(sortartALPHA);
        sortartALPHA.setText("alphabetisch");
        sortartALPHA.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                sortartALPHAActionPerformed(evt);
            }
        });

        sortart.add(sortartDS);
        // Ordering by average is the default, so fillList2 sorts unless the alphabetical button is
        // chosen.
        sortartDS.setSelected(true);
        sortartDS.setText("nach Schnitt");
        sortartDS.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                sortartDSActionPerformed(evt);
            }
        });

        jScrollPane1.setBackground(new java.awt.Color(255, 255, 255));

        stable2.setBackground(new java.awt.Color(255, 255, 255));
        stable2.setForeground(new java.awt.Color(0, 0, 0));
        // Empty start model for the pupil tab, replaced by loadData2 or fillList2.
        stable2.setModel(new javax.swing.table.DefaultTableModel(new Object[][]  {  },new String[] { "Name", "DS-Note" })
        {
            Class[] types = new Class[] { Double.class, Double.class };
            boolean[] canEdit = new boolean[] { false, false };

            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        stable2.getTableHeader().setReorderingAllowed(false);
        jScrollPane1.setViewportView(stable2);

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                        .addComponent(sortartDS)
                        .addGap(18, 18, 18)
                        .addComponent(sortartALPHA)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(chooser_klassen, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 902, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(drucken2)))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel3)
                    .addComponent(chooser_klassen, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(sortartALPHA)
                    .addComponent(sortartDS))
                .addGap(18, 18, 18)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 701, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(drucken2)
                .addContainerGap())
        );

        // Second tab: one row per pupil of the selected class with the pupil's DS note.
        jTabbedPane1.addTab("Schülerdruchschnitte", new javax.swing.ImageIcon(getClass().getResource("/ressources/meeting-participant.png")), jPanel2); // NOI18N

        // fillTableFach replaces this model when the dialog is shown, so the four blank rows
        // appear only before the first show.
        fachtabelle.setAutoCreateRowSorter(true);
        fachtabelle.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][]
            {
                {null, null, null},
                {null, null, null},
                {null, null, null},
                {null, null, null}
            },
            new String []
            {
                "Fach", "Stufe", "Schnitt"
            }
        )
        {
            Class[] types = new Class [] { java.lang.String.class, java.lang.String.class, java.lang.String.class };
            boolean[] canEdit = new boolean [] { false, true, true };

            @Override
            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        fachtabelle.setRowSorter(null);
        jScrollPane3.setViewportView(fachtabelle);

        // The three scope buttons share faecherS, and fillTableFach tests them in the order all,
        // year, class.
        faecherS.add(cbox_faecherS_jgst);
        cbox_faecherS_jgst.setText("nach Jgst.");
        cbox_faecherS_jgst.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                cbox_faecherS_jgstActionPerformed(evt);
            }
        });

        faecherS.add(cbox_faecherS_alle);
        // "All" is the default scope, which matches showFachlehrer starting disabled.
        cbox_faecherS_alle.setSelected(true);
        cbox_faecherS_alle.setText("alle Jgst. und Klassen");
        cbox_faecherS_alle.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                cbox_faecherS_alleActionPerformed(evt);
            }
        });

        faecherS.add(cbox_faecherS_klassen);
        cbox_faecherS_klassen.setText("nach Klassen");
        cbox_faecherS_klassen.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                cbox_faecherS_klassenActionPerformed(evt);
            }
        });

        druckenFaecherschnitte.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ressources/document-print.png"))); // NOI18N
        druckenFaecherschnitte.setToolTipText("Schnelldruck");
        druckenFaecherschnitte.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                druckenFaecherschnitteActionPerformed(evt);
            }
        });

        showFachlehrer.setText("Fachlehrer anzeigen");
        // The teacher column exists only for per-class rows, so only
        // cbox_faecherS_klassenActionPerformed enables this box.
        showFachlehrer.setEnabled(false);
        // Only the item listener reloads the table. It fires on every change of the checked state,
        // including a setSelected call from code.
        showFachlehrer.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                showFachlehrerItemStateChanged(evt);
            }
        });
        // The action handler it calls is empty; the table is reloaded from the item listener
        // above.
        showFachlehrer.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                showFachlehrerActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane3)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(cbox_faecherS_alle)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cbox_faecherS_jgst)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(cbox_faecherS_klassen)
                        .addGap(18, 18, 18)
                        .addComponent(showFachlehrer)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(druckenFaecherschnitte)))
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cbox_faecherS_jgst)
                    .addComponent(cbox_faecherS_klassen)
                    .addComponent(cbox_faecherS_alle)
                    .addComponent(showFachlehrer))
                .addGap(18, 18, 18)
                .addComponent(jScrollPane3, javax.swing.GroupLayout.DEFAULT_SIZE, 755, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(druckenFaecherschnitte)
                .addContainerGap())
        );

        // Third tab: per-subject statistics in one of three scopes chosen by the radio buttons.
        jTabbedPane1.addTab("Fächerschnitte", new javax.swing.ImageIcon(getClass().getResource("/ressources/folder.png")), jPanel3); // NOI18N

        // Outer layout: title on top, tabs filling the middle, and the close button right-aligned
        // at the bottom.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jTabbedPane1)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(schliessen))
                    .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addGap(18, 18, 18)
                .addComponent(jTabbedPane1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(schliessen)
                .addContainerGap())
        );

        // pack fixes the dialog size from the preferred sizes above before initFrame centres it,
        // so centring uses the final size.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Runs on every show, including a reopen after dispose. Clearing and refilling the two combo
     * boxes can fire their action listeners, which then reset the year and pupil tables to empty
     * models until the user picks again.
     */
    private void formComponentShown(java.awt.event.ComponentEvent evt)//GEN-FIRST:event_formComponentShown
    {//GEN-HEADEREND:event_formComponentShown
        fillCBJgst();
        fillCBKlassen();
        fillTableFach();
    }//GEN-LAST:event_formComponentShown

    private void schliessenActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_schliessenActionPerformed
    {//GEN-HEADEREND:event_schliessenActionPerformed
        // Only disposes; INSTANCE keeps the dialog for later reuse.
        this.dispose();
    }//GEN-LAST:event_schliessenActionPerformed

    private void chooser_jgstActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_chooser_jgstActionPerformed
    {//GEN-HEADEREND:event_chooser_jgstActionPerformed
        // Reloads the year tab on any selection change; the placeholder or no selection gives an
        // empty table.
        loadData();
    }//GEN-LAST:event_chooser_jgstActionPerformed

    private void druckenActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_druckenActionPerformed
    {//GEN-HEADEREND:event_druckenActionPerformed
        // Opens a modal print dialog with the same db. The button on the pupil tab does the same.
        new GUI_Drucken_Statistik(this, true, db).setVisible(true);
    }//GEN-LAST:event_druckenActionPerformed

    private void chooser_klassenActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_chooser_klassenActionPerformed
    {//GEN-HEADEREND:event_chooser_klassenActionPerformed
        // Rebuilds the pupil table for the newly selected class.
        loadData2();
    }//GEN-LAST:event_chooser_klassenActionPerformed

    private void drucken2ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_drucken2ActionPerformed
    {//GEN-HEADEREND:event_drucken2ActionPerformed
        new GUI_Drucken_Statistik(this, true, db).setVisible(true);
    }//GEN-LAST:event_drucken2ActionPerformed

    /**
     * Both ordering buttons only reload. fillList2 reads sortartDS to decide whether to sort.
     */
    private void sortartDSActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_sortartDSActionPerformed
    {//GEN-HEADEREND:event_sortartDSActionPerformed
        loadData2();
    }//GEN-LAST:event_sortartDSActionPerformed

    private void sortartALPHAActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_sortartALPHAActionPerformed
    {//GEN-HEADEREND:event_sortartALPHAActionPerformed
        loadData2();
    }//GEN-LAST:event_sortartALPHAActionPerformed

    /**
     * Wheel up moves one entry up but never above the placeholder at index 0. Wheel down moves one
     * entry down. Moving past the last entry makes setSelectedIndex throw
     * IllegalArgumentException, which is caught and logged, so the selection stays put. Each real
     * change fires the action listener and reloads the pupil table.
     */
    private void chooser_klassenMouseWheelMoved(java.awt.event.MouseWheelEvent evt)//GEN-FIRST:event_chooser_klassenMouseWheelMoved
    {//GEN-HEADEREND:event_chooser_klassenMouseWheelMoved
        try
        {
            if (evt.getWheelRotation() < 0) //hoch
            {
                if (chooser_klassen.getSelectedIndex() > 0) chooser_klassen.setSelectedIndex(chooser_klassen.getSelectedIndex() - 1);
            }
            else
            {
                chooser_klassen.setSelectedIndex(chooser_klassen.getSelectedIndex() + 1);
            }
        }
        catch (Exception ex)
        {
            Hilfsfunktionen.myDebug("CB am Ende angekommen.");
        }
    }//GEN-LAST:event_chooser_klassenMouseWheelMoved

    private void cbox_faecherS_alleActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cbox_faecherS_alleActionPerformed
    {//GEN-HEADEREND:event_cbox_faecherS_alleActionPerformed
        // All-scope rows carry no teacher field, so the box is disabled. Its checked state is kept
        // and takes effect again when the class scope returns.
        showFachlehrer.setEnabled(false);
        fillTableFach();
    }//GEN-LAST:event_cbox_faecherS_alleActionPerformed

    private void cbox_faecherS_jgstActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cbox_faecherS_jgstActionPerformed
    {//GEN-HEADEREND:event_cbox_faecherS_jgstActionPerformed
        // Year-scope rows also carry no teacher field, so the box is disabled here too before the
        // reload.
        showFachlehrer.setEnabled(false);
        fillTableFach();
    }//GEN-LAST:event_cbox_faecherS_jgstActionPerformed

    private void cbox_faecherS_klassenActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cbox_faecherS_klassenActionPerformed
    {//GEN-HEADEREND:event_cbox_faecherS_klassenActionPerformed
        // Class-scope rows include a teacher field, so the box becomes usable, and the reload
        // honours its current state.
        showFachlehrer.setEnabled(true);
        fillTableFach();
    }//GEN-LAST:event_cbox_faecherS_klassenActionPerformed

    /**
     * Same stepping as the class box: never above index 0. An IllegalArgumentException past the
     * end is caught, and every change reloads the year tab.
     */
    private void chooser_jgstMouseWheelMoved(java.awt.event.MouseWheelEvent evt)//GEN-FIRST:event_chooser_jgstMouseWheelMoved
    {//GEN-HEADEREND:event_chooser_jgstMouseWheelMoved
        try
        {
            if (evt.getWheelRotation() < 0) //hoch
            {
                if (chooser_jgst.getSelectedIndex() > 0) chooser_jgst.setSelectedIndex(chooser_jgst.getSelectedIndex() - 1);
            }
            else
            {
                chooser_jgst.setSelectedIndex(chooser_jgst.getSelectedIndex() + 1);
            }
        }
        catch (Exception ex)
        {
            Hilfsfunktionen.myDebug("CB am Ende angekommen.");
        }
    }//GEN-LAST:event_chooser_jgstMouseWheelMoved

    /**
     * JTable.print shows the system print dialog and prints the subject table as it is currently
     * shown. A PrinterException ends in an error message instead of propagating.
     */
    private void druckenFaecherschnitteActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_druckenFaecherschnitteActionPerformed
    {//GEN-HEADEREND:event_druckenFaecherschnitteActionPerformed
        try
        {
            fachtabelle.print();
        }
        catch (PrinterException ex)
        {
            JOptionPane.showMessageDialog(this,
                    "Es konnte nicht gedruckt werden.\n" +
                    "Ist der Drucker angeschlossen und bereit?",
                    "Fehler",
                    JOptionPane.ERROR_MESSAGE,
                    Hilfsfunktionen.getImageIcon_WARNING(this));
        }
    }//GEN-LAST:event_druckenFaecherschnitteActionPerformed

    /**
     * Intentionally empty; the reload happens in showFachlehrerItemStateChanged.
     */
    private void showFachlehrerActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_showFachlehrerActionPerformed
    {//GEN-HEADEREND:event_showFachlehrerActionPerformed
        //nichts tun...
    }//GEN-LAST:event_showFachlehrerActionPerformed

    /**
     * Called on both check and uncheck, and rebuilds the subject table with or without the
     * Lehrkraft column.
     */
    private void showFachlehrerItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_showFachlehrerItemStateChanged
    {//GEN-HEADEREND:event_showFachlehrerItemStateChanged
        Hilfsfunktionen.myDebug("showFachlehrer");
        fillTableFach();
    }//GEN-LAST:event_showFachlehrerItemStateChanged

    /**
     * Diese Methode befüllt die JComboBox »chooser_jgst« mit allen Jahrgangsstufen.
     */
    private void fillCBJgst()
    {
        // Clearing first keeps repeated shows from piling up duplicate years. The placeholder is
        // added again so that real years start at index 1.
        chooser_jgst.removeAllItems();
        chooser_jgst.addItem("-- bitte wählen --");
        Hilfsfunktionen.myDebug("Lade vorhandene Jahrgangsstufen");
        // Years appear in the order getAlleJgst returns them. An empty list leaves only the
        // placeholder.
        ArrayList<String> allejgst = db.getAlleJgst();
        allejgst.forEach((jgst) -> {
            chooser_jgst.addItem(jgst);
        });
    }

    /**
     * Lädt alle Daten, z.B. bei Jahrgangswechsel.
     * Liest sie aus der DB aus und schreibt sie in die JTable.
     */
    private void loadData()
    {
        // Index 0 is the placeholder. -1 means no selection, as happens while the box is being
        // cleared. Both cases lead to the empty table.
        if (chooser_jgst.getSelectedIndex() > 0) //ein Jahrgang ausgewählt, nicht --Wählen--
        {
            // The selected year text is the query key here and is used again for every pupil
            // lookup in fillList.
            ArrayList<String> alleKlassen = db.getAlleKlassenFromJgst(chooser_jgst.getSelectedItem().toString());
            fillList(alleKlassen);
        }
        else //zeige leere Tabelle
        {
            Hilfsfunktionen.myDebug("leere Table");
            // The whole model is replaced rather than its rows removed, so the headers always read
            // Klasse/DS-Note even if the start model was still in place.
            stable1.setModel(new javax.swing.table.DefaultTableModel(
                    new Object[][]
                    {
                    },
                    new String[]
                    {
                        "Klasse", "DS-Note"
                    }
            )
            {
                Class[] types = new Class[] { String.class, String.class };
                boolean[] canEdit = new boolean[] { false, false };

                public Class getColumnClass(int columnIndex)
                {
                    return types[columnIndex];
                }

                public boolean isCellEditable(int rowIndex, int columnIndex)
                {
                    return canEdit[columnIndex];
                }
            });
            stable1.repaint();
        }
    }
    
    /**
     * Builds one row per class of the chosen year plus a final "gesamt:" row. For each class it
     * resolves every pupil by name, class and selected year, then sums and counts their DS notes,
     * skipping -1. Example: notes 2.0, 3.0 and -1 give klDS 5.0 and anzahl 2, so the class value
     * is runde(2.5, 1). The order of classes follows getAlleKlassenFromJgst.
     */
    private void fillList(ArrayList<String> alleKlassen)
    {
        // Rows are held as "class###value" strings. The two pieces of split("###") later become
        // the two table columns.
        ArrayList<String> zeilenObjekte = new ArrayList<>();
        // summeKL adds up the class values after runde. anzahlKL counts only classes with at least
        // one graded pupil.
        double summeKL = 0;
        int anzahlKL = 0;
        for (String klasse : alleKlassen)
        {
            ArrayList<String> schuelerDerKlasse = db.getSchuelerFromKlasse(klasse);
            double klDS = 0;
            int anzahl = 0;
            double note = 0;
            for (String einSchueler : schuelerDerKlasse)
            {
                // Each pupil costs two database calls: one to find the ID, one to load the
                // Schueler.
                Schueler s = db.getSchuelerDetails(db.getSIDFromNameKlasseJgst(einSchueler, klasse, chooser_jgst.getSelectedItem().toString()));
                note = s.getDSNote();
                // -1 marks a pupil without a DS grade. It is left out of both the sum and the
                // count, so it does not drag the average down.
                if (note != -1)
                {
                    klDS += note;
                    anzahl++;
                }
            }
            // A class without any DS grade shows "-" and does not count for "gesamt".
            if (anzahl == 0)
            {
                zeilenObjekte.add(klasse + "###-");
                continue;
            }
            zeilenObjekte.add(klasse + "###" + Hilfsfunktionen.runde(klDS / anzahl, 1));
            // The total adds each class's value after runde, and every class weighs the same
            // regardless of size. Example: classes at 2.5 and 3.0 give (2.5 + 3.0) / 2 = 2.75
            // before the final runde.
            summeKL += Hilfsfunktionen.runde(klDS / anzahl, 1);
            anzahlKL++;
        }
        // Divides by the number of classes in the year that have a graded pupil.
        zeilenObjekte.add("gesamt:###" + (anzahlKL == 0 ? "-" : Hilfsfunktionen.runde(summeKL / anzahlKL, 1)));
        
        // One row per string. z walks them in list order, so the total row ends up last.
        Object[][] content = new Object[zeilenObjekte.size()][2];
        int z = 0;
        
        for (String s : zeilenObjekte)
        {
            content[z][0] = s.split("###")[0];
            content[z][1] = s.split("###")[1];
            z++;
        }
        // The new model is read-only, and both columns are declared as String.
        stable1.setModel(new javax.swing.table.DefaultTableModel(
                content,
                new String[]
                {
                    "Klasse", "DS-Note"
                }
        )
        {
            Class[] types = new Class[] { String.class, String.class };
            boolean[] canEdit = new boolean[] { false, false };

            public Class getColumnClass(int columnIndex)
            {
                return types[columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex)
            {
                return canEdit[columnIndex];
            }
        });
        stable1.repaint();
    }
    
    /**
     * Lädt alle Daten, z.B. bei Klassenwechsel.
     * Liest sie aus der DB aus und schreibt sie in die JTable.
     */
    private void loadData2()
    {
        // Debug trace of each pupil-table reload.
        Hilfsfunktionen.myDebug("TEST loadData2");
        // Same placeholder test as loadData: index 0 or -1 shows an empty table.
        if (chooser_klassen.getSelectedIndex() > 0) //eine Klasse ausgewählt, nicht --Wählen--
        {
            // Pupils come back as name strings, and fillList2 turns each into a Schueler using the
            // same class text.
            ArrayList<String> alleSchuelerDerKlasse = db.getSchuelerFromKlasse(chooser_klassen.getSelectedItem().toString());
            fillList2(alleSchuelerDerKlasse);
        }
        else //zeige leere Tabelle
        {
            Hilfsfunktionen.myDebug("leere Table");
            // The model is replaced as a whole, so the Name/DS-Note headers are kept.
            stable2.setModel(new javax.swing.table.DefaultTableModel(
            new Object[][]
            {
            },
            new String[]
                {
                    "Name", "DS-Note"
                }
            )
            {
                Class[] types = new Class[] { String.class, String.class };
                boolean[] canEdit = new boolean[] { false, false };

                @Override
                public Class getColumnClass(int columnIndex)
                {
                    return types[columnIndex];
                }

                @Override
                public boolean isCellEditable(int rowIndex, int columnIndex)
                {
                    return canEdit[columnIndex];
                }
            });
            stable2.repaint();
        }
    }
    
    /**
     * Resolves each pupil name to a Schueler through an ID lookup by name and selected class. It
     * sorts by DS note only when "nach Schnitt" is chosen, then fills Name/DS-Note rows. With
     * alphabetical order chosen, the rows keep the order in which getSchuelerFromKlasse returned
     * the names.
     */
    private void fillList2(ArrayList<String> alleSchuelerDerKlasse)
    {
        ArrayList<Schueler> schuelerObjekte = new ArrayList<>();
        for (String einSchueler : alleSchuelerDerKlasse)
        {
            schuelerObjekte.add(db.getSchuelerDetails(db.getSIDFromNameKlasse(einSchueler, chooser_klassen.getSelectedItem().toString())));
        }
        // sortiereSchuelerNachSchnitt reorders the same list object and returns it, so the
        // reassignment changes nothing else.
        if (sortartDS.isSelected()) schuelerObjekte = sortiereSchuelerNachSchnitt(schuelerObjekte);
        Object[][] content = new Object[schuelerObjekte.size()][2];
        int z = 0;
        
        for (Schueler s : schuelerObjekte)
        {
            content[z][0] = s.getName();
            // No grade (-1) is shown as "-". Every other note is passed through runde with 1.
            if (s.getDSNote() == -1) content[z][1] = "-";
            else content[z][1] = Hilfsfunktionen.runde(s.getDSNote(), 1);
            z++;
        }
        stable2.setModel(new javax.swing.table.DefaultTableModel(
            content,
            new String[]
            {
                "Name", "DS-Note"
            }
        )
        {
            Class[] types = new Class[] { String.class, String.class };
            boolean[] canEdit = new boolean[] { false, false };

            @Override
            public Class getColumnClass(int columnIndex)
            {
                return types[columnIndex];
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex)
            {
                return canEdit[columnIndex];
            }
        });
        stable2.repaint();
    }
    
    /**
     * Sorts in place, highest DS note first, and returns the same list. For each i it compares
     * every later j and swaps whenever i's note is lower. Example: [2.0, -1, 3.5] becomes [3.5,
     * -1, 2.0] at i=0 and [3.5, 2.0, -1] at i=1. Pupils with -1 therefore end up last. Equal notes
     * trigger no swap. An empty or one-element list is returned unchanged.
     */
    private ArrayList<Schueler> sortiereSchuelerNachSchnitt(ArrayList<Schueler> alleSchueler)
    {
        //selection sort
        for (int i = 0; i < alleSchueler.size() - 1; i++)
        {
            for (int j = i + 1; j < alleSchueler.size(); j++)
            {
                if (alleSchueler.get(i).getDSNote() < alleSchueler.get(j).getDSNote())
                {
                    Schueler temp = alleSchueler.get(i);
                    alleSchueler.set(i, alleSchueler.get(j));
                    alleSchueler.set(j, temp);
                }
            }
        }
        return alleSchueler;
    }
    
    /**
     * Called in the constructor after initComponents has run pack, so the size used for centring
     * is already set.
     */
    private void initFrame()
    {
        // Fenster zentrieren
        Hilfsfunktionen.centerFrame(this);
    }

    /**
     * Fills the class box with every class from getAlleKlassen after the placeholder. The class
     * text alone is what fillList2 later uses for its lookups.
     */
    private void fillCBKlassen()
    {
        chooser_klassen.removeAllItems();
        chooser_klassen.addItem("-- bitte wählen --");
        Hilfsfunktionen.myDebug("Lade vorhandene Klassen");
        ArrayList<String> alleklassen = db.getAlleKlassen();
        alleklassen.forEach((klasse) ->
        {
            chooser_klassen.addItem(klasse);
        });
    }
    
    /**
     * Rebuilds the subject table for the selected scope. Each database row is one "###"-joined
     * string. The average and SA fields are parsed with Double.parseDouble and passed through
     * runde with 1, so a non-numeric value there throws NumberFormatException. If no scope button
     * were selected, the table would stay as it is.
     */
    private void fillTableFach()
    {
        if (cbox_faecherS_alle.isSelected())
        {
            ArrayList<String> alle = db.getStatsFaecherAlle();
            // Five headers for the five fields of an all-scope row. Anzahl stays as text, while
            // Schnitt and SA become numbers.
            String[] tr = { "Fach", "Stufe", "Anzahl", "Schnitt", "SA" };
            // A null data array gives an empty model with these columns, and the rows are added
            // below.
            DefaultTableModel deft = new DefaultTableModel(null, tr);
            for (int i = 0; i < alle.size(); i++)
            {
                deft.addRow(new Object[]
                {
                    alle.get(i).split("###")[0],
                    alle.get(i).split("###")[1],
                    alle.get(i).split("###")[2],
                    Hilfsfunktionen.runde(Double.parseDouble(alle.get(i).split("###")[3]), 1),
                    Hilfsfunktionen.runde(Double.parseDouble(alle.get(i).split("###")[4]), 1)
                });
            }
            fachtabelle.setModel(deft);
        }
        else if (cbox_faecherS_jgst.isSelected())
        {
            // Year-scope rows have the same five-field layout, with the second field holding the
            // year.
            ArrayList<String> alle = db.getStatsFaecherJgst();
            String[] tr = { "Fach", "Jgst.", "Anzahl", "Schnitt", "SA" };
            DefaultTableModel deft = new DefaultTableModel(null, tr);
            for (int i = 0; i < alle.size(); i++)
            {
                deft.addRow(new Object[]
                {
                    alle.get(i).split("###")[0],
                    alle.get(i).split("###")[1],
                    alle.get(i).split("###")[2],
                    Hilfsfunktionen.runde(Double.parseDouble(alle.get(i).split("###")[3]), 1),
                    Hilfsfunktionen.runde(Double.parseDouble(alle.get(i).split("###")[4]), 1)
                });
            }
            fachtabelle.setModel(deft);
        }
        else if (cbox_faecherS_klassen.isSelected())
        {
            // Class-scope rows have six fields: subject, class, teacher, count, average and SA.
            ArrayList<String> alle = db.getStatsFaecherKlassen();
            String[] tr;
            // The header choice and the per-row choice below both read showFachlehrer within one
            // call, so the row width matches the header.
            if (showFachlehrer.isSelected())
            {
                tr = new String[] {"Fach", "Klasse", "Lehrkraft", "Anzahl", "Schnitt", "SA"};
            }
            else
            {
                tr = new String[] {"Fach", "Klasse", "Anzahl", "Schnitt", "SA"};
            }
            DefaultTableModel deft = new DefaultTableModel(null, tr);
            for (int i = 0; i < alle.size(); i++)
            {
                if (showFachlehrer.isSelected())
                {
                    // With the teacher shown, all six fields map one to one onto the six columns.
                    deft.addRow(new Object[]
                    {
                        alle.get(i).split("###")[0],
                        alle.get(i).split("###")[1],
                        alle.get(i).split("###")[2],
                        alle.get(i).split("###")[3],
                        Hilfsfunktionen.runde(Double.parseDouble(alle.get(i).split("###")[4]), 1),
                        Hilfsfunktionen.runde(Double.parseDouble(alle.get(i).split("###")[5]), 1)
                    });
                }
                else
                {
                    // Without the teacher, field 2 is skipped, so fields 0, 1, 3, 4 and 5 fill the
                    // five columns.
                    deft.addRow(new Object[]
                    {
                        alle.get(i).split("###")[0],
                        alle.get(i).split("###")[1],
                        alle.get(i).split("###")[3],
                        Hilfsfunktionen.runde(Double.parseDouble(alle.get(i).split("###")[4]), 1),
                        Hilfsfunktionen.runde(Double.parseDouble(alle.get(i).split("###")[5]), 1)
                    });
                }
            }
            // The previous model, including any row order the user set, is replaced by the new
            // one.
            fachtabelle.setModel(deft);
        }
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JRadioButton cbox_faecherS_alle;
    /**
     * Scope button for per-year subject statistics, part of faecherS.
     */
    private javax.swing.JRadioButton cbox_faecherS_jgst;
    private javax.swing.JRadioButton cbox_faecherS_klassen;
    /**
     * Raw JComboBox of year strings, with the placeholder at index 0 after fillCBJgst.
     */
    private javax.swing.JComboBox chooser_jgst;
    /**
     * Raw JComboBox of class names, with the placeholder at index 0 after fillCBKlassen.
     */
    private javax.swing.JComboBox chooser_klassen;
    private javax.swing.JButton drucken;
    private javax.swing.JButton drucken2;
    private javax.swing.JButton druckenFaecherschnitte;
    /**
     * Subject statistics table. Its columns differ by scope and by showFachlehrer.
     */
    private javax.swing.JTable fachtabelle;
    /**
     * Groups the three scope buttons so that exactly one is selected.
     */
    private javax.swing.ButtonGroup faecherS;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JScrollPane jScrollPane4;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JButton schliessen;
    /**
     * Adds the Lehrkraft column in class scope; it is disabled in the other scopes.
     */
    private javax.swing.JCheckBox showFachlehrer;
    /**
     * Groups the two pupil-ordering buttons.
     */
    private javax.swing.ButtonGroup sortart;
    private javax.swing.JRadioButton sortartALPHA;
    private javax.swing.JRadioButton sortartDS;
    /**
     * Year tab table: class averages plus a total row.
     */
    private javax.swing.JTable stable1;
    /**
     * Pupil tab table: names with DS notes.
     */
    private javax.swing.JTable stable2;
    // End of variables declaration//GEN-END:variables
}
