
    // Accessors in the form the callers use.
    fun getOffset(): Int = offset

    fun getPosition(): Int = position