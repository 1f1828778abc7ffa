/*
 * Runs the keyboard onboarding flow. startActivationFlow branches on the IME install status,
 * sending the user either to the system input settings (NONE) or to the input-method picker
 * (ENABLED). The status is read again when the user comes back: in onResume after settings, and on
 * window focus after the picker. Each old/new pair is passed to handleStatusChange, which logs
 * events, shows dialogs and calls the onStatusChange hook that subclasses override. While settings
 * are open, a 300 ms main-thread poll watches for the keyboard being enabled; if this activity is
 * in the background then, it restarts itself with showImeSwitcher set so that the picker opens
 * once the new window gains focus.
 */
package com.quadarix.bobbleime.sdk

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.activities.others.KeyBoardBottomEducationActivity
import com.quadarix.bobbleapp.analytics.KeyboardOnboarding
import com.quadarix.bobbleapp.listeners.ConfirmDialogListener
import com.quadarix.bobbleapp.util.BobbleUtils
import com.quadarix.bobbleapp.util.DialogUtils

open class BobbleEnablerActivity : AppCompatActivity() {
    /**
     * True between onResume and onPause. The poll reads it to decide whether to restart the
     * activity.
     */
    private var foreground = false
    /**
     * Set just before settings open and consumed by the next onResume, so only that return
     * triggers a status re-check.
     */
    private var awaitingSettingsReturn = false
    /**
     * Set when the picker is shown and cleared once focus returns and the resulting status has
     * been handled.
     */
    private var imeChooserShown = false
    /**
     * Last known status. Every transition passed to handleStatusChange is measured against it.
     */
    private lateinit var imeInstallStatus: BobbleIMESDK.IMEInstallStatus
    private var showImeSwitcher = false
    /**
     * Ensures the relaunched instance opens the picker automatically only once.
     */
    private var focusHandled = false
    private lateinit var checkEnabledHandler: Handler
    private lateinit var checkEnabled: Runnable
    private var firstResume = true
    /**
     * onActivityResult calls onUserSetup only for results that carry this code.
     */
    private var requestCode = 1234
    private var imeName = "unknown"

