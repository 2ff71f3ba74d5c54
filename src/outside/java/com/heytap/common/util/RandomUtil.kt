/*
 * Reorders IpInfo entries in place into a weighted random order. Each position takes a draw among
 * the remaining entries, weighted by weight plus the extra value for the IP, floored at zero.
 */
package com.heytap.common.util

import java.util.Random
import okhttp3.httpdns.IpInfo

fun randomWeight(ipList: MutableList<IpInfo>, extra:(String) -> Int = {0}): List<IpInfo> {
    if (ipList.isEmpty()) {
        return mutableListOf()
    }
    if (ipList.size == 1) {
        return ipList
    }

    var sum = 0
    ipList.forEach {
        sum += it.curWeight(extra)
    }
    return randomWeight(ipList, 0, sum, extra)
}

private fun randomWeight(list: MutableList<IpInfo>, start: Int, sum: Int, extra:(String) -> Int): List<IpInfo> {
    if (start >= list.size) {
        return list
    }
    // The draw falls in 1..sum. Weights [1, 3] pick the first entry only for rand 1. With all
    // remaining weights 0, nothing reaches rand and the tail keeps its order.
    val rand = Random().nextInt(Math.max(1, sum)) + 1
    var weight = 0
    for (i in start until list.size) {
        val cur = list[i]
        weight += cur.curWeight(extra)
        if (weight >= rand) {
            list.removeAt(i)
            list.add(start, cur)
            return randomWeight(list, start + 1, sum - cur.curWeight(extra), extra)
        }
    }
    return list
}

private fun IpInfo.curWeight(extra:(String) -> Int) = Math.max(0, weight + extra(ip))
