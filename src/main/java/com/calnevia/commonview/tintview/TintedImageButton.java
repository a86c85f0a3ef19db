/*
 * Tints an image button from a state-dependent colour list read from XML. Constructors given
 * attributes load the tintex list into tintList. Every drawable-state change picks the colour for
 * the current state and applies it with tintMode, and setTint or setColorFilterMode reapply at
 * once.
 */
package com.calnevia.commonview.tintview;

import com.vs.commonview.R;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

public class TintedImageButton extends AppCompatImageButton {

	public PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
	public ColorStateList tintList;

	public TintedImageButton(Context context) {
		// Loads no attributes, so tintList stays null until setTint is called.
		super(context);
	}

	public TintedImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		loadAttributes(context, attrs, 0);

	}

	public TintedImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		loadAttributes(context, attrs, defStyleAttr);

	}

	private void setTintInternal(ColorStateList tint) {

		tintList = tint;

	}

	public final void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr) {

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TintedImage, defStyleAttr, 0);

		setTintInternal(a.getColorStateList(R.styleable.TintedImage_tintex));

		a.recycle();

	}

	public final void applyTint() {

		// Without a list the existing colour filter is left untouched.
		if (tintList == null) return;

		// States absent from the list yield 0, a fully transparent colour.
		setColorFilter(tintList.getColorForState(getDrawableState(), 0), tintMode);

	}

	@Override
	public void drawableStateChanged() {
		super.drawableStateChanged();

		applyTint();
	}

	public void setColorFilterMode(@NonNull PorterDuff.Mode mode) {

		if (tintMode == mode) return;

		tintMode = mode;

		applyTint();

	}

	public void setTint(@Nullable ColorStateList tint) {

		// Compared by reference, so an equal but distinct list is still stored and reapplied.
		if (tintList == tint) return;

		setTintInternal(tint);
		applyTint();

	}
}
