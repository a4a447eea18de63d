/*
 * A horizontal row of MyRadioButton items. setRadioButtons adds each item's root view, checks the
 * first item and wires up clicks. A click on another item checks it, unchecks the previous one and
 * tells the listener. Each item's id doubles as its index in the list, and currentButtonId tracks
 * which item is checked. setRadioButtonAlpha blends two neighbouring items, which gives partial
 * feedback between two positions.
 */
package com.syriria.zige.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class MyRadioGroup extends LinearLayout {
    private Context c;
    private OnItemChangedListener onItemChangedListener;
    private ArrayList<MyRadioButton> radioButtons;
    /**
     * Starts at 0 to match the first item, which initItems checks; changeButtonState reads it as a
     * list index.
     */
    private int currentButtonId = 0;
    public MyRadioGroup(Context context){ this(context,null); }
    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        c=context;
        setOrientation(HORIZONTAL);
    }


    /**
     * Does nothing for a null or empty list.
     */
    private void initItems()
    {
        if(radioButtons!= null&&!radioButtons.isEmpty()){
            for(int i = 0 ; i < radioButtons.size(); i++){
                final MyRadioButton radioButton = radioButtons.get(i);
                if(i==0){
                    radioButton.setChecked(true);
                }
                View view = radioButton.item_root;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setCheckedIndex(radioButton);
                    }
                });
                this.addView(view);
            }
        }
    }
    /**
     * A click on the item that is already checked does nothing; otherwise the state changes first
     * and then the listener is told the new id.
     */
    private void setCheckedIndex(MyRadioButton radioButton) {
        if (currentButtonId!=radioButton.radio_group_item_id){
            changeButtonState(radioButton);
            if (onItemChangedListener!=null){
                onItemChangedListener.OnItemChanged(radioButton.radio_group_item_id);
            }
        }
    }
    public void setRadioButtons(ArrayList<MyRadioButton> radioButtons) {
        this.radioButtons = radioButtons;
        initItems();
    }
    /**
     * Selects by index without calling the listener; radioButtons must already be set.
     */
    public void setRadioButtonChecked(int i)
    {
        if(currentButtonId != i )
        {
            changeButtonState(radioButtons.get(i));
            currentButtonId = i;
        }
    }
    /**
     * The new item is checked before the old one is unchecked, and only then is the current id
     * moved, because the old item is found through that id.
     */
    private void changeButtonState(MyRadioButton radioButton) {
        radioButton.setChecked(true);
        radioButtons.get(currentButtonId).setChecked(false);
        currentButtonId=radioButton.radio_group_item_id;
    }
    public interface OnItemChangedListener{
        public void OnItemChanged(int position);
    }

    public void setOnItemChangedListener(OnItemChangedListener onItemChangedListener) {
        this.onItemChangedListener = onItemChangedListener;
    }

    public int getCurrentButtonId() {
        return currentButtonId;
    }

    /**
     * With direction true, the current item blends with the next one; with false, the previous one
     * blends with the current one; with null, nothing happens.
     */
    public void setRadioButtonAlpha(int currentButtonId,float v,Boolean direction)
    {
        if(direction==null) return;
        if(direction)
        {
            setRadioButtonAlpha(currentButtonId,currentButtonId+1,v);
        }
        else
        {
            setRadioButtonAlpha(currentButtonId-1,currentButtonId,v);
        }
    }
    /**
     * Pairs that are out of range are ignored. v is the progress toward the right-hand item: with
     * v = 0.3, the left item gets normal 0.7 (indicator 0.3, plain colours) and the right item
     * gets 0.3 (indicator 0.7, select colours).
     */
    public void setRadioButtonAlpha(int left,int right,float v){
        if (left<0||right<0||left>=radioButtons.size()||right>=radioButtons.size()) return;
        radioButtons.get(left).setButtonNormalAlpha(1-v);
        radioButtons.get(right).setButtonNormalAlpha(v);
    }

}
