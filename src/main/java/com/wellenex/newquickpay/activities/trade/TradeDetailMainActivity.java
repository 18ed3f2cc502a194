/*
 * Hosts two StatisticsDetailFragment pages in a ViewPagerSlide and switches between them from a
 * two-button RadioGroup. onCreate binds the views, pushes the toolbar down by the status bar
 * height, sets up the back button in initData and builds the pager in initListener. The list order
 * of the fragments fixes which page each radio button shows.
 */
package com.wellenex.newquickpay.activities.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.adapter.FragmentListPagerAdapter;
import com.wellenex.newquickpay.common.BaseActivity;
import com.wellenex.newquickpay.components.ViewPagerSlide;
import com.wellenex.newquickpay.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TradeDetailMainActivity extends BaseActivity {

    @BindView(R.id.llTopNav)
    RadioGroup llTopNav;
    @BindView(R.id.viewpager)
    ViewPagerSlide viewpager;
    @BindView(R.id.toolbar)
    ConstraintLayout toolbar;
    @BindView(R.id.tvLeft)
    ImageView tvLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_detail_main);
        ButterKnife.bind(this);

        // The cast assumes the toolbar's parent lays it out with LinearLayout.LayoutParams; the
        // top margin keeps it below the status bar.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        layoutParams.topMargin = StringUtils.getStatusBarHeight(this);

        initData();
        initListener();
    }

    @Override
    protected void initData() {
        // The back icon closes this screen.
        tvLeft.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    protected void initListener() {
        // Both pages get an args Bundle with "source" set to 1, so they start with the same
        // argument.
        StatisticsDetailFragment fragment = new StatisticsDetailFragment();
        Bundle args = new Bundle();
        args.putInt("source",1);
        fragment.setArguments(args);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(fragment);
        fragments.add(Fragment.instantiate(this, StatisticsDetailFragment.class.getName(), args));
        // The adapter pages through the list in order: index 0 is the first fragment and index 1
        // is the instantiated one.
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments );
        viewpager.setAdapter(adapter);
        llTopNav.setOnCheckedChangeListener(this::onTabChecked);
    }

    private void onTabChecked(RadioGroup group, int checkedId) {

        switch (checkedId) {
            case R.id.rbButtonLeft:
                viewpager.setCurrentItem(0, true);//第一个页面
                break;
            case R.id.rbButtonRight:
                viewpager.setCurrentItem(1, true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    };
}
