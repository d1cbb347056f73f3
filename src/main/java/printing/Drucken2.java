package printing;

import config.PConfig;

import helper.Hilfsfunktionen;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

/**
 * Druckt die Zeilen der Druckdialoge seitenweise über java.awt.print.
 * <p>
 * Eine Zeile hat die Form "tag###text" oder bei Tabellen "tag###zelle###zelle…": h1 (Titel), h2
 * (Untertitel), sub (zweiter Untertitel), normal, normalfett, normalrot, protokoll
 * (Unterschriftszeile), copy und licence (Kleingedrucktes), defhead (Tabellenkopf) und def
 * (Tabellenzeile). Zeilen zwischen BLOCKANFANG und BLOCKENDE werden auf einer Seite gehalten,
 * soweit sie auf eine Seite passen; newpage beginnt eine neue Seite.
 */
public class Drucken2 implements Printable {

    private static final String TRENNER = "###";

    private final ArrayList<Drucken2_Konfiguration_Spalten.Spalte> spalten;
    private final String planart;
    private final boolean planartUndSeitenzahlen;
    private final ArrayList<String> druckListe;
    private final String schriftfamilie;
    private final int schriftgroesse;
    private final boolean farbdruck;
    private final boolean istOberstufe;
    private final boolean fehlzeiten;
    private final boolean farbdruckBemerkungen;

    // Ergebnis des Seitenumbruchs für die zuletzt verwendete Seitengröße
    private ArrayList<ArrayList<Zeile>> seiten;
    private double umbruchBreite;
    private double umbruchHoehe;
    private double belegt;

