/*
 * STAND-IN: leeres Ersatzmodul für das Updater-Modul "myupdaterfour" des Herstellers.
 * Keine Registry stellt es bereit, und keine Zeile von KoLiTo3 ruft es auf; es existiert nur,
 * damit "requires myupdaterfour;" in kolito3/module-info.java aufgelöst wird.
 */
module myupdaterfour {
}
