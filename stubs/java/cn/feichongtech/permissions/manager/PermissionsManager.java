/* Replacement for the permissions manager (a Kotlin object, hence INSTANCE): gathers the
 * permissions to ask for and answers the callback with whether all of them are granted. */
package cn.feichongtech.permissions.manager;

import android.Manifest;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.thl.thl_advertlibrary.permissions.PermissionHelper;
import com.thl.thl_advertlibrary.permissions.RequestPermissionListener;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PermissionsManager {
    public static final PermissionsManager INSTANCE = new PermissionsManager();
    private final List<String> permissions = new ArrayList<>();

    public PermissionsManager init() {
        permissions.clear();
        return this;
    }

    public PermissionsManager setPermissionsSdList(boolean storage) {
        if (storage) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return this;
    }

    public PermissionsManager setPermissionsData(String explanation, ArrayList<String> more) {
        permissions.addAll(more);
        return this;
    }

    public void request(Context context, Function1<? super Boolean, Unit> callback) {
        PermissionHelper.requestPermission(((FragmentActivity) context).getSupportFragmentManager(), new RequestPermissionListener() {
            @Override
            public void onSuccess() {
                callback.invoke(true);
            }

            @Override
            public void onFailed(List<String> denied) {
                callback.invoke(false);
            }
        }, permissions.toArray(new String[0]));
    }
}
