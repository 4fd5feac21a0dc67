/*
 * Draws the image as a circle centred in the view, with up to two concentric border rings whose
 * thickness and colours come from XML attributes. onDraw counts the rings from which colours are
 * non-zero and shrinks the image radius to leave room for them. It then paints the drawable's
 * bitmap through a BitmapShader scaled so the bitmap's shorter side spans the circle. ImageView's
 * own onDraw is never called, so the scale type and image matrix have no effect.
 */
package com.example.edsport_android.override;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.edsport_android.R;

/**
 * 圆形头像：图片裁成圆形，外面可画一圈或两圈边框
 * (roundedimageview: border_thickness, border_inside_color, border_outside_color)
 */
public class RoundImageView extends ImageView {

	/**
	 * The thickness is in pixels. A colour of 0 counts as unset, so fully transparent black cannot
	 * be used as a ring colour.
	 */
	private int mBorderThickness = 0;
	private int mBorderInsideColor = 0;
	private int mBorderOutsideColor = 0;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * A view created in code keeps thickness and colours at 0 and draws no ring.
	 */
	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCustomAttributes(attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setCustomAttributes(attrs);
	}

	private void setCustomAttributes(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		mBorderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		mBorderInsideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
		mBorderOutsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		// Returns the TypedArray for reuse once the three values have been read.
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// Before layout, or with no image, nothing at all is drawn.
		if (drawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		Bitmap bitmap = drawableToBitmap(drawable);
		if (bitmap == null) {
			return;
		}
		// Example with two rings: a 100x80 view with thickness 4 gives diameter 80 and radius 40 -
		// 8 = 32. The inner ring is centred on 34 and covers 32 to 36. The outer ring is centred
		// on 38 and covers 36 to 40, which reaches the view's edge.
		int diameter = Math.min(getWidth(), getHeight());
		int radius;
		// 两种颜色都有：两圈边框；只有一种：一圈；都没有：不画边框
		if (mBorderInsideColor != 0 && mBorderOutsideColor != 0) {
			radius = diameter / 2 - 2 * mBorderThickness;
			drawCircleBorder(canvas, radius + mBorderThickness / 2, mBorderInsideColor);
			drawCircleBorder(canvas, radius + mBorderThickness + mBorderThickness / 2, mBorderOutsideColor);
		} else if (mBorderInsideColor != 0 || mBorderOutsideColor != 0) {
			// With one ring the image loses one thickness of radius, and the ring, centred at
			// radius + thickness/2, lies just outside it.
			radius = diameter / 2 - mBorderThickness;
			drawCircleBorder(canvas, radius + mBorderThickness / 2,
					mBorderInsideColor != 0 ? mBorderInsideColor : mBorderOutsideColor);
		} else {
			radius = diameter / 2;
		}
		// Thick borders on a small view can leave no room for the image. In that case only the
		// rings are drawn.
		if (radius <= 0) {
			return;
		}
		// 居中裁剪成正方形后缩放到直径大小，用BitmapShader画圆
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// Example: a 200x100 bitmap with radius 32 gives side 100 and scale 0.64. The scaled
		// bitmap is 128x64 and is shifted so its centre sits on the view's centre, so the circle
		// of diameter 64 shows the middle square. CLAMP repeats the edge pixels anywhere the
		// circle would pass the bitmap.
		float scale = (radius * 2f) / side;
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(getWidth() / 2f - bitmap.getWidth() * scale / 2f,
				getHeight() / 2f - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		// mPaint is reused, so reset clears the previous shader. Anti-aliasing is set again
		// because reset also clears the flag given in the constructor.
		mPaint.reset();
		mPaint.setAntiAlias(true);
		mPaint.setShader(shader);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
	}

	/**
	 * A BitmapDrawable gives its own bitmap. Any other drawable is drawn into a new ARGB_8888
	 * bitmap at its intrinsic size, or at the view's size on an axis where it has none, such as a
	 * plain colour.
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		// This allocates a new bitmap on every draw of a non-bitmap drawable.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * The stroke is centred on the radius, so the ring covers radius ± thickness/2. A new Paint is
	 * built on every call.
	 */
	private void drawCircleBorder(Canvas canvas, int radius, int color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(mBorderThickness);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
	}
}
