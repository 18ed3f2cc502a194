/*
 * Shows one square image cell in a RecyclerView, and hands a clicked cell to an optional listener.
 * When ListUtils.size reports no beans, the cell shows the bundled R.drawable.pic, and a click
 * reports a new ImageBean built from an empty string and 1. Otherwise the bean's path is loaded
 * with Glide, and a click reports that bean and its position. setBeans and setOnItemClickListener
 * only store their arguments, so they take effect at the next bind.
 */
package com.wellenex.newquickpay.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.bean.minbean.ImageBean;
import com.wellenex.newquickpay.util.ImageLoader;
import com.wellenex.newquickpay.util.ListUtils;
import com.wellenex.newquickpay.inter.OnItemClickListener;

import java.util.List;

public class FaceBookedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;


    private List<ImageBean> beans;

    private OnItemClickListener<ImageBean> itemClickListener;


    public FaceBookedAdapter(Context context) {
        this.context = context;
    }


    /**
     * No change notification is sent, so the caller must refresh the adapter for a new list to be
     * shown.
     */
    public void setBeans(List<ImageBean> beans) {
        this.beans = beans;
    }

    public void setOnItemClickListener(OnItemClickListener<ImageBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(this.context).inflate(R.layout.item_face_booded, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ViewHolder viewHolder = (ViewHolder) holder;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The screen width is converted to dp, 64 plus 5 * 4 is subtracted, and the rest is split
        // in three. For example, 1080 px at density 3 gives 360 dp, then (360 - 64 - 20) / 3 = 92.
        int itemSize = ((int)(dm.widthPixels / dm.density) -  64 - 5 * 4 )/ 3;


        // The cast below requires the image's layout params to be LinearLayout.LayoutParams, or a
        // ClassCastException is thrown. Width and height are both set to itemSize * 3, so 92
        // becomes 276.
        ViewGroup.LayoutParams params = viewHolder.image.getLayoutParams();

        ((LinearLayout.LayoutParams) params).height = ((LinearLayout.LayoutParams) params).width = itemSize * 3;

        if(ListUtils.size(beans) == 0){
            ImageLoader.loadResourceImage(context,R.drawable.pic,viewHolder.image);
            viewHolder.itemView.setOnClickListener(v -> onPlaceholderClick(position,v));
        }else {
            ImageBean bean = beans.get(position);
            viewHolder.bindBean(beans.get(position));

            viewHolder.itemView.setOnClickListener(v -> onBeanClick(bean,position,v));
        }

    }

    private void onPlaceholderClick(int position, View v) {
        if(itemClickListener != null){
            itemClickListener.onClick(v,new ImageBean("",1),position);
        }
    }

    private void onBeanClick(ImageBean bean, int position, View v) {
        if(itemClickListener != null){
            itemClickListener.onClick(v,bean,position);
        }
    }

    @Override
    public int getItemCount() {
        // The count is fixed at one whatever beans holds, so only index 0 is ever bound and any
        // further beans are not shown.
        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.image)
        ImageView image;
        public ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this,itemView);
        }

        public void bindBean(ImageBean bean) {
            // A null bean leaves whatever image the recycled view already displayed.
            if(bean != null){
                Glide.with(context).load(bean.path).into(image);
            }
        }
    }
}
