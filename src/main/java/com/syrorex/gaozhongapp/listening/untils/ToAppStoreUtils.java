package com.syrorex.gaozhongapp.listening.untils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens this app's page in an app store. */
public class ToAppStoreUtils {

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** Whether some app on the phone can open the intent. */
    public static boolean judge(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static void start(Context context) {
        context.startActivity(getIntent(context));
    }
}
