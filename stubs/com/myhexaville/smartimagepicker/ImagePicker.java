// Stand-in for SmartImagePicker's ImagePicker: picks an image through the system's content picker.
package com.myhexaville.smartimagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * Starts Intent.ACTION_GET_CONTENT for image/* through the fragment when one is given, else the
 * activity. Below Android 13 it first asks for READ_EXTERNAL_STORAGE. Offers no camera capture.
 */
public class ImagePicker {

    public static final int PICK_IMAGE_REQUEST_CODE = 1100;
    public static final int PERMISSION_REQUEST_CODE = 1101;

    private final Activity activity;
    private final Fragment fragment;
    private final OnImagePickedListener listener;
    private boolean pending;

    public ImagePicker(Activity activity, Fragment fragment, OnImagePickedListener listener) {
        this.activity = activity;
        this.fragment = fragment;
        this.listener = listener;
    }

    /** includeCamera is accepted but no camera is offered. */
    public void choosePicture(boolean includeCamera) {
        String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT < 33 && ContextCompat.checkSelfPermission(activity, permission[0])
                != PackageManager.PERMISSION_GRANTED) {
            pending = true;
            if (fragment != null) {
                fragment.requestPermissions(permission, PERMISSION_REQUEST_CODE);
            } else {
                ActivityCompat.requestPermissions(activity, permission, PERMISSION_REQUEST_CODE);
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        if (fragment != null) {
            fragment.startActivityForResult(intent, PICK_IMAGE_REQUEST_CODE);
        } else {
            activity.startActivityForResult(intent, PICK_IMAGE_REQUEST_CODE);
        }
    }

    /** Hands the picked Uri to the listener for this picker's request code and RESULT_OK. */
    public void handleActivityResult(int resultCode, int requestCode, Intent data) {
        if (requestCode == PICK_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            listener.onImagePicked(data.getData());
        }
    }

    /** Runs the choice that waited for the permission, once it is granted. */
    public void handlePermission(int requestCode, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE && pending && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pending = false;
            choosePicture(true);
        }
    }
}
