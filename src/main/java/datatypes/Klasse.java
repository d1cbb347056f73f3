/*
 * Holds the conference data of one class as fixed values: class teacher, level, class name,
 * minute-taker, date, attendance list text, and start and end time. The constructor stores the
 * arguments without checks, so null or empty strings are kept as given, and each getter returns
 * its field unchanged.
 */
package datatypes;

/**
 * Diese Klasse beinhaltet eine Klasse mit Klassenlehrer, Stufe und den Angaben zur Konferenz
 * (Protokollant, Datum, Anwesenheitsliste, Beginn und Ende).
 */
public final class Klasse {
    private final String klLehrername;
    private final String klStufe;
    private final String klName;
    private final String klProtokollant;
    private final String klDatum;
    private final String klAnwesenheitsliste;
    private final MyTime beginn;
    private final MyTime ende;

    /**
     * Six String parameters come first and in field order, so swapping two of them, such as name
     * and level, still compiles but fills the wrong fields.
     */
    public Klasse(String kllehrername, String klstufe, String klname, String klprotokollant,
            String kldatum, String anw, MyTime beginn, MyTime ende) {
        this.klLehrername = kllehrername;
        this.klStufe = klstufe;
        this.klName = klname;
        this.klProtokollant = klprotokollant;
        this.klDatum = kldatum;
        this.klAnwesenheitsliste = anw;
        this.beginn = beginn;
        this.ende = ende;
    }

    /*
     * Getter - Methoden
     */
    public String getKlName() {
        return this.klName;
    }

    public String getKlLehrername() {
        return this.klLehrername;
    }

    public String getKlStufe() {
        return this.klStufe;
    }

    public String getKlProtokollant() {
        return this.klProtokollant;
    }

    public String getKlDatum() {
        return this.klDatum;
    }

    public String getKlAnwesenheitsliste() {
        return this.klAnwesenheitsliste;
    }

    public MyTime getBeginn() {
        return this.beginn;
    }

    public MyTime getEnde() {
        return this.ende;
    }
}
