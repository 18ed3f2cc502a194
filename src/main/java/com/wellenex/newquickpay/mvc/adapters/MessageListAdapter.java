/*
 * Feeds a RecyclerView with message rows. The paging layer pushes each page through
 * notifyDataChanged, which either replaces the item list or appends to it. Each row shows the
 * topic, body text and send time. Messages sent recently get a colored icon and a new-message
 * badge, and older ones get a gray icon. Row clicks go to an optional listener along with the item
 * and its current adapter position.
 */
package com.wellenex.newquickpay.mvc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.shizhefei.mvc.IDataAdapter;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.bean.MessageBean;
import com.wellenex.newquickpay.util.DateUtils;
import com.wellenex.newquickpay.util.ListUtils;
import com.wellenex.newquickpay.util.StringUtils;
import com.wellenex.newquickpay.inter.OnItemClickListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements IDataAdapter<List<MessageBean>> {

    private Context context;
    /**
     * Only cleared or appended to, never reassigned, so binding, counting and isEmpty all read
     * this one list.
     */
    private List<MessageBean> items = new ArrayList<>();
    private OnItemClickListener<MessageBean> itemClickListener;

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener<MessageBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater
                .from(context).inflate(R.layout.item_message_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.bind(items.get(position));
        // The position is read from the holder at click time rather than taken from position,
        // because rows can shift after binding. The listener field is also read on each click, so
        // a listener set later still applies.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onClick(v,
                        items.get(viewHolder.getAdapterPosition()),
                        viewHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void notifyDataChanged(List<MessageBean> list, boolean isRefresh) {
        // A refresh drops the earlier pages before adding the new list; otherwise the page is
        // appended. Passing the same page twice without a refresh therefore shows its rows twice,
        // and the whole list is redrawn afterwards.
        if (isRefresh) {
            items.clear();
        }
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public boolean isEmpty() {
        return ListUtils.isEmpty(items);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img)
        ImageView img;
        @BindView(R.id.tvTitle)
        TextView tvTitle;

        @BindView(R.id.tvTip)
        TextView tvTip;

        @BindView(R.id.tvTime)
        TextView tvTime;
        @BindView(R.id.imgNewMsg)
        ImageView imgNewMsg;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(MessageBean data) {
            tvTitle.setText(StringUtils.toStringOrDefault(data.getTopic(), ""));
            tvTip.setText(StringUtils.toStringOrDefault(data.getContext(), ""));
            tvTime.setText(StringUtils.toStringOrDefault(data.getSendTime(), ""));
            // The pattern must match the text in sendTime, which is also what the row displays.
            Date myDate = DateUtils.parseDate(data.getSendTime(), "yyyy-MM-dd HH:mm:ss");
            // 432000000 ms is five days. A message sent two days ago gives a difference of about
            // 172800000 ms, which is below the limit, so it gets the colored icon and the badge. A
            // message five days old or older turns gray and hides the badge. A send time in the
            // future gives a negative difference and counts as new.
            if ((new Date().getTime() - myDate.getTime()) < 432000000L) {
                img.setImageDrawable(context.getResources().getDrawable(R.drawable.notice1));
                imgNewMsg.setVisibility(View.VISIBLE);
            } else {
                img.setImageDrawable(context.getResources().getDrawable(R.drawable.notice1_gray));
                imgNewMsg.setVisibility(View.GONE);
            }
        }
    }
}
