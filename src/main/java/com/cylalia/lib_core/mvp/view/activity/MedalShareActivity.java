/*
 * Shows one medal's icon and the day it was earned, and shares that card as an image. start
 * serialises the MedalData to JSON in the medal extra, and initData parses it back to fill the
 * icon and date. The share button renders the laid-out card into a bitmap, writes it as a PNG in
 * the cache directory and sends a content URI to the system chooser.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.cylalia.lib_core.adapter.MedalListAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BasePresenter2;
import com.cylalia.lib_core.bean.dao.MedalData;
import com.cylalia.lib_core.tool.DateUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shares an earned medal: the medal card (icon and the day it was earned) is drawn into a PNG and
 * handed to the system's share sheet.
 */
public class MedalShareActivity extends BaseActivity<BasePresenter2> {

    /**
     * The card layout that share draws; its current on-screen size sets the size of the image.
     */
    private View cardView;

    public static void start(Context context, MedalData medalData) {
        Intent intent = new Intent(context, MedalShareActivity.class);
        // Passed as JSON text and parsed back in initData.
        intent.putExtra("medal", new Gson().toJson(medalData));
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_medal_share;
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected void initEvent() {
        cardView = findViewById(ViewIds.rl_medal);
        findViewById(ViewIds.tv_share).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringResourceIds.st_share));
        // Without the extra the string is null, for which Gson returns null, leaving the card
        // unfilled.
        MedalData medalData = new Gson().fromJson(getIntent().getStringExtra("medal"), MedalData.class);
        if (medalData != null) {
            ((ImageView) findViewById(ViewIds.iv_img)).setImageResource(MedalListAdapter.iconOf(medalData.getIconId()));
            // The record time is in milliseconds.
            ((TextView) findViewById(ViewIds.tv_date)).setText(DateUtils.formatTime(medalData.getRecordTime() / 1000, "yyyy-MM-dd"));
        }
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        if (v.getId() == ViewIds.tv_share) {
            share();
        }
    }

    private void share() {
        // Math.max(1, …) keeps the bitmap at least 1×1, since createBitmap rejects a zero size if
        // the card has not been laid out yet.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, cardView.getWidth()), Math.max(1, cardView.getHeight()), Bitmap.Config.ARGB_8888);
        cardView.draw(new Canvas(bitmap));
        // A fixed name in the cache directory, so each share overwrites the previous image.
        File file = new File(getCacheDir(), "medal.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // If writing fails, the exception message is shown and nothing is shared.
            showMessage(e.getMessage());
            return;
        }
        // The authority must match a FileProvider declared as the package name plus .fileProvider,
        // or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file);
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The read-URI grant lets the chosen app open the cached file through the content URI.
        startActivity(Intent.createChooser(intent, getString(StringResourceIds.st_share)));
    }
}
