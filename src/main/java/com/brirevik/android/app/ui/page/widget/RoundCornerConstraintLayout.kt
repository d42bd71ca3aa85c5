/*
 * Clips everything its children draw to a rounded rectangle inset by the padding, built fresh in
 * each dispatchDraw from four corner radii. The radii come from XML by styleable index, and a
 * non-zero shared cornerRadius replaces all four individual values. The public radius fields and
 * setEnableRound change state without invalidating, so a redraw must be requested for the change
 * to show.
 */
package com.brirevik.android.app.ui.page.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.brirevik.android.app.R

/**
 * 按圆角矩形裁剪子 View 绘制的 ConstraintLayout。
 */
class RoundCornerConstraintLayout @JvmOverloads constructor(
	context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

	/**
	 * When false, dispatchDraw draws the children without any clip.
	 */
	private var enableRound = true
	private val clipPath = Path()

	// 所有圆角半径
	var cornerRadius: Float = 0F
	/**
	 * Assignable from outside; a new value applies at the next dispatchDraw.
	 */
	var topLeftRadius: Float = 0F
	var topRightRadius: Float = 0F
	var bottomLeftRadius: Float = 0F
	var bottomRightRadius: Float = 0F


	init {
		val typedArray = context.obtainStyledAttributes(
			attributeSet, R.styleable.TDRoundCornerLayout
		)

		cornerRadius =
			typedArray.getDimension(4, cornerRadius)

		topLeftRadius =
			typedArray.getDimension(1, topLeftRadius)

		topRightRadius =
			typedArray.getDimension(3, topRightRadius)

		bottomRightRadius = typedArray.getDimension(
			2, bottomRightRadius
		)

		bottomLeftRadius = typedArray.getDimension(
			0, bottomLeftRadius
		)

		// The shared radius wins over per-corner values. For example, cornerRadius=12 with
		// topLeft=20 gives 12 at all four corners.
		if (cornerRadius != 0f) {
			topLeftRadius = cornerRadius
			topRightRadius = cornerRadius
			bottomRightRadius = cornerRadius
			bottomLeftRadius = cornerRadius
		}

		typedArray.recycle()
	}

	override fun dispatchDraw(canvas: Canvas) {
		if (enableRound) {
			// This local array shadows the cornerRadius field within the block.
			val cornerRadius = floatArrayOf(
				topLeftRadius,
				topLeftRadius,
				topRightRadius,
				topRightRadius,
				bottomRightRadius,
				bottomRightRadius,
				bottomLeftRadius,
				bottomLeftRadius
			)

			clipPath.reset()
			// Insetting by the padding clips out the padding area as well. For example, a 100x100
			// view with 10px padding keeps only (10,10)-(90,90).
			clipPath.addRoundRect(
				RectF(0F + paddingLeft,
					0F + paddingTop,
					width.toFloat() - paddingRight,
					height.toFloat() - paddingBottom.toFloat()),
				cornerRadius,
				Path.Direction.CW
			)
			// The clip stays in force for super.dispatchDraw, which follows, so the children are
			// cut at the corners.
			canvas.clipPath(clipPath)
		}

		super.dispatchDraw(canvas)
	}

	fun setEnableRound(enableRound: Boolean) {
		this.enableRound = enableRound
	}

	/**
	 * Returning false makes children show their pressed state at once rather than after the delay
	 * used for scrolling containers.
	 */
	override fun shouldDelayChildPressedState(): Boolean {
		return false
	}
}
