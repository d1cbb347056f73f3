/*
 * Holds a subject's name, teacher and integer grade; no setters exist, so values are fixed once
 * constructed.
 */
package datatypes;

/**
 * Diese Klasse beinhaltet Name, Lehrer und Note eines Fachs
 */
public class Fach {
    private String fachName;
    private String fachLehrer;
    private int fachNote;
    
    /**
     * The grade is not assigned here and stays at the int default 0, indistinguishable from a real
     * grade of zero.
     */
    public Fach(String fach, String lehrer) {
        this.fachName  = fach;
        this.fachLehrer = lehrer;
    }
    
     public Fach(String fach, String lehrer, int note) {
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
    
    public int getFachNote() {
        return this.fachNote;
    }
}
