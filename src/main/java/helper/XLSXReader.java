package helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Klasse zum Einlesen von xlsx-Dateien
 */
public final class XLSXReader {

    // Cache für die Werte der Cells...
    private static HashMap<Integer, String> sharedStrings;

    /**
     * <p>public static ArrayList&lt;String&gt; readXLSX2CSV(String dateiname)</p>
     * <p>Liefert den Inhalt eines EXCEL .xlsx-Datei im .csv-Format.</p>
     * <p>Funktioniert nur bei Arbeitsblatt "sheet1", entsprechend müssen die vorbereiteten EXCELs mit dem
     * ersten Blatt sein.</p>
     * @param dateiname String mit dem Namen der vorbereiteten EXCEL-Datei.
     * @return Liefert die EXCEL-Zeilen im .csv-Format, bei einem Fehler null.
     */
    public static ArrayList<String> readXLSX2CSV(String dateiname) {
        // Die einzelnen csv-Zeilen
        ArrayList<String> erg = null;
        Hilfsfunktionen.myDebug("INFO Dateiname: " + dateiname);
        try {
            // Shared strings are read first and kept in the static field, because
            // extractSheet1Rows resolves every cell value through it. The file is opened and
            // scanned twice, once per pass.
            final File xlsxFile = new File(dateiname);
            // Shared Strings lesen...
            sharedStrings = extractSharedStrings(xlsxFile);
            // sheet1.xml lesen...
            erg = extractSheet1Rows(xlsxFile);
        } catch (IOException | ParserConfigurationException | SAXException ex) {
            // Only failures from the shared-strings pass or from XML parsing end here and return
            // null. An IOException while reading the sheet is caught inside extractSheet1Rows and
            // yields the rows collected so far.
            Hilfsfunktionen.myDebug("FEHLER in readXLSX2CSV: " + ex.getLocalizedMessage());
        }
        return erg;
    }

    // PRIVATE HILFSMETHODEN

