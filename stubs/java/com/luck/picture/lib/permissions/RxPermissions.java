// Stand-in for PictureSelector's RxPermissions (com.luck.picture.lib.permissions), which no registry
// serves: asks for the permissions (through the XXPermissions stand-in) and emits whether all were granted.
package com.luck.picture.lib.permissions;

import android.app.Activity;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.SingleSubject;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        final SingleSubject<Boolean> result = SingleSubject.create();
        XXPermissions.with(activity).permission(permissions).request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean isAll) {
                result.onSuccess(isAll);
            }

            @Override
            public void noPermission(List<String> denied, boolean quick) {
                result.onSuccess(false);
            }
        });
        return result.toObservable();
    }
}
