package com.evtedor.studytube

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start: runs [LauncherSession] under Robolectric; commands come on stdin, reports go to stdout. */
object Launcher {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore.runClasses(LauncherSession::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
class LauncherSession {
    @Test
    fun session() {
        val host = Host { println(it) }
        System.`in`.bufferedReader().lineSequence().filter { it.isNotBlank() }.forEach {
            try { host.command(it) } catch (e: Exception) { println("{\"error\":${org.json.JSONObject.quote(e.toString())}}") }
        }
    }
}
