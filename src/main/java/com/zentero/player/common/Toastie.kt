/*
 * Shows three kinds of custom snackbar overlays on the host activity's or fragment's root view: a
 * success bar whose progress the caller drives, an error bar with an optional thumbnail and a
 * 25-second countdown, and an info bar with a 5-second countdown. The success snackbar and its
 * layout are built once in init and reused by showSuccess, setProgress, dismiss and isShowing.
 * showError and showMessage build a new snackbar and binding on every call. Each show path removes
 * the snackbar's own padding and background, applies dp margins and wrap-content size, then passes
 * the params through getRotationParams, which picks gravity and posts a rotation from
 * UpdateSettingsState.orientation and the device's horizontal flag.
 */
package com.zentero.player.common

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.zentero.player.OctopusApp
import com.zentero.player.R
import com.zentero.player.common.extensions.DeviceInfoExtensions
import com.zentero.player.common.state.UpdateSettingsState
import com.zentero.player.databinding.CustomErrorSnackbarBinding
import com.zentero.player.databinding.CustomInfoSnackbarBinding
import com.zentero.player.databinding.CustomSuccessSnackbarBinding
import kotlin.math.roundToInt

/**
 * Either activity or fragment must be given; when both are given, the activity is used for the
 * root view and the context.
 */
