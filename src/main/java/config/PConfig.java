/*
 * Holds program-wide settings as static members: two mutable flags, fixed version, file-name and
 * update-server constants, and path helpers built on one base directory. getVerzeichnis derives
 * that base from the working directory, or on macOS possibly from the JVM's native library path.
 * getSQLITE_DB_DIR and getConfigPath append subfolders to it, so each path call reads the system
 * properties again and logs through Hilfsfunktionen.myDebug. Two switch methods map an integer
 * note type to a short code or a default text.
 */
package config;

import helper.Hilfsfunktionen;

import java.awt.Image;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * <b>Programm config (PConfig)</b>
 * <p>
 * Enthält die Kernkonstanten für die Version der Datenbank und KoLiTo
 */
public final class PConfig {

    // @formatter:off
    /**
     * ********************************************<br>
     * <br>
     * Entwicklung ja/nein?<br>
     * --------------------<br>
     * **********************************************
     */
    public static boolean debug = false;            // Soll alles (lokaler Gebrauch ;-) mit System out ausgegeben werden?
    /**
     * Both flags are mutable statics shared by the whole process; setDebug and setDev overwrite
     * them for every later caller, and nothing here synchronizes access.
     */
    public static boolean dev = false;                // Auf Entwicklungsrechner?
    // @formatter:on

    /**
     * ********************************************<br>
     * <br>
     * Globale Vorgaben für alle Programmversionen<br>
     * -------------------------------------------<br>
     * **********************************************
     */
    // Updater-Link
    public static final String
            UPDATER_VERSIONURL = "https://www.vendor.example/versionen/versionen.txt";
    /**
     * Update-server locations as plain string constants; nothing in this class reads them.
     */
    public static final String UPDATER_AUTOUPDATEURL = "https://www.vendor.example/autoupdates/";
    public static final String UPDATER_BASEURL = "https://www.vendor.example";

    public static final String MAINVERSION = "3";
    public static final String VERSION = "3.5.2-0";
    public static final String COPYRIGHT = "© Muster Softwaredienste, seit 2010, Version " + VERSION;
    public static final String HOMEPAGE = "www.vendor.example";
    public static final String DATEIBEMERKUNGEN = "Bemerkungen.csv";
    public static final String DATEICHARSET = "charset.txt";

    public static final String LIZENZDATEI = "Lizenz_KoLiTo3.txt";
    public static final String PROGNAME = "KoLiTo3";
    public static final String UPDATER_PRODNAME = "kolito3";
    public static final String UPDATER_PRODNAMEINFO = "";
    /**
     * Matches the 'dbversion' row with value '2' that DB_Verbinder.createDB seeds into the config
     * table; keep the two in step.
     */
    public static final int DBVERSION = 2;

    public static final String DB_FILENAME = "kolito3.db";
    /**
     * Relative folder name ending in the platform separator, e.g. "datenbank/" on Unix; callers
     * get the absolute form from getSQLITE_DB_DIR.
     */
    public static final String SQLITE_DB_DIR = "datenbank" + System.getProperty("file.separator");


    public static boolean getDev() {
        return dev;
    }

    public static void setDev(boolean dev) {
        PConfig.dev = dev;
    }


