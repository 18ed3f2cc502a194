/*
 * Hosts two pages in a ViewPagerSlide under a two-button top bar, with the trade list first and a
 * statistics page second. onCreate sets the layout, binds the views and pushes the toolbar below
 * the status bar, then wires the back button and builds the pager. Checking a radio button in the
 * top bar scrolls the pager to the matching page.
 */
package com.wellenex.newquickpay.activities.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.activities.trade.StatisticsDetailFragment;
import com.wellenex.newquickpay.adapter.FragmentListPagerAdapter;
import com.wellenex.newquickpay.common.BaseActivity;
import com.wellenex.newquickpay.components.ViewPagerSlide;
import com.wellenex.newquickpay.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TradeMainActivity extends BaseActivity {

    @BindView(R.id.llTopNav)
    RadioGroup llTopNav;

    @BindView(R.id.viewpager)
    ViewPagerSlide viewpager;

    @BindView(R.id.toolbar)
    ConstraintLayout toolbar;

    @BindView(R.id.btn_left)
    ImageButton btn_left;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TradeMainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_detail_main2);
        ButterKnife.bind(this);
        //处理沉浸式状态栏
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        params.topMargin = StringUtils.getStatusBarHeight(this);
        initData();
        initListener();
    }

    @Override
    protected void initData() {
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected void initListener() {

        // The statistics page gets source 1 in its arguments. The list order fixes the page index,
        // so index 0 is the trade list and index 1 is the statistics page, as onTopNavChecked
        // expects.
        StatisticsDetailFragment statisticsDetailFragment = new StatisticsDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("source", 1);
        statisticsDetailFragment.setArguments(bundle);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new TradeListFragment());
        fragments.add(statisticsDetailFragment);
        FragmentListPagerAdapter fragmentListPagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(fragmentListPagerAdapter);
        llTopNav.setOnCheckedChangeListener(this::onTopNavChecked);
    }

    /**
     * The left button maps to page 0 and the right to page 1, each with a smooth scroll. Any other
     * id leaves the page unchanged.
     */
    private void onTopNavChecked(RadioGroup radioGroup, int checkId) {
        switch (checkId) {
            case R.id.rbButtonLeft:
                viewpager.setCurrentItem(0, true);
                break;
            case R.id.rbButtonRight:
                viewpager.setCurrentItem(1, true);
                break;
        }

    }
}
