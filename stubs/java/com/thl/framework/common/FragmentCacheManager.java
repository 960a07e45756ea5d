/* Replacement for the framework's tab switcher: one cached fragment per key in a container, the
 * current one shown and the others hidden. */
package com.thl.framework.common;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.LinkedHashMap;
import java.util.Map;

public class FragmentCacheManager {
    private FragmentManager manager;
    private int containerId;
    private final Map<Integer, Class<? extends Fragment>> classes = new LinkedHashMap<>();
    private final Map<Integer, Fragment> cache = new LinkedHashMap<>();

    public void setUp(FragmentActivity activity, int containerViewId) {
        manager = activity.getSupportFragmentManager();
        containerId = containerViewId;
    }

    public void addFragmentToCache(int key, Class<? extends Fragment> fragmentClass) {
        classes.put(key, fragmentClass);
    }

    /** Runs {@code listener} once the manager is set up, to select the first fragment. */
    public void setListener(OnSetUpListener listener) {
        listener.onSetUp();
    }

    public void setCurrentFragment(int key) {
        Class<? extends Fragment> type = classes.get(key);
        if (type == null) return;
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment f : cache.values()) transaction.hide(f);
        Fragment current = cache.get(key);
        if (current == null) {
            try {
                current = type.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            cache.put(key, current);
            transaction.add(containerId, current, String.valueOf(key));
        } else {
            transaction.show(current);
        }
        transaction.commitNowAllowingStateLoss();
    }

    public interface OnSetUpListener {
        void onSetUp();
    }
}
