package com.zentero.player.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.zentero.player.R

/**
 * Layout that shows its content turned by a multiple of 90 degrees (attribute `angle`, or
 * [setAngle]). For 90 and 270 the content is measured with width and height swapped, so it fills
 * the rotated screen. Touches are mapped back into the content's coordinates.
 */
class RotateLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private var angle = 0
    private val rotateMatrix = Matrix()
    private val inverseMatrix = Matrix()
    private val touchPoint = FloatArray(2)

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.RotateLayout)
        angle = normalize(a.getInt(R.styleable.RotateLayout_angle, 0))
        a.recycle()
        setWillNotDraw(false)
    }

    /** Any angle is taken modulo 360 and rounded to the nearest quarter turn. */
    fun setAngle(degrees: Int) {
        val normalized = normalize(degrees)
        if (normalized == angle) return
        angle = normalized
        requestLayout()
        invalidate()
    }

    private fun normalize(degrees: Int): Int = ((Math.round(degrees / 90f) * 90) % 360 + 360) % 360

    private val isSwapped get() = angle == 90 || angle == 270

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (isSwapped) {
            super.onMeasure(heightMeasureSpec, widthMeasureSpec)
            setMeasuredDimension(measuredHeight, measuredWidth)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val w = right - left
        val h = bottom - top
        val contentW = if (isSwapped) h else w
        val contentH = if (isSwapped) w else h
        for (i in 0 until childCount) {
            getChildAt(i).layout(0, 0, contentW, contentH)
        }
        rotateMatrix.reset()
        rotateMatrix.postRotate(angle.toFloat())
        when (angle) {
            90 -> rotateMatrix.postTranslate(w.toFloat(), 0f)
            180 -> rotateMatrix.postTranslate(w.toFloat(), h.toFloat())
            270 -> rotateMatrix.postTranslate(0f, h.toFloat())
        }
        rotateMatrix.invert(inverseMatrix)
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas.save()
        canvas.concat(rotateMatrix)
        super.dispatchDraw(canvas)
        canvas.restore()
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (angle == 0) return super.dispatchTouchEvent(event)
        touchPoint[0] = event.x
        touchPoint[1] = event.y
        inverseMatrix.mapPoints(touchPoint)
        val mapped = MotionEvent.obtain(event)
        mapped.setLocation(touchPoint[0], touchPoint[1])
        return try {
            super.dispatchTouchEvent(mapped)
        } finally {
            mapped.recycle()
        }
    }
}
