/*
 * Builds a SeedlingCard key from cardId, cardIndex modulo 1,000,000 and hostId.
 */
package extensions

import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.oplus.pantanal.seedling.bean.SeedlingCard

fun SeedlingCard.getCardKey(): String {
    // For example, a cardIndex of 12345678 contributes 345678.
    return FeedbackUtils.join(cardId, cardIndex % 1000_000, host.hostId)
}
