package database;

import config.PConfig;

import constants.MyConstants;

import datatypes.FachMitNote;
import datatypes.Klasse;
import datatypes.MyTime;
import datatypes.Schueler;

import helper.Hilfsfunktionen;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JProgressBar;

/**
 * Java Klasse um DB-Anfragen zu beantworten
 */
public final class DB_Anfragen extends DB_Verbinder {

    /**
     * This holds only the text of the most recent query built with it. Every method that uses it
     * overwrites it.
     */
    private String sqlAnfrage = "";
    private Statement sql;

    public DB_Anfragen() {
        // The shared statement sql is created only when db_open succeeds. Every method below that
        // uses sql depends on this.
        if( db_open() ) {
            try {
                sql = getConn().createStatement();
            } catch (SQLException ex) {
                Hilfsfunktionen.myDebug("Fehler: Konnte createStatement nicht ausführen!\n" + ex.getLocalizedMessage());
            }
        } else {
            System.out.println("Fehler: DB-Verbindung konnte nicht hergestellt werden!");
        }
            
    }
    
    public boolean insertFehlendeDaten() {
        boolean update = false;
        // This expects the config row dbversion to hold an integer. If the lookup fails it returns
        // "", and parseInt then throws NumberFormatException, which this method does not catch.
        int dbversion = Integer.parseInt(getWertFromGlobaleKonfiguration("dbversion"));
        Hilfsfunktionen.myDebug("### aktuelle DB-VERSION: -" + dbversion + "-");
        Hilfsfunktionen.myDebug("### Aktualisiere Datenbank...");
        // This is the only migration step shown. If the database is already at version 2 or
        // higher, update stays false and no version is written.
        if(dbversion < 2) {
            // Neu ab DB-Version 2: Felder av und sv in der Tabelle schueler einfügen (zunächst auf den Standardwert '-'):
            Hilfsfunktionen.myDebug("### ... auf Version 2");
            try {
                // This local Statement shadows the field sql, which is used only for the version
                // update afterwards.
                Statement sql = getConn().createStatement();
                Hilfsfunktionen.myDebug("####### KORRIGIERE DB ########");
                sqlAnfrage = "ALTER TABLE schueler ADD COLUMN av VARCHAR DEFAULT '-'";
                sql.execute(sqlAnfrage);
                sqlAnfrage = "ALTER TABLE schueler ADD COLUMN sv VARCHAR DEFAULT '-'";
                sql.execute(sqlAnfrage);
                // This is set only when both ALTER statements succeed.
                update = true;
            } catch (SQLException ex) {
                Hilfsfunktionen.myDebug("Fehler beim Einfügen von extra Feldern (av/sv):\n" + ex.getLocalizedMessage());
                update = false;
            }
        }
        Hilfsfunktionen.myDebug("INFO: update von DB = " + update);
        if(update) {
            // The version written is PConfig.getDBVERSION(), not a literal 2, and it is written
            // only after a successful migration step.
            updateDBVersionInKonfigTable(PConfig.getDBVERSION());
        }
        Hilfsfunktionen.myDebug("### Aktualisierung der DB abgeschlossen: -" + getWertFromGlobaleKonfiguration("dbversion") + "-");
        return update;
    }
    
    /**
     * Aktualisiert die Versionsnummer der DB in der Konfigurationstabelle
     * @param dbversion -> steht fest in der aktuellen Version in PConfig
     * @return update ja oder nein
     */
    private boolean updateDBVersionInKonfigTable(int dbversion) {
        boolean erg = false;
        // update-Anweisung
        try {
            sqlAnfrage = "UPDATE config SET value = '" +dbversion+ "' WHERE name='dbversion'";
            // This relies on the shared statement created in the constructor.
            sql.execute(sqlAnfrage);
            erg = true;
            Hilfsfunktionen.myDebug("DB-Version auf " +dbversion+ " aktualisiert.");
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("DB-Version konnte nicht aktualisiert werden.");
            erg = false;
        }
        return erg;
    }
    
    public void saveKlassen(ArrayList<Klasse> alleKlassen, JProgressBar pb) {
        try {
            PreparedStatement change = getConn().prepareStatement("INSERT INTO klasse (klname, kllehrername,klstufe) VALUES (?,?,?)");
            getConn().setAutoCommit(false);
            // Values run from 0 to size-1. An empty list sets the maximum to -1.
            pb.setMaximum(alleKlassen.size()-1);   // Anzahl der Schleifendurchläufe
            int i = 0;
            for(Klasse k : alleKlassen) {
                pb.setValue(i++);
                change.setString(1, k.getKlName());
                change.setString(2, k.getKlLehrername());
                change.setString(3, k.getKlStufe());
                change.addBatch();
            }
            // All rows are sent as one batch, and switching autocommit back on commits them
            // together.
            change.executeBatch();
            getConn().setAutoCommit(true);
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in saveKlassen(): " + ex.getLocalizedMessage());
            batchZuruecksetzen();
        }
    }

    

    /**
     * Verwirft nach einem Fehler die nicht festgeschriebenen Zeilen eines Batches und schaltet
     * Autocommit wieder ein.
     */
    private void batchZuruecksetzen() {
        try {
            getConn().rollback();
            getConn().setAutoCommit(true);
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in batchZuruecksetzen(): " + ex.getLocalizedMessage());
        }
    }

    public String getWertFromGlobaleKonfiguration_LAF(String key) {
        String value = "";
        Hilfsfunktionen.myDebug("-- LADE WERT FÜR KEY=" + key + " AUS GLOBALER laf KONFIGURATION --");
        try {
            PreparedStatement pstmt = getConn().prepareStatement("SELECT value FROM laf WHERE key=?");
            pstmt.setString(1, key);
            ResultSet erg = pstmt.executeQuery();
            erg.next();
            value = erg.getString("value");
            erg.close();
        } catch (SQLException ex) {
            // The value stays "" when the key is missing or the query fails.
            Hilfsfunktionen.myDebug("FEHLER in getWertFromGlobaleKonfiguration_LAF(): " + ex.getLocalizedMessage());
        }
        return value;
    }
    
    public String getWertFromGlobaleKonfiguration(String key) {
        String value = "";
        Hilfsfunktionen.myDebug("-- LADE WERT FÜR KEY=" + key + " AUS GLOBALER KONFIGURATION --");
        try {
            Connection actualConnectionConfig;
            // Before a connection exists, a separate connection to kolito3.db in the configured
            // SQLite directory is opened just for this lookup.
            if(getConn() == null) {
                // Beim ersten Ausführen ist noch keine Verbindung aufgebaut
                // deswegen stellen wir hier eine neue beim Methodenaufruf her.
                Class.forName("org.sqlite.JDBC");
                actualConnectionConfig = DriverManager.getConnection("jdbc:sqlite:"+PConfig.getVerzeichnis()+PConfig.SQLITE_DB_DIR+"kolito3.db");
            } else {
                actualConnectionConfig = getConn();
            }

            // The config table holds name/value pairs, so the key is matched against name.
            PreparedStatement pstmt = actualConnectionConfig.prepareStatement("SELECT value FROM config WHERE name=?");
            pstmt.setString(1, key);
            ResultSet erg = pstmt.executeQuery();
            erg.next();
            // The value stays "" when any step of the query throws. The first matching row is
            // used.
            value = erg.getString("value");
            pstmt.close();
            erg.close();
            if (actualConnectionConfig != getConn()) {
                actualConnectionConfig.close();
            }
        } catch (ClassNotFoundException | SQLException ex) {
            Hilfsfunktionen.myDebug("FEHLER in getWertFromGlobaleKonfiguration(): " + ex.getLocalizedMessage());
        }
        return value;
    }

