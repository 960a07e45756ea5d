/* Replacement for the advert library's permission callback. */
package com.thl.thl_advertlibrary.permissions;

import java.util.List;

public abstract class RequestPermissionListener {
    public abstract void onSuccess();

    public void onFailed(List<String> denied) {
    }
}
