/*
 * Holds connect, read and write timeout values, each defaulting to zero.
 */
package com.heytap.httpdns.dns

data class DnsTimeConfig(val connectTimeout : Long = 0,val readTimeout : Long = 0,val writeTimeout : Long = 0)