    /**
     * Update des Wertes für key auf value
     * @param key
     * @param value
     * @return boolean gesetzt oder nicht
     */
    public boolean updateWertToGlobaleKonfiguration(String key, String value) {
        try {
            Connection actualConnectionConfig;
            if(getConn() == null) {
                // Beim ersten Ausführen ist noch keine Verbindung aufgebaut
                // deswegen stellen wir hier eine neue beim Methodenaufruf her.
                Class.forName("org.sqlite.JDBC");
                actualConnectionConfig = DriverManager.getConnection("jdbc:sqlite:"+PConfig.getVerzeichnis()+PConfig.SQLITE_DB_DIR+"kolito3.db");
            } else {
                actualConnectionConfig = getConn();
            }
            
            PreparedStatement pstmt;
            // This writes to table laf, the table read by getWertFromGlobaleKonfiguration_LAF, not
            // to config. It returns true even if no row with this key exists, because the update
            // count is ignored.
            pstmt = actualConnectionConfig.prepareStatement("UPDATE laf SET value=? WHERE key=?");
            pstmt.setString(1, value);
            pstmt.setString(2, key);
            pstmt.executeUpdate();
            pstmt.close();
            if (actualConnectionConfig != getConn()) {
                actualConnectionConfig.close();
            }
            return true;
        } catch (ClassNotFoundException | SQLException e) {
            Hilfsfunktionen.myDebug("FEHLER: Datenbankfehler in updateWertToGlobaleKonfiguration(): "+e.toString());
            return false;
        }
    }
   
    public void saveSchueler(ArrayList<Schueler> alleSchueler, JProgressBar pb) {
        try {
            PreparedStatement change = getConn().prepareStatement(
                    "INSERT INTO schueler "
                    + "(sname, sfz, sfz_ue, sfzklasse, sfzklasse_ue, sfztage, sfztage_ue) "
                    + "VALUES (?,?,?,?,?,?,?)");
            getConn().setAutoCommit(false);
            // The maximum is size-1, matching setValue from 0 to size-1.
            pb.setMaximum(alleSchueler.size()-1);   // Anzahl der Schleifendurchläufe
            int i = 0;
            for(Schueler s : alleSchueler) {
                pb.setValue(i++);
                change.setString(1, s.getName());
                change.setString(2, s.getFzGesamt());
                change.setString(3, s.getFzUnentschuldigt());
                change.setString(4, s.getFzKlasse());
                change.setString(5, s.getFzKlasseUnentschuldigt());
                change.setString(6, s.getFzTage());
                change.setString(7, s.getFzTageUnentschuldigt());
                change.addBatch();
            }
            // Switching autocommit back on commits the batch. This phase runs before the
            // belegtfach and gehtin phases because those look up each pupil's sid by name.
            change.executeBatch();
            getConn().setAutoCommit(true);
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in saveSchueler() 1: " + ex.getLocalizedMessage());
            batchZuruecksetzen();
        }
        
        try {
            // Each of the three phases has its own try block. A failure in one is logged and does
            // not stop the later phases.
            PreparedStatement change = getConn().prepareStatement("INSERT INTO belegtfach (sid, fname, flehrer, fnote) VALUES (?,?,?,?)");
            getConn().setAutoCommit(false);
            int sid = -1;
            // Pupils who share a name are told apart by their order: the n-th pupil of a name in
            // the list gets the n-th sid of that name. An sid of -1 means no match, and that
            // pupil's subjects are skipped.
            HashMap<String, Integer> vorkommen = new HashMap<>();
            for(Schueler s : alleSchueler) {
                sid = getSidFromName(s.getName(), vorkommen.merge(s.getName(), 1, Integer::sum) - 1);
                if (sid != -1) {
                        for(FachMitNote fmn : s.getFaecher()) {
                            Hilfsfunktionen.myDebug("INSERT: " + sid 
                                    + ", " + fmn.getFachName() 
                                    + ", " + fmn.getFachLehrer() 
                                    + ", " + fmn.getFachNote());
                            change.setInt(1, sid);
                            change.setString(2, fmn.getFachName());
                            change.setString(3, fmn.getFachLehrer());
                            change.setString(4, fmn.getFachNote());
                            change.addBatch();
                    }
                }

            }
            change.executeBatch();
            getConn().setAutoCommit(true);
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in saveSchueler() 2: " + ex.getLocalizedMessage());
            batchZuruecksetzen();
        }
        
        try {
            // Each pupil gets exactly one gehtin row, with the class from getKlasse.
            PreparedStatement change = getConn().prepareStatement("INSERT INTO gehtin (sid, klname) VALUES (?,?)");
            getConn().setAutoCommit(false);
            int sid = -1;
            HashMap<String, Integer> vorkommen = new HashMap<>();
            for(Schueler s : alleSchueler) {
                sid = getSidFromName(s.getName(), vorkommen.merge(s.getName(), 1, Integer::sum) - 1);
                if (sid != -1) {
                            change.setInt(1, sid);
                            change.setString(2, s.getKlasse());
                            change.addBatch();
                }

            }
            change.executeBatch();
            getConn().setAutoCommit(true);
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in saveSchueler() 3: " + ex.getLocalizedMessage());
            batchZuruecksetzen();
        }
    }
    
    /**
     * Liefert die Primary Key zu einem Schüler zurück
     * @param name im Format: Nachname, Vorname
     * @param nr der wievielte Schüler dieses Namens (0 = der erste)
     * @return PK sonst -1
     */
    private int getSidFromName(String name, int nr) {
        Hilfsfunktionen.myDebug("TEST getSidFromName --> name="+name);
        int id = -1;
        try (PreparedStatement pstmt = getConn().prepareStatement("SELECT sid FROM schueler WHERE sname = ? ORDER BY sid LIMIT 1 OFFSET ?")) {
            pstmt.setString(1, name);
            pstmt.setInt(2, nr);
            try (ResultSet rs = pstmt.executeQuery()) {
                // Among pupils who share the name, the nr-th in sid order is taken. -1 is
                // returned whenever the query throws.
                rs.next();
                id = rs.getInt("sid");
            }
            return id;
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in getSidFromName(): " + ex.getLocalizedMessage());
            return -1;
        }
    }
    
