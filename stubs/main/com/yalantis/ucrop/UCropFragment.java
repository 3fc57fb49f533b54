// Stand-in for uCrop 2.2.2's UCropFragment, which the served uCrop 2.2.0 lacks: it shows 2.2.0's
// UCropView on the input image (UCrop.EXTRA_INPUT_URI) and crops into UCrop.EXTRA_OUTPUT_URI with
// it, reporting to the host's UCropFragmentCallback.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.UCropView;

public class UCropFragment extends Fragment {

    public static final String TAG = "UCropFragment";

    public static class UCropResult {
        public int mResultCode;
        public Intent mResultData;

        public UCropResult(int resultCode, Intent data) {
            mResultCode = resultCode;
            mResultData = data;
        }
    }

    private UCropFragmentCallback callback;
    private UCropView uCropView;

    public static UCropFragment newInstance(Bundle bundle) {
        UCropFragment fragment = new UCropFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (UCropFragmentCallback) (getParentFragment() != null ? getParentFragment() : context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shows only the bare crop view, without the aspect-ratio, rotate and scale controls that
        // uCrop's fragment lays out.
        uCropView = new UCropView(requireContext(), null);
        Uri input = requireArguments().getParcelable(UCrop.EXTRA_INPUT_URI);
        Uri output = requireArguments().getParcelable(UCrop.EXTRA_OUTPUT_URI);
        try {
            uCropView.getCropImageView().setImageUri(input, output);
        } catch (Exception e) {
            callback.onCropFinish(error(e));
        }
        return uCropView;
    }

    public void cropAndSaveImage() {
        callback.loadingProgress(true);
        // Always crops to PNG at quality 100 and ignores any compression options in the arguments,
        // unlike uCrop's UCropFragment, which reads format and quality from its bundle and
        // defaults to JPEG at 90.
        uCropView.getCropImageView().cropAndSaveImage(Bitmap.CompressFormat.PNG, 100, new BitmapCropCallback() {
            @Override
            public void onBitmapCropped(Uri resultUri, int imageWidth, int imageHeight) {
                callback.loadingProgress(false);
                callback.onCropFinish(new UCropResult(Activity.RESULT_OK, new Intent()
                        .putExtra(UCrop.EXTRA_OUTPUT_URI, resultUri)
                        .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, imageWidth)
                        .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, imageHeight)));
            }

            @Override
            public void onCropFailure(Throwable t) {
                callback.loadingProgress(false);
                callback.onCropFinish(error(t));
            }
        });
    }

    private static UCropResult error(Throwable t) {
        return new UCropResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, t));
    }
}
