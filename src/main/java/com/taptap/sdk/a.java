package com.taptap.sdk;

import android.content.Intent;

import androidx.fragment.app.Fragment;

public class a {

    private Fragment a;

    public a(Fragment fragment) {
        this.a = fragment;
    }

    // Starts an activity for result from the hosted fragment.
    public void a(Intent intent, int requestCode) throws Exception {
        if (a != null) {
            a.startActivityForResult(intent, requestCode);
        }
    }

    // Replaces the hosted fragment in the SDK container and hosts the new one.
    public void a(Fragment targetFragment) {
        a
            .getFragmentManager()
            .beginTransaction()
            .replace(g.b(a.getActivity(), "taptap_sdk_container"), targetFragment)
            .commitAllowingStateLoss();

        a = targetFragment;
    }

    // Sets the result of the hosting activity.
    public void a(int resultCode, Intent data) {
        if (a != null && a.getActivity() != null) {
            a.getActivity().setResult(resultCode, data);
        }
    }

    // Finishes the hosting activity.
    public void a() {
        if (a != null && a.getActivity() != null) {
            a.getActivity().finish();
        }
    }
}
