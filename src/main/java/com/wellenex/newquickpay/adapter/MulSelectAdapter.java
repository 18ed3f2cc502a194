/*
 * Lists MerTypeBean items in a RecyclerView, one title row per bean, and reports a row click with
 * its bean and position to an optional listener. The text shown depends on the two modes fixed at
 * construction. When displayMode is 0, a row shows the type if labelMode is 0 and the name
 * otherwise. Any other displayMode shows the industry name, and labelMode is then ignored. Each
 * text passes through StringUtils.toSafeString before it is shown.
 */
package com.wellenex.newquickpay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.bean.minbean.MerTypeBean;
import com.wellenex.newquickpay.util.ListUtils;
import com.wellenex.newquickpay.util.StringUtils;
import com.wellenex.newquickpay.inter.OnItemClickListener;

import java.util.List;

public class MulSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<MerTypeBean> types;

    private OnItemClickListener<MerTypeBean> itemClickListener;

    private int displayMode; // 0: 显示类型或名称，  否则显示行业名称

    //这个参数只在displayMode为0时使用
    private int labelMode ; //0： 显示类型   否则显示名称

    public MulSelectAdapter(Context context, int displayMode,int labelMode) {
        this.context = context;
        this.displayMode = displayMode;
        this.labelMode = labelMode;
    }


    public void setOnItemClickListener(OnItemClickListener<MerTypeBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * The row count comes from ListUtils.size(types), but no change notification is sent here, so
     * the caller must refresh the adapter.
     */
    public void setTypes(List<MerTypeBean> types) {
        this.types = types;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(this.context).inflate(R.layout.item_mul_select_title, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        ViewHolder holder = (ViewHolder) viewHolder;

        // The bean is captured once, so the click handler reports the item that was bound at this
        // position.
        final MerTypeBean bean = types.get(position);

        holder.bindType(types.get(position));

        holder.itemView.setOnClickListener(v -> this.onItemClick(bean, position, v));


    }


    private void onItemClick(MerTypeBean bean, int position, View v) {

        // A click that arrives before any listener is set is ignored.
        if(itemClickListener != null){
            itemClickListener.onClick(v, bean,position);
        }
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(types);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvMulTile)
        TextView tvMulTile;

        public ViewHolder(View itemView) {

            super(itemView);

            ButterKnife.bind(this, itemView);

        }

        public void bindType(MerTypeBean bean) {

            // A null bean leaves the recycled row's previous text in place.
            if (bean != null) {

                if(displayMode == 0){

                    if(labelMode == 0) {
                        tvMulTile.setText(StringUtils.toSafeString(bean.getType()));
                    }else {
                        tvMulTile.setText(StringUtils.toSafeString(bean.getName()));

                    }

                }else {
                    tvMulTile.setText(StringUtils.toSafeString(bean.getIndustryName()));
                }


            }
        }
    }
}
