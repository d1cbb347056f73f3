/*
 * Keeps one SQLite JDBC connection in the protected conn field, which subclasses and getConn
 * callers share. db_open builds the file path from PConfig, checks whether the file already
 * exists, connects, and for a new file runs createDB to build the schema and seed rows. db_reopen
 * repeats db_open, db_close ends the connection and isOpen reports its state. Failures are logged
 * through Hilfsfunktionen.myDebug and turned into a false result instead of being thrown.
 */
package database;

import config.PConfig;

import helper.Hilfsfunktionen;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class DB_Verbinder {

    protected Connection conn = null;

    /**
     * Returns true only if the connection opens and, for a missing file, the schema is also
     * created successfully.
     */
    final boolean db_open() {

        System.out.println(
                "Öffne Datenbank aus Datei:\n"
                + PConfig.getSQLITE_DB_DIR() + PConfig.DB_FILENAME);
        boolean dbtest = false;
        // Existence is checked before connecting because SQLite creates the file on connect, after
        // which a new file could no longer be told apart from an old one.
        boolean dbfileexists = true;
        try {
            if (!Hilfsfunktionen.existiertDatei(PConfig.getSQLITE_DB_DIR() + PConfig.DB_FILENAME)) {
                System.out.println(">> Datenbankdatei existiert nicht <<");
                dbfileexists = false;
            }
            // Class.forName loads and initializes the SQLite driver class so DriverManager can
            // find it; if the library is absent, ClassNotFoundException makes db_open return
            // false.
            if (Class.forName("org.sqlite.JDBC") == null)
                Class.forName("org.sqlite.JDBC").getDeclaredConstructor().newInstance();
            // Path becomes part of the JDBC URL, e.g.
            // "jdbc:sqlite:/home/u/app/datenbank/kolito3.db".
            conn = DriverManager.getConnection("jdbc:sqlite:" + PConfig.getSQLITE_DB_DIR() + PConfig.DB_FILENAME);
            // Set before the new-file branch so an existing file yields true, while for a new file
            // the result is replaced by createDB's.
            dbtest = true;
            Hilfsfunktionen.myDebug(">> Datenbankverbindung hergestellt <<");
            if (!dbfileexists) {
                System.out.println(">> Lege Datenbankdatei an <<");

                dbtest = createDB();
            }

        } catch (IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException | ClassNotFoundException | InstantiationException | IllegalAccessException | SQLException e) {
            Hilfsfunktionen.myDebug("Fehler: Datenbankfehler in db_open(): " + e.getLocalizedMessage());
            dbtest = false;
        }
        return dbtest;
    }

    /**
     * True only for an existing connection that is not closed, e.g. false after db_close.
     */
    public boolean isOpen() {
        try {
            return conn != null && !conn.isClosed();
        } catch (SQLException e) {
            // A failing isClosed check is reported as not open.
            return false;
        }
    }

    /**
     * Returns the shared field itself: null before the first db_open, and a closed connection
     * after db_close.
     */
    public Connection getConn() {
        return conn;
    }

    /**
     * db_reopen
     *
     * @return <code>boolean</code> true, wenn Verbindung erfolgreich hergestellt wurde
     */
    public boolean db_reopen() {
        Hilfsfunktionen.myDebug("Baue DB-Verbindung neu auf.");
        // Simply repeats db_open, so the result and the new-file schema creation behave the same
        // as on the first open.
        if (db_open()) {
            Hilfsfunktionen.myDebug("DB-Verbindung neu aufgebaut.");
            return true;
        } else {
            Hilfsfunktionen.myDebug("Fehler: DB-Verbindung fehlgeschlagen.");
            return false;
        }
    }

    /**
     * db_close
     */
    public void db_close() {
        try {
            // Null-safe and repeatable: closing twice does nothing, and a close error is only
            // logged, never rethrown.
            if (conn != null && !conn.isClosed()) {
                conn.close();
            }

        } catch (Exception ex) {
            Hilfsfunktionen.myDebug("######## Fehler: DB-Verbindung konnte NICHT geschlossen werden! ########\n"
                    + ex.getLocalizedMessage());
        }
    }

    /**
     * Baut die DB-Datei neu auf
     *
     */
    private boolean createDB() {

        try {

            // One script inside BEGIN/COMMIT: each table is dropped and recreated, so running it
            // again replaces all data; it then seeds laf with uiscale/theme and config with
            // dbversion 2 and fontsize 12, matching the PConfig and MyConstants keys.
            String sqlAnfrage = "BEGIN TRANSACTION;\n" +
                    "DROP TABLE IF EXISTS \"klasse\";\n" +
                    "CREATE TABLE IF NOT EXISTS \"klasse\" (\n" +
                    "\t\"klname\"\tVARCHAR NOT NULL,\n" +
                    "\t\"kllehrername\"\tVARCHAR NOT NULL,\n" +
                    "\t\"klstufe\"\tVARCHAR NOT NULL,\n" +
                    "\t\"klprotokollant\"\tVARCHAR,\n" +
                    "\t\"kldatum\"\tVARCHAR,\n" +
                    "\t\"klbeginn\"\tVARCHAR,\n" +
                    "\t\"klende\"\tVARCHAR,\n" +
                    "\t\"anw\"\tVARCHAR,\n" +
                    "\tPRIMARY KEY(\"klname\")\n" +
                    ");\n" +
                    "DROP TABLE IF EXISTS \"gehtin\";\n" +
                    "CREATE TABLE IF NOT EXISTS \"gehtin\" (\n" +
                    "\t\"sid\"\tINTEGER NOT NULL,\n" +
                    "\t\"klname\"\tVARCHAR NOT NULL,\n" +
                    "\tPRIMARY KEY('sid','klname')\n" +
                    ");\n" +
                    "DROP TABLE IF EXISTS \"belegtfach\";\n" +
                    "CREATE TABLE IF NOT EXISTS \"belegtfach\" (\n" +
                    "\t\"nid\"\tINTEGER NOT NULL,\n" +
                    "\t\"sid\"\tINTEGER NOT NULL,\n" +
                    "\t\"fname\"\tVARCHAR NOT NULL,\n" +
                    "\t\"flehrer\"\tVARCHAR NOT NULL,\n" +
                    "\t\"fnote\"\t NOT NULL,\n" +
                    "\tPRIMARY KEY(\"nid\" AUTOINCREMENT)\n" +
                    ");\n" +
                    "DROP TABLE IF EXISTS \"bemerkung\";\n" +
                    "CREATE TABLE IF NOT EXISTS \"bemerkung\" (\n" +
                    "\t\"bid\"\tINTEGER NOT NULL,\n" +
                    "\t\"bemtext\"\tVARCHAR NOT NULL,\n" +
                    "\t\"bemtyp\"\tINTEGER NOT NULL,\n" +
                    "\t\"sid\"\tINTEGER NOT NULL,\n" +
                    "\tPRIMARY KEY(\"bid\" AUTOINCREMENT)\n" +
                    ");\n" +
                    "DROP TABLE IF EXISTS \"laf\";\n" +
                    "CREATE TABLE IF NOT EXISTS \"laf\" (\n" +
                    "\t\"key\"\tNUMERIC,\n" +
                    "\t\"value\"\tTEXT NOT NULL,\n" +
                    "\tPRIMARY KEY(\"key\")\n" +
                    ");\n" +
                    "DROP TABLE IF EXISTS \"config\";\n" +
                    "CREATE TABLE IF NOT EXISTS \"config\" (\n" +
                    "\t\"cid\"\tINTEGER NOT NULL,\n" +
                    "\t\"name\"\tVARCHAR NOT NULL UNIQUE,\n" +
                    "\t\"value\"\tVARCHAR NOT NULL,\n" +
                    "\tPRIMARY KEY(\"cid\" AUTOINCREMENT)\n" +
                    ");\n" +
                    "DROP TABLE IF EXISTS \"schueler\";\n" +
                    "CREATE TABLE IF NOT EXISTS \"schueler\" (\n" +
                    "\t\"sid\"\tINTEGER NOT NULL,\n" +
                    "\t\"sname\"\tVARCHAR NOT NULL,\n" +
                    "\t\"sfz\"\tTEXT,\n" +
                    "\t\"sfz_ue\"\tTEXT,\n" +
                    "\t\"sfzklasse\"\tINTEGER,\n" +
                    "\t\"sfzklasse_ue\"\tINTEGER,\n" +
                    "\t\"sfztage\"\tINTEGER,\n" +
                    "\t\"sfztage_ue\"\tINTEGER,\n" +
                    "\t\"av\"\tVARCHAR DEFAULT '-',\n" +
                    "\t\"sv\"\tVARCHAR DEFAULT '-',\n" +
                    "\tPRIMARY KEY(\"sid\" AUTOINCREMENT)\n" +
                    ");\n" +
                    "INSERT INTO \"laf\" VALUES ('uiscale','auto');\n" +
                    "INSERT INTO \"laf\" VALUES ('theme','light');\n" +
                    "INSERT INTO \"config\" VALUES (1,'dbversion','2');\n" +
                    "INSERT INTO \"config\" VALUES (2,'fontsize','12');\n" +
                    "COMMIT;";
            // try-with-resources closes the statement even if executing the script fails.
            try (Statement sql = getConn().createStatement()) {
                sql.executeUpdate(sqlAnfrage);
            }
            System.out.println(">> Datenbankdatei angelegt <<");
        } catch (SQLException ex) {
            // On failure db_open returns false, but the file created by connecting remains, so the
            // next db_open finds it existing and does not call createDB again.
            Hilfsfunktionen.myDebug("Fehler in createDB(): DB konnte nicht erstellt werden.");
            return false;
        }

        return true;
    }


}
