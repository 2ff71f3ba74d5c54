/*
 * Provides float math helpers: trig, exponential and power wrappers that go through Double with
 * java.lang.Math, clamping, interpolation, range mapping, distances, magnitudes and random draws.
 * The plain random helpers share one generator, so randomSeed makes their sequence repeatable. The
 * two weighted pickers create a new Random on every call and ignore the seed. Both build running
 * prefix sums of the weights and return the first entry whose sum covers the drawn number.
 */
package com.heytap.common.util

import com.heytap.common.iinterface.IWeight
import java.util.Random
import kotlin.math.sqrt

object MathUtils {

    /**
     * Float approximations of π/180 and 180/π, used by radians and degrees.
     */
    private const val DEG_TO_RAD = 0.017453292f
    private const val RAD_TO_DEG = 57.295784f

    private val sRandom = java.util.Random()


    fun abs(mag: Float): Float {
        return if (mag > 0) mag else (-mag)
    }

    fun abs(mag: Int): Int {
        // For Int.MIN_VALUE the negation overflows and the same negative value is returned.
        return if (mag > 0) mag else (-mag)
    }

    fun acos(value: Float): Float {
        return Math.acos(value.toDouble()).toFloat()
    }

    fun asin(value: Float): Float {
        return Math.asin(value.toDouble()).toFloat()
    }

    fun atan(value: Float): Float {
        return  Math.atan(value.toDouble()).toFloat()
    }

    fun atan2(y: Float, x: Float): Float {
        return Math.atan2(y.toDouble(), x.toDouble()).toFloat()
    }


    fun constrain(amt: Int, low: Int, high: Int): Int {
        // Low is tested first, so when low > high, constrain(5, 10, 0) gives 10 and constrain(20,
        // 10, 0) gives 0.
        return if (amt < low) low else if (amt > high) high else amt
    }

    fun constrain(amt: Long, low: Long, high: Long): Long {
        return if (amt < low) low else if (amt > high) high else amt
    }

    fun constrain(amt: Float, low: Float, high: Float): Float {
        return if (amt < low) low else if (amt > high) high else amt
    }

    fun degrees(value: Float): Float {
        return value * RAD_TO_DEG
    }

    fun dist(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        val distanceX = x2 - x1
        val distanceY = y2 - y1
        return sqrt(distanceX * distanceX + distanceY * distanceY)
    }

    fun dist(x1: Float, y1: Float, z1: Float, x2: Float, y2: Float, z2: Float): Float {
        val distanceX = x2 - x1
        val distanceY = y2 - y1
        val distanceZ = z2 - z1
        return sqrt(distanceX * distanceX + distanceY * distanceY + distanceZ * distanceZ)
    }

    fun exp(value: Float): Float {
        return Math.exp(value.toDouble()).toFloat()
    }

    /**
     * lerp(10, 20, 0.25) = 10 + 10 * 0.25 = 12.5; amounts outside 0..1 extrapolate past start or
     * stop.
     */
    fun lerp(start: Float, stop: Float, amount: Float): Float {
        return (start + (stop - start) * amount)
    }

    fun log(value: Float): Float {
        return  Math.log(value.toDouble()).toFloat()
    }
    fun mag(a: Float, b: Float): Float {
        return sqrt(a * a + b * b)
    }

    fun mag(a: Float, b: Float, c: Float): Float {
        return sqrt(a * a + b * b + c * c)
    }

    fun map(
        value: Float, start1: Float, stop1: Float, start2: Float,
        stop2: Float
    ): Float {
        // Maps linearly: map(5, 0, 10, 0, 100) gives 0 + 100 * (5 / 10) = 50.
        return start2 + (stop2 - start2) * ((value - start1) / (stop1 - start1))
    }

    /**
     * The comparison is done as Int and only the winner is widened to Float, so values above 2^24
     * can lose precision.
     */
    fun max(a: Int, b: Int, c: Int): Float {
        return (if (a > b) (if (a > c) a else c) else if (b > c) b else c).toFloat()
    }

    fun max(a: Float, b: Float, c: Float): Float {
        return if (a > b) (if (a > c) a else c) else if (b > c) b else c
    }

    fun min(a: Int, b: Int, c: Int): Float {
        return (if (a < b) (if (a < c) a else c) else if (b < c) b else c).toFloat()
    }

