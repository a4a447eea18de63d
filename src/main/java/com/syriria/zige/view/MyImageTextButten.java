/*
 * A frame layout that inflates an image-plus-text layout into itself. Its setters pass text and
 * image changes on to the two child views found in that layout.
 */
package com.syriria.zige.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syriria.zige.R;

public class MyImageTextButten extends FrameLayout {
    ImageView image;
    TextView text;

    public MyImageTextButten(Context context,AttributeSet attrs) {
        super(context,attrs);
        // Passing this as the root attaches the inflated children to this frame, which the two
        // findViewById calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.layout_my_image_text_butten, this);
        image = (ImageView)findViewById(R.id.left_image);
        text = (TextView)findViewById(R.id.right_text);
    }

    /**
     * The text setters below act on the text view only and leave the frame's own state alone.
     */
    public void setText(String text)
    {
        this.text.setText(text);
    }
    public void setTextColor(int color)
    {
        this.text.setTextColor(color);
    }
    public void setTextSize(float size)
    {
        this.text.setTextSize(size);
    }
    public void setTextSize(int unit,float size)
    {
        this.text.setTextSize(unit,size);
    }

    public void setImage(int id)
    {
        this.image.setImageResource(id);
    }
    public void setImage(Drawable drawable)
    {
        this.image.setImageDrawable(drawable);
    }
    public void setImage(Bitmap Bitmap)
    {
        this.image.setImageBitmap(Bitmap);
    }

    /**
     * Selection is passed only to the image, so a state-dependent image can show it; super is not
     * called, so the frame's own selected flag does not change.
     */
    @Override
    public void setSelected(boolean selected) {
        image.setSelected(selected);
    }
}