    /**
     * Liefert die PK zu einem Schüler in einer Klasse
     * @param name, Nachname, Vorname
     * @param klasse
     * @return sid
     */
    private int getSidFromNameAndClass(String name, String klasse) {
        int id = -1;
        try {
            // The pupil must be linked to the class through gehtin. A name alone is not enough.
            PreparedStatement pstmt = conn.prepareStatement("SELECT s.sid FROM schueler s, gehtin gi "
                    + "WHERE sname = ? AND  s.sid=gi.sid AND gi.klname=?");
            pstmt.setString(1, name);
            pstmt.setString(2, klasse);
            ResultSet erg = pstmt.executeQuery();
            erg.next();
            id = erg.getInt("sid");
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in getSidFromNameAndClass(): "+ex.getLocalizedMessage() 
                    + "\nKeine passende ID gefunden.");
            id = -1;
        }
        return id;
    }
    
    private void emptyTable(String tablename) {
        try {
            sql.execute("DELETE FROM " + tablename);
        } catch (SQLException ex) {
            // Errors are logged only, and leereDB continues with the next table.
            Hilfsfunktionen.myDebug("Fehler in emptyTable(): " + ex.getLocalizedMessage());
        }
    }
    
    /**
     * Ersetzt in bemtext die Vorkommen von @VNAME durch name
     * @param name, Nachname, Vorname
     * @param bemtext 
     * @return bemtext, die verbesserte Bemerkung oder den original text
     */
    private String verbessereBemerkung(String name, String bemtext) {
        // replace substitutes every occurrence of @VNAME, not just the first.
        if(bemtext.contains("@VNAME")) {
            bemtext = bemtext.replace("@VNAME", name);
        }
        return bemtext;
    }
    
    public int getAnzahlJgst() {
        try {
            // The inner query yields one row per klstufe, so this counts the distinct stages.
            // Classes 5a, 5b and 6a with stages 5, 5 and 6 give 2.
            sqlAnfrage = "SELECT COUNT(klname) AS anzahl FROM (SELECT klname FROM klasse GROUP BY klstufe)";
            ResultSet erg = sql.executeQuery(sqlAnfrage);
            erg.next();
            return erg.getInt("anzahl");
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in getAnzahlJgst(): " + ex.getLocalizedMessage());
            return 0;
        }
    }
    
    public int getAnzahlKlassen() {
        try {
            sqlAnfrage = "SELECT COUNT(*) AS anzahl FROM klasse";
            ResultSet erg = sql.executeQuery(sqlAnfrage);
            erg.next();
            return erg.getInt("anzahl");
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in getAnzahlKlassen(): " + ex.getLocalizedMessage());
            return 0;
        }
    }
    
    
    public int getAnzahlSchueler() {
        try {
            sqlAnfrage = "SELECT COUNT(*) AS anzahl FROM schueler";
            ResultSet erg = sql.executeQuery(sqlAnfrage);
            erg.next();
            return erg.getInt("anzahl");
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in getAnzahlSchueler(): " + ex.getLocalizedMessage());
            return 0;
        }
    }
    
    public ArrayList<String> getAlleJgst() {
        ArrayList<String> alleJgst = new ArrayList<>();
        try {
            // The stages are sorted by comparing the klstufe column values.
            sqlAnfrage = "SELECT klstufe FROM klasse GROUP BY klstufe ORDER BY klstufe";
            ResultSet erg = sql.executeQuery(sqlAnfrage);
            while(erg.next()) {
                alleJgst.add(erg.getString("klstufe"));
            }
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in getAlleJgst(): " + ex.getLocalizedMessage());
        }
        return alleJgst;
    }
    
    /**
     * Liefert alle Klassennamen einer jeweiligen Jahrgangsstufe.
     * @param jgst
     * @return ArrayList alleKlassen
     */
    public ArrayList<String> getAlleKlassenFromJgst(String jgst) {
        ArrayList<String> alleKlassen = new ArrayList<>();
        try {
            PreparedStatement pstmt = conn.prepareStatement("SELECT klname FROM klasse WHERE klstufe=? "
                    + "ORDER BY klname");
            pstmt.setString(1, jgst);
            ResultSet erg = pstmt.executeQuery();
            while(erg.next()) {
                alleKlassen.add(erg.getString("klname"));
            }
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in getAlleKlassenFromJgst(): " + ex.getLocalizedMessage());
        }
        return alleKlassen;
    }
    
    /**
     * Liefert eine ArrayListe mit allen Objekten der Klasse Klasse zurück,
     * die bereits ein gültiges Datum haben (also im Zeugnisdruck schon besprochen wurden)
     * und in einer bestimmten Jahrgangsstufe sind.
     * @param jgst
     * @return ArrayList alles besprochenen Klassen einer Stufe als Klasse
     */
    public ArrayList<Klasse> getAlleBesprochenenKlassenFromJgstAsKlasse(String jgst) {
        ArrayList<Klasse> alleKlassenFromJgst = new ArrayList<>();
        try {
            PreparedStatement pstmt = conn.prepareStatement(
                    "SELECT kllehrername, klname, klstufe, klprotokollant, "
                            + "kldatum, anw, klbeginn, klende FROM klasse WHERE klstufe=? AND kldatum IS NOT NULL "
                            + "ORDER BY klname");
            pstmt.setString(1, jgst);
            ResultSet erg = pstmt.executeQuery();
            while(erg.next()) {
                Klasse k = new Klasse(erg.getString("kllehrername"),
                        erg.getString("klstufe"),
                        erg.getString("klname"),
                        erg.getString("klprotokollant"),
                        erg.getString("kldatum"),
                        erg.getString("anw"),
                        new MyTime(erg.getString("klbeginn")),
                        new MyTime(erg.getString("klende"))
                );
                alleKlassenFromJgst.add(k);
            }
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in getAlleBesprochenenKlassenFromJgstAsKlasse(): " + ex.getLocalizedMessage());
        }
        return alleKlassenFromJgst;
    }
    
        
    /**
     * Liefert eine ArrayListe mit allen Objekten der Klasse Klasse zurück,
     * die sich in einer bestimmten Jahrgangsstufe befinden.
     * @param jgst
     * @return ArrayList alleKlassenFromJgst
     */
    public ArrayList<Klasse> getAlleKlassenFromJgstAsKlasse(String jgst) {
        ArrayList<Klasse> alleKlassenFromJgst = new ArrayList<>();
        try {
            PreparedStatement pstmt = conn.prepareStatement(
                    "SELECT kllehrername, klname, klstufe, klprotokollant, "
                            + "kldatum, anw, klbeginn, klende FROM klasse WHERE klstufe=? ORDER BY klname");
            pstmt.setString(1, jgst);
            ResultSet erg = pstmt.executeQuery();
            while(erg.next()) {
                Klasse k = new Klasse(erg.getString("kllehrername"),
                        erg.getString("klstufe"),
                        erg.getString("klname"),
                        erg.getString("klprotokollant"),
                        erg.getString("kldatum"),
                        erg.getString("anw"),
                        new MyTime(erg.getString("klbeginn")),
                        new MyTime(erg.getString("klende")));
                alleKlassenFromJgst.add(k);
            }
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in getAlleKlassenFromJgstAsKlasse(): " + ex.getLocalizedMessage());
        }
        return alleKlassenFromJgst;
    }
    
    /**
     * Liefert alle Schüler einer Klasse zurück mit Namen
     * @param klname
     * @return ArrayList mit den Schülernamen
     */
    public ArrayList<String> getSchuelerFromKlasse(String klname) {
        ArrayList<String> schuelerFromKlasse = new ArrayList<>();
        try {
            PreparedStatement pstmt = conn.prepareStatement("SELECT s.sname FROM schueler s, klasse k, gehtin gi WHERE k.klname=? "
                    + "AND s.sid=gi.sid AND gi.klname=k.klname "
                    + "ORDER BY s.sname");
            pstmt.setString(1, klname);
            ResultSet erg = pstmt.executeQuery();
            while(erg.next()) {
                schuelerFromKlasse.add(erg.getString("sname"));
            }
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in getSchuelerFromKlasse(): " + ex.getLocalizedMessage());
        }
        return schuelerFromKlasse;
    }
    
    /**
     * Liefert die IDs aller Schüler einer Klasse zurück
     * @param klname
     * @return alleSIDs
     */
    public ArrayList<Integer> getSIDsFromKlasse(String klname) {
        ArrayList<Integer> sids = new ArrayList<>();
        try {
            // This uses the same join and order as getSchuelerFromKlasse, so the i-th sid belongs
            // to the i-th name there.
            PreparedStatement pstmt = conn.prepareStatement("SELECT s.sid FROM schueler s, klasse k, gehtin gi WHERE k.klname=? "
                    + "AND s.sid=gi.sid AND gi.klname=k.klname "
                    + "ORDER BY s.sname");
            pstmt.setString(1, klname);
            ResultSet erg = pstmt.executeQuery();
            while(erg.next()) {
                sids.add( erg.getInt("sid"));
            }
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in getSIDsFromKlasse(): " + ex.getLocalizedMessage());
        }
        return sids;
    }
    
    /**
     * Liefert den eingetragenen Klassenlehrer
     * @param klname
     * @return klassenlehrer
     */
    public String getKlassenlehrer(String klname) {
        try {
            PreparedStatement pstmt = conn.prepareStatement("SELECT kllehrername FROM klasse k "
                    + "WHERE k.klname=?");
            pstmt.setString(1, klname);
            ResultSet erg = pstmt.executeQuery();
            // When several rows share a klname, the first row is used. A query error yields "".
            erg.next();
            return erg.getString("kllehrername");
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in getKlassenlehrer(): " + ex.getLocalizedMessage());
            return "";
        }
    }
    
    /**
     * Liefert den protokollanten der Klasse zurück
     * @param klname
     * @return protokollant
     */
    public String getProtokollant(String klname) {
        try {
            PreparedStatement pstmt = conn.prepareStatement("SELECT klprotokollant FROM klasse k "
                    + "WHERE k.klname=?");
            pstmt.setString(1, klname);
            ResultSet erg = pstmt.executeQuery();
            erg.next();
            return erg.getString("klprotokollant");
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in getProtokollant(): " + ex.getLocalizedMessage());
            return "";
        }
    }
    
    /**
     * Liefert das in der Konferenz verwendete Datum zurück
     * @param klname
     * @return datum der Klassenkonferenz
     */
    public String getDatum(String klname) {
        try {
            PreparedStatement pstmt = conn.prepareStatement("SELECT kldatum FROM klasse k "
                    + "WHERE k.klname=?");
            pstmt.setString(1, klname);
            ResultSet erg = pstmt.executeQuery();
            erg.next();
            return erg.getString("kldatum");
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in getDatum(): " + ex.getLocalizedMessage());
            return "";
        }
    }
    
    /**
     * Liefert den eingetragenen Beginn der Konferenz zurück
     * @param klname
     * @return 
     */
    public String getBeginn(String klname, int index) {
        try {
            PreparedStatement pstmt = conn.prepareStatement("SELECT klbeginn FROM klasse k "
                    + "WHERE k.klname=? ");
            pstmt.setString(1, klname);
            ResultSet erg = pstmt.executeQuery();
            erg.next();
            String ret = erg.getString("klbeginn");
            Hilfsfunktionen.myDebug("TEST: "+ ret);
            // The value is split at ':', so index 0 is the hour and index 1 the minute. "08:30"
            // gives "08" and "30". An index beyond the parts throws and is not caught.
            return ret.split(":")[index];

        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in getBeginn(): " + ex.getLocalizedMessage());
            return "";
        } catch(NullPointerException ex) {
            Hilfsfunktionen.myDebug("Kein Beginn angegeben.");
            if(index == 0) {
                return "12";
            } else {
                return "00";
            }
        }
    }
    
    /**
     * Liefert das eingetragene Ende der Konferenz der jeweiligen Klasse
     * @param klname
     * @return 
     */
    public String getEnde(String klname, int index) {
        try {
            PreparedStatement pstmt = conn.prepareStatement("SELECT klende FROM klasse k "
                    + "WHERE k.klname=? ");
            pstmt.setString(1, klname);
            ResultSet erg = pstmt.executeQuery();
            erg.next();
            return erg.getString("klende").split(":")[index];
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in getEnde(): " + ex.getLocalizedMessage());
            return "";
        } catch(NullPointerException ex) {
            Hilfsfunktionen.myDebug("Kein Ende angegeben.");
            if(index == 0) {
                return "13";
            } else {
                return "00";
            }
        }
    }
    
    /**
     * Liefert alle Details eines Schülers
     * @param sid
     * @return ein Schülerobjekt
     */
    public Schueler getSchuelerDetails(int sid) {
        // A fresh Schueler is returned even when the query fails.
        Schueler s = new Schueler();
        
        try {
            sqlAnfrage = "SELECT s.sid, sname, sfz, sfz_ue, sfzklasse, sfzklasse_ue, sfztage, sfztage_ue, kl.klstufe, kl.kllehrername, kl.klname, av, sv "
                    + "FROM schueler s, gehtin gi, klasse kl WHERE s.sid="+sid+" AND s.sid=gi.sid AND gi.klname=kl.klname";
            ResultSet erg = sql.executeQuery(sqlAnfrage);
            erg.next();
            // If no row matches, reading here throws, and the caller gets a Schueler with only the
            // fields set so far.
            s.setSID(erg.getInt("sid"));
            s.setName(erg.getString("sname"));
            s.setFzGesamt(erg.getString("sfz"));
            s.setFzUnentschuldigt(erg.getString("sfz_ue"));
            s.setFzKlasse(erg.getString("sfzklasse"));
            s.setFzKlasseUnentschuldigt(erg.getString("sfzklasse_ue"));
            s.setFzTage(erg.getString("sfztage"));
            s.setFzTageUnentschuldigt(erg.getString("sfztage_ue"));
            s.setStufe(erg.getString("klstufe"));
            s.setKlasse(erg.getString("klname"));
            s.setKlassenlehrer(erg.getString("kllehrername"));
            s.setAv(erg.getString("av"));
            s.setSv(erg.getString("sv"));
            sqlAnfrage = "SELECT bf.fname, bf.flehrer, bf.fnote FROM belegtfach bf WHERE bf.sid="+sid;
            // This second query runs on the same shared Statement, and running a new query on a
            // Statement closes its previous ResultSet. That is why every column of the first
            // result is read before this line.
            erg = sql.executeQuery(sqlAnfrage);
            while(erg.next()) {
                s.addFach(erg.getString("fname"), erg.getString("flehrer"), erg.getString("fnote"));
            }
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in getSchuelerDetails(): " + ex.getLocalizedMessage());
        }
        return s;
    }
    
    /**
     * Liefert alle Bemerkungen zum jeweiligen Schüler.
     * @param sid Schüler PK
     * @param typ Bemerkung Type
     * @return ArrayList mit allen Bemerkungen von einem Schüler
     */
    public ArrayList<String> getAlleBemerkungenVonSchueler(int sid, int typ) {
        ArrayList<String> bem = new ArrayList<>();
        try {
            // The remarks are returned in whatever order the query returns them, since no ORDER BY
            // is given.
            PreparedStatement pstmt = conn.prepareStatement("SELECT b.bemtext FROM bemerkung b WHERE b.sid=? AND bemtyp=?");
            pstmt.setInt(1, sid);
            pstmt.setInt(2, typ);
            ResultSet erg = pstmt.executeQuery();
            while(erg.next()) {
                bem.add(erg.getString("bemtext"));
            }
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in getAlleBemerkungenVonSchueler(): " + ex.getLocalizedMessage());
        }
        return bem;
    }
        
    /**
     * Liefert die PK zu einem Schüler
     * @param sname, Nachname, Vorname
     * @param klname, Klassenname
     * @param jgst, Jahrgangsstufe
     * @return sid
     */
    public int getSIDFromNameKlasseJgst(String sname, String klname, String jgst) {
        int sid = -1;
        // The sid must match name, class and stage together, otherwise -1 is returned.
        try {
            PreparedStatement psqlAnfrage = getConn().prepareStatement("SELECT s.sid "
                    + "FROM schueler s, gehtin gi, klasse k "
                    + " WHERE s.sname=? AND s.sid=gi.sid AND gi.klname=k.klname AND k.klname=? AND k.klstufe=?");
            psqlAnfrage.setString(1, sname);
            psqlAnfrage.setString(2, klname);
            psqlAnfrage.setString(3, jgst);
            try (ResultSet rs = psqlAnfrage.executeQuery()) {
                rs.next();
                sid = rs.getInt("sid");
            }
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in getSIDFromNameKlasseJgst(): " + ex.getLocalizedMessage());
            sid = -1;
        }
        return sid;
    }
    
    /**
     * Löscht alle Bemerkungen eines Schülers vom Typ bemtyp
     * @param sid Schüler PK
     * @param bemtyp 
     */
    public void removeBemerkungen(int sid, int bemtyp) {
        try {
            // sid and bemtyp are ints, so only numbers are placed into this statement.
            sql.execute("DELETE FROM bemerkung WHERE sid="+sid+" AND bemtyp="+bemtyp);
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in removeBemerkungen(): " + ex.getLocalizedMessage());
        }
    }
    /**
     * Speichert die in der GUI bearbeiteten oder eingetragenen Bemerkungen
     * @param sid
     * @param bemerkungen 
     */
    public void saveBemerkungenFromDetails(int sid, String bemerkungen, int bemtyp) {
        try {
            // This always adds a row. To replace remarks of a type, call removeBemerkungen first.
            PreparedStatement pstmt = getConn().prepareStatement("INSERT INTO bemerkung (sid, bemtyp, bemtext) VALUES (?, ?, ?)");
            pstmt.setInt(1, sid);
            pstmt.setInt(2, bemtyp);
            pstmt.setString(3, bemerkungen);
            pstmt.execute();
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in saveBemerkungenFromDetails(): " + ex.getLocalizedMessage());
        }
    }
    
    /**
     * Speichert die in der GUI bearbeiteten oder eingetragenen Konferenzdaten einer Klasse
     * @param klname
     * @param protokoll
     * @param datum
     * @param anwesenheitsliste
     * @param beginn
     * @param ende 
     */
    public void saveKonferenzdetails(String klname, String protokoll, String datum, String anwesenheitsliste, String beginn, String ende) {
        try {
            // The parameter order differs from the method's argument order. beginn and ende go to
            // 3 and 4, and anwesenheitsliste to 5. beginn and ende must be stored as HH:MM for
            // getBeginn and getEnde to split them.
            PreparedStatement pstmt = conn.prepareStatement("UPDATE klasse SET klprotokollant=?, kldatum=?, klbeginn=?, klende=?, anw=? WHERE klname=?");
            pstmt.setString(1, protokoll);
            pstmt.setString(2, datum);
            pstmt.setString(3, beginn);
            pstmt.setString(4, ende);
            pstmt.setString(5, anwesenheitsliste);
            pstmt.setString(6, klname);
            pstmt.executeUpdate();
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in saveKonferenzdetails(): " + ex.getLocalizedMessage());
        }
    }
    
    /**
     * Liefert die Anwesenheitsliste als String zurück
     * @param klname
     * @return anwesenheitsliste
     */
    public String getAnwesenheitsliste(String klname) {
        try {
            PreparedStatement pstmt = conn.prepareStatement("SELECT anw FROM klasse k "
                    + "WHERE k.klname=? ");
            pstmt.setString(1, klname);
            ResultSet erg = pstmt.executeQuery();
            erg.next();
            return erg.getString("anw");
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in getAnwesenheitsliste(): " + ex.getLocalizedMessage());
            return "";
        }
    }
    
    /**
     * Liefert die Lehrer zur jeweiligen Klasse zurück
     * @param klname
     * @return 
     */
    public ArrayList<String> getLehrerFromKlasse(String klname) {
        ArrayList<String> lehrer = new ArrayList<>();
        try {
            // These are the distinct teachers of all subjects taken by the pupils of the class,
            // sorted by name.
            PreparedStatement pstmt = conn.prepareStatement("SELECT DISTINCT flehrer FROM gehtin gi, belegtfach bf "
                    + "WHERE gi.sid=bf.sid AND gi.klname=? ORDER BY flehrer ASC");
            pstmt.setString(1, klname);
            ResultSet erg = pstmt.executeQuery();
            while(erg.next()) {
                lehrer.add(erg.getString("flehrer"));
            }
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in getLehrerFromKlasse(): " + ex.getLocalizedMessage());
        }
        return lehrer;
    }
    
    /*
     * Liefert den Wert vom configNamen
     * 
     */
    public String getConfigWert(String name) {
        try {
            // This reads the same config table as getWertFromGlobaleKonfiguration, but only over
            // the existing connection.
            PreparedStatement pstmt = conn.prepareStatement("SELECT value FROM config WHERE name=? ");
            pstmt.setString(1, name);
            ResultSet erg = pstmt.executeQuery();
            erg.next();
            return erg.getString("value");
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in getConfigWert(): " + ex.getLocalizedMessage());
            return "";
        }
    }
    
    /**
     * Liefert die Namen aller Klassen
     * @return alle Klassen
     */
    public ArrayList<String> getAlleKlassen() {
        ArrayList<String> alleKlassen = new ArrayList<>();
        try {
            sqlAnfrage = "SELECT klname FROM klasse ORDER BY klname";
            ResultSet erg = sql.executeQuery(sqlAnfrage);
            while(erg.next()) {
                alleKlassen.add(erg.getString("klname"));
            }
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in getAlleKlassen(): " + ex.getLocalizedMessage());
        }
        return alleKlassen;
    }

    /**
     * Liefert die PrimaryKey (sid) zu einem Schülers
     * @param sname, Nachname, Vorname
     * @param klname, Klassenname
     * @return 
     */
    public int getSIDFromNameKlasse(String sname, String klname) {
        try {
            PreparedStatement pstmt = conn.prepareStatement("SELECT s.sid "
                    + "FROM schueler s, gehtin gi, klasse k "
                    + " WHERE s.sname=? AND  s.sid=gi.sid AND gi.klname=k.klname AND k.klname=?");
            pstmt.setString(1, sname);
            pstmt.setString(2, klname);
            try (ResultSet erg = pstmt.executeQuery()) {
                // Unlike the other sid lookups, a missing pupil is detected here with next() and
                // yields -1 without an exception.
                if(erg.next()) {
                    return erg.getInt("sid");
                } else {
                    return -1;
                }
            }
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in getSIDFromNameKlasse(): " + ex.getLocalizedMessage());
        }
        return -1;
    }
    
    /**
     * Prüft, ob der Klassenname bereits vorhanden ist
     * @param klname Klassenname
     * @return true/false
     */
    public boolean pruefeObKlassennameSchonVorhanden(String klname) {
        try {
            PreparedStatement pstmt = conn.prepareStatement("SELECT klname FROM klasse k "
                    + " WHERE k.klname=?");
            pstmt.setString(1, klname);
            try (ResultSet erg = pstmt.executeQuery()) {
                // This is true exactly when at least one class has this name. A query error also
                // yields false.
                return erg.next();
            }
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Klassenname noch nicht vorhanden: " + ex.getLocalizedMessage());
            return false;
        }
    }
    
    /**
     * The new name is written to every row that has the old name.
     */
    public void saveNeuenKlassennnamen(String alterName, String neuerName) {
        try {
            // The klasse row and the gehtin rows are renamed, because the joins above match on
            // klname.
            PreparedStatement pstmt = conn.prepareStatement("UPDATE klasse SET klname=? WHERE klname=?");
            pstmt.setString(1, neuerName);
            pstmt.setString(2, alterName);
            pstmt.executeUpdate();
            pstmt = conn.prepareStatement("UPDATE gehtin SET klname=? WHERE klname=?");
            pstmt.setString(1, neuerName);
            pstmt.setString(2, alterName);
            pstmt.executeUpdate();
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in saveNeuenKlassennnamen(): " + ex.getLocalizedMessage());
        }
    }
    
    /**
     * Liest einen String ArrayList mit allen Bemerkungen ein mit Trennzeichen ;
     * Damit für die jeweilige PK zu dem Schüler die Bemerkung eingetragen wird, wird dies hier eingelesen.
     * Verwendet wird dies vom Import der Bemerkungen aus LUSD.
     * @param bemliste
     * @param pb die ProgressBar die angezeigt wird
     */
    public void saveBemerkungenLUSD(ArrayList<String> bemliste, JProgressBar pb) {
        pb.setMaximum(bemliste.size()-1);   // Anzahl der Schleifendurchläufe
        int i = 0;
        pb.setValue(i);
        // The bar advances before each line, including lines that are skipped.
        for(String bem : bemliste) {
            // Each line is expected as name;klasse;text. Only the third field is stored, so any
            // text after a further ';' is dropped. A line with fewer than three fields throws
            // ArrayIndexOutOfBoundsException, which is logged, and the line is skipped.
            String[] bemtemp = bem.split(";");
            pb.setValue(i++);
            Hilfsfunktionen.myDebug("pb="+pb.getValue());
            try {
                // Every '5' is removed from the name, both for the sid lookup and for the @VNAME
                // substitution. For example, "Name5, Vor" becomes "Name, Vor". The remark type
                // BEMTYPE_LUSD is fixed for this import. A line whose pupil is not stored (sid -1)
                // is skipped.
                int sid = getSIDFromNameKlasse(bemtemp[0].replace("5", ""), bemtemp[1]);   // -> bemtemp[0]=Name, kann vorkommen, dass im Namen 5 enthalten ist
                if (sid != -1) {
                    saveBemerkungenFromDetails(
                        sid,
                        bemtemp[2].replace("@VNAME", bemtemp[0].replace("5", "")), // -> bemtemp[2]=bemerkung
                        MyConstants.BEMTYPE_LUSD
                    );
                }
            } catch(ArrayIndexOutOfBoundsException ex) {
                Hilfsfunktionen.myDebug("Fehler in saveBemerkungenLUSD(): Name nicht in DB vorhanden: " + bemtemp[0] + "\n" + ex.getLocalizedMessage());
            }
        }
    }
    
    /**
     * Löscht alle Bemerkungen vom Typ XY
     * @param bemtyp 
     */
    public void removeBemerkungenByType(int bemtyp) {
        Hilfsfunktionen.myDebug("INFO: lösche alle Bemerkungen vom Typ: "+bemtyp);
        try {
            // bemtyp is an int, so only a number is placed into this statement.
            sql.execute("DELETE FROM bemerkung WHERE bemtyp=" + bemtyp);
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in removeBemerkungenByType(): " + ex.getLocalizedMessage());
        }
    }

    /**
     * Löscht INHALT aller Tabellen schueler, klasse, belegtfach, gehtin und bemerkung
     * außer der Konfiguration der DB (Tabelle config)
     */
    public void leereDB() {
        // The config and laf tables are not emptied.
        emptyTable("schueler");
        emptyTable("klasse");
        emptyTable("belegtfach");
        emptyTable("gehtin");
        // Tables are emptied one by one. A failure on one table is logged and the rest still run.
        emptyTable("bemerkung");
        
        // Setze auch den Autoincrementcounter der Tabellen zurück
        try {
            // Resetting the sequence makes new AUTOINCREMENT ids for these tables start again at
            // 1. An UPDATE only changes tables that already have a row in sqlite_sequence.
            sqlAnfrage = "UPDATE sqlite_sequence SET seq=0 WHERE name='schueler'";
            Hilfsfunktionen.myDebug("SQL: "+sqlAnfrage);
            sql.executeUpdate(sqlAnfrage);
        
            sqlAnfrage = "UPDATE sqlite_sequence SET seq=0 WHERE name='belegtfach'";
            Hilfsfunktionen.myDebug("SQL: "+sqlAnfrage);
            sql.executeUpdate(sqlAnfrage);
        
            sqlAnfrage = "UPDATE sqlite_sequence SET seq=0 WHERE name='bemerkung'";
            // The sequence for bemerkung is reset like those of schueler and belegtfach.
            Hilfsfunktionen.myDebug("SQL: "+sqlAnfrage);
            sql.executeUpdate(sqlAnfrage);
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in leereDB(): " + ex.getLocalizedMessage());
        }
    }
    
    /**
     * Liefert eine Liste von Schülerobjekten aller Schüler aus Klasse klName
     * @param klName der Klassenname
     * @return alleSchueler
     */
    public ArrayList<Schueler> getAlleSchuelerAusKlasse(String klName) {
        ArrayList<Integer> sids = getSIDsFromKlasse(klName);
        ArrayList<Schueler> alleSchuelerAusKlasse = new ArrayList<>();
        // This runs one detail query per pupil, in the name order of getSIDsFromKlasse.
        sids.forEach(s -> {
            alleSchuelerAusKlasse.add(getSchuelerDetails(s));
        });
        return alleSchuelerAusKlasse;
    }
    
    /**
     * Methode gesamt Fachstatistik (nach Fach gruppiert)
     * Allgemein - Fächerstatistik getrennt nach Sekundarstufe I (S1) und Sekundarstufe II (S2):
     * Fach, S1 oder S2, Anzahl Noten, DS-Note, Standardabweichung
     */
    public ArrayList<String> getStatsFaecherAlle() {
        ArrayList<String> alle = new ArrayList<>();
        
        ArrayList<String> alleFaecher = getAlleFaecher();

        ArrayList<String> fachNoten = new ArrayList<>();
        double dsnote = 0.0;
        for(String fach : alleFaecher) {
            // Für Sekundarstufe I
            fachNoten = getAlleFachnoten('1', fach);
            if(!fachNoten.isEmpty()) {   // Wenn keine Fachnoten speichere nichts
                dsnote = berechneDSNote(fachNoten);
                // Each row reads fach###S1###count###mean###stddev. Empty note lists are skipped,
                // because the mean and variance would then divide by zero and give NaN.
                alle.add(fach+"###S1###"+fachNoten.size()+"###"+dsnote+"###"+berechneStandardabweichung(fachNoten, dsnote));
            }
            
            // Für Sekundarstufe II
            fachNoten = getAlleFachnoten('2', fach);
            if(!fachNoten.isEmpty()) {   // Wenn keine Fachnoten speichere nichts
                dsnote = berechneDSNote(fachNoten);
                alle.add(fach+"###S2###"+fachNoten.size()+"###"+dsnote+"###"+berechneStandardabweichung(fachNoten, dsnote));
            }
        }
        
        // The list is empty when no subject has numeric notes.
        return alle;
    }
    
    /**
     * Liefert eine ArrayList aller Fächer zurück, sortiert nach Name
     * @return Array mit allen FächerNamen
     */
    private ArrayList<String> getAlleFaecher() {
        ArrayList<String> alleFaecher = new ArrayList<>();
        try {
            // Subjects are deduplicated by name across all pupils and stages.
            sqlAnfrage = "SELECT DISTINCT bf.fname FROM belegtfach bf ORDER BY fname";
            ResultSet erg = sql.executeQuery(sqlAnfrage);
            while(erg.next()) {
                alleFaecher.add(erg.getString("fname"));
            }
            // An empty list leads to empty statistics, not to an error.
            Hilfsfunktionen.myDebug("INFO getAlleFaecher: Anzahl Fächer gefunden: "+alleFaecher.size());
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in getAlleFaecher(): " + ex.getLocalizedMessage());
        }
        return alleFaecher;
    }
    
    /**
     * Liefert eine ArrayList aller Fachnoten zurück, für  ein bestimmtes Fach
     * @param sek12 '1' für Sekundarstufe I (Stufen außer E1, E2, Q1...Q4), sonst Sekundarstufe II (E1, E2, Q1...Q4)
     * @param fname
     * @return Array mit allen Fachnoten/Prozentwerten
     */
    private ArrayList<String> getAlleFachnoten(char sek12, String fname) {
        ArrayList<String> alleFachnote = new ArrayList<>();
        try {
            String zusatz = "";
            
            if(sek12 == '1') {  // Sekundarstufe I
                // '1' adds NOT before the list of upper stages, so S1 means any stage except E1,
                // E2 and Q1 to Q4. Any other char selects exactly those stages. A row whose
                // klstufe is NULL makes both conditions NULL, so it falls into neither stage.
                zusatz = " NOT ";
            }
            
            PreparedStatement pstmt = conn.prepareStatement("SELECT bf.fnote FROM belegtfach bf, klasse k, gehtin gi "
                    + "WHERE bf.sid=gi.sid AND gi.klname=k.klname AND  bf.fname=? AND "
                    + zusatz + "(klstufe='E1' OR klstufe='E2' OR klstufe='Q1' OR klstufe='Q2' OR klstufe='Q3' OR klstufe='Q4')");
            pstmt.setString(1, fname);
            ResultSet erg = pstmt.executeQuery();
            while(erg.next()) {
                // Only values that istZahl accepts are kept, so the statistics methods see only
                // those.
                if(Hilfsfunktionen.istZahl(erg.getString("fnote"))) { // nimm nur wenn es eine Zahl ist
                    alleFachnote.add(erg.getString("fnote"));
                }
            }
            Hilfsfunktionen.myDebug("INFO getAlleFachnoten: Anzahl Fachnoten gefunden: "+alleFachnote.size());
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in getAlleFachnoten(): " + ex.getLocalizedMessage());
        }
        return alleFachnote;
    }
    
    /**
     * Liefert eine ArrayList aller Fachnoten/Prozentwerte zurück für ein Fach und Jahrgang
     * @param jgst
     * @param fname
     * @return Array mit allen Fachnoten/Prozentwerte des Jahrgangs
     */
    private ArrayList<String> getAlleFachnoten(String jgst, String fname) {
        ArrayList<String> alleFachnote = new ArrayList<>();
        // Notes that istZahl does not accept are left out.
        try {
            // The stage must match klstufe exactly as stored in klasse.
            PreparedStatement pstmt = conn.prepareStatement("SELECT bf.fnote FROM belegtfach bf, klasse k, gehtin gi WHERE bf.sid=gi.sid AND gi.klname=k.klname AND  bf.fname=? AND k.klstufe=?");
            pstmt.setString(1, fname);
            pstmt.setString(2, jgst);
            ResultSet erg = pstmt.executeQuery();
            while(erg.next()) {
                if(Hilfsfunktionen.istZahl(erg.getString("fnote"))) { // nimm nur wenn es eine Zahl ist
                    alleFachnote.add(erg.getString("fnote"));
                }
            }
            Hilfsfunktionen.myDebug("INFO getAlleFachnoten nach Jgst: Anzahl Fachnoten gefunden: "+alleFachnote.size());
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in getAlleFachnoten() nach Jgst: " + ex.getLocalizedMessage());
        }
        return alleFachnote;
    }
    
    /**
     * Berechnet die Durchschnittsnote aller Fachnoten
     * @param fachNoten
     * @return 
     */
    private double berechneDSNote(ArrayList<String> fachNoten) {
        // An int sum is enough for integer notes. The result is a double.
        int sum = 0;
        int anzahl = 0;
        for(String note : fachNoten) {
            if(Hilfsfunktionen.istZahl(note)) { // nimm nur wenn es eine Zahl ist
                sum += Integer.parseInt(note);
                anzahl++;
            }
        }
        // Multiplying by 1.0 forces floating-point division. Notes 12 and 13 give 25*1.0/2 = 12.5
        // rather than 12. Every note must be an integer string, because Integer.parseInt is used.
        return sum*1.0/anzahl;
    }
    
    /**
     * Berechnet die Varianz der Fachnoten (mittlere quadratische Abweichung vom DS)
     * @param fachNoten
     * @param ds, Durchschnittsnote
     * @return 
     */
    private double berechneVarianz(ArrayList<String> fachNoten, double ds) {
        double sum2 = 0;
        int anzahl = 0;
        for(String note : fachNoten) {
            if(Hilfsfunktionen.istZahl(note)) { // nimm nur wenn es eine Zahl ist
                sum2 += Math.pow((Integer.parseInt(note) - ds), 2);
                anzahl++;
            }
        }
        // This divides by the count n, not n-1. Notes 10, 12 and 14 with mean 12.0 give (4+0+4)/3
        // = 2.667, and a standard deviation of 1.633.
        return sum2 / anzahl;
    }
    
    /**
     * Berechnet die Standardabweichung der Fachnoten
     * @param fachNoten
     * @param ds
     * @return 
     */
    private double berechneStandardabweichung(ArrayList<String> fachNoten, double ds) {
        double varianz = berechneVarianz(fachNoten, ds);
        // This is the square root of the population variance above, with the same mean passed in.
        return Math.sqrt(varianz);
    }
    
    public ArrayList<String> getStatsFaecherJgst() {
        ArrayList<String> alle = new ArrayList<>();
        
        ArrayList<String> alleFaecher = getAlleFaecher();
        // Only stages that have at least one class appear here.
        ArrayList<String> alleJgst = getAlleJgst();
        ArrayList<String> fachNoten = new ArrayList<>();
        double dsnote = 0.0;
        for(String fach : alleFaecher) {
            for(String jgst : alleJgst) {
                // This runs one query per subject and stage. Combinations without notes add no
                // row.
                fachNoten = getAlleFachnoten(jgst, fach);
                Hilfsfunktionen.myDebug("betrachte: jgst="+jgst +" fach="+fach);
                if(!fachNoten.isEmpty()) {   // Wenn keine Fachnoten speichere nichts
                    dsnote = berechneDSNote(fachNoten);
                    alle.add(fach+"###"+jgst+"###"+fachNoten.size()+"###"+dsnote+"###"+berechneStandardabweichung(fachNoten, dsnote));
                }
            }
        }
        // Each row reads fach###jgst###count###mean###stddev.
        return alle;
    }
    
    public ArrayList<String> getStatsFaecherKlassen() {
        ArrayList<String> alle = new ArrayList<>();
        
        ArrayList<String> alleFaecher = getAlleFaecher();
        // All classes are checked, including those without notes in this subject.
        ArrayList<String> alleKlassen = getAlleKlassen();
        ArrayList<String> fachNoten = new ArrayList<>();
        double dsnote = 0.0;
        for(String fach : alleFaecher) {
            for(String klasse : alleKlassen) {
                // The teacher is looked up before the notes so that the log line for a class
                // without notes can name it.
                String fachlehrer = getFachlehrer(klasse, fach);
                fachNoten = getAlleFachnotenKlasse(klasse, fach);
                Hilfsfunktionen.myDebug("betrachte: klasse="+klasse +" fach="+fach);
                if(!fachNoten.isEmpty()) {   // Wenn keine Fachnoten speichere nichts
                    dsnote = berechneDSNote(fachNoten);
                    // Each row reads fach###klasse###lehrer###count###mean###stddev. The lehrer is
                    // the single teacher returned by getFachlehrer, even when several teachers
                    // give that subject in the class.
                    alle.add(fach+"###"+klasse+"###"+fachlehrer+"###"+fachNoten.size()+"###"+dsnote+"###"+berechneStandardabweichung(fachNoten, dsnote));
                } else {
                    Hilfsfunktionen.myDebug("INFO: Keine Noten für das Fach "+fach+" in Klasse "+klasse+" Lehrer: "+fachlehrer);
                }
            }
        }
        return alle;
    }
    
    /**
     * Liefert eine ArrayList aller Fachnoten/Prozentwerte zurück für ein Fach und Klasse
     * @param klasse
     * @param fname
     * @return Array mit allen Fachnoten/Prozentwerte der Klasse
     */
    private ArrayList<String> getAlleFachnotenKlasse(String klasse, String fname) {
        ArrayList<String> alleFachnote = new ArrayList<>();
        try {
            // Only pupils linked to this class through gehtin count.
            PreparedStatement pstmt = conn.prepareStatement("SELECT bf.fnote FROM belegtfach bf, klasse k, gehtin gi WHERE bf.sid=gi.sid AND gi.klname=k.klname AND  bf.fname=? AND k.klname=?");
            pstmt.setString(1, fname);
            pstmt.setString(2, klasse);
            try (ResultSet erg = pstmt.executeQuery()) {
                while(erg.next()) {
                    if(Hilfsfunktionen.istZahl(erg.getString("fnote"))) { // nimm nur wenn es eine Zahl ist
                        alleFachnote.add(erg.getString("fnote"));
                    }
                }
            }
            Hilfsfunktionen.myDebug("INFO getAlleFachnotenKlasse nach Klassen: Anzahl Fachnoten gefunden: "+alleFachnote.size());
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in getAlleFachnotenKlasse() nach Klassen: " + ex.getLocalizedMessage());
        }
        return alleFachnote;
    }
    
    private String getFachlehrer(String klasse, String fname) {
        String fachlehrer = "";
        // A query error leaves the teacher as "".
        try {
            PreparedStatement pstmt = conn.prepareStatement("SELECT DISTINCT bf.flehrer FROM belegtfach bf, klasse k, gehtin gi WHERE bf.sid=gi.sid AND gi.klname=k.klname AND  bf.fname=? AND k.klname=? ");
            pstmt.setString(1, fname);
            pstmt.setString(2, klasse);
            try (ResultSet erg = pstmt.executeQuery()) {
                // The query applies no ORDER BY, so which teacher comes first among several is not
                // fixed by this code. The result is an empty string when there is none.
                if(erg.next()) { // nur der erste gefundene Fachlehrer wird verwendet
                    fachlehrer = erg.getString("flehrer");
                }
            }
        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("INFO: Kein Fachlehrer vorhanden. Evtl. wird das Fach nicht in der Klasse unterrichtet.");
        }
        return fachlehrer;
    }

    /**
     * Speichert alle AV - SV aus LUSD in der Tabelle schueler
     * @param avsvListe 
     */
    public void saveAVSV_LUSD(ArrayList<String> avsvListe, JProgressBar progressbar) {
        Hilfsfunktionen.myDebug("INFO speichere AV-SV in der Datenbank");
        
        // Die PK der Schüler einlesen - wir loopen über die Liste
        // um die PKs zu bekommen:
        int i = 0;
        // The maximum is size-1 because the value runs from 0 to size-1. The first loop never
        // advances i, so only the update loop moves the bar.
        progressbar.setMaximum(avsvListe.size()-1);   // Anzahl der Schleifendurchläufe
        progressbar.setValue(i);
        progressbar.setVisible(true);
        int sid = -1;
        // index tracks the list position so each entry can be replaced in place.
        int index = 0;
        for(String schueler : avsvListe) {
            // Fields are split at ###, not at ';' as in the remark import.
            String[] sItems = schueler.split("###");
            Hilfsfunktionen.myDebug("TEST füge Schüler ein: "+schueler+" ("+sItems.length+")");
            // In diesem String stehen noch alle Infos zum Schüler, jetzt um die PK ergänzen:
            // Format nachher: nachname###vorname###klasse###av###sv###sid
            // Name steht in Index 0 und 1, Klasse in Index 2
            sid = getSidFromNameAndClass(sItems[0]+", "+sItems[1], sItems[2]);
            // The sid is appended to the entry and written back into the caller's list. Each entry
            // then reads nachname###vorname###klasse###av###sv###sid, and the caller's list is
            // changed by this call.
            schueler += "###"+sid;
            avsvListe.set(index, schueler);
            index++;
        }
        
        // UPDATE: av und sv in der Datenbank bei allen Schülern setzen
        try {
            PreparedStatement p = getConn().prepareStatement("UPDATE schueler "
                    + "SET av=?, sv=? WHERE sid=?");
            for(String schueler : avsvListe) {
                progressbar.setValue(i++);
                String[] sItems = schueler.split("###");
                Hilfsfunktionen.myDebug("TEST füge Schüler ein: "+schueler+" ("+sItems.length+")");
                // Index 5 is the appended sid only if the entry had exactly five fields before. An
                // entry with fewer than three fields already throws in the first loop, and that
                // exception is not caught.
                if(!String.valueOf(-1).equals(sItems[5])) { // Die PK=-1 soll nicht als Updateanweisung übergeben werden.
                    p.setString(1, sItems[3]);   // AV
                    p.setString(2, sItems[4]);   // SV
                    p.setInt(3, Integer.parseInt(sItems[5])); // SID/PK
                    p.addBatch();
                }
            }
            // Autocommit is switched off only after the batch is built. It is switched back on
            // after the batch runs, and that commits all updates together.
            getConn().setAutoCommit(false);
            p.executeBatch();
            // Switching autocommit back on commits the whole batch.
            getConn().setAutoCommit(true);

        } catch (SQLException ex) {
            Hilfsfunktionen.myDebug("Fehler in saveAVSV_LUSD(): " + ex.getLocalizedMessage());
            batchZuruecksetzen();
        }
        // This line is also reached after a failed update, since the exception is only logged.
        Hilfsfunktionen.myDebug("INFO speichere AV-SV in der Datenbank - ENDE");
    }
} //EOC
