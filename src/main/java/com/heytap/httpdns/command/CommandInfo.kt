/*
 * An immutable command parsed from a header entry, with optional args.
 */
package com.heytap.httpdns.command

data class CommandInfo(val cmd: Int, val version: Long, val args: List<String>? = null)
