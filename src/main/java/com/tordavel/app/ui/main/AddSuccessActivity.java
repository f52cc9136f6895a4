package com.tordavel.app.ui.main;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.tordavel.app.R;
import com.tordavel.app.base.BaseActivity;
import com.tordavel.app.data.StatusBarStyle;

import org.jetbrains.annotations.NotNull;

public class AddSuccessActivity extends BaseActivity {

    private TextView btnBack;

    @NotNull
    @Override
    public String pageName() {
        return AddSuccessActivity.class.getName();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_add_success;
    }

    @NotNull
    @Override
    public StatusBarStyle statusBarStyle() {
        return StatusBarStyle.PRIMARY_COLOR_WHITE;
    }

    /**
     * The back key is consumed and routed the same way as the button, so leaving this page always
     * returns to MainActivity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goWhere();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * CLEAR_TOP drops any screens above an existing MainActivity, and finish() then removes this
     * page as well.
     */
    private void goWhere() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void initView() {
        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(v -> goWhere());
    }

}
