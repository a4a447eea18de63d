/*
 * Builds one tab item from an inflated layout and keeps its id and root view for MyRadioGroup. It
 * shows the item as checked, unchecked or partly between the two, using an indicator view's alpha
 * and a pair of text and indicator colours. A single number drives the look: 0 means checked and 1
 * means unchecked.
 */
package com.syriria.zige.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syriria.zige.R;

public class MyRadioButton {

    private View rg_item_view_normal;
    private TextView rg_item_text_normal;
    /**
     * MyRadioGroup compares this id with its current id and also uses it as an index into its
     * list, so it must equal the item's position there.
     */
    public int radio_group_item_id;
    /**
     * MyRadioGroup adds this root to its row and listens for clicks on it.
     */
    public LinearLayout item_root ;

    public MyRadioButton(String text, int radio_group_item_id, Context context)
    {
        this.radio_group_item_id= radio_group_item_id;
        // The layout is inflated with no parent, so layout params are set in code; weight 1 lets
        // the items share the row's width.
        View radio_group_item = LayoutInflater.from(context).inflate(R.layout.radio_group_item,null);

        item_root = (LinearLayout)radio_group_item.findViewById(R.id.item_root);
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        itemLayoutParams.weight = 1;
        radio_group_item.setLayoutParams(itemLayoutParams);
        rg_item_view_normal = radio_group_item.findViewById(R.id.rg_item_view_normal);
        rg_item_text_normal = (TextView)(radio_group_item.findViewById(R.id.rg_item_text_normal));
        rg_item_text_normal.setText(text);

        // Items start unchecked, and MyRadioGroup checks the first one itself.
        setChecked(false);
    }

    /**
     * Checked maps to a normal value of 0, which gives full indicator alpha and the select
     * colours; unchecked maps to 1.
     */
    void setChecked(boolean checked)
    {
        if(checked)
        {
            setButtonNormalAlpha(0);
        }
        else
        {
            setButtonNormalAlpha(1);
        }
    }

    /**
     * normalValue runs from 0 (checked) to 1 (unchecked). For example, 0.3 gives indicator alpha
     * 0.7 with the select colours, while 0.5 or more gives the plain colours.
     */
    void setButtonNormalAlpha(float normalValue)
    {
        // The text stays fully shown in both states; its colour below tells them apart, and the
        // indicator fades in as the item becomes checked.
        rg_item_text_normal
                .setAlpha(1);
        rg_item_view_normal.setAlpha(1 - normalValue);
        // The colours switch at the midpoint, since normalValue < 1 - normalValue only when
        // normalValue < 0.5.
        if(normalValue<1-normalValue)
        {
            rg_item_text_normal.setTextColor(rg_item_text_normal.getResources().getColor(R.color.m_btn_text_select));
            rg_item_view_normal.setBackgroundColor(rg_item_view_normal.getResources().getColor(R.color.m_view_bg_select));
        }
        else
        {
            rg_item_text_normal.setTextColor(rg_item_text_normal.getResources().getColor(R.color.m_btn_text));
            rg_item_view_normal.setBackgroundColor(rg_item_view_normal.getResources().getColor(R.color.lined));
        }
    }

}
