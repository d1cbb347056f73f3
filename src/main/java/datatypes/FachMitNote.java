package datatypes;

import helper.Hilfsfunktionen;

/**
 * Diese Klasse beinhaltet Name, Lehrer und Note eines Fachs
 */
public final class FachMitNote {
    private final String fachName;
    private final String fachLehrer;
    /**
     * The grade is kept as text because it need not be numeric; getDSNote in Schueler averages
     * only grades that pass istZahl.
     */
    private final String fachNote;
    
    public FachMitNote(String fach, String lehrer, String note) {
        this.fachName  = fach;
        this.fachLehrer = lehrer;
        this.fachNote = note;
    }
    
    /*
     * Getter - Methoden
     */
    public String getFachName() {
        return this.fachName;
    }
    
    public String getFachLehrer() {
        return this.fachLehrer;
    }
    
    public String getFachNote() {
        return this.fachNote;
    }
    
    /*Um ein Fach mit Note zu identifizieren wird ein String aus der Kombination
     * von Fachname und Lehrername als Signatur verwendet.
     */
    public String getSignatur() {
        // Two entries have the same signature when both name and teacher match, e.g. "Mathe" and
        // "Ab" give "Mathe-Ab".
        return fachName+"-"+fachLehrer;
    }
    
    public void showContents() {
        Hilfsfunktionen.myDebug("INFO Fach mit Note: "+fachName+" "+fachLehrer+" "+fachNote);
    }
}
