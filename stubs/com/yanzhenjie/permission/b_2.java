// Stand-in for AndPermission's runtime-permission chain (release name com.yanzhenjie.permission.b_2), not served by a
// registry under this name: b_2.a(context) / b_2.b(context), then .a(permissions).a(rationale).a(granted).b(denied).a().
// Each permission is checked with the platform; the missing ones are asked for through a headless support Fragment
// of the context's FragmentActivity, after the rationale (if the platform says one should be shown) has called
// g.b(). Then the granted action gets all permissions, or the denied action gets the ones still missing.
// b_2.a(context).a() opens the app's settings screen, where the user changes its permissions.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class b_2 {
    private final Context context;

    private b_2(Context context) {
        this.context = context;
    }

    public static b_2 a(Context context) {
        return new b_2(context);
    }

    public static b_2 b(Context context) {
        return new b_2(context);
    }

    public Request a(String... permissions) {
        return new Request(context, permissions);
    }

    /** Opens the app's details screen in the system settings. */
    public void a() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (findActivity(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public interface Rationale {
        void showRationale(Context context, List<String> permissions, g executor);
    }

    public interface Action {
        void onAction(List<String> permissions);
    }

    public static class Request implements g {
        private final Context context;
        private final String[] permissions;
        private Rationale rationale;
        private Action granted;
        private Action denied;

        Request(Context context, String[] permissions) {
            this.context = context;
            this.permissions = permissions;
        }

        public Request a(Rationale rationale) {
            this.rationale = rationale;
            return this;
        }

        public Request a(Action granted) {
            this.granted = granted;
            return this;
        }

        public Request b(Action denied) {
            this.denied = denied;
            return this;
        }

        /** Starts the request. */
        public void a() {
            List<String> missing = missing();
            if (missing.isEmpty()) {
                dispatch();
                return;
            }
            Activity activity = findActivity(context);
            List<String> explain = new ArrayList<>();
            for (String permission : missing) {
                if (activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    explain.add(permission);
                }
            }
            if (rationale != null && !explain.isEmpty()) {
                rationale.showRationale(context, explain, this);
            } else {
                b();
            }
        }

        /** Asks the user for the missing permissions (the rationale resumes here). */
        @Override
        public void b() {
            List<String> missing = missing();
            Activity activity = findActivity(context);
            if (missing.isEmpty() || !(activity instanceof FragmentActivity)) {
                // nothing to ask, or no screen to ask from
                dispatch();
                return;
            }
            RequestFragment fragment = new RequestFragment();
            fragment.request = this;
            fragment.asked = missing.toArray(new String[0]);
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            try {
                fm.beginTransaction().add(fragment, RequestFragment.TAG).commitNowAllowingStateLoss();
            } catch (IllegalStateException e) {
                // inside another transaction: add it on the next pass
                fm.beginTransaction().add(fragment, RequestFragment.TAG).commitAllowingStateLoss();
            }
        }

        private List<String> missing() {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            return missing;
        }

        void dispatch() {
            List<String> missing = missing();
            if (missing.isEmpty()) {
                if (granted != null) {
                    granted.onAction(Arrays.asList(permissions));
                }
            } else if (denied != null) {
                denied.onAction(missing);
            }
        }
    }

    /** Asks for the permissions from its activity and hands the answer back to its request. */
    public static class RequestFragment extends Fragment {
        static final String TAG = "com.yanzhenjie.permission.request";
        private static final int CODE = 0x3e7;
        Request request;
        String[] asked;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                // recreated by the system without its request
                remove();
            } else {
                requestPermissions(asked, CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != CODE) {
                return;
            }
            Request done = request;
            request = null;
            remove();
            done.dispatch();
        }

        private void remove() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }

    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