    private fun openImeSettings() {
        awaitingSettingsReturn = true
        val i = Intent(Settings.ACTION_INPUT_METHOD_SETTINGS).apply {
            // A new task is requested so the system settings screen opens in its own task.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(i)
        val keyBoardBottomEducationActivityRunnable: Runnable =
            object : Runnable {
                override fun run() {
                    val intent = Intent(
                        applicationContext,
                        KeyBoardBottomEducationActivity::class.java
                    )
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    // Skips the launch when nothing resolves the intent, which avoids an
                    // ActivityNotFoundException.
                    if (intent.resolveActivity(packageManager) != null) {
                        this@BobbleEnablerActivity.startActivity(intent)
                    }
                }
            }
        // The education screen is launched 500 ms after settings open. NO_HISTORY keeps it off the
        // back stack once the user leaves it.
        Handler(Looper.getMainLooper()).postDelayed(keyBoardBottomEducationActivityRunnable, 500)
        // The enablement poll starts 300 ms later and reschedules itself from then on.
        checkEnabledHandler.postDelayed(checkEnabled, 300)
    }

    private fun showIMEChooser() {
        imeChooserShown = true
        KeyboardOnboarding.events.logKeyboardSelectionPopupShown()
        // Records the current keyboard package before the picker opens; logKeyboardSelected
        // reports it later.
        imeName = KeyboardOnboarding.events.getCurrentKeyboardPackage()
        val imeManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imeManager.showInputMethodPicker()
    }

    private fun showPrivacyPolicy() {
        // Because of the safe-call chain, missing prefs count as "not responded", so the popup
        // shows unless the stored value is true.
        if (BobbleApp.getInstance().bobblePrefs?.hasUserRespondedToTermsOfUser()?.get() != true) {
            DialogUtils.showPopup(this, "Application Privacy Policy Popup", object : ConfirmDialogListener {
                override fun onPositiveButtonClick() {
                    onPrivacyPolicyResponse()
                }

                override fun onNegativeButtonClick() {
                    onPrivacyPolicyResponse()
                }

            })
        }
    }

    fun getStatus(): BobbleIMESDK.IMEInstallStatus {
        return BobbleIMESDKBase.getStatus(this)
    }

    private fun onPrivacyPolicyResponse() {
    }

    fun isKeyboardOnboardingInProgress(): Boolean {
        // True for a relaunched instance until its picker has been posted, and again while that
        // picker is open and awaiting focus.
        return showImeSwitcher && (!focusHandled || imeChooserShown)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode)
            onUserSetup()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Polls the install status until the keyboard gets enabled; relaunches this activity if it went to the background
        checkEnabled = object : Runnable {
            override fun run() {
                val currStatus: BobbleIMESDK.IMEInstallStatus = BobbleIMESDKBase.getStatus(this@BobbleEnablerActivity)
                // The poll reschedules itself only while the status is unchanged. Any change stops
                // it, and only a change to ENABLED leads to further action.
                if(imeInstallStatus != currStatus) {
                    if(currStatus == BobbleIMESDK.IMEInstallStatus.ENABLED){
                        checkEnabledHandler.removeCallbacks(checkEnabled)
                        // The restart happens only while the user is still elsewhere, such as in
                        // settings. This instance finishes and a fresh copy starts with
                        // showImeSwitcher=true.
                        if(!foreground) {
                            finish()
                            val intent = Intent(this@BobbleEnablerActivity, this@BobbleEnablerActivity::class.java)
                            intent.putExtra(
                                "showImeSwitcher",
                                true
                            )
                            startActivity(intent)
                        }
                    }
                }
                else
                    checkEnabledHandler.postDelayed(checkEnabled, 300)
            }
        }
        // The Runnable reads checkEnabledHandler only when it runs, so assigning the handler after
        // building the Runnable works because nothing posts it before this line.
        checkEnabledHandler = Handler(Looper.getMainLooper())
        showImeSwitcher = intent.getBooleanExtra("showImeSwitcher", false)
        if (showImeSwitcher) {
            // A relaunched instance reports NONE→ENABLED, which logs that the keyboard was
            // enabled.
            handleStatusChange(BobbleIMESDK.IMEInstallStatus.NONE, BobbleIMESDK.IMEInstallStatus.ENABLED)
        }
        // The baseline status is read after that call, so later comparisons start from the real
        // current status.
        imeInstallStatus = BobbleIMESDKBase.getStatus(this)
    }

    public override fun onPause() {
        super.onPause()
        foreground = false
    }

    override fun onDestroy() {
        checkEnabledHandler.removeCallbacks(checkEnabled)
        super.onDestroy()
    }

    public override fun onResume() {
        super.onResume()

        // On later resumes the pending poll is cancelled because the user is back. The first
        // resume skips this, so the poll is not dropped before it has started.
        if(!firstResume) {
            checkEnabledHandler.removeCallbacks(checkEnabled)
        } else firstResume = false

        if (awaitingSettingsReturn) {
            awaitingSettingsReturn = false
            val newStatus: BobbleIMESDK.IMEInstallStatus = BobbleIMESDKBase.getStatus(this)
            // auto choose
            if (imeInstallStatus == BobbleIMESDK.IMEInstallStatus.NONE &&
                newStatus == BobbleIMESDK.IMEInstallStatus.ENABLED) {
                showIMEChooser()
            }
            handleStatusChange(imeInstallStatus, newStatus)
            // The new status becomes the baseline only after the transition has been handled.
            imeInstallStatus = newStatus
        }
        foreground = true
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The picker is posted for the relaunched instance on its first focus gain, not from
        // onCreate.
        if (showImeSwitcher && !focusHandled && hasFocus) {
            checkEnabledHandler.post(this::showIMEChooser)
            focusHandled = true
        }
        // Focus comes back when the picker closes. For example, ENABLED→SELECTED runs the selected
        // branch, while ENABLED→ENABLED (picker dismissed) calls onStatusChange(ENABLED).
        if (imeChooserShown && hasFocus) {
            val newStatus: BobbleIMESDK.IMEInstallStatus = BobbleIMESDKBase.getStatus(this)
            handleStatusChange(imeInstallStatus, newStatus)
            imeInstallStatus = newStatus
            imeChooserShown = false
        }
    }