    public static boolean getDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        PConfig.debug = debug;
    }

    public static int getDBVERSION() {
        return DBVERSION;
    }


    public static String getSQLITE_DB_DIR() {
        // Base directory plus the database folder, e.g. "/home/u/app/" + "datenbank/" gives
        // "/home/u/app/datenbank/"; the base is recomputed on every call.
        return getVerzeichnis() + SQLITE_DB_DIR;
    }

    public static String getUPDATER_PRODNAME() {
        return UPDATER_PRODNAME;
    }

    public static String getUPDATER_PRODNAMEINFO() {
        return UPDATER_PRODNAMEINFO;
    }

    public static String getLIZENZDATEI() {
        return LIZENZDATEI;
    }

    /**
     * Returns a short code for note types 0 to 3; any other value, including negatives, falls to
     * the default and yields "---".
     */
    public static String getStandardBemerkungKurz(int bemtyp) {
        String wert = "";
        switch (bemtyp) {
            case 0:
                wert = "LEIST";
                break;
            case 1:
                wert = "FEHL";
                break;
            case 2:
                wert = "EMPF";
                break;
            case 3:
                wert = "PKV";
                break;
            default:
                wert = "---";
                break;
        }
        return wert;
    }

    /**
     * Types 0 to 3 yield a fixed default text, some with XXX/YYY placeholders left for the user;
     * every other value ends as "---".
     */
    public static String getStandardBemerkung(int bemtyp) {
        String wert = "";
        switch (bemtyp) {
            case 0:
                wert = "Die Leistungen im Fach XXX sind YYY.";
                break;
            case 1:
                wert = "Die Schülerin/Der Schüler hat in diesem Schuljahr häufig unentschuldigt gefehlt.";
                break;
            case 2:
                wert = "Der Wechsel auf die XXX wird empfohlen.";
                break;
            case 3:
                wert = "Per Konferenzbeschluss versetzt.";
                break;
            case 4:
                wert = "14";
            default:
                wert = "---";
                break;
        }
        return wert;
    }


    /**
     * @return the COPYRIGHT
     */
    public static String getCOPYRIGHT() {
        return COPYRIGHT;
    }

    /**
     * @return the VERSION
     */
    public static String getVERSION() {
        return VERSION;
    }

    /**
     * @return the MAINVERSION
     */
    public static String getMAINVERSION() {
        return MAINVERSION;
    }

    /**
     * @return the HOMEPAGE
     */
    public static String getHOMEPAGE() {
        return HOMEPAGE;
    }
    /**
     * Per-instance value, separate from the static VERSION constant; starts empty and is reachable
     * only through a PConfig instance.
     */
    private String version = "";


    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }


    public static String getVerzeichnis() {

        Hilfsfunktionen.myDebug("INFO Basisverzeichnis: " + new File("").getAbsolutePath() + System.getProperty("file.separator"));
        // Absolute working directory plus separator, e.g. "/home/u/app/"; this is the result on
        // every system other than macOS.
        String vz = new File("").getAbsolutePath() + System.getProperty("file.separator");
        if (isMac()) {
            Hilfsfunktionen.myDebug("INFO sind auf MacOS " + System.getProperty("sun.boot.library.path"));

            // On macOS a boot library path containing "jdk" counts as a development run, and the
            // working directory is kept.
            if (System.getProperty("sun.boot.library.path").contains("jdk")) {
                // In Netbeans...
                System.out.println("Sind in Netbeans...");
                vz = new File("").getAbsolutePath() + System.getProperty("file.separator");
            } else {
                System.out.println("Sind produktiv...");
                // Otherwise the bundled-runtime suffix named in the literal is cut from the native
                // library path, so the result points at the folder holding the application bundle
                // when the path has that suffix.
                vz = System.getProperty("sun.boot.library.path").replace("KoLiTo3.app/Contents/runtime/Contents/Home/lib", "") + System.getProperty("file.separator");
            }
        }
        Hilfsfunktionen.myDebug("INFO getVerzeichnis()="+ vz);
        return vz;
    }

    /**
     * Instance method because it resolves the icon through getClass() on the classpath; an
     * IOException while reading is logged and gives null.
     */
    public Image getTaskbarIcon() {
        Image im = null;
        try {
            im = ImageIO.read(getClass().getResource("/icons/kolito3_launcher.png"));

        } catch (IOException ex) {
            Hilfsfunktionen.myDebug("Fehler in getTaskbarIcon(): " + ex.getLocalizedMessage());
            return null;
        }
        return im;
    }

    public static String getConfigPath() {
        // Same base directory as the database path, with "config" and a separator appended,
        // matching MyConstants.CONFIG_DIR.
        return getVerzeichnis() + "config" + File.separator;
    }

    public static boolean isMac() {
        // Case-insensitive check of os.name, e.g. "Mac OS X" becomes "mac os x" and returns true.
        return System.getProperty("os.name").toLowerCase().contains("mac");
    }


}
