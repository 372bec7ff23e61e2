/*
 * A menu screen with four image buttons. The p_ pair opens PhotoActivity and VideoActivity, and
 * the tf_ pair opens TFPhotoActivity and TFVideoActivity. There is also a back button and a Wi-Fi
 * state icon. The activity itself is the click listener for all five buttons, and onClick picks
 * the target by view id.
 */
package com.lorromex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorromex.R;
import com.zenvevan.lgwifilib.LogicWiFi;

public class FilesActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.ic_back)
    ImageView icBack;
    @BindView(R.id.file_wifistates)
    ImageView wifistates;
    @BindView(R.id.p_photo)
    ImageView pPhoto;
    @BindView(R.id.p_video)
    ImageView pVideo;
    @BindView(R.id.tf_photo)
    ImageView tfPhoto;
    @BindView(R.id.tf_video)
    ImageView tfVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_files);
        // ButterKnife.bind must follow setContentView so the views exist. initView must follow
        // bind because it uses the bound fields.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        icBack.setOnClickListener(this);
        pPhoto.setOnClickListener(this);
        pVideo.setOnClickListener(this);
        tfPhoto.setOnClickListener(this);
        tfVideo.setOnClickListener(this);
        // Read once when the screen is built and never updated while it stays open. Only a result
        // of 1 shows the _pre icon; any other value shows _nor.
        if (LogicWiFi.getInstance().IsConnect() == 1) {
            wifistates.setImageResource(R.drawable.ic_wifistates_pre);
        } else {
            wifistates.setImageResource(R.drawable.ic_wifistates_nor);
        }
    }

    @Override
    public void onClick(View v) {
        // The Wi-Fi icon has no listener, so only the five ids listed below can arrive here.
        switch (v.getId()) {
            case R.id.ic_back:
                // Finishing returns to the previous screen, and BaseActivity.onDestroy then
                // releases the wake lock.
                FilesActivity.this.finish();
                break;
            case R.id.p_video:
                startActivity(new Intent(this, VideoActivity.class));
                break;
            case R.id.p_photo:
                startActivity(new Intent(this, PhotoActivity.class));
                break;
            case R.id.tf_video:
                startActivity(new Intent(this, TFVideoActivity.class));
                break;
            case R.id.tf_photo:
                startActivity(new Intent(this, TFPhotoActivity.class));
                break;
        }
    }


}
