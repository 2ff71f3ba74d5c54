/*
 * Supplies the current time from a shared java.time Clock that callers can freeze at a given
 * LocalDateTime and later return to the system clock. The field is typed Any, so java.time only
 * needs to exist once a clock is created; below API 26 it stays null and currentTimeMillis falls
 * back to System.currentTimeMillis. Assignments are made under a lock on the class, but reads are
 * not locked.
 */
package com.heytap.common.util

import android.os.Build
import com.heytap.annotation.RequiresApi

import java.time.Clock
import java.time.LocalDateTime
import java.time.ZoneId

object TimeMachine {

    private var clock: Any? = null

    /**
     * 系统时间.
     */
    fun currentTimeMillis(): Long {
        // On the first call no clock exists yet, so this call creates one (API 26+) but still
        // returns System.currentTimeMillis. Later calls read the clock, which lets a fixed clock
        // set by useFixedClockAt take effect.
        return if (clock != null && clock is Clock) {
            (clock as Clock).millis()
        } else {
            initClock()
            System.currentTimeMillis()
        }
    }

    /**
     * 获取是时钟.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun getClock(): Clock {
        if (clock == null) {
            synchronized(TimeMachine::class.java) {
                clock = Clock.systemDefaultZone()
            }
        }
        return clock as Clock
    }

    /**
     * 初始化时钟
     */
    fun initClock() {
        if (clock == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            synchronized(TimeMachine::class.java) {
                clock = Clock.systemDefaultZone()
            }
        }
    }

    /**
     * 获取当前时间 LocalDateTime.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun now(): LocalDateTime {
        return LocalDateTime.now(getClock())
    }

    /**
     * 将时间锁定（锁死）在 date.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun useFixedClockAt(date: LocalDateTime) {
        // The date is read in the current default zone, so a local 08:00 in a UTC+8 zone becomes
        // 00:00 UTC. The fixed clock keeps that zone, so now() returns the same local date-time.
        val zoneId = ZoneId.systemDefault()
        synchronized(TimeMachine::class.java) {
            clock = Clock.fixed(
                date.atZone(zoneId).toInstant(),
                zoneId
            )
        }
    }

    /**
     * 恢复系统时钟.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun useSystemDefaultZoneClock() {
        // This replaces any fixed clock, so currentTimeMillis and now follow real time again.
        synchronized(TimeMachine::class.java) {
            clock = Clock.systemDefaultZone()
        }
    }
}
