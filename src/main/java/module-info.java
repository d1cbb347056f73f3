/**
 * Declares required platform, SQLite, FlatLaf and myupdaterfour modules; exports only gui, passing
 * java.sql transitively.
 */
module kolito3 {
    requires java.desktop;
    requires java.base;
    requires java.management;
    requires transitive java.sql;
    requires org.xerial.sqlitejdbc;
    requires com.formdev.flatlaf;
    requires myupdaterfour;

    exports gui;
}
