/*
 * Shows the "发表咨询" screen, with a title field and a content field under a header whose back
 * control closes the activity. onCreate sets the layout first, then runs the BaseActivity setup
 * hooks in order.
 */
package com.jaldalia.cw.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;

/**
 * 我的 -> 发表咨询
 */
public class MyFaBiaoZiXun extends BaseActivity implements View.OnClickListener{
    private HeaderView header;
    private EditText biaoti,zixun_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fabiaozixun);

        // initViews must run first, because setViewData and setListenner use the header it looks
        // up.
        initViews();
        initData();
        setViewData();
        setListenner();

    }

    @Override
    protected void initViews() {
        header = (HeaderView)findViewById(R.id.header);
        biaoti = (EditText)findViewById(R.id.biaoti);
        zixun_content = (EditText)findViewById(R.id.zixun_content);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setViewData() {
        header.setCenterText("发表咨询");
        // The right header text reads "发布".
        header.setRightText("发布");
    }

    @Override
    protected void setListenner() {
        header.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        header.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    public void sendZiXun(){

    }

    @Override
    public void onClick(View view) {

    }
}
