package com.example.game.wxapi;

import android.app.Activity;

/**
 * The activity that WeChat's pay client answers to; the SDK requires it in the manifest.
 */
public class WXPayEntryActivity extends Activity {
}