    fun startActivationFlow() {
        BobbleUtils.acceptPrivacyPolicy("Application Privacy Policy Popup", null)
        // Any pending poll is cancelled before branching, and openImeSettings starts a new one.
        checkEnabledHandler.removeCallbacks(checkEnabled)
        KeyboardOnboarding.events.logManageKeyboardsStatus(imeInstallStatus)
        when (imeInstallStatus) {
            BobbleIMESDK.IMEInstallStatus.NONE -> {
                KeyboardOnboarding.events.logSystemKeyboardScreenShown("manage_keyboards")
                openImeSettings()
            }

            BobbleIMESDK.IMEInstallStatus.ENABLED -> showIMEChooser()
            // Passing SELECTED as both values sends the call straight into the selected branch of
            // handleStatusChange.
            BobbleIMESDK.IMEInstallStatus.SELECTED ->
                handleStatusChange(BobbleIMESDK.IMEInstallStatus.SELECTED,
                    BobbleIMESDK.IMEInstallStatus.SELECTED)
        }
    }

    /**
     * Each check is a separate if, but the four conditions test distinct old/new combinations, so
     * any pair matches at most one. Pairs such as ENABLED→NONE or SELECTED→ENABLED do nothing.
     */
    private fun handleStatusChange(
        oldStatus: BobbleIMESDK.IMEInstallStatus,
        newStatus: BobbleIMESDK.IMEInstallStatus
    ) {
        // NONE→NONE means the user came back from settings without enabling the keyboard. The
        // positive button retries settings, and the negative button reports NONE.
        if((oldStatus == BobbleIMESDK.IMEInstallStatus.NONE && newStatus == BobbleIMESDK.IMEInstallStatus.NONE)) {
            DialogUtils.showEnableKeyboardDialog(this, object : ConfirmDialogListener{
                override fun onPositiveButtonClick() {
                    KeyboardOnboarding.events.logSystemKeyboardScreenShown("retry_popup")
                    openImeSettings()
                }
                override fun onNegativeButtonClick() {
                    onStatusChange(BobbleIMESDK.IMEInstallStatus.NONE)
                }

            })
        }
        if((oldStatus == BobbleIMESDK.IMEInstallStatus.NONE && newStatus == BobbleIMESDK.IMEInstallStatus.ENABLED)) {
            KeyboardOnboarding.events.logKeyboardEnabled()
        }
        if((oldStatus == BobbleIMESDK.IMEInstallStatus.ENABLED && newStatus == BobbleIMESDK.IMEInstallStatus.ENABLED)) {
            onStatusChange(BobbleIMESDK.IMEInstallStatus.ENABLED)
        }
        if (newStatus == BobbleIMESDK.IMEInstallStatus.SELECTED) {
            // Users who have not accepted the terms reach showPrivacyPolicy, which skips the popup
            // again if they have already responded.
            if(!BobbleApp.getInstance().bobblePrefs.hasUserAcceptedTermsOfUser().get()) {
                showPrivacyPolicy()
            } else {
                onPrivacyPolicyResponse()
            }
            KeyboardOnboarding.events.logKeyboardSelected(imeName)
            onStatusChange(BobbleIMESDK.IMEInstallStatus.SELECTED)
        }
    }

    /**
     * Hook called from onActivityResult when the result carries requestCode.
     */
    open fun onUserSetup() {}
    /**
     * Hook receiving NONE when the retry is declined, ENABLED after ENABLED→ENABLED, and SELECTED
     * on selection.
     */
    open fun onStatusChange(status : BobbleIMESDK.IMEInstallStatus) {}
}
