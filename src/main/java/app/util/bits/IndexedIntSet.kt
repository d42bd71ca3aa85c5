package app.util.bits

/**
 * Fixed slots of [Int] values, each flagged as present in a bit mask.
 */
class IndexedIntSet {
    /**
     * Bit mask indicating which is set and which not.
     */
    var presentMask = 0

    /**
     * Values for this set. They are not packed nor sorted. Their presence should be queried
     * using [isSet]. Their validity is not guaranteed until flagged as present.
     */
    val values = IntArray(SLOT_COUNT)

    fun clear() {
        presentMask = 0
        // After this, get on any slot returns 0.
        values.fill(0)
    }

    operator fun get(index: Int): Int = values[index]

    fun getBooleanOrDefault(default: Boolean): Boolean {
        // Only a stored 1 reads as true. Any other present value reads as false.
        return if (presentMask and (1 shl SLOT_2) != 0) {
            values[SLOT_2] == 1
        } else {
            default
        }
    }

    fun getSlot1(): Int {
        // Each getter has its own fallback: -1 here, UNSET_VALUE (65535) for slot 7 and
        // Int.MAX_VALUE for slot 4. A stored value equal to the fallback looks the same as an
        // absent one.
        return if (presentMask and (1 shl SLOT_1) != 0) values[SLOT_1] else -1
    }

    fun getSlot7(): Int {
        return if (presentMask and (1 shl SLOT_7) != 0) values[SLOT_7] else UNSET_VALUE
    }

    fun getSlot4(): Int {
        return if (presentMask and (1 shl SLOT_4) != 0) values[SLOT_4] else Int.MAX_VALUE
    }

    fun getSlot5OrDefault(default: Int): Int {
        return if (presentMask and (1 shl SLOT_5) != 0) values[SLOT_5] else default
    }

    fun getSlot6OrDefault(default: Int): Int {
        return if (presentMask and (1 shl SLOT_6) != 0) values[SLOT_6] else default
    }

    /**
     * @param index The slot index of the requested value.
     * @return Whether or not the value of [index]th slot is present in this set and can be
     * safely retrieved using [get].
     */
    fun isSet(index: Int): Boolean {
        // Shift counts use only the low five bits, so an index of 32 tests the same bit as index
        // 0.
        return ((1 shl index) and presentMask) != 0
    }

    /**
     * Copies into this IndexedIntSet, the values from [from] that are already present.
     */
    fun putAll(from: IndexedIntSet) {
        for (index in 0 until SLOT_COUNT) {
            // Slots absent in from keep their current value and flag here.
            if (from.isSet(index)) {
                set(index, from[index])
            }
        }
    }

    operator fun set(index: Int, value: Int) = apply {
        // An out-of-range index is ignored, leaving the mask and values unchanged. For example,
        // set(3, 42) ORs 8 into the mask.
        if (index >= 0 && index < values.size) {
            presentMask = presentMask or (1 shl index)
            values[index] = value
        }
    }

    /**
     * Returns how many values are present in this instance.
     */
    fun size(): Int = presentMask.countOneBits()

    companion object {
        const val UNSET_VALUE = 0xFFFF
        const val SLOT_1 = 1
        const val SLOT_2 = 2
        const val SLOT_4 = 4
        const val SLOT_5 = 5
        const val SLOT_6 = 6
        const val SLOT_7 = 7

        /**
         * Total count of allocated slots.
         */
        const val SLOT_COUNT = 10
    }
}
