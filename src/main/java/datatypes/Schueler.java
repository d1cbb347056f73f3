/*
 * Collects one student's data in settable string fields plus a list of FachMitNote entries, and
 * computes an average grade from that list. The absence getters turn a null or empty value into
 * "0", while the other getters return the raw field. Subjects are appended through addFach or
 * replaced wholesale through setFaecher, which keeps the caller's list reference, and getFaecher
 * hands out the same internal list. getDSNote reads whatever list is current at call time.
 */
package datatypes;

import helper.Hilfsfunktionen;

import java.util.ArrayList;

public final class Schueler {
    /**
     * Stays 0 until setSID is called, since no constructor sets it.
     */
    private int sid;
    private String name; //Nachname und Vorname
    private String klasse; //Stufe und Klassenbezeichnung bsp. 10f
    private String stufe; //Jahrgangsstufe
    private String klassenlehrer; //Name des Klassenlehrers
    private String fzGesamt; //Gesamtzahl der Fehlzeiten
    private String fzUnentschuldigt; //Gesamtzahl der unentschuldigten Fehlzeiten
    private String fzKlasse; //Fehlzeiten der Klasse
    private String fzKlasseUnentschuldigt; //unentschuldigte Fehlzeiten der Klasse
    private String fzTage; //Fehltage Gesamt
    private String fzTageUnentschuldigt; //unentschuldigte Fehltage
    private String av; //Ausbildungvertrag
    private String sv; //Schulvertrag
    /**
     * Starts as an empty list, so addFach and getDSNote work on a new object; after
     * setFaecher(null), addFach catches the resulting exception and returns false, while getDSNote
     * throws.
     */
    private ArrayList<FachMitNote> faecher = new ArrayList<>();
    
    /**
     * Leaves every string field null; the absence getters still report "0" for them.
     */
    public Schueler() {
        
    }
    
