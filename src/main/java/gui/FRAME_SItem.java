package gui;

import java.util.ArrayList;

/**
 * Bemerkungen eines Schülers.
 */
public final class FRAME_SItem {

    private FRAME_SItem() {
    }

    /**
     * Fügt die Bemerkungen einer Art zu einem Text zusammen, eine Bemerkung je Zeile; ohne
     * Bemerkungen "".
     */
    public static String makeBemerkungenFromArray(ArrayList<String> bemerkungen) {
        return String.join("\n", bemerkungen);
    }
}
