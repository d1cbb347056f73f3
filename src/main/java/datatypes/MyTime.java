/*
 * Stores an hour and a minute as strings, built either from two parts or by splitting an "hh:mm"
 * text. getMyTime renders them with the minute padded to two digits.
 */
package datatypes;

/*
 * final, um keine Ableitungen zuzulassen
 */
public final class MyTime {
    private String stunde = "";
    private String minute = "";
    
    public MyTime(String stunde, String minute) {
        this.stunde = stunde;
        this.minute = minute;
    }
    
    /**
     * Blank or null input yields "0" and "0"; text without a colon, such as "9", throws
     * ArrayIndexOutOfBoundsException at the second split, which is not caught.
     */
    public MyTime(String time) {
        try {
            //parsen des mitgegebenen Strings
            if(time.trim().equals("")){
                this.stunde = "0";
                this.minute = "0";
            } else {
                this.stunde = time.split(":")[0];
                this.minute = time.split(":")[1];
            }
            
        }catch(NullPointerException ex) {
            this.stunde = "0";
            this.minute = "0";
        }
    }
    
    /*
     * Formatiere die Minuten im Format mm.
     */
    public MyTime formatMinutes(MyTime time) {
        if (time.minute.length() == 1)
            time.minute = "0"+time.minute;
        return time;
    }
    
    /**
     * Ausgabe in der Form "hh:mm"
     * @return String
     */
    public String getMyTime() {
        // Only the minute is padded: hour "9" and minute "5" give "9:05".
        return this.stunde+":"+formatMinutes(this).minute;
    }
    
    /*
     * Getter - Methoden
     */
    public String getHours() {
        return this.stunde;
    }
    
    public String getMinutes() {
        return this.minute;
    }
}