    /**
     * The class field stays null here, as do all absence fields.
     */
    public Schueler(String name, String klassenlehrer, String stufe) {
        this.name = name;
        this.klassenlehrer = klassenlehrer;
        this.stufe = stufe;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setKlasse(String klasse) {
        this.klasse = klasse;
    }
    
    public void setStufe(String stufe) {
        this.stufe = stufe;
    }
    
    
    public void setKlassenlehrer(String klassenlehrer) {
        this.klassenlehrer = klassenlehrer;
    }
    
    public void setFzGesamt(String fzGesamt) {
        this.fzGesamt = fzGesamt;
    }
    
    public void setFzUnentschuldigt(String fzUnentschuldigt) {
        this.fzUnentschuldigt = fzUnentschuldigt;
    }
    
    public void setFzKlasse(String fehlzeiten_klasse) {
        this.fzKlasse = fehlzeiten_klasse;
    }
    
    public void setFzKlasseUnentschuldigt(String fehlzeiten_klasse_unentschuldigt) {
        this.fzKlasseUnentschuldigt = fehlzeiten_klasse_unentschuldigt;
    }
    
    public void setFzTage(String fzTage) {
        this.fzTage = fzTage;
    }
    
    public void setFzTageUnentschuldigt(String fzTageUnentschuldigt) {
        this.fzTageUnentschuldigt = fzTageUnentschuldigt;
    }
    
    /**
     * Keeps the passed list itself, so later changes the caller makes to it show up in getFaecher
     * and getDSNote.
     */
    public void setFaecher(ArrayList<FachMitNote> faecher) {
        this.faecher = faecher;
    }
    
    /*
     * Getter - Methoden
     */
    
    public String getName() {
        return this.name;
    }
    
    public String getKlasse() {
        return this.klasse;
    }
    
    public String getStufe() {
        return this.stufe;
    }

    public String getAv() {
        return av;
    }

    public void setAv(String av) {
        this.av = av;
    }

    public String getSv() {
        return sv;
    }

    public void setSv(String sv) {
        this.sv = sv;
    }
    
    public String getKlassenlehrer() {
        return this.klassenlehrer;
    }
    
    public String getFzGesamt() {
        // Null and "" both read as "0", so an absence value that was never set still comes back as
        // a number string.
        return (this.fzGesamt == null || this.fzGesamt.isEmpty())? "0":this.fzGesamt;
    }
    
    public String getFzUnentschuldigt() {
        return (this.fzUnentschuldigt == null || this.fzUnentschuldigt.isEmpty())?"0":this.fzUnentschuldigt;
    }
    
    public String getFzKlasse() {
        return (this.fzKlasse == null || this.fzKlasse.isEmpty())?"0":this.fzKlasse;
    }
    
    public String getFzKlasseUnentschuldigt() {
        return (this.fzKlasseUnentschuldigt == null || this.fzKlasseUnentschuldigt.isEmpty())? "0":this.fzKlasseUnentschuldigt;
    }
    
    public String getFzTage() {
        return (this.fzTage == null || this.fzTage.isEmpty())? "0":this.fzTage;
    }
    
    public String getFzTageUnentschuldigt() {
        return (this.fzTageUnentschuldigt == null || this.fzTageUnentschuldigt.isEmpty())? "0":this.fzTageUnentschuldigt;
    }
    
    /**
     * Returns false only when adding throws; the error goes to Hilfsfunktionen.myDebug instead of
     * being rethrown. Duplicates are not checked, so a repeated subject counts twice in getDSNote.
     */
    public boolean addFach(String fach,String lehrer, String note) {
        try {
            faecher.add(new FachMitNote(fach, lehrer, note));
        }catch (Exception e) {
            Hilfsfunktionen.myDebug("Fehler in addFach(): "+e.getLocalizedMessage());
            return false;
        }
        return true;
    }
    
    /**
     * @return Die Liste von Fächern
     */
    public ArrayList<FachMitNote> getFaecher(){
        // Returns the internal list, not a copy, so additions through it change this student.
        return this.faecher;
    }
    
    public int getSID() {
        return this.sid;
    }
    
    public void setSID(int sid) {
        this.sid = sid;
    }
    
    /**
     * Die Methode wird nur für debugging Zwecke verwendet.
     * Die Methode gibt alle Attribute eines Schuelers aus
     */
    public void showData() {
        // Prints the raw fields, so unset values appear as "null" rather than the "0" the absence
        // getters give.
        Hilfsfunktionen.myDebug("INFO showData: "+this.sid+", "+this.name+" "+this.fzGesamt+" "+this.fzUnentschuldigt+
                " "+this.fzKlasse+" "+this.fzKlasseUnentschuldigt+" "+this.fzTage+
                " "+this.fzTageUnentschuldigt+" "+this.klasse+
                " "+this.klassenlehrer+" "+this.stufe+" "+this.av+" "+this.sv);
    }
    
    /**
     * Diese Methode ermittelt den DS-Schnitt zu dem Objekt Schüler.
     * Es werden alle Noten, die mit ganzen Zahlen besetzt sind gemittelt und das Ergebnis ausgeben.
     * 
     * @return DS-Note des Schülers oder -1 falls die Durchschnittsnote nicht berechnet werden kann.
     */
    public double getDSNote() {
        int anzahl = 0;
        int summe = 0;
        
        Hilfsfunktionen.myDebug("TEST: berechne DS-Note von "+this.getName());
        for(int i = 0;i < faecher.size(); i++) {
            Hilfsfunktionen.myDebug("TEST: berechne DS-Note: Fachnote="+faecher.get(i).getFachNote());
            // Only grades accepted by Hilfsfunktionen.istZahl are counted; all other entries are
            // skipped without affecting the divisor.
            if(Hilfsfunktionen.istZahl(faecher.get(i).getFachNote())) {
                anzahl++;
                summe += Integer.parseInt(faecher.get(i).getFachNote());
            }
        }
        
        // With no countable grade (an empty list or only skipped entries), the method returns -1.0
        // instead of dividing by zero, so callers must check for it.
        if(anzahl <= 0)
            return -1.0;
        
        // The cast avoids integer division: for grades "2", "3" and "x", summe is 5 and anzahl is
        // 2, giving 2.5 rather than 2.
        return (double) summe / anzahl;
    }
}
