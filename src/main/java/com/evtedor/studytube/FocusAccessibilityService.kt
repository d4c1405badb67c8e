/*
 * Enforces focus sessions through accessibility events. During an ultra focus session it dismisses
 * the power menu and system panels, clicks through screen-pinning confirmations, and relaunches
 * this app whenever another app comes forward. During a running session with blocked websites, it
 * reads the URL bar, or the visible text of browser screens, and backs out of any page naming a
 * blocked site. Control flows from onAccessibilityEvent, through the URL finders or
 * scanNodeForBlockedSite, to matchBlockedDomain, then to onBlockedWebsite, which forwards to
 * FocusBlockService. Throttle timestamps live in the companion, and session flags are read from
 * FocusBlockService.
 */
package com.evtedor.studytube

import android.accessibilityservice.AccessibilityService
import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Intent
import android.util.Log
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo

class FocusAccessibilityService : AccessibilityService() {

    companion object {
        /**
         * Time of the last self-relaunch, used to allow at most one relaunch per 2.5 s.
         */
        @JvmField
        var lastRestoreTime: Long = 0
        /**
         * Time of the last pin-dialog handling, used to allow at most one attempt per 3 s.
         */
        @JvmField
        var lastPinTime: Long = 0

        /**
         * Only these packages get the full visible-text scan when no URL bar text is found.
         */
        @JvmField
        val BROWSER_PACKAGES = setOf(
            "com.android.chrome", "com.chrome.beta", "com.chrome.canary",
            "com.chrome.dev", "com.google.android.apps.chrome",
            "com.sec.android.app.sbrowser", "com.sec.android.app.sbrowser.beta",
            "org.mozilla.firefox", "org.mozilla.fenix", "org.mozilla.firefox_beta", "org.mozilla.focus",
            "com.microsoft.emmx",
            "com.brave.browser",
            "com.opera.browser", "com.opera.mini.native", "com.opera.gx", "com.opera.touch",
            "com.duckduckgo.mobile.android",
            "com.vivaldi.browser",
            "com.mi.globalbrowser",
            "com.kiwibrowser.browser",
            "com.UCMobile.intl"
        )

        /**
         * Exact view IDs, tried in order before the heuristic tree search; IDs are only reported
         * because onServiceConnected sets FLAG_REPORT_VIEW_IDS.
         */
        @JvmField
        val URL_BAR_VIEW_IDS = listOf(
            "com.android.chrome:id/url_bar",
            "org.mozilla.firefox:id/mozac_browser_toolbar_url_view",
            "com.sec.android.app.sbrowser:id/location_bar_edit_text",
            "com.microsoft.emmx:id/url_bar",
            "com.brave.browser:id/url_bar",
            "com.opera.browser:id/url_field"
        )

        /**
         * Locates the URL/Omnibox text from an active browser via Accessibility Nodes or Node scanning.
         */
        @JvmStatic
        fun findUrlFromViewIds(rootNode: AccessibilityNodeInfo): String {
            // The first non-empty trimmed text from any matching node wins; if every ID yields
            // nothing, the depth-first search in findUrlText runs.
            for (viewId in URL_BAR_VIEW_IDS) {
                val nodes = rootNode.findAccessibilityNodeInfosByViewId(viewId)
                if (nodes != null && nodes.isNotEmpty()) {
                    for (node in nodes) {
                        val text = node.text?.toString()?.trim()
                        if (!text.isNullOrEmpty()) return text
                    }
                }
            }
            return findUrlText(rootNode, 0)
        }

        @JvmStatic
        fun findUrlText(
            node: AccessibilityNodeInfo,
            depth: Int
        ): String {
            // Stops after 20 levels, so very deep trees are cut off rather than fully walked.
            if (depth > 20) return ""
            // Matching is by lowercase substring, so an ID such as "x:id/Toolbar_URL_view" matches
            // "toolbar_url".
            val viewId = node.viewIdResourceName?.lowercase() ?: ""
            if (viewId.contains("url_bar") ||
                viewId.contains("address_bar") ||
                viewId.contains("location_bar") ||
                viewId.contains("search_box_text") ||
                viewId.contains("toolbar_url")
            ) {
                val text = node.text?.toString()?.trim()
                if (!text.isNullOrEmpty()) return text
            }
            // Depth-first search that returns the first hit; each child is recycled after its
            // subtree is searched.
            for (i in 0 until node.childCount) {
                val child = node.getChild(i) ?: continue
                val result = findUrlText(child, depth + 1)
                try { child.recycle() } catch (_: Exception) {}
                if (result.isNotEmpty()) return result
            }
            return ""
        }
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        if (event == null) return

        // If PowerManager is unavailable the screen is assumed on; with the screen off, events are
        // ignored entirely.
        val pm = getSystemService(POWER_SERVICE) as? android.os.PowerManager
        val isScreenOn = pm?.isInteractive ?: true
        if (!isScreenOn) return

        // --- 1. ULTRA FOCUS OVERLAY EXIT PREVENTION & POPUP BLOCKING ---
        val isUltraActive = FocusBlockService.isUltraFocusActive || 
                            app.focus.FocusUtils.isUltraFocusSessionActive(this)
        if (isUltraActive) {
            // Latches the in-memory flag once either source reports an active session.
            FocusBlockService.isUltraFocusActive = true
            val eventPackage = event.packageName?.toString()

            // Events from this app pass through untouched, and an event with no package skips
            // straight to website checks.
            if (eventPackage != null && eventPackage != packageName) {
                // System UI events: block the power menu and panels, confirm pin popups
                if (eventPackage.startsWith("com.android.systemui") || eventPackage == "android") {
                    // detect power off and restart popup by reading event text or class
                    val eventClass = event.className?.toString()?.lowercase() ?: ""
                    // Event text is joined with spaces and lowercased so the substring checks
                    // below ignore case.
                    val eventText = event.text?.joinToString(" ") ?: ""
                    val combinedText = eventText.lowercase()

                    // 1. Block power-off / Reboot dialog instantly
                    val isPowerMenu = eventClass.contains("globalactions") ||
                                      eventClass.contains("shutdown") ||
                                      combinedText.contains("power off") ||
                                      combinedText.contains("restart") ||
                                      combinedText.contains("reboot") ||
                                      combinedText.contains("shut down")
                    // Backs out of the power dialog and returns, skipping the panel, pin and
                    // website checks for this event.
                    if (isPowerMenu) {
                        try { performGlobalAction(GLOBAL_ACTION_BACK) } catch (_: Exception) {}
                        return
                    }

                    // 2. Close Notification Panels / Quick Settings
                    val isPanel = eventClass.contains("notification") ||
                                  eventClass.contains("shade") ||
                                  eventClass.contains("quicksettings") ||
                                  eventClass.contains("expanded")
                    // No return here, so a panel event can still be treated as a pin dialog below.
                    if (isPanel) {
                        try { performGlobalAction(GLOBAL_ACTION_BACK) } catch (_: Exception) {}
                    }

                    // 3. Auto-confirm screen pinning popups
                    val isPinDialog = Regex("\\bpin\\b").containsMatchIn(combinedText) ||
                                      combinedText.contains("pinned") ||
                                      eventClass.contains("pin") ||
                                      eventClass.contains("locktask")
                    // The word-boundary regex lets "pin this app" match but not "spinner";
                    // "pinned" is checked separately.
                    if (isPinDialog) {
                        val now = System.currentTimeMillis()
                        // Example: events at t=0 and t=2000 ms; the second returns here, and a
                        // third at t=3100 ms is handled.
                        if (now - lastPinTime < 3000) return // already handling pin
                        lastPinTime = now
                        try {
                            // Falls back to the event's own node when there is no active window
                            // root.
                            val rootNode = rootInActiveWindow ?: event.source
                            if (rootNode != null) {
                                // For each label, the first clickable match is clicked; break
                                // exits only the inner loop, so later labels can also be clicked
                                // on the same event.
                                val buttonsToClick = listOf("Got it", "GOT IT", "OK", "Ok", "Pin", "PIN")
                                for (label in buttonsToClick) {
                                    val nodesByText = rootNode.findAccessibilityNodeInfosByText(label)
                                    if (nodesByText != null && nodesByText.isNotEmpty()) {
                                        for (node in nodesByText) {
                                            if (node.isClickable) {
                                                node.performAction(AccessibilityNodeInfo.ACTION_CLICK)
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (_: Exception) {}
                    }
                } else {
                    val now = System.currentTimeMillis()

                    // Any other app: bring this app back, at most once every 2.5s
                    if (now - lastRestoreTime < 2500) return
                    lastRestoreTime = now

                    try {
                        // Uses this app's own launcher intent; REORDER_TO_FRONT brings an existing
                        // activity forward instead of stacking a new one, and the extra marks the
                        // launch as a restore.
                        val restoreIntent = packageManager.getLaunchIntentForPackage(packageName)
                        if (restoreIntent != null) {
                            restoreIntent.addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or
                                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                            )
                            restoreIntent.putExtra("restore_ultra_focus", true)
                            startActivity(restoreIntent)
                        }
                    } catch (_: Exception) {}
                    // Returns whether or not the relaunch succeeded, so foreign-app events never
                    // reach website scanning during ultra focus.
                    return
                }
            }
        }

        // --- 2. BLOCKED WEBSITE SCANNING ACTIVATION ---
        val blockedWebsites = FocusBlockService.currentBlockedWebsites
        // Website blocking needs both a non-empty blocked list and a running session.
        if (blockedWebsites.isEmpty() || !FocusBlockService.isSessionRunning) return

        val eventPackage = event.packageName?.toString() ?: return
        val isBrowser = BROWSER_PACKAGES.contains(eventPackage)

        // The root is recycled in the finally block below, whichever pass ran.
        val rootNode = rootInActiveWindow ?: event.source ?: return
        try {
            try {
                // Pass A: Try extracting from specific browser URL bars
                val capturedUrl = findUrlFromViewIds(rootNode)
                if (capturedUrl.isNotBlank()) {
                    matchBlockedDomain(eventPackage, capturedUrl, blockedWebsites)
                } else if (isBrowser) {
                    // Pass B: Scan the visible text of browser screens
                    scanNodeForBlockedSite(rootNode, eventPackage, blockedWebsites, 0)
                }
            } catch (e: Exception) {
                // Errors are logged and swallowed so one bad node tree does not stop later events.
                Log.w("FocusAccessibility", "Error inspecting node for blocked websites: ${e.message}")
            }
        } finally {
            try { rootNode.recycle() } catch (_: Exception) {}
        }
    }

    /**
     * Matches clean domain names against the list of local blocked domains.
     */
    fun matchBlockedDomain(packageName: String, rawUrl: String, blockedSites: Set<String>) {
        val cleanUrl = rawUrl
            .lowercase()
            .replace("https://", "")
            .replace("http://", "")
            .replace("www.", "")

        for (rawSite in blockedSites) {
            val cleanSite = rawSite
                .lowercase()
                .replace("https://", "")
                .replace("http://", "")
                .replace("www.", "")
                .substringBefore('/')
            
            // Entries that normalise to nothing are skipped.
            if (cleanSite.isNotEmpty()) {
                // The address must contain the site: "example.com/a" contains "example.com", while
                // a bar showing only "exam" as the user types does not match.
                if (cleanUrl.contains(cleanSite)) {
                    onBlockedWebsite(packageName, cleanSite, rawUrl)
                    // Stops at the first matching site, so one URL causes at most one reaction.
                    break
                }
            }
        }
    }

    /**
     * Scans a node and its children for text or descriptions naming a blocked site.
     */
    fun scanNodeForBlockedSite(
        node: AccessibilityNodeInfo,
        packageName: String,
        blockedSites: Set<String>,
        depth: Int
    ) {
        // The depth cap of 15 is shallower than findUrlText's cap of 20.
        if (depth > 15) return // Prevent deep recursions
        
        // Both the visible text and the content description are searched, lowercased.
        val text = node.text?.toString()?.lowercase() ?: ""
        val desc = node.contentDescription?.toString()?.lowercase() ?: ""
        
        for (rawSite in blockedSites) {
            val cleanSite = rawSite
                .lowercase()
                .replace("https://", "")
                .replace("http://", "")
                .replace("www.", "")
                .substringBefore('/')
            
            if (cleanSite.isNotEmpty()) {
                if (text.contains(cleanSite) || desc.contains(cleanSite)) {
                    // Reports the node's text, or the domain itself when the node has no text.
                    onBlockedWebsite(packageName, cleanSite, text.ifEmpty { cleanSite })
                    // The return ends only this call; the caller's loop keeps scanning siblings,
                    // so one event can report several matches.
                    return
                }
            }
        }
        
        for (i in 0 until node.childCount) {
            val child = node.getChild(i) ?: continue
            scanNodeForBlockedSite(child, packageName, blockedSites, depth + 1)
            // Each child is recycled only after its whole subtree has been scanned.
            try { child.recycle() } catch (_: Exception) {}
        }
    }

    /**
     * Executes blocked website reaction: goes back and notifies the active focus service.
     */
    fun onBlockedWebsite(packageName: String, domain: String, rawUrl: String) {
        Log.i("FocusAccessibility", "Blocked website reached: $domain in $packageName. Taking action!")
        
        // Leave the blocked page
        performGlobalAction(GLOBAL_ACTION_BACK)
        
        // If no FocusBlockService instance is active, only the back press happens.
        FocusBlockService.activeServiceInstance?.onBlockedWebsite(packageName, domain, rawUrl)
    }

    /**
     * Only logs; there is no ongoing feedback to stop.
     */
    override fun onInterrupt() {
        Log.i("FocusAccessibility", "FocusAccessibilityService interrupted.")
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
        // This configuration replaces whatever serviceInfo was in effect before the service
        // connected.
        val info = AccessibilityServiceInfo().apply {
            eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED or
                         AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED or
                         AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED
            feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC
            // A 120 ms timeout makes the system batch bursts of events of the same type.
            notificationTimeout = 120
            // View IDs are required by findUrlFromViewIds and findUrlText; interactive-window
            // retrieval exposes the windows the checks read.
            flags = AccessibilityServiceInfo.FLAG_REPORT_VIEW_IDS or
                    AccessibilityServiceInfo.FLAG_RETRIEVE_INTERACTIVE_WINDOWS
        }
        serviceInfo = info
        Log.i("FocusAccessibility", "FocusAccessibilityService connected and initialized.")
        
        try {
            // Resumes any focus session that was active before the service connected; failures are
            // logged so service startup still completes.
            app.focus2.FocusAppUtils.restoreActiveFocus(this, autoResumedSession = false)
        } catch (e: Exception) {
            Log.w("FocusAccessibility", "checkAndRestoreActiveFocusSessions on service connected error: ${e.message}")
        }
    }
}
