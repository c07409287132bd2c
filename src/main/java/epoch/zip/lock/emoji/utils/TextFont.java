/*
 * A text view that loads one fixed font from assets whenever it is created with XML attributes. An
 * instance built with only a context keeps the default typeface. Each instance loads the font file
 * again.
 */
package epoch.zip.lock.emoji.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import epoch.zip.lock.emoji.R;

public class TextFont extends AppCompatTextView
{
	public TextFont(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyCustomFont(attrs);
	}

	public TextFont(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyCustomFont(attrs);
	}

	public TextFont(Context context) {
		super(context);
		applyCustomFont(null);
	}

	private void applyCustomFont(AttributeSet attrs) {
		if(attrs!=null){
			// The styled attributes are obtained and recycled without any value being read from
			// them, so XML settings do not change which font is used.
			TypedArray styleAttr = this.getContext().obtainStyledAttributes(attrs, R.styleable.MyTextView);
			// createFromAsset throws a RuntimeException if the path is not present in the assets
			// folder.
			setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Typo_Round_Regular_Demo.otf"));
			styleAttr.recycle();
		}
	}
}
