package theme

/**
 * A view that draws differently by day and by night in the reader.
 */
interface DayNightAware {

    fun switchToDay()

    fun switchToNight()

    fun setDayNight(dayNight: Boolean)

    fun toggle()
}