    /**
     * Bricht die Zeilen in Seiten um und druckt sie nach dem Druckdialog.
     *
     * @param spalten Spaltengewichte für Tabellenzeilen (Zellen nach dem tag), null = gleich breit
     * @param ausrichtung "portrait" oder "landscape"
     * @param planart wird mit "Seite n von m" auf jeder Seite gedruckt, wenn planartUndSeitenzahlen
     * @param statusMeldungen zeigt einen Abbruch oder Druckfehler an
     * @param unbenutzt7 ohne Wirkung
     * @param schriftgroesse eine der Drucken2_Konfiguration.SCHRIFT_*
     * @param unbenutzt9 ohne Wirkung
     * @param unbenutzt10 ohne Wirkung
     * @param schriftfamilie "san-serif" oder "serif"
     * @param farbdruck mangelhafte Noten in Tabellenzeilen rot
     * @param istOberstufe Noten sind Punkte (mangelhaft unter 5), sonst mangelhaft 5 und 6
     * @param fehlzeiten die sechs Zellen nach dem Namen sind Fehlzeiten, keine Noten
     * @param farbdruckBemerkungen normalrot-Zeilen rot
     */
    public Drucken2(ArrayList<Drucken2_Konfiguration_Spalten.Spalte> spalten, String ausrichtung, String planart,
            boolean planartUndSeitenzahlen, ArrayList<String> druckListe, JLabel statusMeldungen, boolean unbenutzt7,
            String schriftgroesse, boolean unbenutzt9, boolean unbenutzt10, String schriftfamilie, boolean farbdruck,
            boolean istOberstufe, boolean fehlzeiten, boolean farbdruckBemerkungen) {
        this.spalten = spalten;
        this.planart = planart;
        this.planartUndSeitenzahlen = planartUndSeitenzahlen;
        this.druckListe = druckListe;
        this.schriftfamilie = schriftfamilie.equals("serif") ? Font.SERIF : Font.SANS_SERIF;
        if (schriftgroesse.equals(Drucken2_Konfiguration.SCHRIFT_SEHRKLEIN)) {
            this.schriftgroesse = 7;
        } else if (schriftgroesse.equals(Drucken2_Konfiguration.SCHRIFT_KLEIN)) {
            this.schriftgroesse = 8;
        } else if (schriftgroesse.equals(Drucken2_Konfiguration.SCHRIFT_GROSS)) {
            this.schriftgroesse = 12;
        } else {
            this.schriftgroesse = 10;
        }
        this.farbdruck = farbdruck;
        this.istOberstufe = istOberstufe;
        this.fehlzeiten = fehlzeiten;
        this.farbdruckBemerkungen = farbdruckBemerkungen;

        PrinterJob job = PrinterJob.getPrinterJob();
        PageFormat format = job.defaultPage();
        format.setOrientation(ausrichtung.equals("landscape") ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
        job.setJobName(PConfig.PROGNAME + " - " + planart);
        job.setPrintable(this, format);
        try {
            if (job.printDialog()) {
                job.print();
            } else {
                statusMeldungen.setForeground(Color.red);
                statusMeldungen.setText("Der Druck wurde abgebrochen.");
            }
        } catch (PrinterException ex) {
            Hilfsfunktionen.myDebug("Fehler beim Drucken: " + ex.getLocalizedMessage());
            statusMeldungen.setForeground(Color.red);
            statusMeldungen.setText("Fehler beim Drucken: " + ex.getLocalizedMessage());
        }
    }

    @Override
    public int print(Graphics g, PageFormat format, int seite) {
        Graphics2D g2 = (Graphics2D) g;
        if (seiten == null || umbruchBreite != format.getImageableWidth() || umbruchHoehe != format.getImageableHeight()) {
            umbrechen(g2, format);
        }
        if (seite >= seiten.size()) {
            return NO_SUCH_PAGE;
        }
        g2.translate(format.getImageableX(), format.getImageableY());
        double y = 0;
        for (Zeile z : seiten.get(seite)) {
            if (z.typ.equals("def") || z.typ.equals("defhead")) {
                zeichneTabellenzeile(g2, z, y);
            } else {
                zeichneText(g2, z, y);
            }
            y += z.hoehe;
        }
        if (planartUndSeitenzahlen) {
            g2.setColor(Color.black);
            g2.setFont(schrift("copy"));
            FontMetrics fm = g2.getFontMetrics();
            float yFuss = (float) (umbruchHoehe - fm.getDescent());
            String seitenzahl = "Seite " + (seite + 1) + " von " + seiten.size();
            g2.drawString(planart, 0, yFuss);
            g2.drawString(seitenzahl, (float) (umbruchBreite - fm.stringWidth(seitenzahl)), yFuss);
        }
        return PAGE_EXISTS;
    }

    /**
     * Verteilt die Zeilen der Druckliste auf Seiten der Größe des bedruckbaren Bereichs.
     */
    private void umbrechen(Graphics2D g2, PageFormat format) {
        umbruchBreite = format.getImageableWidth();
        umbruchHoehe = format.getImageableHeight();
        double seitenhoehe = umbruchHoehe - (planartUndSeitenzahlen ? g2.getFontMetrics(schrift("copy")).getHeight() + 4 : 0);
        seiten = new ArrayList<>();
        seiten.add(new ArrayList<>());
        belegt = 0;
        ArrayList<String> block = null;
        for (String zeile : druckListe) {
            if (zeile.equals("BLOCKANFANG")) {
                block = new ArrayList<>();
            } else if (zeile.equals("BLOCKENDE")) {
                if (block != null) {
                    setze(g2, block, seitenhoehe);
                }
                block = null;
            } else if (block != null) {
                block.add(zeile);
            } else {
                setze(g2, List.of(zeile), seitenhoehe);
            }
        }
        // Ein nicht geschlossener Block wird ebenfalls gedruckt.
        if (block != null) {
            setze(g2, block, seitenhoehe);
        }
        if (seiten.get(seiten.size() - 1).isEmpty()) {
            seiten.remove(seiten.size() - 1);
        }
    }

    /**
     * Setzt Zeilen auf die Seiten; passen sie zusammen nicht mehr auf die aktuelle, aber auf eine
     * leere Seite, beginnen sie auf der nächsten.
     */
    private void setze(Graphics2D g2, List<String> zeilen, double seitenhoehe) {
        ArrayList<Zeile> teile = new ArrayList<>();
        double summe = 0;
        for (String zeile : zeilen) {
            for (Zeile z : zerlege(g2, zeile)) {
                teile.add(z);
                summe += z.hoehe;
            }
        }
        if (belegt + summe > seitenhoehe && summe <= seitenhoehe) {
            neueSeite();
        }
        for (Zeile z : teile) {
            if (z.typ.equals("newpage") || (belegt + z.hoehe > seitenhoehe && belegt > 0)) {
                neueSeite();
            }
            if (!z.typ.equals("newpage")) {
                seiten.get(seiten.size() - 1).add(z);
                belegt += z.hoehe;
            }
        }
    }

    private void neueSeite() {
        if (!seiten.get(seiten.size() - 1).isEmpty()) {
            seiten.add(new ArrayList<>());
            belegt = 0;
        }
    }

    /**
     * Eine Druckzeile als Tabellenzeile oder als umbrochene Textzeilen.
     */
    private ArrayList<Zeile> zerlege(Graphics2D g2, String zeile) {
        int trenner = zeile.indexOf(TRENNER);
        String typ = trenner < 0 ? zeile : zeile.substring(0, trenner);
        String inhalt = trenner < 0 ? "" : zeile.substring(trenner + TRENNER.length());
        FontMetrics fm = g2.getFontMetrics(schrift(typ));
        ArrayList<Zeile> teile = new ArrayList<>();
        if (typ.equals("newpage")) {
            teile.add(new Zeile(typ, new String[0], 0));
        } else if (typ.equals("def") || typ.equals("defhead")) {
            if (!inhalt.isEmpty()) {
                teile.add(new Zeile(typ, inhalt.split(TRENNER), fm.getHeight() + 4));
            }
        } else {
            for (String absatz : inhalt.split("\n", -1)) {
                String textzeile = "";
                for (String wort : absatz.split(" ")) {
                    if (!textzeile.isEmpty() && fm.stringWidth(textzeile + " " + wort) > umbruchBreite) {
                        teile.add(new Zeile(typ, new String[] {textzeile}, fm.getHeight()));
                        textzeile = wort;
                    } else {
                        textzeile = textzeile.isEmpty() ? wort : textzeile + " " + wort;
                    }
                }
                teile.add(new Zeile(typ, new String[] {textzeile}, fm.getHeight()));
            }
            if (typ.equals("protokoll")) {
                // Platz für die Unterschrift über der ersten Zeile
                teile.set(0, new Zeile(typ, teile.get(0).inhalt, 3 * fm.getHeight()));
            }
        }
        return teile;
    }

    private void zeichneText(Graphics2D g2, Zeile z, double y) {
        g2.setFont(schrift(z.typ));
        FontMetrics fm = g2.getFontMetrics();
        g2.setColor(z.typ.equals("normalrot") && farbdruckBemerkungen ? Color.red : Color.black);
        double oben = y + z.hoehe - fm.getHeight();
        if (z.typ.equals("protokoll") && z.hoehe > fm.getHeight()) {
            g2.draw(new Line2D.Double(0, oben - 2, umbruchBreite / 3, oben - 2));
        }
        g2.drawString(z.inhalt[0], 0, (float) (oben + fm.getAscent()));
    }

    private void zeichneTabellenzeile(Graphics2D g2, Zeile z, double y) {
        g2.setFont(schrift(z.typ));
        FontMetrics fm = g2.getFontMetrics();
        double[] breiten = spaltenbreiten(z.inhalt.length);
        double x = 0;
        for (int i = 0; i < z.inhalt.length; i++) {
            if (breiten[i] > 0) {
                Rectangle2D zelle = new Rectangle2D.Double(x, y, breiten[i], z.hoehe);
                if (z.typ.equals("defhead")) {
                    g2.setColor(Color.lightGray);
                    g2.fill(zelle);
                }
                g2.setColor(Color.black);
                g2.draw(zelle);
                // Der Text wird auf die Breite seiner Zelle gekürzt.
                String text = z.inhalt[i].trim();
                while (!text.isEmpty() && fm.stringWidth(text) > breiten[i] - 4) {
                    text = text.substring(0, text.length() - 1);
                }
                g2.setColor(istMangelhaft(z, i) ? Color.red : Color.black);
                g2.drawString(text, (float) (x + 2), (float) (y + 2 + fm.getAscent()));
                x += breiten[i];
            }
        }
    }

    /**
     * Breiten der Zellen einer Tabellenzeile nach den Gewichten der Spalten; eine Spalte, die
     * nicht angezeigt wird, erhält keinen Platz. Ohne Spalten sind alle Zellen gleich breit.
     */
    private double[] spaltenbreiten(int anzahl) {
        double[] breiten = new double[anzahl];
        double summe = 0;
        for (int i = 0; i < anzahl; i++) {
            if (spalten == null) {
                breiten[i] = 1;
            } else if (i < spalten.size() && spalten.get(i).wirdAngezeigt()) {
                breiten[i] = spalten.get(i).getGewicht();
            }
            summe += breiten[i];
        }
        for (int i = 0; i < anzahl; i++) {
            breiten[i] = summe > 0 ? umbruchBreite * breiten[i] / summe : 0;
        }
        return breiten;
    }

    /**
     * Mangelhafte Note in einer Tabellenzeile: 5 und 6, in der Oberstufe unter 5 Punkten.
     */
    private boolean istMangelhaft(Zeile z, int zelle) {
        String text = z.inhalt[zelle].trim();
        if (!farbdruck || !z.typ.equals("def") || (fehlzeiten && zelle >= 1 && zelle <= 6) || !Hilfsfunktionen.istZahl(text)) {
            return false;
        }
        int note = Integer.parseInt(text);
        return istOberstufe ? note < 5 : note == 5 || note == 6;
    }

    private Font schrift(String typ) {
        switch (typ) {
            case "h1":
                return new Font(schriftfamilie, Font.BOLD, schriftgroesse + 6);
            case "h2":
                return new Font(schriftfamilie, Font.BOLD, schriftgroesse + 3);
            case "sub":
                return new Font(schriftfamilie, Font.PLAIN, schriftgroesse + 1);
            case "normalfett":
            case "defhead":
                return new Font(schriftfamilie, Font.BOLD, schriftgroesse);
            case "copy":
            case "licence":
                return new Font(schriftfamilie, Font.PLAIN, schriftgroesse - 2);
            default:
                return new Font(schriftfamilie, Font.PLAIN, schriftgroesse);
        }
    }

    /**
     * Eine gesetzte Zeile: eine Textzeile oder die Zellen einer Tabellenzeile.
     */
    private static final class Zeile {
        private final String typ;
        private final String[] inhalt;
        private final double hoehe;

        private Zeile(String typ, String[] inhalt, double hoehe) {
            this.typ = typ;
            this.inhalt = inhalt;
            this.hoehe = hoehe;
        }
    }
}
