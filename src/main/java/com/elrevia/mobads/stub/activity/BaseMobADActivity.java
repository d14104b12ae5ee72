package com.elrevia.mobads.stub.activity;

import android.app.Activity;

/**
 * 广告页面的基类。
 */
public class BaseMobADActivity extends Activity {
}
