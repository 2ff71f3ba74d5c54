package app.util2

/** Calculates modulo of the difference [a]-[b] in modular arithmetics with given [modulus]. */
fun diffModInt(a: Int, b: Int, modulus: Int): Int = modInt(modInt(a, modulus) - modInt(b, modulus), modulus)

/** Calculates modulo of the difference [a]-[b] in modular arithmetics with given [modulus]. */
fun diffModLong(a: Long, b: Long, modulus: Long): Long = modLong(modLong(a, modulus) - modLong(b, modulus), modulus)

/**
 * Calculates the final element of a bounded arithmetic progression, i.e. the last element of the progression which is in the range
 * from [start] to [end] in case of a positive [step], or from [end] to [start] in case of a negative
 * step.
 */
fun getProgressionLastElementInt(start: Int, end: Int, step: Int): Int {
    return when {
        // A start at or past end returns end unchanged. Example: start 0, end 10, step 3 gives (10
        // - 0) mod 3 = 1, so the last element is 9.
        step > 0 -> if (start >= end) end else end - diffModInt(end, start, step)
        // Example: start 10, end 0, step -3 gives (10 - 0) mod 3 = 1, so the last element is 0 + 1
        // = 1, from 10, 7, 4, 1.
        step < 0 -> if (start <= end) end else end + diffModInt(start, end, -step)
        else -> throw IllegalArgumentException("Step is zero.")
    }
}

/**
 * Calculates the final element of a bounded arithmetic progression, i.e. the last element of the progression which is in the range
 * from [start] to [end] in case of a positive [step], or from [end] to [start] in case of a negative
 * step.
 */
fun getProgressionLastElementLong(start: Long, end: Long, step: Long): Long {
    return when {
        step > 0 -> if (start >= end) end else end - diffModLong(end, start, step)
        step < 0 -> if (start <= end) end else end + diffModLong(start, end, -step)
        else -> throw IllegalArgumentException("Step is zero.")
    }
}

/** Calculates the remainder of an integer division of the given [a] and [b] values in modular arithmetics. */
fun modInt(a: Int, b: Int): Int {
    val mod = a % b
    // Kotlin's % keeps the dividend's sign, so for a positive b, -7 % 3 = -1 becomes 2, a result
    // in [0, b).
    return if (mod >= 0) mod else mod + b
}

/** Calculates the remainder of an integer division of the given [a] and [b] values in modular arithmetics. */
fun modLong(a: Long, b: Long): Long {
    val mod = a % b
    // Same sign correction as modInt, for Long.
    return if (mod >= 0) mod else mod + b
}
