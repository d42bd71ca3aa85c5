/*
 * Converts between kotlin.time.Instant and java.time.Instant by copying the epoch seconds and the
 * nanosecond-of-second field in each direction.
 */
package app.time

import kotlin.time.Instant
import kotlin.SinceKotlin
import kotlin.time.ExperimentalTime

@ExperimentalTime
@SinceKotlin("2.1")
fun Instant.toJavaInstant(): java.time.Instant =
    java.time.Instant.ofEpochSecond(this.epochSeconds, this.nanosecondsOfSecond.toLong())

@ExperimentalTime
@SinceKotlin("2.1")
fun java.time.Instant.toKotlinInstant(): Instant =
    Instant.Companion.fromEpochSeconds(getEpochSecond(), nano)
