/*
 * Holds the labels for four font sizes and four row heights as public static strings, and turns a
 * row-height label into an extra amount that grows with the label.
 */
package printing;

public class Drucken2_Konfiguration {
    //sehrklein, klein, normal, groß
    public static String SCHRIFT_SEHRKLEIN = "sehrklein";
    public static String SCHRIFT_KLEIN = "klein";
    public static String SCHRIFT_NORMAL = "normal";
    public static String SCHRIFT_GROSS = "groß";
    //normal, größer, groß, sehr groß
    public static String ZEILENHOEHE_NORMAL = "normal";
    public static String ZEILENHOEHE_GROSS1 = "größer";
    public static String ZEILENHOEHE_GROSS2 = "groß";
    public static String ZEILENHOEHE_GROSS3 = "sehr groß";

    /**
     * Labels match without regard to case, so "GRÖSSER" yields 5; any unknown label yields 0 just
     * like "normal", and a null argument throws a NullPointerException.
     */
    public static int getZeilenhoehenZusatz(String zeilenhoehe) {
        if (zeilenhoehe.equalsIgnoreCase(ZEILENHOEHE_NORMAL)) {
            return 0;
        } else if (zeilenhoehe.equalsIgnoreCase(ZEILENHOEHE_GROSS1)) {
            return 5;
        } else if (zeilenhoehe.equalsIgnoreCase(ZEILENHOEHE_GROSS2)) {
            return 10;
        } else if (zeilenhoehe.equalsIgnoreCase(ZEILENHOEHE_GROSS3)) {
            return 20;
        }
        return 0;
    }
}
