/*
 * Radio group that styles its inflated children as one segmented control. With two or more
 * children, the first, middle and last get left, middle and right backgrounds, and a lone child
 * gets a plain button background; setDefaultRadioButton checks a child found by id.
 */
package com.intuit.common.segmentedcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.smba.offline.R;

public class SegmentedRadioGroup extends RadioGroup {
    public SegmentedRadioGroup(Context context) {
        super(context);
    }

    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once after inflation, so only children declared in the layout are styled. With
        // three children, index 0 gets left, 1 middle and 2 right; with two, the middle loop runs
        // zero times.
        int childCount = super.getChildCount();
        if (childCount > 1) {
            /* first, middle and last segments get their own backgrounds */
            super.getChildAt(0).setBackgroundResource(R.drawable.segment_radio_left);
            for (int i = 1; i < childCount - 1; i++) {
                super.getChildAt(i).setBackgroundResource(R.drawable.segment_radio_middle);
            }
            super.getChildAt(childCount - 1).setBackgroundResource(R.drawable.segment_radio_right);
            return;
        }
        if (childCount == 1) {
            super.getChildAt(0).setBackgroundResource(R.drawable.segment_button);
        }
    }

    /**
     * The id must name a RadioButton in this view's tree; if none is found, findViewById returns
     * null and setChecked throws.
     */
    public void setDefaultRadioButton(int id) {
        ((RadioButton) findViewById(id)).setChecked(true);
    }
}
