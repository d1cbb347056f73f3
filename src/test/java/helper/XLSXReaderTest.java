package helper;

import gui.TestHilfe;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class XLSXReaderTest {

    /** Zahlzellen tragen ihren Wert, ausgelassene Zellen bleiben leere Felder an ihrer Stelle. */
    @Test
    void zeilenWieImCsvExport() throws Exception {
        List<String> zeilen = List.of("Nr;Name;Note;Leer;Klasse", "7;Apfel, Anna;2;;5A", "8;Birne, Bert;;;");

        assertEquals(zeilen, XLSXReader.readXLSX2CSV(TestHilfe.schreibeXlsx("t.xlsx", zeilen.get(0), zeilen.get(1), zeilen.get(2)).getPath()));
    }
}
