package e2

/** The terminal colour schemes a session can use, by name; the first one is the default. */
object HostBucketItem {
    private val schemes = listOf(
        SettingsStore("Night", 0xFF141729.toInt(), 0xFFF0F0F0.toInt()),
        SettingsStore("Day", 0xFFFFFFFF.toInt(), 0xFF1D1D1D.toInt()),
        SettingsStore("Solarized Dark", 0xFF002B36.toInt(), 0xFF839496.toInt()),
        SettingsStore("Solarized Light", 0xFFFDF6E3.toInt(), 0xFF657B83.toInt()),
        SettingsStore("Monokai", 0xFF272822.toInt(), 0xFFF8F8F2.toInt()),
    )

    @JvmStatic
    val colorSchemeNames: List<String> = schemes.map { it.name }

    /** The scheme of that name, else the default one. */
    @JvmStatic
    fun getColorScheme(name: String?): SettingsStore = schemes.firstOrNull { it.name == name } ?: schemes[0]
}
