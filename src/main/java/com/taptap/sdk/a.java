/*
 * Wraps a Fragment and acts through it and its host activity: starting activities for result,
 * swapping fragments, setting the activity result and finishing.
 */
package com.taptap.sdk;

import android.content.Intent;

import androidx.fragment.app.Fragment;

public class a {

    private Fragment fragment;

    public a(Fragment fragment) {
        this.fragment = fragment;
    }

    // Starts an activity for result from the hosted fragment.
    public void a(Intent intent, int requestCode) throws Exception {
        // A null fragment makes this a no-op, as in the result and finish methods.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    // Replaces the hosted fragment in the SDK container and hosts the new one.
    public void a(Fragment targetFragment) {
        // commitAllowingStateLoss lets the replace run after the activity has saved its state, at
        // the risk of the change being lost on restore.
        fragment
            .getFragmentManager()
            .beginTransaction()
            .replace(g.b(fragment.getActivity(), "taptap_sdk_container"), targetFragment)
            .commitAllowingStateLoss();

        // Later calls go through the new fragment, so results and finish reach the activity that
        // hosts it.
        fragment = targetFragment;
    }

    // Sets the result of the hosting activity.
    public void a(int resultCode, Intent data) {
        if (fragment != null && fragment.getActivity() != null) {
            fragment.getActivity().setResult(resultCode, data);
        }
    }

    // Finishes the hosting activity.
    public void a() {
        if (fragment != null && fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }
}
