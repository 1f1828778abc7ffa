/*
 * Serves as the home screen: it shows a permission dialog, builds an auto-scrolling image
 * carousel, and hosts an ad view. On each resume it logs a home-view event and sends the user to
 * keyboard education until the keyboard is selected. The carousel is kept in crousel so the pause
 * and resume hooks can stop and restart its scroll runnable. A second back press within one second
 * leaves the screen.
 */
package com.quadarix.bobbleapplite.activities

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import app.carousel.view.Carousel

import com.quadarix.bobbleapplite.R
import com.quadarix.bobbleapplite.RegionalBobbleApp
import com.quadarix.bobbleapplite.custom.HomePageAdUI
import com.quadarix.bobbleapplite.dialog.PermissionDialog
import com.quadarix.bobbleapplite.events.OnboardingEvent
import com.quadarix.bobbleapplite.prefrences.AppPreferences
import com.quadarix.bobbleapplite.utils.Utils
import com.quadarix.bobbleime.sdk.BobbleIMESDKBase

import com.bumptech.glide.Glide

import pub.devrel.easypermissions.EasyPermissions

class MainActivity : RegionalBaseActivity() {
    /**
     * Read from SystemClock.elapsedRealtime, so it is not affected by changes to the wall clock.
     */
    private var lastBackPressTime: Long = 0
    private var isBackPressedOnce = false
    private lateinit var appNextAdsUI: HomePageAdUI
    private var crousel: View? = null
    private lateinit var dialog: Dialog

    /**
     * The first press only arms the exit and shows a toast; a second press less than 1000 ms later
     * exits. For example, presses at 5000 and 5600 ms exit because 6000 > 5600, while a second
     * press at 6200 ms just resets the timer and shows the toast again.
     */
    override fun onBackPressed() {
        if (isBackPressedOnce) {
            if (lastBackPressTime + 1000 > SystemClock.elapsedRealtime()) {
                super.onBackPressed()
                finish()
                return
            }
        }
        isBackPressedOnce = true
        lastBackPressTime = SystemClock.elapsedRealtime()
        Toast.makeText(
            RegionalBobbleApp.getMInstance()!!.baseContext,
            "Press back again to exit",
            Toast.LENGTH_SHORT).show()
    }

    /**
     * Runs on every resume, so the education screen opens again each time the user comes back
     * while the keyboard is still not selected.
     */
    private fun checkKeyboardStatus() {
        if (BobbleIMESDKBase.isKeyboardSelected()) {
            return
        }
        startActivity(Intent(this, KeyboardEducationActivity::class.java))
    }

    private fun logEvents() {
        // The count is read before it is incremented, so the event carries the number of earlier
        // home views, not counting this one.
        val count = AppPreferences.getInstance().homeScreenViewCount.get()
        AppPreferences.getInstance().homeScreenViewCount.incrementCount()
        OnboardingEvent.INSTANCE.logAppHomeViewEvent(count)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        appNextAdsUI = findViewById(R.id.home_page_ad_view)!!
        // The dialog appears only when a permission is missing; the carousel is built either way.
        showPermissionDialog()
        setUpCrouselView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the ad view release its own resources before the activity goes away.
        appNextAdsUI.destroyUI()
        crousel = null
    }

    override fun onPause() {
        super.onPause()
        val carousel = crousel
        // The is-check also skips the case where crousel is null.
        if (carousel is Carousel) {
            // Removing the pending scroll step stops auto-scrolling while paused; otherwise every
            // resume would post one more runnable and the scroll steps would stack up.
            carousel.handler.removeCallbacks(carousel.scrollRunnable)
        }
    }

    override fun onResume() {
        super.onResume()
        logEvents()
        checkKeyboardStatus()
        val carousel = crousel
        if (carousel is Carousel) {
            // Restarts auto-scrolling with one full page duration before the next page change.
            carousel.handler.postDelayed(carousel.scrollRunnable, carousel.pageDuration)
        }
    }

    /**
     * Builds one full-size FIT_XY image view per drawable, wraps them in an infinitely looping
     * carousel that changes page every 3000 ms, and makes it the container's only child.
     */
    private fun setUpCrouselView() {
        val mCrouserParentView = findViewById<ConstraintLayout>(R.id.crousel_container)!!
        val mViewList = ArrayList<View>()
        val images = arrayListOf(R.drawable.crousel_image_0, R.drawable.crousel_image_1, R.drawable.crousel_image_2, R.drawable.crousel_image_3)
        images.forEachIndexed { index, _ ->
                val imageView = AppCompatImageView(this)
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                imageView.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
                // If the context is not valid for Glide, the view is still added but left empty.
                if (Utils.INSTANCE.isValidContextForGlide(this)) {
                    Glide.with(this).load(images[index]).into(imageView)
                }
                mViewList.add(imageView)
            }
        val carousel = Carousel(this)
        carousel.setCrouselListener(null)
        carousel.setViewList(mViewList)
        carousel.setInfiniteViewPager(true)
        if (3000L != -1L) {
            carousel.setPageDuration(3000L)
        }
        crousel = carousel
        // Clearing the container first keeps it to a single carousel even if it already had
        // children.
        mCrouserParentView.removeAllViews()
        mCrouserParentView.addView(
            crousel,
            ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
        )
    }

    private fun showPermissionDialog() {
        // hasPermissions is true only when both permissions are granted, so the dialog shows if
        // either is missing; dialog is assigned only on this path.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION)) {
            dialog = PermissionDialog(this)
            OnboardingEvent.INSTANCE.logPermissionPopUpViewed()
            dialog.show()
        }
    }
}
