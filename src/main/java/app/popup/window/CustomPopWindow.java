/*
 * Builds a vertical list of text items inside a popup and shows it above an anchor view. The
 * Builder creates the window object, inflates one row per added item into contentLayout and wires
 * its click handling. build() wraps the layout in a PopWindowHelper, and show() throws until that
 * has happened. Dismissing the popup clears the anchor's selected state.
 */
package app.popup.window;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sdk.interaction.interactionidentity.R;

public class CustomPopWindow {
    public PopWindowHelper window;// 弹窗
    public View anchorView;// 参照物
    public Context context;
    public LinearLayout contentLayout;
    /**
     * Optional item listener, read at click time, so it may be set after the items are added.
     */
    public OnItemClickListener listener;
    // 弹窗动画
    public int animStyle = R.anim.menu_item_slider_to_top;

    public static class Builder {
        public Builder(Context context,View anchorView){
            popWindow = new CustomPopWindow(context);
            popWindow.setAnchorView(anchorView);
            this.context = context;
        }

        public CustomPopWindow popWindow;
        public Context context;
        public Builder addItem(String item, boolean popDismissWhenClick, View.OnClickListener onClickListener){
            return addItemWithOption(item, popDismissWhenClick, onClickListener, false);
        }
        public Builder addItemWithOption(String item, final boolean popDismissWhenClick, final View.OnClickListener onClickListener,boolean warn){
            // Inflated against contentLayout for its layout params but not attached; addView below
            // attaches it.
            final View view = LayoutInflater.from(context).inflate(R.layout.item_btn_list_template,popWindow.contentLayout,false);
            final ViewGroup container = view.findViewById(R.id.lv_main);
            TextView content = view.findViewById(R.id.tv_text);
            content.setText(item);
            // The row's index is the child count before it is added: the first row gets 0, the
            // second 1.
            container.setTag(popWindow.contentLayout.getChildCount());
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order on click: dismiss if asked, notify the shared listener with the row
                    // index, then run the row's own handler, which must be non-null or the click
                    // throws.
                    if(popDismissWhenClick){
                        popWindow.window.dismiss();
                    }
                    if(popWindow.listener!=null){
                        popWindow.listener.onItemClick(view,(Integer)container.getTag());
                    }
                    onClickListener.onClick(v);
                }
            });
            popWindow.contentLayout.addView(view);

            return this;
        }

        public CustomPopWindow build(){
            popWindow.buildPopWindow();
            return popWindow;
        }
    }

    public CustomPopWindow(Context context){
        this.context = context;
        this.contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    public interface OnItemClickListener {
        void onItemClick(View view,int index);
    }
    /**
     * Private, so only the Builder sets the anchor; an instance made with the public constructor
     * alone has none.
     */
    private View setAnchorView(View view){
        anchorView = view;
        return view;
    }
    private void buildPopWindow(){
        window = new PopWindowHelper.Builder(this.context)
                .setView(contentLayout)    // 设置popwindow显示的布局
                .setAnimationStyle(animStyle)	// 设置 PopupWindow 动画
                .setFocusable(true)	// 设置弹出窗口是否获取焦点
                .setOutsideTouchable(true)	// 设置弹出窗口外部是否可点击
                .setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false leaves every touch to the popup's normal handling.
                        return false;
                    }
                })
                .setClippingEnabled(false)
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        anchorView.setSelected(false);
                    }
                }).create();
    }
    public void show(){
        if(this.window==null){
            throw new NullPointerException("customPopWindow==NULL");
        }
        // 显示在参照物的上方
        this.window.showAsDropDown(anchorView,0,-(anchorView.getHeight()+this.window.getHeight()));
    }

}
