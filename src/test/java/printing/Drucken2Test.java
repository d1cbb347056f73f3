/*
 * Renders Drucken2 pages into images without a printer. erstelle builds Drucken2 on its own thread
 * while the test thread cancels the print dialog and checks the cancel status. seiten then calls
 * print page by page into white images until NO_SUCH_PAGE. The tests check block page breaks
 * through the page count and the lowest dark pixel row, and red marking of grades by scanning
 * pixels.
 */
package printing;

import gui.TestHilfe;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class Drucken2Test {

    /**
     * Erzeugt Drucken2 wie die Druckdialoge (in einem eigenen Thread) und bricht den Druckdialog
     * ab; die Seiten werden danach über print(...) gezeichnet.
     */
    static Drucken2 erstelle(List<String> zeilen, boolean farbdruck, boolean istOberstufe, boolean fehlzeiten) throws Exception {
        // The reference carries the instance out of the worker thread; after join its value is
        // visible to this thread.
        AtomicReference<Drucken2> druck = new AtomicReference<>();
        JLabel status = new JLabel();
        Thread t = new Thread(() -> druck.set(new Drucken2(null, "portrait", "Test", false, new ArrayList<>(zeilen), status, false,
                Drucken2_Konfiguration.SCHRIFT_NORMAL, true, true, "san-serif", farbdruck, istOberstufe, fehlzeiten, false)));
        t.start();
        // Runs while thread t is still inside the constructor; join then waits for the constructor
        // to finish after the cancel.
        TestHilfe.schliesseDruckdialog();
        t.join();
        assertEquals("Der Druck wurde abgebrochen.", status.getText());
        return druck.get();
    }

    static List<BufferedImage> seiten(Drucken2 druck) {
        PageFormat format = new PageFormat();
        ArrayList<BufferedImage> seiten = new ArrayList<>();
        while (true) {
            // The default PageFormat is 612 by 792 points, drawn one pixel per point.
            BufferedImage bild = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = bild.createGraphics();
            g.setColor(Color.white);
            // A white background keeps empty areas from counting as dark or red.
            g.fillRect(0, 0, bild.getWidth(), bild.getHeight());
            // The page index is the number of pages rendered so far, starting at 0; the image from
            // the call that returns NO_SUCH_PAGE is discarded.
            if (druck.print(g, format, seiten.size()) == Printable.NO_SUCH_PAGE) {
                return seiten;
            }
            seiten.add(bild);
        }
    }

    /**
     * A pixel counts as red when its red channel exceeds 200 while green and blue stay below 80;
     * grey anti-aliased black text has equal channels and never qualifies.
     */
    private static boolean hatRot(BufferedImage bild) {
        for (int x = 0; x < bild.getWidth(); x++) {
            for (int y = 0; y < bild.getHeight(); y++) {
                Color c = new Color(bild.getRGB(x, y));
                if (c.getRed() > 200 && c.getGreen() < 80 && c.getBlue() < 80) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    void blockDerNichtMehrPasstBeginntAufDerNaechstenSeite() throws Exception {
        // Layout: 30 plain lines, then a 20-row block that does not fit below them, a forced page
        // break, and an unclosed block holding one line.
        ArrayList<String> zeilen = new ArrayList<>(Collections.nCopies(30, "normal###Zeile"));
        zeilen.add("BLOCKANFANG");
        zeilen.addAll(Collections.nCopies(20, "def###Name###2###3"));
        zeilen.add("BLOCKENDE");
        zeilen.add("newpage");
        // ein offener Block am Ende wird mitgedruckt
        zeilen.add("BLOCKANFANG");
        zeilen.add("normal###Ende");

        List<BufferedImage> seiten = seiten(erstelle(zeilen, false, false, false));

        // Three pages: the plain lines on page 1, the block on page 2, and the final line after
        // newpage on page 3.
        assertEquals(3, seiten.size());
        // Seite 1 endet nach den 30 Textzeilen (Seite 792 pt, unterer Rand bei 720 pt).
        assertTrue(untersteDunkleZeile(seiten.get(0)) < 600);
    }

    /**
     * Scans from the bottom and returns the first row holding a pixel whose low byte, the blue
     * channel, is below 128; a blank page gives -1.
     */
    private static int untersteDunkleZeile(BufferedImage bild) {
        for (int y = bild.getHeight() - 1; y >= 0; y--) {
            for (int x = 0; x < bild.getWidth(); x++) {
                if ((bild.getRGB(x, y) & 0xff) < 128) {
                    return y;
                }
            }
        }
        return -1;
    }

    @Test
    void mangelhafteNotenRotNurImFarbdruck() throws Exception {
        // With colour on, a grade 5 on the 1 to 6 scale is drawn in red; the same row without
        // colour has no red.
        assertTrue(hatRot(seiten(erstelle(List.of("def###Name###5###2"), true, false, false)).get(0)));
        assertFalse(hatRot(seiten(erstelle(List.of("def###Name###5###2"), false, false, false)).get(0)));
        // Oberstufe: unter 5 Punkten; die sechs Fehlzeitenspalten sind keine Noten
        assertTrue(hatRot(seiten(erstelle(List.of("def###Name###4###12"), true, true, false)).get(0)));
        // In upper-school mode, 12 and 11 points are not below 5, so nothing is red.
        assertFalse(hatRot(seiten(erstelle(List.of("def###Name###12###11"), true, true, false)).get(0)));
        // With the absence option on, values 5 and 6 that would be red as lower-school grades stay
        // uncoloured.
        assertFalse(hatRot(seiten(erstelle(List.of("def###Name###5###6###0###0###0###0###2"), true, false, true)).get(0)));
    }
}
