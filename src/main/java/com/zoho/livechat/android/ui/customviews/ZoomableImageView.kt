/*
 * Scales the whole view with pinch gestures: the ScaleGestureDetector multiplies the current zoom
 * by each gesture's scale factor, and setZoom clamps the result to 1–4 and applies it as scaleX
 * and scaleY. Once restricted, zoom returns to 1 and touches go to the normal ImageView handling.
 */
package com.zoho.livechat.android.ui.customviews

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view that zooms with a pinch (1x to 4x) until [restrictZoom] is called.
 */
class ZoomableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {
    private var isZoomRestricted = false
    private var zoom = 1f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            setZoom(zoom * detector.scaleFactor)
            return true
        }
    })

    /** Resets the image to its fitted size and ignores later pinches. */
    fun restrictZoom() {
        isZoomRestricted = true
        setZoom(1f)
    }

    private fun setZoom(value: Float) {
        // At zoom 3 a pinch factor of 1.5 gives 4.5, stored as 4, so the factor can never run past
        // the limits.
        zoom = value.coerceIn(1f, 4f)
        scaleX = zoom
        scaleY = zoom
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isZoomRestricted) return super.onTouchEvent(event)
        scaleDetector.onTouchEvent(event)
        // Returning true claims the whole gesture, so the detector keeps getting its move events.
        return true
    }
}
