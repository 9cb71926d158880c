/*
 * Converts the current drawable to a bitmap once per drawable change and wraps it in a
 * BitmapShader. On each draw it scales and centres that shader so the bitmap covers the circle,
 * paints the circle, and then paints the ring on top. onDraw does all the drawing itself, so the
 * ImageView scale type has no effect.
 */
package com.syvitix.cyb.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.syvitix.cyb.R;

/**
 * Draws its drawable center-cropped into a circle, with an optional ring (border_width,
 * border_color). Any drawable type is accepted; a null drawable draws only the ring.
 */
public class CircleImageView extends ImageView {

	private int borderWidth;
	private int borderColor;

	private Paint bitmapPaint;
	private Paint borderPaint;
	private Matrix shaderMatrix;

	/** 上次转成位图的drawable，换图时才重新生成shader */
	private Drawable shaderDrawable;
	private Bitmap bitmap;
	private BitmapShader shader;

	public CircleImageView(Context context) {
		super(context);
		init(null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		// A width of 0, the default, draws no ring.
		borderWidth = typedArray.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderColor = typedArray.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		typedArray.recycle();

		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);
		shaderMatrix = new Matrix();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (width <= 0 || height <= 0) {
			return;
		}
		// Example: a 200 by 100 px content area gives radius 50, centred in the padded area.
		float radius = Math.min(width, height) / 2f;
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;

		Drawable drawable = getDrawable();
		// This is an identity check: setting a new drawable rebuilds the shader, but changing the
		// same drawable object in place does not.
		if (drawable != shaderDrawable) {
			shaderDrawable = drawable;
			bitmap = getBitmapFromDrawable(drawable);
			shader = bitmap == null ? null : new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			bitmapPaint.setShader(shader);
		}
		if (shader != null) {
			// This is a centre-crop. A 400 by 200 bitmap in a 100 px circle gets scale max(0.25,
			// 0.5) = 0.5 and becomes 200 by 100. It is then shifted so its middle sits at cx,
			// cropping 50 px on each side.
			float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
			shaderMatrix.setScale(scale, scale);
			shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
			shader.setLocalMatrix(shaderMatrix);
			// The image stops at the ring's inner edge.
			canvas.drawCircle(cx, cy, radius - borderWidth, bitmapPaint);
		}
		if (borderWidth > 0) {
			// A stroke is centred on its path, so radius - borderWidth / 2 places it between
			// radius - borderWidth and radius. With radius 50 and width 4, it spans 46 to 50.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}

	private Bitmap getBitmapFromDrawable(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Colours and shapes have no intrinsic size; they are drawn at the view's size.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		// ARGB_8888 keeps any transparency the drawable has.
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return result;
	}

}
