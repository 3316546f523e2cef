// Stand-in for XXPermissions (com.hjq.permissions), which no registry serves: asks Android for the
// permissions that are not yet granted, through a headless fragment that receives the answer, and tells
// the callback which were granted and which denied.
package com.hjq.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    public void request(OnPermission callback) {
        List<String> missing = new ArrayList<>();
        for (String name : permissions) {
            if (ContextCompat.checkSelfPermission(activity, name) != PackageManager.PERMISSION_GRANTED) {
                missing.add(name);
            }
        }
        if (missing.isEmpty()) {
            callback.hasPermission(permissions, true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragment.names = missing.toArray(new String[0]);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, "xxpermissions").commitNow();
        fragment.requestPermissions(fragment.names, 1);
    }

    public static class RequestFragment extends Fragment {
        OnPermission callback;
        String[] names;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] requested, int[] results) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < requested.length; i++) {
                (results[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(requested[i]);
            }
            // On a mixed answer only noPermission is called, and quick is always false, whereas
            // XXPermissions also reports the granted part through hasPermission with isAll false
            // and sets quick when a denial is permanent.
            if (denied.isEmpty()) {
                callback.hasPermission(granted, true);
            } else {
                callback.noPermission(denied, false);
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
