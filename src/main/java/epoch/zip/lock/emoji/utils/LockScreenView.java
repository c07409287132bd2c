/*
 * A RelativeLayout subclass whose four constructors each save the context and call init. init has
 * an empty body, so the view lays out its children exactly as RelativeLayout does.
 */
package epoch.zip.lock.emoji.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class LockScreenView extends RelativeLayout
{
	private Context context = null;
	private View view = null;
			
	public LockScreenView(Context context){
		super(context);
		this.context = context;
		init();
	}

	public LockScreenView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public LockScreenView (Context context, AttributeSet attrs, int defStyle) {
         super(context, attrs, defStyle);
         this.context = context;
         init();
    }

	/**
	 * The superclass constructor with four arguments exists only from Lollipop onward. TargetApi
	 * only silences the lint check, so calling this constructor on older versions fails at
	 * runtime.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP) 
	public LockScreenView (Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
         super(context, attrs, defStyleAttr, defStyleRes);
         this.context = context;
         init();
    }
	
	private void init(){
		
	}
}
