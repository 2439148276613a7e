package com.minevan.soundsampler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * CustomGridView
 * GridView that takes the full height of its content.
 */
public class CustomGridView extends GridView {
	
    boolean expanded = false;
    
    /**
     * Constructor, most likely called by Inflater from the layout.
     * @param context context of the application
     * @param attrs set of attributes
     */
    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Constructor, most likely called by Inflater from the layout.
     * @param context context of the application
     * @param attrs set of attributes
     */
    public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Constructor,
     * @param context context of the application
     */
    public CustomGridView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //measure with a large AT_MOST height so that all rows are laid out
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK, View.MeasureSpec.AT_MOST));
        ViewGroup.LayoutParams params = getLayoutParams();
        // Writing the measured height into the layout params makes the grid as tall as all its
        // rows, so it does not scroll internally. This needs the view to already have layout
        // params.
        params.height = getMeasuredHeight();
    }
    
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
