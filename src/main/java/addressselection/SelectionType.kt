package addressselection

/** The kind of address a screen asks to select, by the code it is passed as. */
enum class SelectionType(val code: String) {
    KIOSK("kiosk"),
    B2B("b2b"),
    B2C("b2c"),
}
