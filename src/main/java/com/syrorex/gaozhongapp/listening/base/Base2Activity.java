package com.syrorex.gaozhongapp.listening.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens that lay themselves out (splash, routing, login, profile, error report): they set
 * their own content view and have no title bar or state views.
 */
public abstract class Base2Activity extends AppCompatActivity {
}
