/*
 * Checks fixed layout values. Each font-size name maps to an extra line height; the upper-case
 * "SEHR GROß" still yields 20 and an unknown name gives 0. The column lists of several printouts
 * are checked by count, name, weight and visibility.
 */
package printing;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class Drucken2_KonfigurationTest {

    @Test
    void zeilenhoehen() {
        assertEquals(0, Drucken2_Konfiguration.getZeilenhoehenZusatz("normal"));
        assertEquals(5, Drucken2_Konfiguration.getZeilenhoehenZusatz("größer"));
        assertEquals(20, Drucken2_Konfiguration.getZeilenhoehenZusatz("SEHR GROß"));
        assertEquals(0, Drucken2_Konfiguration.getZeilenhoehenZusatz("riesig"));
    }

    @Test
    void spaltenDerDruckausgaben() {
        // eine Spalte je Zelle nach dem tag: Name für die zwei ersten Teile, dann je Fach 90 / 3
        ArrayList<Drucken2_Konfiguration_Spalten.Spalte> noten = Drucken2_Konfiguration_Spalten.getDruckUebersichtNoten_columns("defhead### ###D###M###E");
        assertEquals(4, noten.size());
        assertEquals("Name 19", noten.get(0).getSpaltenname() + " " + noten.get(0).getGewicht());
        assertEquals("E 30", noten.get(3).getSpaltenname() + " " + noten.get(3).getGewicht());

        assertEquals("Durchschnitt", Drucken2_Konfiguration_Spalten.getDruckStatistikenJG_columns().get(2).getSpaltenname());
        assertEquals(2, Drucken2_Konfiguration_Spalten.getDruckStatistikenKL_columns().size());
        ArrayList<Drucken2_Konfiguration_Spalten.Spalte> protokoll = Drucken2_Konfiguration_Spalten.getDruckProtokoll_columns();
        // The last protocol column exists in the list but is not shown.
        assertFalse(protokoll.get(protokoll.size() - 1).wirdAngezeigt());
    }
}