    /**
     * Methode zum Einlesen der eigentlichen Daten mit Werten
     *
     * @param xlsxFile Eine Datei vom Typ File
     * @return Liefert die Zeilen mit den Daten im CSV-Datenformat.
     * @throws ParserConfigurationException
     * @throws SAXException
     */
    private static ArrayList<String> extractSheet1Rows(File xlsxFile) throws ParserConfigurationException, SAXException {
        // Die einzelnen csv-Zeilen
        ArrayList<String> liste = new ArrayList<>();
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(xlsxFile))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // Only the first worksheet is read, matched by its exact entry name; other sheets
                // are ignored.
                if (entry.getName().equals("xl/worksheets/sheet1.xml")) {
                    Hilfsfunktionen.myDebug("INFO sheet1.xml gefunden. Beginne mit dem Lesen...");
                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                    // With this feature set, any document that declares a DOCTYPE is rejected with
                    // a SAXException.
                    dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                    Document doc = dBuilder.parse(zis);
                    doc.getDocumentElement().normalize();

                    // Breite des benutzten Bereichs aus <dimension ref="A1:O20"/>, sonst 0
                    NodeList dimension = doc.getElementsByTagName("dimension");
                    String bereich = dimension.getLength() > 0 ? ((Element) dimension.item(0)).getAttribute("ref") : "";
                    int breite = bereich.contains(":") ? getSpalte(bereich.substring(bereich.indexOf(':') + 1)) + 1 : 0;

                    NodeList rowList = doc.getElementsByTagName("row");
                    Hilfsfunktionen.myDebug("INFO Size: " + rowList.getLength());

                    for (int i = 0; i < rowList.getLength(); i++) {
                        Node row = rowList.item(i);
                        if (row.getNodeType() == Node.ELEMENT_NODE) {
                            Element rowElement = (Element) row;
                            NodeList cellList = rowElement.getElementsByTagName("c");

                            String zeile = "";
                            int spalte = 0;
                            for (int j = 0; j < cellList.getLength(); j++) {
                                Element cellElement = (Element) cellList.item(j);
                                String cellValue = getCellValue(cellElement);
                                Hilfsfunktionen.myDebug("TEST cellValue="+cellValue);
                                // Ausgelassene Zellen: bis zur Spalte aus der Zellreferenz (r="G2")
                                // leere Felder einfügen, damit die Werte in ihrer Spalte bleiben.
                                for (int ziel = getSpalte(cellElement.getAttribute("r")); spalte < ziel; spalte++) {
                                    zeile += ";";
                                }
                                // Nur Zellen vom Typ "s" verweisen auf die Shared Strings, alle
                                // anderen (z. B. Zahlen) tragen ihren Wert selbst.
                                if ("s".equals(cellElement.getAttribute("t")) && !cellValue.isBlank()) {
                                    cellValue = sharedStrings.get(Integer.valueOf(cellValue));
                                }
                                zeile += cellValue + ";";
                                spalte++;
                            }
                            // Bis zur letzten Spalte des benutzten Bereichs auffüllen, wie beim CSV-Export.
                            for (; spalte < breite; spalte++) {
                                zeile += ";";
                            }
                            // Das letzte Semikolon gegebenenfalls entfernen...
                            if (!zeile.isEmpty()) {
                                // Drops the trailing separator, e.g. "a;b;" becomes "a;b".
                                zeile = zeile.substring(0, zeile.length() - 1);
                            }
                            // Rows without any values are still added as empty strings, so the
                            // list keeps one entry per row element.
                            liste.add(zeile);
                        }
                    }
                }
            }
        } catch (IOException ignored) {
        }
        return liste;
    }

    /**
     * Liefert die Spalte (0 = A) einer Zellreferenz wie "G2", bei fehlender Referenz -1.
     */
    private static int getSpalte(String referenz) {
        int spalte = 0;
        for (int i = 0; i < referenz.length() && Character.isLetter(referenz.charAt(i)); i++) {
            spalte = spalte * 26 + (referenz.charAt(i) - 'A' + 1);
        }
        return spalte - 1;
    }

    /**
     * Methode zum Auslesen eine Zelle
     *
     * @param cellElement Ein XML-Elemente vom Typ Element.
     * @return Den Inhalt der Zelle als String
     */
    private static String getCellValue(Element cellElement) {
        NodeList valueList = cellElement.getElementsByTagName("v");
        if (valueList.getLength() > 0) {
            // Only the first v element of the cell is used.
            return valueList.item(0).getTextContent();
        } else {
            return "";
        }
    }

    /**
     * Methode zum Einlesen aller String-Konstanten
     * (also der Zellen-Werte außer den Ziffern...)
     *
     * @param xlsxFile Eine Datei vom Typ File
     * @return Alle Zell-Werte als String-Konstanten
     * @throws IOException
     * @throws ParserConfigurationException
     * @throws SAXException
     */
    private static HashMap<Integer, String> extractSharedStrings(File xlsxFile) throws IOException, ParserConfigurationException, SAXException {
        HashMap<Integer, String> sharedStringsMap = new HashMap<>();
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(xlsxFile))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                if (entry.getName().equals("xl/sharedStrings.xml")) {
                    Hilfsfunktionen.myDebug("INFO sharedStrings.xml gefunden. Beginne mit dem Lesen...");
                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                    dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                    Document doc = dBuilder.parse(zis);
                    doc.getDocumentElement().normalize();

                    NodeList stringItems = doc.getElementsByTagName("si");
                    for (int i = 0; i < stringItems.getLength(); i++) {
                        Node stringNode = stringItems.item(i);
                        if (stringNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element stringElement = (Element) stringNode;
                            NodeList textNodes = stringElement.getElementsByTagName("t");
                            if (textNodes.getLength() > 0) {
                                String stringValue = "";
                                for (int t = 0; t < textNodes.getLength(); t++) {
                                    stringValue += textNodes.item(t).getTextContent();
                                }
                                // The key is the position of the si element, which is the index
                                // the sheet refers to. Items without a t element are skipped, but
                                // they still advance i, so later indices stay aligned. An item
                                // made of several text runs keeps all its runs, joined.
                                sharedStringsMap.put(i, stringValue);
                            }
                        }
                    }
                    // The archive is not scanned past the shared-strings entry.
                    break;
                }
            }
        }
        // If there is no sharedStrings.xml, the map stays empty.
        return sharedStringsMap;
    }
}
