/*
 * Shows the start point of a planned route as text. initData takes the BNRoutePlanNode stored
 * under GXLKActivity.ROUTE_PLAN_NODE, and setViewData prints its latitude and longitude under the
 * title.
 */
package com.jaldalia.cw.activity.cct;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;

import java.util.Locale;

/**
 * 导航界面：GXLKActivity路线规划完成后进入，extras里GXLKActivity.ROUTE_PLAN_NODE为起点(BNRoutePlanNode，国测局坐标)
 */
public class BNDemoGuideActivity extends BaseActivity {
	private HeaderView header;
	private TextView guide_tv;
	private BNRoutePlanNode mBNRoutePlanNode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bn_guide);
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		guide_tv = (TextView) findViewById(R.id.guide_tv);
	}

	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		// With no extras the node stays null and only the title is set.
		if (bundle != null) {
			mBNRoutePlanNode = (BNRoutePlanNode) bundle.getSerializable(GXLKActivity.ROUTE_PLAN_NODE);
		}
	}

	@Override
	protected void setViewData() {
		header.setCenterText("导航");
		if (mBNRoutePlanNode != null) {
			// Locale.US keeps the dot as the decimal mark with six places, so 39.9 and 116.4 print
			// as 39.900000, 116.400000.
			guide_tv.setText(String.format(Locale.US, "导航中\n起点：%.6f, %.6f", mBNRoutePlanNode.getLatitude(), mBNRoutePlanNode.getLongitude()));
		}
	}

	@Override
	protected void setListenner() {
		header.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
