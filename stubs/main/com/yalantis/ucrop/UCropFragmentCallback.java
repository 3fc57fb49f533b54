// Stand-in for uCrop 2.2.2's UCropFragmentCallback, which the served uCrop 2.2.0 lacks: the host
// of a UCropFragment hears of loading and of the crop's result through it.
package com.yalantis.ucrop;

public interface UCropFragmentCallback {

    void loadingProgress(boolean showLoader);

    void onCropFinish(UCropFragment.UCropResult result);
}