class Toastie(
    private val activity: Activity? = null,
    private val fragment: Fragment? = null,
) {
    /**
     * Success layout, inflated once in init; stays null if no root view existed at construction,
     * which turns setProgress into a no-op.
     */
    private var binding: CustomSuccessSnackbarBinding? = null
    /**
     * Built with indefinite length, so it hides only through dismiss or the delayed dismiss that
     * showSuccess posts.
     */
    private var snackBar: Snackbar? = null
    /**
     * Replaced on every showError call, so errorIsShowing reports only the most recent error bar.
     */
    private var errorBinding: CustomErrorSnackbarBinding? = null
    private var errorSnackBar: Snackbar? = null
    /**
     * Replaced on every showMessage call, like the error pair above.
     */
    private var infoBinding: CustomInfoSnackbarBinding? = null
    private var infoSnackBar: Snackbar? = null
    private var progressEnabled = false

    init {
        progressEnabled = true
        // For a fragment this is null until its view exists; then no success snackbar is built,
        // and showSuccess, dismiss and isShowing do nothing.
        val rootView = activity?.findViewById<View>(android.R.id.content) ?: fragment?.view?.rootView
        if (rootView != null) {
            // Text is empty because all visible content comes from the custom layout added as a
            // child below.
            snackBar = Snackbar.make(rootView, "", BaseTransientBottomBar.LENGTH_INDEFINITE)
            // requireContext throws if the fragment is not attached, so a fragment-only Toastie
            // must be built after attachment.
            val context = activity ?: fragment?.requireContext()!!
            // Inflated with no parent, then attached to the snackbar's view, so it sits inside the
            // snackbar's own layout.
            binding = CustomSuccessSnackbarBinding.bind(View.inflate(context, R.layout.custom_success_snackbar, null))
            snackBar?.view?.let { view ->
                (view as ViewGroup).addView(binding!!.root)
            }
        }
    }

    /**
     * Hides only the success bar; error and info bars close through their own timers or close
     * button.
     */
    fun dismiss() { snackBar?.dismiss() }

    /**
     * Returns false when showError has never been called.
     */
    fun errorIsShowing(): Boolean { return errorSnackBar?.isShown ?: false }

    fun isShowing(): Boolean { return snackBar?.isShown ?: false }

    fun progressEnabled(isEnabled: Boolean) { progressEnabled = isEnabled }

    /**
     * On API 24 and up the change is animated; below that it is set directly. The value is not
     * clamped here, so its range is whatever the layout's bar allows.
     */
    fun setProgress(progress: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { binding?.bottomProgress?.setProgress(progress, true) }
        else { binding?.bottomProgress?.progress = progress }
    }

    /**
     * Throws when neither host was given, and reconfigures the same snackbar on every call. Each
     * call posts its own dismiss, so an earlier call's dismiss can still hide a later showing.
     */
    fun showSuccess() {
        if (fragment == null && activity == null) { throw IllegalArgumentException("You need to add activity or fragment!") }
        snackBar?.run {
            animationMode = BaseTransientBottomBar.ANIMATION_MODE_FADE
            // The cast requires the snackbar view's params to be FrameLayout.LayoutParams;
            // getRotationParams then edits this same object.
            val paramsSmall = view.layoutParams as FrameLayout.LayoutParams
            view.setPadding(0, 0, 0, 0)
            view.setBackgroundColor(Color.TRANSPARENT)
            binding?.root?.setBackgroundColor(Color.TRANSPARENT)
            // Margins are 50 dp above and below and 25 dp at each side, converted with display
            // density; at density 2.0 that gives 100 px and 50 px. The fragment branch runs only
            // when there is no activity.
            activity?.applicationContext?.apply {
                val verticalMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, resources.displayMetrics).roundToInt()
                val horizontalMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25f, resources.displayMetrics).roundToInt()
                paramsSmall.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
            } ?: fragment?.context?.apply {
                val verticalMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, resources.displayMetrics).roundToInt()
                val horizontalMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25f, resources.displayMetrics).roundToInt()
                paramsSmall.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
            }
            view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            view.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            // Reassigning layoutParams makes the view pick up the gravity and margins set on the
            // shared params object.
            view.layoutParams = getRotationParams(binding?.root, paramsSmall, view)
        }
        snackBar?.show()
        Handler(Looper.getMainLooper()).postDelayed({
            dismiss()
        }, 25000)
    }

    /**
     * Hides the success bar first, then builds a fresh error bar; when thumb is non-null, it is
     * appended to STORAGE_URL and shown in the close button.
     */
    fun showError(message: String, thumb: String? = null) {
        dismiss()
        if (fragment == null && activity == null) { throw IllegalArgumentException("You need to add activity or fragment!") }
        val rootView = activity?.findViewById<View>(android.R.id.content) ?: fragment?.view?.rootView
        rootView?.let { view ->
            val context = hostContext()
            errorBinding = CustomErrorSnackbarBinding.bind(View.inflate(context, R.layout.custom_error_snackbar, null))
            errorSnackBar = Snackbar.make(view, "", BaseTransientBottomBar.LENGTH_INDEFINITE)
            errorSnackBar?.run {
                animationMode = BaseTransientBottomBar.ANIMATION_MODE_FADE
                val paramsSmall = this.view.layoutParams as FrameLayout.LayoutParams
                this.view.setPadding(0, 0, 0, 0)
                this.view.setBackgroundColor(Color.TRANSPARENT)
                binding?.root?.setBackgroundColor(Color.TRANSPARENT)
                // END is only the default here: getRotationParams overrides gravity for the
                // orientation values it knows.
                paramsSmall.gravity = Gravity.END
                activity?.applicationContext?.apply {
                    val verticalMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, resources.displayMetrics).roundToInt()
                    val horizontalMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25f, resources.displayMetrics).roundToInt()
                    paramsSmall.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
                } ?: fragment?.context?.apply {
                    val verticalMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, resources.displayMetrics).roundToInt()
                    val horizontalMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25f, resources.displayMetrics).roundToInt()
                    paramsSmall.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
                }
                errorSnackBar!!.view.layoutParams = getRotationParams(errorBinding?.root, paramsSmall, errorSnackBar!!.view)
                errorSnackBar!!.view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                errorSnackBar!!.view.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                // If binding had failed, the bar would still be shown below, but empty.
                errorBinding?.let { currentBinding ->
                    (this.view as ViewGroup).addView(currentBinding.root)
                    Handler(Looper.getMainLooper()).postDelayed({
                        this@run.dismiss()
                    }, 25000)
                    val bottomProgress = currentBinding.bottomProgress
                    // max is 25000 ms divided by the 100 ms tick; with 12400 ms left the tick sets
                    // 124, so the bar drains from full to empty.
                    bottomProgress.max = 250
                    bottomProgress.visibility = View.VISIBLE
                    // The timer is not kept, so it keeps running after a close-button dismiss, and
                    // its onFinish then dismisses an already hidden bar.
                    object : CountDownTimer(25000, 100) {
                        override fun onTick(millisUntilFinished: Long) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                bottomProgress.setProgress(millisUntilFinished.div(100).toInt(), true)
                            } else {
                                bottomProgress.progress = millisUntilFinished.div(100).toInt()
                            }
                        }

                        override fun onFinish() {
                            this@run.dismiss()
                        }
                    }.start()

                    // The request is bound to the root view, so it follows that view's lifecycle;
                    // the placeholder shows until the image loads, DATA caches the fetched source
                    // bytes, and dontTransform skips Glide's resizing transforms.
                    thumb?.let {th-> Glide.with(view)
                        .load(OctopusApp.STORAGE_URL + th)
                        .placeholder(R.drawable.ic_close)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .dontTransform()
                        .into(currentBinding.closeButton)
                    }
                    currentBinding.tvMessage.text = message
                    // this@run targets this call's snackbar, not the errorSnackBar field, so a
                    // later showError cannot redirect the button.
                    currentBinding.closeButton.setOnClickListener {
                        this@run.dismiss()
                    }
                }
                errorSnackBar?.show()
            }
        }
    }

    /**
     * Same flow as showError with a 5-second life and no thumbnail.
     */
    fun showMessage(message: String) {
        dismiss()
        if (fragment == null && activity == null) { throw IllegalArgumentException("You need to add activity or fragment!") }
        val rootView = activity?.findViewById<View>(android.R.id.content) ?: fragment?.view?.rootView
        rootView?.let { view ->
            val context = hostContext()
            infoBinding = CustomInfoSnackbarBinding.bind(View.inflate(context, R.layout.custom_info_snackbar, null))
            infoSnackBar = Snackbar.make(view, "", BaseTransientBottomBar.LENGTH_INDEFINITE)
            infoSnackBar?.run {
                animationMode = BaseTransientBottomBar.ANIMATION_MODE_FADE
                val paramsSmall = this.view.layoutParams as FrameLayout.LayoutParams
                this.view.setPadding(0, 0, 0, 0)
                this.view.setBackgroundColor(Color.TRANSPARENT)
                binding?.root?.setBackgroundColor(Color.TRANSPARENT)
                paramsSmall.gravity = Gravity.END
                activity?.applicationContext?.apply {
                    val verticalMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, resources.displayMetrics).roundToInt()
                    val horizontalMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25f, resources.displayMetrics).roundToInt()
                    paramsSmall.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
                } ?: fragment?.context?.apply {
                    val verticalMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, resources.displayMetrics).roundToInt()
                    val horizontalMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25f, resources.displayMetrics).roundToInt()
                    paramsSmall.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
                }
                infoSnackBar!!.view.layoutParams = getRotationParams(infoBinding?.root, paramsSmall, infoSnackBar!!.view)
                infoSnackBar!!.view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                infoSnackBar!!.view.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                infoBinding?.let { currentBinding ->
                    (this.view as ViewGroup).addView(currentBinding.root)
                    Handler(Looper.getMainLooper()).postDelayed({
                        this@run.dismiss()
                    }, 5000)
                    val bottomProgress = currentBinding.bottomProgress
                    // 5000 ms divided by the 100 ms tick gives 50; with 3000 ms left the bar shows
                    // 30, that is 60 percent.
                    bottomProgress.max = 50
                    bottomProgress.visibility = View.VISIBLE
                    object : CountDownTimer(5000, 100) {
                        override fun onTick(millisUntilFinished: Long) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                bottomProgress.setProgress(millisUntilFinished.div(100).toInt(), true)
                            } else {
                                bottomProgress.progress = millisUntilFinished.div(100).toInt()
                            }
                        }

                        override fun onFinish() {
                            this@run.dismiss()
                        }
                    }.start()
                    currentBinding.tvMessage.text = message
                    currentBinding.closeButton.setOnClickListener {
                        this@run.dismiss()
                    }
                }
                infoSnackBar?.show()
            }
        }
    }

    /**
     * Prefers the activity; otherwise the fragment must be set and attached, or this throws.
     */
    private fun hostContext(): Context = activity ?: fragment!!.requireContext()

    // Places and rotates the snackbar view to match the configured screen orientation.
    private fun getRotationParams(rootView: View?, params: FrameLayout.LayoutParams, view: View): FrameLayout.LayoutParams {
        // Clears pivot, rotation and translation so a reused view such as the success snackbar
        // does not stack transforms from an earlier call.
        fun resetViewTransformations(view: View) {
            view.run {
                pivotX = 0f
                pivotY = 0f
                rotation = 0f
                translationX = 0f
                translationY = 0f
            }
        }

        // Any other value leaves gravity and transforms untouched. The same params object is
        // changed in place and returned.
        when (UpdateSettingsState.orientation) {
            "deg_90" -> {
                // With a rotating branch and a null rootView, the gravity is not set either,
                // because it sits inside the let.
                if (DeviceInfoExtensions.isHorizontalDevice(hostContext())) {
                    rootView?.let { tempSnack ->
                        params.gravity = Gravity.START or Gravity.TOP
                        // Posted so the transform runs after layout, when tempSnack.width has its
                        // measured size instead of zero.
                        view.post {
                            resetViewTransformations(view)
                            // A 270-degree turn about the top-left corner lifts the bar above the
                            // top edge. Shifting it down by the layout's width brings it back; for
                            // a 300 px wide layout it spans y from -300 to 0 before the shift and
                            // 0 to 300 after.
                            view.rotation = 270f
                            view.translationY = tempSnack.width.toFloat()
                        }
                    }
                } else {
                    // No rotation in this case; the reset removes any transform left from an
                    // earlier orientation.
                    params.gravity = Gravity.END or Gravity.TOP
                    view.post { resetViewTransformations(view) }
                }
            }
            "deg_0" -> {
                // The mirror of deg_90: the unrotated case is the horizontal device and the
                // rotated case is the other.
                if (DeviceInfoExtensions.isHorizontalDevice(hostContext())) {
                    view.post { resetViewTransformations(view) }
                    params.gravity = Gravity.END or Gravity.TOP
                } else {
                    rootView?.let { tempSnack ->
                        params.gravity = Gravity.START or Gravity.TOP
                        view.post {
                            resetViewTransformations(view)
                            view.rotation = 270f
                            view.translationY = tempSnack.width.toFloat()
                        }
                    }
                }
            }
            "deg_180" -> {
                if (DeviceInfoExtensions.isHorizontalDevice(hostContext())) {
                    // Pivot at the layout's centre, so the 180-degree turn flips the bar in place
                    // at the bottom-start corner.
                    params.gravity = Gravity.START or Gravity.BOTTOM
                    rootView?.let { tempSnack ->
                        view.post {
                            resetViewTransformations(view)
                            view.pivotX = tempSnack.width.toFloat() / 2
                            view.pivotY = tempSnack.height.toFloat() / 2
                            view.rotation = 180f
                        }
                    }
                } else {
                    rootView?.let { tempSnack ->
                        params.gravity = Gravity.END or Gravity.BOTTOM
                        view.post {
                            resetViewTransformations(view)
                            view.pivotX = tempSnack.width.toFloat()
                            view.pivotY = tempSnack.height.toFloat()
                            view.translationX = -tempSnack.height.toFloat()
                            view.rotation = 90f
                        }
                    }
                }
            }
            "deg_270" -> {
                // deg_270 reuses the deg_180 transforms with the device cases swapped: the
                // 90-degree turn here and the 180-degree flip in the other branch.
                if (DeviceInfoExtensions.isHorizontalDevice(hostContext())) {
                    rootView?.let { tempSnack ->
                        params.gravity = Gravity.END or Gravity.BOTTOM
                        view.post {
                            resetViewTransformations(view)
                            view.pivotX = tempSnack.width.toFloat()
                            view.pivotY = tempSnack.height.toFloat()
                            view.translationX = -tempSnack.height.toFloat()
                            view.rotation = 90f
                        }
                    }
                } else {
                    rootView?.let { tempSnack ->
                        params.gravity = Gravity.START or Gravity.BOTTOM
                        view.post {
                            resetViewTransformations(view)
                            view.pivotX = tempSnack.width.toFloat() / 2
                            view.pivotY = tempSnack.height.toFloat() / 2
                            view.rotation = 180f
                        }
                    }
                }
            }
        }
        return params
    }

    companion object
}
