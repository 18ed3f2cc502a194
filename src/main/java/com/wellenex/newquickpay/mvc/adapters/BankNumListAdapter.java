/*
 * Shows bank-number records, one row each with full bank name, lhhno and address, and acts as the
 * IDataAdapter that the MVC helper feeds pages into. notifyDataChanged clears the list for a first
 * page, appends the new rows and redraws everything. Each bound row gets a click listener that
 * reports the item at the holder's current adapter position.
 */
package com.wellenex.newquickpay.mvc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.shizhefei.mvc.IDataAdapter;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.bean.BankNumBean;
import com.wellenex.newquickpay.util.ListUtils;
import com.wellenex.newquickpay.util.StringUtils;
import com.wellenex.newquickpay.inter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class BankNumListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IDataAdapter<List<BankNumBean>> {
    private Context context;
    /**
     * Starts empty and is only cleared or appended to, never replaced, so getItemCount and isEmpty
     * always see a non-null list.
     */
    private List<BankNumBean> items = new ArrayList<>();
    private OnItemClickListener<BankNumBean> itemClickListener;

    public BankNumListAdapter(Context context) {
        this.context = context;
    }

    public void setItemClickListener(OnItemClickListener<BankNumBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bank_num, parent, false);
        return new BankNumListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BankNumListAdapter.ViewHolder viewHolder = (BankNumListAdapter.ViewHolder) holder;
        viewHolder.bind(items.get(position));
        // The listener is set again on every bind because holders are reused for other rows. It
        // asks the holder for its position at click time instead of keeping the bind-time
        // position.
        viewHolder.itemView.setOnClickListener(v -> notifyItemClick(holder, v));
    }

    private void notifyItemClick(RecyclerView.ViewHolder holder, View view) {
        if (itemClickListener != null) {
            // The item and position are both read when the click happens, so they follow any moves
            // made since the row was bound.
            itemClickListener.onClick(view, items.get(holder.getAdapterPosition()), holder.getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(items);
    }

    @Override
    public void notifyDataChanged(List<BankNumBean> list, boolean firstPage) {
        if (firstPage) {
            items.clear();
        }
        // The list must be non-null because addAll rejects null. An empty first page leaves the
        // adapter empty.
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public boolean isEmpty() {
        return ListUtils.isEmpty(items);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvBankFullName)
        TextView tvBankFullName;
        @BindView(R.id.tvLhhno)
        TextView tvLhhno;
        @BindView(R.id.tvBankAddress)
        TextView tvBankAddress;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(BankNumBean item) {
            tvBankFullName.setText(StringUtils.toSafeString(item.getBankFullName()));
            tvLhhno.setText(StringUtils.toSafeString(item.getLhhno()));
            tvBankAddress.setText(StringUtils.toSafeString(item.getBankAddress()));
        }
    }
}
