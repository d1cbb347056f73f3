/*
 * Checks database creation and migration as seen from GUI_Starter and DB_Anfragen. The first test
 * removes the database file and its directory, runs main, and expects a new file, zero counts, the
 * FlatLaf light look and feel and default configuration values. The second test turns a fresh
 * database into schema version 1 by dropping the av and sv columns. It then expects
 * insertFehlendeDaten to raise the version to 2 and fill both columns with "-".
 */
package gui;

import config.PConfig;

import database.DB_Anfragen;

import java.io.File;
import java.sql.Statement;

import javax.swing.JLabel;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import static gui.TestHilfe.finde;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GUI_StarterTest {

    @Test
    void ersterStartLegtDatenbankMitSchemaAnUndZeigtAnzahlen() throws Exception {
        File verzeichnis = new File(PConfig.getSQLITE_DB_DIR());
        // The file goes first because File.delete removes only empty directories; if either is
        // already absent, delete just returns false.
        new File(verzeichnis, PConfig.DB_FILENAME).delete();
        verzeichnis.delete();

        GUI_Starter.main(new String[0]);

        // The window is located by type among the shown windows, since main returns nothing.
        GUI_Starter starter = TestHilfe.fenster(GUI_Starter.class);
        assertTrue(new File(verzeichnis, PConfig.DB_FILENAME).exists());
        finde(starter.getContentPane(), JLabel.class, "Jahrgangsstufen: 0, Klassen: 0, Schüler: 0");
        assertEquals("com.formdev.flatlaf.FlatLightLaf", UIManager.getLookAndFeel().getClass().getName());
        DB_Anfragen db = new DB_Anfragen();
        assertEquals("2", db.getConfigWert("dbversion"));
        assertEquals("12", db.getConfigWert("fontsize"));
        assertEquals("auto", db.getWertFromGlobaleKonfiguration_LAF("uiscale"));
    }

    @Test
    void version1DatenbankErhaeltAvUndSv() throws Exception {
        DB_Anfragen alt = TestHilfe.frischeDB();
        try (Statement st = alt.getConn().createStatement()) {
            st.execute("ALTER TABLE schueler DROP COLUMN av");
            st.execute("ALTER TABLE schueler DROP COLUMN sv");
            st.execute("UPDATE config SET value='1' WHERE name='dbversion'");
            st.execute("INSERT INTO schueler (sid, sname) VALUES (1, 'Apfel, Anna')");
            st.execute("INSERT INTO klasse (klname, kllehrername, klstufe) VALUES ('5A', 'Lehrer, Lara', '5')");
            st.execute("INSERT INTO gehtin (sid, klname) VALUES (1, '5A')");
        }
        // The first connection is closed before a second DB_Anfragen opens the same file, so the
        // migration check runs on a newly opened database.
        alt.db_close();

        DB_Anfragen db = new DB_Anfragen();
        // The call must report true on this version-1 database, and afterwards the columns dropped
        // above exist again.
        assertTrue(db.insertFehlendeDaten());

        assertEquals("2", db.getConfigWert("dbversion"));
        assertEquals("-", db.getSchuelerDetails(1).getAv());
        assertEquals("-", db.getSchuelerDetails(1).getSv());
    }
}
