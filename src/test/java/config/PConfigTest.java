/*
 * Checks that PConfig returns fixed remark texts and short codes by index, with "---" for index 9,
 * and that its directory paths are built from the working directory.
 */
package config;

import java.io.File;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

class PConfigTest {

    @Test
    void standardbemerkungenUndKuerzel() {
        assertEquals("Die Leistungen im Fach XXX sind YYY.", PConfig.getStandardBemerkung(0));
        assertEquals("Per Konferenzbeschluss versetzt.", PConfig.getStandardBemerkung(3));
        assertEquals("---", PConfig.getStandardBemerkung(9));
        assertEquals("FEHL", PConfig.getStandardBemerkungKurz(1));
        assertEquals("---", PConfig.getStandardBemerkungKurz(9));
    }

    @Test
    void verzeichnisseUndIcon() {
        // new File("") resolves to the current working directory, so the expected paths follow
        // wherever the tests run from; each expected directory ends with the platform separator.
        String basis = new File("").getAbsolutePath() + File.separator;
        assertEquals(basis, PConfig.getVerzeichnis());
        assertEquals(basis + "datenbank" + File.separator, PConfig.getSQLITE_DB_DIR());
        assertEquals(basis + "config" + File.separator, PConfig.getConfigPath());
        assertNotNull(new PConfig().getTaskbarIcon());
    }
}
