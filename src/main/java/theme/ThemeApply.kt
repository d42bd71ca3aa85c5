package theme

import androidx.appcompat.app.AppCompatDelegate

/**
 * The reader's own page themes apply unless the app is held in night mode, which dims everything.
 */
fun canApplyTheme(): Boolean = AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES
