/*
 * Runs when a study-planner alarm fires. It shows itself over the lock screen and wakes the
 * display, hands the intent's payload to StudyPlannerAlarms and MainActivity, starts the intent
 * from StudyPlannerAlarms.buildOpenIntent, and then finishes itself shortly after.
 */
package com.evtedor.studytube

import lockscreen.LockScreenHelper
import planner.StudyPlannerAlarms

import android.app.Activity
import android.app.KeyguardManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager

class StudyPlannerAlarmActivity : Activity() {
  companion object {
    /** Id of the alarm notification this activity stands for. */
    const val alarmId = 78101
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
        LockScreenHelper.showOverLockScreen(this)
        LockScreenHelper.turnScreenOn(this)
      } else {
        // Older platforms: show over the lock screen, wake the display and dismiss the keyguard
        window.addFlags(
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
      }
      // Added on every platform, so newer versions, which skip the flag block above, still keep
      // the screen on; any failure in this block is ignored.
      window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val keyguardManager = getSystemService(KeyguardManager::class.java)
        keyguardManager?.requestDismissKeyguard(this, null)
      }
    } catch (_: Exception) {
    }

    // A missing extra becomes an empty payload, which is neither remembered nor dispatched but is
    // still passed to buildOpenIntent.
    val payload = intent?.getStringExtra("spa_payload") ?: ""
    if (payload.isNotEmpty()) {
      StudyPlannerAlarms.rememberPayload(this, payload)
      MainActivity.dispatchPayload(payload)
    }

    val openIntent = StudyPlannerAlarms.buildOpenIntent(this, payload)
    try {
      startActivity(openIntent)
    } catch (_: Exception) {
    }

    // finish runs 1200 ms later on the main looper.
    Handler(Looper.getMainLooper()).postDelayed({
      finish()
    }, 1200)
  }
}
