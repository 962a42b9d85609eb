package net.misara.app.ui;

import android.app.Activity;

/**
 * 所有界面的基类
 */
public class BaseActivity extends Activity {
}
