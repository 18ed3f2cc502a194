// Stand-in for the ULSee action-liveness SDK (com.ulsee.sdk.actionlive.ULSeeActionLiveManager).
// The real SDK is a licensed face tracker started by init(licence key). This stand-in holds no
// tracker and no key: init is the licence check and refuses every key, so the liveness step stops
// there as the code says. Nothing else here finds faces.
package com.ulsee.sdk.actionlive;

import android.content.Context;

import com.uls.multifacetrackerlib.bean.FaceInfo;

import java.util.ArrayList;
import java.util.List;

public class ULSeeActionLiveManager {

    public interface ActionLiveListener {
        void onActionLiveError(byte[] imageSet, FaceInfo faceInfo, LivenessType livenessType);

        void onActionLiveMatch(byte[] imageSet, FaceInfo faceInfo, LivenessType livenessType);
    }

    public interface GoodFaceListener {
        void onGoodFaceAvailable(byte[] imageSet, FaceInfo faceInfo);
    }

    public ULSeeActionLiveManager(Context context) {
    }

    /**
     * 授权校验：本替身不含授权，任何key都不通过
     */
    public boolean init(String key) {
        return false;
    }

    public void setActionLiveListener(ActionLiveListener listener) {
    }

    public void setGoodFaceListener(GoodFaceListener listener) {
    }

    public void checkLiveness(LivenessType type) {
    }

    /**
     * Without the licensed tracker no face is found in any frame.
     */
    public List<FaceInfo> updateFrame(byte[] frame, int width, int height, int rotation) {
        return new ArrayList<FaceInfo>();
    }

    public void destroy() {
    }
}
