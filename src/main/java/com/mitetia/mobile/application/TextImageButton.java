/*
 * Draws an image button and then paints its content description on top of the image as white,
 * centered, anti-aliased text of 16 sp. The paint is configured once in the constructor and reused
 * by every onDraw call.
 */
package com.mitetia.mobile.application;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

/**
 * 图片按钮：在按钮图片上写出按钮的文字（contentDescription）
 */
public class TextImageButton extends ImageButton {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TextImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getContentDescription() != null) {
			// The x is the horizontal center because the paint aligns text at its center. The y is
			// a baseline that centers the text box vertically, since ascent is negative: for
			// height 100, ascent -15 and descent 4 it gives (100 + 15 - 4) / 2 = 55.5.
			canvas.drawText(getContentDescription().toString(), getWidth() / 2,
					(getHeight() - paint.ascent() - paint.descent()) / 2, paint);
		}
	}
}