    fun min(a: Float, b: Float, c: Float): Float {
        return if (a < b) (if (a < c) a else c) else if (b < c) b else c
    }

    fun max(a: Int, b: Int): Int {
        return if (a > b) a else b
    }

    fun max(a: Float, b: Float): Float {
        return if (a > b) a else b
    }

    fun min(a: Int, b: Int): Float {
        return if (a < b) a.toFloat() else b.toFloat()
    }

    fun min(a: Float, b: Float): Float {
        return if (a < b) a else b
    }

    fun norm(value: Float, start: Float, stop: Float): Float {
        // Divides by (stop - start): norm(5, 0, 10) gives 5 / 10 = 0.5, and start == stop gives
        // infinity or NaN.
        return (value - start) / (stop - start)
    }

    fun pow(n: Float, e: Float): Float {
        return Math.pow(n.toDouble(), e.toDouble()).toFloat()
    }

    fun radians(degrees: Float): Float {
        return degrees * DEG_TO_RAD
    }

    fun random(high: Float): Float {
        // For positive high the result lies in [0, high), since nextFloat returns values in [0,
        // 1).
        return sRandom.nextFloat() * high
    }

    fun random(low: Float, high: Float): Float {
        // An empty or reversed range returns low without drawing.
        if (low >= high) return low
        val diff = high - low
        val rand = sRandom.nextFloat()
        return low + rand * diff
    }

    fun random(high: Int): Int {
        var value = (sRandom.nextFloat() * high).toInt()
        // For large high, float rounding can make the product land exactly on high, so it is
        // pulled back to high - 1.
        if (value == high) value = high - 1
        return value
    }

    fun random(low: Int, high: Int): Int {
        if (low >= high) return low
        val diff = high - low
        // toInt truncates toward zero, so with a negative low a draw such as -2.5 becomes -2.
        return (sRandom.nextFloat() * diff + low).toInt()
    }

    fun randomByIntWeight(weightArr: IntArray): Int {
        val count = weightArr.size
        val weightRanDomArr = Array(count) { IntArray(2) }
        var sum = 0
        for (i in 0 until count) {
            sum += weightArr[i]
            weightRanDomArr[i][0] = i
            weightRanDomArr[i][1] = sum
        }

        // nextInt(sum) throws when sum is 0, which includes an empty array. Weights [2, 1] give
        // prefix sums [2, 3]: rand 0 or 1 picks index 0, and rand 2 picks index 1.
        val rand = Random().nextInt(sum)
        for (i in 0 until count) {
            if ((rand + 1) <= weightRanDomArr[i][1]) {
                return weightRanDomArr[i][0]
            }
        }
        return weightRanDomArr[0][0]
    }

    /**
     * Negative weights count as zero. A zero sum stays valid and returns the first entry;
     * otherwise each entry is drawn in proportion to its weight: weights [1, 3] give 1 of 4.
     */
    fun <T : IWeight> randomByWeight(data: List<T>?): T? {
        if (data.isNullOrEmpty()) {
            return null
        }
        val count = data.size
        val weightRanDomArr = Array(count) { IntArray(2) }
        var sum = 0
        for (i in 0 until count) {
            sum += max(0, data[i].weight())
            weightRanDomArr[i][0] = i
            weightRanDomArr[i][1] = sum
        }

        // max(sum, 1) keeps the nextInt bound positive. With a zero sum, rand is 0 and no prefix
        // sum exceeds it.
        val rand = Random().nextInt(max(sum, 1))
        for (i in 0 until count) {
            if (rand < weightRanDomArr[i][1]) {
                return data[weightRanDomArr[i][0]]
            }
        }
        return data[0]
    }

    fun randomInt(high: Int): Int {
        // Throws IllegalArgumentException when high is not positive, and uses the shared
        // generator.
        return sRandom.nextInt(high)
    }


    fun randomSeed(seed: Long) {
        // Reseeds only the shared generator, so the weighted pickers stay unaffected.
        sRandom.setSeed(seed)
    }

    /**
     * Returns the square of a value.
     */
    fun sq(value: Float): Float {
        return value * value
    }

    fun tan(value: Float): Float {
        return Math.tan(value.toDouble()).toFloat()
    }

}
