package com.example.zxjt108.util;

import android.app.Activity;
import android.os.Bundle;

import com.example.zxjt108.request.RequestManager;

/**
 * Base screen of the later steps. It sets no content: subclasses request window features after
 * super.onCreate and then set their own layout.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Some screens send requests without initialising the queue themselves.
        RequestManager.init(this);
    }
}
