/*
 * Builds the column lists for several print layouts, each as a fresh ArrayList of Spalte entries
 * carrying a name, a selectable flag, a weight and a visibility flag. Three layouts are fixed,
 * while the grade overview derives its columns and weights from a header string split on "###".
 * Each call returns a new list, so changing a Spalte through its setters affects only the list it
 * came from.
 */
package printing;

import helper.Hilfsfunktionen;

import java.util.ArrayList;

/**
 * Konfiguration für die Spalten der Druckausgaben...
 */
public final class Drucken2_Konfiguration_Spalten {
    final static String BEGINN_VORBER = "Beg. Vorber.";
    final static String BEGINN_PRUEF = "Beg. Prüf.";
    final static String PNR = "PNr";
    final static String ZNR = "ZNr";
    final static String OEFFENTLICH = "ö";
    final static String TUTOR = "Tutor";
    /**
     * Unlike the other name constants this one is public, so code outside the package can refer to
     * the free-text column name.
     */
    public final static String LEERSPALTE = "Freitext";

    /**
     * The trailing "first" and "last" entries have weight 0 and are hidden, so they stay in the
     * list without being shown.
     */
    final static ArrayList<Spalte> getDruckProtokoll_columns() {
        ArrayList<Spalte> spalten = new ArrayList<>();
        // Spaltenname, istWaehlbar, Gewicht, wirdAngezeigt(true=wirdAngezeigt)
        spalten.add(new Spalte("Tag", false,            5, true));
        spalten.add(new Spalte(BEGINN_VORBER, true,     4, true));
        spalten.add(new Spalte(BEGINN_PRUEF, false,     4, true));
        spalten.add(new Spalte("Raum", false,           3, true));
        spalten.add(new Spalte("Fach", false,           3, true));
        spalten.add(new Spalte("Prüfling", false,       5, true));
        spalten.add(new Spalte(PNR, true,               2, true));
        spalten.add(new Spalte("Prüfer", false,         3, true));
        spalten.add(new Spalte("Vorsitz", false,       3, true));
        spalten.add(new Spalte("Protokoll", false,      3, true));
        spalten.add(new Spalte("first", false,          0, false));
        spalten.add(new Spalte("last", false,           0, false));
        return spalten;
    }

    final static ArrayList<Spalte> getDruckStatistikenJG_columns() {
        ArrayList<Spalte> spalten = new ArrayList<>();
        // Spaltenname, istWaehlbar, Gewicht, wirdAngezeigt(true=wirdAngezeigt)
        spalten.add(new Spalte("Klasse", false,     2, true));
        spalten.add(new Spalte("Klassenleitung", false,     3, true));
        spalten.add(new Spalte("Durchschnitt", false,       1, true));
        return spalten;
    }

    final static ArrayList<Spalte> getDruckStatistikenKL_columns() {
        ArrayList<Spalte> spalten = new ArrayList<>();
        // Spaltenname, istWaehlbar, Gewicht, wirdAngezeigt(true=wirdAngezeigt)
        spalten.add(new Spalte("Name", false,     3, true));
        spalten.add(new Spalte("Durchschnitt", false,       1, true));
        return spalten;
    }

    /**
     * The first two header parts are skipped, and each remaining part becomes a column whose
     * weight is 90 divided by the number of remaining parts, using integer division; "Name" gets
     * round(sqrt(12 * that weight)). Example: six parts give 90 / 4 = 22 per column and
     * round(sqrt(264)) = 16 for "Name". A header with exactly two parts makes the divisor zero and
     * throws an ArithmeticException.
     */
    static ArrayList<Spalte> getDruckUebersichtNoten_columns(String header) {
        // Header versuchsweise: Name###Nachname###Vorname###GK11###PH11###GK12###CH12###GK13###M13###D13###CH13
        String[] kopfteile = header.split("###");
        ArrayList<Spalte> spalten = new ArrayList<>();
        // Spaltenname, istWaehlbar, Gewicht, wirdAngezeigt(true=wirdAngezeigt)
        spalten.add(new Spalte("Name", false,
                (int) Math.round(Math.sqrt(12 * (90 / (kopfteile.length-2)))), true));
        Hilfsfunktionen.myDebug("INFO: Spalten in Konfig Name=" + Math.round(Math.sqrt(10 * (90 / (kopfteile.length-2)))));
        Hilfsfunktionen.myDebug("INFO: Spalten in Konfig Rest=" + 100 / (kopfteile.length-2));
        for (int i = 2; i < kopfteile.length; i++) {
            spalten.add(new Spalte(kopfteile[i], false, 90 / (kopfteile.length-2), true));
        }
        Hilfsfunktionen.myDebug("INFO: Spalten in Konfig: "+spalten.size());
        return spalten;
    }

    /**
     * Mutable record of one column; the constructor sets every field, and the setters let callers
     * change name, selectable flag, weight or visibility after a list has been built.
     */
    public static class Spalte {
        private String spaltenname = "";
        private boolean istWaehlbar = false;
        private int gewicht = 1;
        private boolean wirdAngezeigt = true;

        public Spalte(String spaltenname, boolean istWaehlbar, int gewicht, boolean wirdAngezeigt) {
            this.spaltenname = spaltenname;
            this.istWaehlbar = istWaehlbar;
            this.gewicht = gewicht;
            this.wirdAngezeigt = wirdAngezeigt;
        }

        public boolean wirdAngezeigt() {
            return wirdAngezeigt;
        }

        public void setWirdAngezeigt(boolean wirdAngezeigt) {
            this.wirdAngezeigt = wirdAngezeigt;
        }

        public String getSpaltenname() {
            return spaltenname;
        }

        public void setSpaltenname(String spaltenname) {
            this.spaltenname = spaltenname;
        }

        public boolean istWaehlbar() {
            return istWaehlbar;
        }

        public void setIstWaehlbar(boolean istWaehlbar) {
            this.istWaehlbar = istWaehlbar;
        }

        public int getGewicht() {
            return gewicht;
        }

        public void setGewicht(int gewicht) {
            this.gewicht = gewicht;
        }
    }
}
