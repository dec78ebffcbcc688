/*
 * Lets the user pick an image from the gallery or start the camera, and sends a picked gallery
 * image to CropActivity. When cropping returns RESULT_OK, the host activity finishes with
 * RESULT_OK. onCreate registers every result launcher, so they must exist before any click handler
 * or permission callback uses them. Each button ignores taps within 1500 ms of the last accepted
 * one. It then opens its source at once if permission is held, asks through the rationale path if
 * the system says so, or launches the permission request directly. The permission callbacks check
 * again and either open the source or ask once more, and they share the permissionRequested flag.
 */
package app.dorratra.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.main.CropActivity;
import com.dorvinia.dorratra.utility.FontUtils;
import com.dorvinia.dorratra.utility.ImageUtils;

import logging.ErrorLogger;

import util.BitmapLoader;
import util.PermissionHelper;

import java.util.Map;

public class ImagePickerFragment extends Fragment {
    /**
     * Set in onCreate only when the host is an AppCompatActivity; otherwise it stays null for
     * onImagePicked and openCamera.
     */
    private AppCompatActivity activity;
    /**
     * Elapsed-realtime of the last accepted tap; starting at 0 lets the first tap through.
     */
    private long lastClickTime = 0;
    /**
     * Passed to every PermissionHelper.requestPermission call; it turns true after a permission
     * callback has had to ask again.
     */
    private boolean permissionRequested = false;

    /**
     * Launchers are assigned in onCreate: imagePickerLauncher takes a MIME type string,
     * cropLauncher takes an Intent, and the two permission launchers deliver a
     * permission-to-granted map.
     */
    private ActivityResultLauncher imagePickerLauncher;
    private ActivityResultLauncher cropLauncher;
    private ActivityResultLauncher cameraPermissionLauncher;
    private ActivityResultLauncher imagePermissionLauncher;

    /**
     * GetContent hands back null when the user leaves the picker without choosing, so nothing
     * happens in that case.
     */
    private void onImagePicked(Uri selectedImage) {
        if (selectedImage == null) return;

        // Only content that ImageUtils accepts as an image goes on to cropping; anything else
        // shows the req_image toast.
        if (ImageUtils.checkIfImage(activity, selectedImage)) {
            try {
                Intent intent = new Intent(activity, CropActivity.class);
                intent.setData(selectedImage);
                intent.putExtra("value", "image");
                cropLauncher.launch(intent);
            } catch (Exception e) {
                new ErrorLogger().log(e, "Exception");
                e.printStackTrace();
            }
        } else {
            Toast.makeText(activity,
                    getResources().getString(R.string.req_image),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any result code other than RESULT_OK, such as a cancelled crop, leaves this screen open.
     */
    private void onCropResult(ActivityResult result) {
        if (result.getResultCode() == AppCompatActivity.RESULT_OK) {
            Bundle resultBundle = new Bundle();
            // The host is finished with RESULT_OK and an extra "profile" set to "no".
            resultBundle.putString("profile", "no");
            Intent resultIntent = new Intent();
            resultIntent.putExtras(resultBundle);
            requireActivity().setResult(AppCompatActivity.RESULT_OK, resultIntent);
            requireActivity().finish();
        }
    }

    /**
     * The granted map is not read; the current permission state is queried again, so a grant made
     * in a rationale dialog also counts.
     */
    private void onCameraPermissionResult(Map<String, Boolean> result) {
        if (PermissionHelper.hasPermission(getActivity(), PermissionHelper.PermissionType.CAMERA)) {
            openCamera();
        } else {
            PermissionHelper.requestPermission(getActivity(),
                    getString(R.string.app_name),
                    permissionRequested,
                    PermissionHelper.PermissionType.CAMERA,
                    cameraPermissionLauncher);
            // Later re-requests pass true, which tells PermissionHelper that this path has already
            // asked once.
            permissionRequested = true;
        }
    }

    /**
     * Same flow as the camera callback, but for image read permission, ending in the gallery
     * picker.
     */
    private void onImagePermissionResult(Map<String, Boolean> result) {
        if (PermissionHelper.hasPermission(getActivity(), PermissionHelper.PermissionType.IMAGE)) {
            openGallery();
        } else {
            PermissionHelper.requestPermission(getActivity(),
                    getString(R.string.app_name),
                    permissionRequested,
                    PermissionHelper.PermissionType.IMAGE,
                    imagePermissionLauncher);
            permissionRequested = true;
        }
    }

    private void openCamera() {
        BitmapLoader.launchCamera(activity, new ErrorLogger());
    }

    private void openGallery() {
        // Asks GetContent for any image MIME type; the chosen Uri arrives in onImagePicked.
        imagePickerLauncher.launch("image/*");
    }

    /**
     * A rejected tap does not move the window. For example, taps at 10000, 11000 and 11600 ms give
     * 1000 < 1500, so it is rejected, then 1600, so it is accepted.
     */
    private boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 1500) return false;
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && getActivity() instanceof AppCompatActivity)
            activity = (AppCompatActivity) getActivity();

        // The Activity Result API requires registration before the fragment is started, which is
        // why all four launchers are created here and not in a click handler.
        cropLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onCropResult
        );

        imagePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.GetContent(),
                this::onImagePicked
        );

        cameraPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                this::onCameraPermissionResult
        );

        imagePermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                this::onImagePermissionResult
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_layout_image_picker,
                container, false);

        // Camera button: debounced, then it opens the camera, requests with rationale handling, or
        // fires the permission launcher straight away, depending on permission state.
        rootView.findViewById(R.id.take_picture).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!isClickAllowed()) return;

                if (PermissionHelper.hasPermission(getActivity(), PermissionHelper.PermissionType.CAMERA)) {
                    openCamera();
                } else if (PermissionHelper.shouldShowRationale(getActivity(), PermissionHelper.PermissionType.CAMERA)) {
                    PermissionHelper.requestPermission(getActivity(),
                            getString(R.string.app_name),
                            permissionRequested,
                            PermissionHelper.PermissionType.CAMERA,
                            cameraPermissionLauncher);
                } else {
                    PermissionHelper.launch(cameraPermissionLauncher, PermissionHelper.PermissionType.CAMERA);
                }
            }
        });

        // Gallery button: the same three-way permission decision as the camera button, using the
        // IMAGE permission type and imagePermissionLauncher.
        rootView.findViewById(R.id.from_gallery).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!isClickAllowed()) return;

                if (PermissionHelper.hasPermission(getActivity(), PermissionHelper.PermissionType.IMAGE)) {
                    openGallery();
                } else if (PermissionHelper.shouldShowRationale(getActivity(), PermissionHelper.PermissionType.IMAGE)) {
                    PermissionHelper.requestPermission(getActivity(),
                            getString(R.string.app_name),
                            permissionRequested,
                            PermissionHelper.PermissionType.IMAGE,
                            imagePermissionLauncher);
                } else {
                    PermissionHelper.launch(imagePermissionLauncher, PermissionHelper.PermissionType.IMAGE);
                }
            }
        });

        // The subtitle uses the regular face and the two labels use the bold face from FontUtils.
        TextView subtitle = rootView.findViewById(R.id.subtitle);
        subtitle.setTypeface(FontUtils.getRegularTypeface(getActivity()));

        TextView add_pic = rootView.findViewById(R.id.add_pic);
        add_pic.setTypeface(FontUtils.getBoldTypeface(getActivity()));

        TextView choose_pic = rootView.findViewById(R.id.choose_pic);
        choose_pic.setTypeface(FontUtils.getBoldTypeface(getActivity()));

        return rootView;
    }
}
