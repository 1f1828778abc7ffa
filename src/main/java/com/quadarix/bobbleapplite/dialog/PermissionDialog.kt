/*
 * Shows a custom pre-permission dialog with a banner, policy and terms links, and allow and deny
 * buttons, logging an onboarding event for each choice. Allow runs askPermission, which dismisses
 * the dialog and checks contacts and fine location separately. If either permission has been
 * denied with never-ask-again, only an alert that leads to the system app settings screen is
 * shown. Otherwise the code runs the EasyPermissions request flow through a PermissionHelper: it
 * shows a rationale or asks the system directly. When everything is already granted, it reports
 * the result to the helper's host and reflectively invokes the host's matching
 * @AfterPermissionGranted methods.
 */
package com.quadarix.bobbleapplite.dialog

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.method.LinkMovementMethod

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.quadarix.bobbleapplite.R
import com.quadarix.bobbleapplite.events.OnboardingEvent
import com.quadarix.bobbleapplite.utils.PermissionUtils
import com.quadarix.bobbleapplite.utils.Utils
import com.quadarix.bobbleime.sdk.BobbleIMESDK

import com.bumptech.glide.Glide

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.helper.PermissionHelper

import java.lang.reflect.InvocationTargetException

class PermissionDialog(private val mActivityContext: Activity)
    : Dialog(mActivityContext) {
    /**
     * Public and mutable, but assigned only once, from the layout in init.
     */
    var negativeButton: AppCompatButton
    var positiveButton: AppCompatButton

    /**
     * Everything is wired at construction, so the dialog is ready to show as soon as the
     * constructor returns.
     */
    init {
        setContentView(R.layout.permission_popup_view)
        val backgroundView = findViewById<AppCompatImageView>(R.id.iv_banner)
        if (Utils.INSTANCE.isValidContextForGlide(context)) {
            Glide.with(context)
                .load(R.drawable.permission_banner)
                .into(backgroundView!!)
        }
        negativeButton = findViewById(R.id.deny_button)!!
        positiveButton = findViewById(R.id.allow_button)!!
        val tvPolicy = findViewById<AppCompatTextView>(R.id.tv_policy)!!
        // The two SDK links are substituted into the format string, and the result is parsed as
        // HTML so that the links become spans.
        val disclaimerString = context.resources.getString(R.string.privacy_policy_and_permission,
            BobbleIMESDK.getPrivacyPolicyLink(),
            BobbleIMESDK.getTermsOfUseLink()
        )
        tvPolicy.isClickable = true
        // Without LinkMovementMethod the link spans are drawn but taps on them do nothing.
        tvPolicy.movementMethod = LinkMovementMethod.getInstance()
        tvPolicy.text = Utils.INSTANCE.getHTMLFormattedSpannedString(disclaimerString)
        negativeButton.setOnClickListener {
            // Checks isShowing so dismiss runs only while the dialog is on screen.
            if (isShowing) {
                dismiss()
            }
            OnboardingEvent.INSTANCE.logPermissionPopUpClicked(false)
        }
        positiveButton.setOnClickListener {
            OnboardingEvent.INSTANCE.logPermissionPopUpClicked(true)
            askPermission()
        }
        // Touches outside do not close the dialog, so the user has to pick a button or press back.
        setCanceledOnTouchOutside(false)
        // A transparent window lets only the layout's own drawing show, instead of the default
        // dialog frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * The annotation tags this method with RC_LOCATION_AND_PERMISSION; the reflective scan below
     * looks for methods with that tag on the host's class chain, not on this dialog.
     */
    @SuppressLint("NewApi")
    @AfterPermissionGranted(PermissionDialogKt.RC_LOCATION_AND_PERMISSION)
    private fun askPermission() {
        val currentApiVersion = Build.VERSION.SDK_INT
        var permanentDenial = false
        // Dismissing first keeps this dialog off the screen while the system prompt, rationale or
        // settings alert appears.
        this.dismiss()
        val perms = mutableListOf<String>()
        if (!EasyPermissions.hasPermissions(mActivityContext, Manifest.permission.READ_CONTACTS)) {
            // Never-ask-again can only apply on API 23 and later, where permissions are granted at
            // runtime. Example: if contacts was denied with never-ask-again and location is simply
            // missing, perms ends up as [location] and permanentDenial is true, so only the
            // settings alert is shown and location is not requested.
            if (currentApiVersion >= Build.VERSION_CODES.M && PermissionUtils.INSTANCE.neverAskAgainSelected(mActivityContext, Manifest.permission.READ_CONTACTS)) {
                permanentDenial = true
            } else {
                perms.add(Manifest.permission.READ_CONTACTS)
            }
            // The event is logged whenever the permission is missing, including when it was
            // permanently denied and no system prompt follows.
            OnboardingEvent.INSTANCE.logSysPermissionPopUpViewed(Manifest.permission.READ_CONTACTS)
        }
        if (!EasyPermissions.hasPermissions(mActivityContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (currentApiVersion >= Build.VERSION_CODES.M && PermissionUtils.INSTANCE.neverAskAgainSelected(mActivityContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
                permanentDenial = true
            } else {
                perms.add(Manifest.permission.ACCESS_FINE_LOCATION)
            }
            OnboardingEvent.INSTANCE.logSysPermissionPopUpViewed(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        // A single permanent denial overrides the whole request; the permissions that could still
        // be requested are dropped.
        if (permanentDenial) {
            showNeverAskAgainDialog()
        } else {
            val rationale = mActivityContext.getString(R.string.camera_and_location_rationale)
            val tempArray = perms.toTypedArray()
            val perm = tempArray.clone()
            // The helper wraps mActivityContext; it supplies the strings, the rationale check, the
            // request call and the host that receives the callbacks.
            val helper = PermissionHelper.newInstance(mActivityContext)
            val rationale1 = if (rationale == null) {
                helper.context.getString(R.string.rationale_ask)
            } else {
                rationale
            }
            val positiveButton = helper
                .context
                .getString(android.R.string.ok)
            val negativeButton = helper
                .context
                .getString(android.R.string.cancel)
            val array = perm.clone()
            if (!EasyPermissions.hasPermissions(helper.context, *array)) {
                val requestedPerms = array.clone()
                var shouldShowRationale = false
                // The rationale is shown if any requested permission needs one; otherwise the
                // request goes out directly.
                for (permission in requestedPerms) {
                    if (helper.shouldShowRequestPermissionRationale(permission)) {
                        shouldShowRationale = true
                        break
                    }
                }

                if (shouldShowRationale) {
                    helper.showRequestPermissionRationale(rationale1, positiveButton, negativeButton, -1, PermissionDialogKt.RC_LOCATION_AND_PERMISSION, *requestedPerms)
                } else {
                    helper.directRequestPermissions(PermissionDialogKt.RC_LOCATION_AND_PERMISSION, *requestedPerms)
                }
            } else {
                // Everything is already granted: report every permission as granted to the host
                val host = helper.host
                val permissions = array.clone()
                // Every entry is set to PERMISSION_GRANTED, so denied always stays empty on this
                // path and only the granted callback and the annotated-method scan can run. If
                // perms was empty, granted is empty too and nothing is called.
                val grantResults = IntArray(permissions.size)
                for (index in permissions.indices) {
                    grantResults[index] = PackageManager.PERMISSION_GRANTED
                }
                val hosts = arrayOf(host)
                val granted = ArrayList<String>()
                val denied = ArrayList<String>()
                for (i in permissions.indices) {
                    val permission = permissions[i]
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        granted.add(permission)
                    } else {
                        denied.add(permission)
                    }
                }
                for (receiver in hosts) {
                    // The callback runs only if the host implements
                    // EasyPermissions.PermissionCallbacks; other hosts still go through the
                    // annotated-method scan.
                    if (granted.isNotEmpty() && receiver is EasyPermissions.PermissionCallbacks) {
                        (receiver as EasyPermissions.PermissionCallbacks)
                            .onPermissionsGranted(PermissionDialogKt.RC_LOCATION_AND_PERMISSION, granted)
                    }

                    if (denied.isNotEmpty() && receiver is EasyPermissions.PermissionCallbacks) {
                        (receiver as EasyPermissions.PermissionCallbacks)
                            .onPermissionsDenied(PermissionDialogKt.RC_LOCATION_AND_PERMISSION, denied)
                    }

                    if (granted.isNotEmpty() && denied.isEmpty()) {
                        var clazz: Class<*>? = receiver.javaClass
                        // A host whose class name ends in "_" and that implements the
                        // AndroidAnnotations HasViews interface is treated as a generated
                        // subclass, so the scan starts at its superclass. If that library is not
                        // present, the check is false.
                        val hasHasViews = clazz!!.simpleName.endsWith("_") && try {
                            Class.forName("org.androidannotations.api.view.HasViews").isInstance(receiver)
                        } catch (e: ClassNotFoundException) {
                            false
                        }
                        if (hasHasViews) {
                            clazz = clazz.superclass
                        }

                        // The scan walks up through every superclass, so inherited annotated
                        // methods with the matching code also run, each one once per class that
                        // declares it.
                        while (clazz != null) {
                            val methods = clazz.declaredMethods
                            for (method in methods) {
                                val annotation = method.getAnnotation(AfterPermissionGranted::class.java) ?: continue
                                val parameterTypes = method.parameterTypes
                                if (annotation.value != PermissionDialogKt.RC_LOCATION_AND_PERMISSION) {
                                    continue
                                }

                                // Annotated methods must take no arguments; one with parameters
                                // throws and stops the whole scan.
                                if (parameterTypes.isNotEmpty()) {
                                    throw RuntimeException("Cannot execute method " + method.name + " because it is non-void method and/or has input parameters.")
                                }

                                // Private methods are made accessible before they are invoked.
                                // Access errors, and exceptions thrown inside the invoked method,
                                // are swallowed, so the scan goes on to the next method.
                                try {
                                    if (!method.isAccessible) {
                                        method.isAccessible = true
                                    }

                                    method.invoke(receiver)
                                } catch (e: IllegalAccessException) {
                                } catch (e: InvocationTargetException) {
                                }
                            }

                            clazz = clazz.superclass
                        }
                    }
                }
            }
        }
    }

    private fun openSettings(activity: Activity) {
        // Opens the system app-details screen for the package named in the URI, started for a
        // result with request code 1000.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", "tamil.keyboard.tamil.stickers.app", null)
        intent.data = uri
        activity.startActivityForResult(intent, 1000)
    }

    /**
     * The alert tells the user to enable the permissions by hand, and its positive button opens
     * the settings screen.
     */
    private fun showNeverAskAgainDialog() {
        val alertDialogBuilder = AlertDialog.Builder(mActivityContext)
        val message = StringBuilder()
        message.append("Settings screen.")
        message.append("\n\n")
        message.append("Select Permissions -> Enable permission")
        alertDialogBuilder.setMessage(message.toString())
        // Not cancelable, so back does not close it; one of the two buttons has to be pressed, and
        // Cancel only closes the alert.
        alertDialogBuilder.setCancelable(false)
        alertDialogBuilder.setPositiveButton("Permit Manually") { dialog, which ->
            openSettings(mActivityContext)
        }
        alertDialogBuilder.setNegativeButton("Cancel", null)
        alertDialogBuilder.show()
    }
}
