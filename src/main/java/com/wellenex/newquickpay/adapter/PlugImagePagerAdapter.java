/*
 * Pages through a list of drawable resource ids in a ViewPager. Each page inflates item_plug_img,
 * sets the drawable for its id on imgItem, and adds the view to the container. The page view
 * itself is the key object, so isViewFromObject compares by identity and destroyItem removes that
 * same view.
 */
package com.wellenex.newquickpay.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.wellenex.newquickpay.R;

import java.util.List;

public class PlugImagePagerAdapter extends PagerAdapter {

    private Context context;

    private List<Integer> drawableIds;



    public PlugImagePagerAdapter(Context mContext, List<Integer> drawableIds) {

        this.context =  mContext;

        this.drawableIds = drawableIds;
    }

    @Override
    public int getCount() {
        return drawableIds.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The view is inflated with no parent, so it is attached only by the addView call below.
        View view = LayoutInflater.from(context).inflate(R.layout.item_plug_img, null, false);

        ImageView imgItem = view.findViewById(R.id.imgItem);

        Drawable drawable = context.getResources().getDrawable(drawableIds.get(position));

        imgItem.setImageDrawable(drawable);

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
