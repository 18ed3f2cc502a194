/*
 * Shows a merchant's trades, one row each with type label, time, amount in yuan and a coloured
 * status. Pages arrive through notifyDataChanged, which clears on a first page, appends the rows
 * and redraws everything. Row clicks report the item at the holder's current position. bind
 * chooses the status first from respCode and then, for code "00", from paidStatus.
 */
package com.wellenex.newquickpay.mvc.adapters;

import android.annotation.SuppressLint;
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
import com.wellenex.newquickpay.bean.TradeBean;
import com.wellenex.newquickpay.enums.TradeType;
import com.wellenex.newquickpay.util.ListUtils;
import com.wellenex.newquickpay.util.StringUtils;
import com.wellenex.newquickpay.inter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BillListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IDataAdapter<List<TradeBean>> {
    private Context context;
    private List<TradeBean> items = new ArrayList<>();
    private OnItemClickListener<TradeBean> itemClickListener;

    public BillListAdapter(Context context) {
        this.context = context;
    }

    public void setItemClickListener(OnItemClickListener<TradeBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bill, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BillListAdapter.ViewHolder viewHolder = (BillListAdapter.ViewHolder) holder;
        viewHolder.bind(items.get(position));
        // The listener is set on every bind because holders are reused. The position is read from
        // the holder when clicked.
        viewHolder.itemView.setOnClickListener(v -> notifyItemClick(holder, v));
    }

    private void notifyItemClick(RecyclerView.ViewHolder holder, View view){
        if(itemClickListener != null){
            itemClickListener.onClick(view, items.get(holder.getAdapterPosition()), holder.getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void notifyDataChanged(List<TradeBean> list, boolean firstPage) {
        if (firstPage) {
            items.clear();
        }
        // The list must be non-null because addAll rejects null.
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public boolean isEmpty() {
        return ListUtils.isEmpty(items);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvTradeType)
        TextView tvTradeType;
        @BindView(R.id.tvTradeDate)
        TextView tvTradeDate;
        @BindView(R.id.tvTradeAmount)
        TextView tvTradeAmount;
        @BindView(R.id.tvTradeStatus)
        TextView tvTradeStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @SuppressLint("SetTextI18n")
        public void bind(TradeBean item) {
            // The raw txnType code is mapped to a TradeType, and the enum's label is shown instead
            // of the code.
            TradeType txnType = TradeType.fromCode(item.getTxnType());
            tvTradeType.setText(txnType.getLabel());

            // The amount is turned into a String before formatting, and the yuan sign 元 is
            // appended after it.
            String amt = StringUtils.formatAmount(StringUtils.toSafeString(item.getTxnAmt()));
            tvTradeAmount.setText(amt + "元");
            // An empty string is the fallback passed for the trade time.
            tvTradeDate.setText(StringUtils.toStringOrDefault(
                    item.getTxnTime(), ""));

            // Objects.equals lets a null respCode through without throwing. Null matches neither
            // "00" nor "99", so it ends in the red failure branch.
            if (Objects.equals("00", item.getRespCode())) {
                // paidStatus 1 shows trade success in green. Statuses 0 and 2 to 6 show awaiting
                // settlement, awaiting authorization, settling, revoking, revoked and revoke
                // failed, all in orange.
                switch (item.getPaidStatus()) {
                    case 0:
                        tvTradeStatus.setText("待结算");
                        tvTradeStatus.setTextColor(context.getResources().getColor(R.color.orange));
                        break;
                    case 1:
                        tvTradeStatus.setText("交易成功");
                        tvTradeStatus.setTextColor(context.getResources().getColor(R.color.green));
                        break;
                    case 2:
                        tvTradeStatus.setText("待授权");
                        tvTradeStatus.setTextColor(context.getResources().getColor(R.color.orange));
                        break;
                    case 3:
                        tvTradeStatus.setText("结算中");
                        tvTradeStatus.setTextColor(context.getResources().getColor(R.color.orange));
                        break;
                    case 4:
                        tvTradeStatus.setText("撤销中");
                        tvTradeStatus.setTextColor(context.getResources().getColor(R.color.orange));
                        break;
                    case 5:
                        tvTradeStatus.setText("已撤销");
                        tvTradeStatus.setTextColor(context.getResources().getColor(R.color.orange));
                        break;
                    case 6:
                        tvTradeStatus.setText("撤销失败");
                        tvTradeStatus.setTextColor(context.getResources().getColor(R.color.orange));
                        break;
                    // Any other paidStatus sets nothing, so a reused holder keeps the status text
                    // and colour of the item it showed before.
                    default:
                        break;
                }
            } else {
                // respCode "99" shows the in-progress label in orange. Every other code, including
                // null, shows trade failure in red.
                if (Objects.equals("99", item.getRespCode())) {
                    tvTradeStatus.setText("交易处理中");
                    tvTradeStatus.setTextColor(context.getResources().getColor(R.color.orange));
                } else {
                    tvTradeStatus.setText("交易失败");
                    tvTradeStatus.setTextColor(context.getResources().getColor(R.color.red));
                }
            }
        }
    }
}
