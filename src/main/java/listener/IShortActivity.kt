package listener

/**
 * What the short reader's menus, dialogs and page elements ask of the screen that hosts them
 * (ShortActivity). They reach it as their context.
 */
interface IShortActivity {

    fun closeMenu(animate: Boolean)

    fun goBack()

    fun onMenuShown(shown: Boolean = true)

    fun onMenuDismissed()

    fun onThemeUpdated()

    /** A page element that counts reading time became visible. */
    fun onReadingStart()

    fun onReadingStop()
}
