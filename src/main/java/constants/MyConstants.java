/*
 * Collects fixed values the rest of the program reads directly: selection labels, ANSI escape
 * codes for colored console output, database field separators, note type numbers, start-option and
 * config names, JSON keys, default colors, fonts and file extensions. Nothing here computes
 * anything; the Color and Font objects are created once when the class is initialized. Several
 * values must match strings used elsewhere, such as the config and look-and-feel rows that
 * DB_Verbinder seeds.
 */
package constants;

import java.awt.Color;
import java.awt.Font;

/**
 * <b>KoLiTo3 utils.Konstanten-Klasse</b>
 * <p>
 * Entält alle von KoLiTo3 benötigten festen Puffer. Klasse wird nicht instanziiert!
 */
public final class MyConstants {

    /**
     * ***************************************<br>
     * Globale Vorgaben für alle Programmeile<br>
     * --------------------------------------<br>
     * ***************************************
     */
    public static final String BITTEWAEHLEN = "-- bitte wählen --";
    /**
     * Sentinel entries with dashes so they cannot be mistaken for a real name.
     */
    public static final String ALLE = "-- ALLE --";
    public static final String ALLETAGE = "-- alle Tage --";

    // Farben für INFO-Ausgaben
    public static final String ANSI_RESET = "\u001B[0m";
    /**
     * Each code is ESC followed by an SGR sequence; 30 to 37 set the foreground color and
     * ANSI_RESET restores the terminal default, so colored text should end with ANSI_RESET or the
     * color carries over into later output.
     */
    public static final String ANSI_BLACK = "\u001B[30m";
    public static final String ANSI_RED = "\u001B[31m";
    public static final String ANSI_GREEN = "\u001B[32m";
    public static final String ANSI_YELLOW = "\u001B[33m";
    public static final String ANSI_BLUE = "\u001B[34m";
    public static final String ANSI_PURPLE = "\u001B[35m";
    public static final String ANSI_CYAN = "\u001B[36m";
    public static final String ANSI_WHITE = "\u001B[37m";


    /**
     * The short separator is a prefix of the long one, so splitting "a###b" on "#" gives "a", "",
     * "", "b"; the long form has to be handled before the short one.
     */
    public static final String DB_FIELDSEPARATOR_LONG = "###";
    public static final String DB_FIELDSEPARATOR_SHORT = "#";

    /**
     * Three distinct type numbers; they are separate from the 0 to 3 indices accepted by the
     * PConfig note switches, and nothing here ties the two sets together.
     */
    public static final int BEMTYPE_AUTO = 0;
    public static final int BEMTYPE_LUSD = 1;
    public static final int BEMTYPE_MANUELL = 2;

    /**
     * Same text as the fallback returned by the PConfig note switches.
     */
    public static final String STRICHE = "---";
    /**
     * ********************************************<br>
     * Namen für die Optionen beim Starten von KoLiTo<br>
     * ---------------------------------------------<br>
     * ********************************************
     */
    public static final String AUTOERSTELLUNG = "autoerstellung";
    /**
     * Option values paired with the option names in this block, e.g. AUTOERSTELLUNG set to ON or
     * OFF.
     */
    public static final String ON = "on";
    public static final String OFF = "off";
    public static final String AUTOERSTELLUNG_MANGELHAFT = "mangelhaft";
    public static final String AUTOERSTELLUNG_GEFEHLT = "gefehlt";
    public static final String AUTOERSTELLUNG_GEFEHLT_GRENZE = "gefehltgrenze";

    /**
     * *************************************<br>
     * Namen für de config-Verzeichnis<br>
     * Wenn von außen gesetzt...<br>
     * -------------------------------------<br>
     * *************************************
     */
    public static final String CONFIG_FONTSIZE = "fontsize";
    /**
     * The names "dbversion" and "fontsize" are the same keys that createDB inserts into the config
     * table.
     */
    public static final String CONFIG_DBVERSION = "dbversion";
    /**
     * Folder name with trailing separator, matching what PConfig.getConfigPath appends to the base
     * directory.
     */
    public static final String CONFIG_DIR = "config" + System.getProperty("file.separator");
    public static final String CONFIG_DEFAULTSAVEFILENAME = "speicherort.txt";
    /**
     * Same file name as PConfig.DATEICHARSET.
     */
    public static final String CONFIG_CHARSET = "charset.txt";


    public static final String PREFIX_ENDNOTENDATEI = "_EN_";
    public static final String EXPORT_ENCFILEEXT = ".ejs";
    public static final String NOCHDISKUTIEREN = "noch diskutieren";

    /**
     * Literal key names for JSON exchange data; every side that reads or writes such data has to
     * use identical spellings.
     */
    public static final String JSON_LFILE_KURS = "kurs";
    public static final String JSON_LFILE_FACH = "fach";
    public static final String JSON_LFILE_SID = "sid";
    public static final String JSON_LFILE_SNAME = "sname";
    public static final String JSON_LFILE_KLASSE = "klasse";
    public static final String JSON_LFILE_KLEHRER = "klehrer";
    public static final String JSON_LFILE_AV = "av";
    public static final String JSON_LFILE_SV = "sv";
    public static final String JSON_LFILE_BEM = "bem";
    public static final String JSON_LFILE_SNOTEN = "snoten";
    public static final String JSON_LFILE_KUERZEL = "kuerzel";
    public static final String JSON_LFILE_PW = "pw";
    public static final String JSON_LFILE_LNAME = "lname";
    public static final String JSON_LFILE_KURSE = "kurse";

    public static final String JSON_KFILE_KLLISTE = "klassenliste";
    public static final String JSON_SFILE_SLISTE = "schuelerliste";
    public static final String JSON_KFILE_LLISTE = "lehrerliste";

    /**
     * ******************************************<br>
     * Farben und Spaltenanzahl<br>
     * ------------------------------------------<br>
     * ******************************************
     */
    public static final Color DEFAULT_KNF_COLOR = new Color(0, 153, 204);
    /**
     * Both defaults share one RGB value, 0/153/204.
     */
    public static final Color DEFAULT_FZ_COLOR = new Color(0, 153, 204);
    public static final int MAXSPALTEN = 25;
    /**
     * ************************************<br>
     * Anschalten der Dynaimschen Konfiguration der UI<br>
     * ************************************
     */
    public static final String THEME_UISCALE = "uiscale";
    /**
     * Keys and defaults match the two rows createDB seeds into the laf table: uiscale=auto and
     * theme=light.
     */
    public static final String THEME_UISCALE_VALUE = "auto";
    public static final String THEME = "theme";
    public static final String THEME_VALUE = "light";
    /**
     * AWT substitutes a default family if "Noto Sans" is not installed; bold and larger variants
     * are fixed at 24 and 26 points.
     */
    public static final Font NOTENFONT = new Font("Noto Sans", Font.PLAIN, 24);
    public static final Font NOTENFONTBOLD = new Font("Noto Sans", Font.BOLD, 24);
    public static final Font NOTENFONTBIG = new Font("Noto Sans", Font.PLAIN, 26);
    public static final Font NOTENFONTBOLDBIG = new Font("Noto Sans", Font.BOLD, 26);
    /**
     * Extensions include the leading dot, so they append directly to a base name.
     */
    public static final String ENDING_EXCEL = ".xlsx";
    public static final String ENDING_CSV = ".csv";

}
