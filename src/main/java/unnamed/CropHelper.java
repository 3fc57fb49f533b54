package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.beltelio.yiquapp.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picks a photo (album or camera) and crops it for a screen wallpaper in uCrop's fragment, placed
 * in the page's crop container. The album's result (request 1) goes to the page, which starts the
 * crop; the camera's comes back here.
 */
public class CropHelper {

    private static final int REQUEST_ALBUM = 1;
    private static final int REQUEST_CAMERA = 2;
    private UCropFragment cropFragment;

    public void openSystem(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_ALBUM);
    }

    /** Takes a photo with the camera app, opens it for cropping, then calls back with its path. */
    public void openSystemPhone(Activity activity, ResultCallback<String> callback) {
        CameraFragment fragment = new CameraFragment();
        fragment.helper = this;
        fragment.callback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, "camera").commitNow();
        fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void startCrop(Activity activity, Uri uri, int containerId) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(UCrop.EXTRA_INPUT_URI, uri);
        bundle.putParcelable(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(new File(activity.getCacheDir(), "wallpaper_crop.png")));
        cropFragment = UCropFragment.newInstance(bundle);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .replace(containerId, cropFragment, UCropFragment.TAG).commitAllowingStateLoss();
    }

    /** The crop's result reaches the page through UCropFragmentCallback.onCropFinish. */
    public void saveCropImg() {
        if (cropFragment != null) {
            cropFragment.cropAndSaveImage();
        }
    }

    public void removeFragmentFromScreen(Activity activity) {
        if (cropFragment != null) {
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .remove(cropFragment).commitAllowingStateLoss();
            cropFragment = null;
        }
    }

    public void onDestroy() {
        cropFragment = null;
    }

    /** Receives the camera's photo (its small "data" bitmap) and hands it to the crop. */
    public static class CameraFragment extends Fragment {
        CropHelper helper;
        ResultCallback<String> callback;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_CAMERA || resultCode != Activity.RESULT_OK || data == null
                    || !(data.getExtras().get("data") instanceof Bitmap)) {
                return;
            }
            File photo = new File(requireContext().getCacheDir(), "wallpaper_photo.png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                return;
            }
            helper.startCrop(requireActivity(), Uri.fromFile(photo), R.id.activity_wallpaper_image_crop_view);
            callback.onResult(photo.getPath());
        }
    }
}
