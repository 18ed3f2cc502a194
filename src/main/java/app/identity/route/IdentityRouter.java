/*
 * Routes an identity check to a camera, fingerprint, password, card-reading or photo activity
 * according to the bits of a decimal mode string taken from the caller's Bundle. Each start method
 * turns the mode into six binary digits with ModeBits and tests particular positions. When those
 * bits are set it stores the callback and launches an activity as a new task; otherwise it answers
 * at once without starting anything.
 */
package app.identity.route;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import app.identity.ApiConfig;
import liveness.controller.LivenessController;

import com.sdk.interaction.interactionidentity.activity.CameraActivity;
import com.sdk.interaction.interactionidentity.activity.FingerprintActivity;
import com.sdk.interaction.interactionidentity.activity.PasswordActivity;
import com.sdk.interaction.interactionidentity.utils.UPLog;
import com.sdk.interaction.interactionidentity.vo.Msg;
import com.unionpay.fasteid.FastEidSDK;
import com.unionpay.fasteid.activity.OCRPhotographActivity;
import com.unionpay.fasteid.activity.ReadCardActivity;
import com.unionpay.fasteid.vo.EquipmentInformation;

public class IdentityRouter {

    /**
     * Shared slot that the start methods overwrite with the caller's callback; the default ignores
     * every call, so anything sent to it before a start method runs is dropped.
     */
    public static Callback callback = new Callback() {
        @Override
        public void onMsgReceived(Msg msg) {

        }

        @Override
        public void onError(String code, String message) {

        }
    };
    public interface Callback{
        void onError(String code,String message);
        void onMsgReceived(Msg msg);
    }
    @TargetApi(Build.VERSION_CODES.M)
    public static void  startFingerprintAuth(Context context, Bundle optParams,Callback cb){
        String mode = optParams.getString("mode");
        // Unlike the password and camera paths, the callback is replaced here even when no
        // activity is launched.
        IdentityRouter.callback = cb;
        String modeBinary = ModeBits.toBinaryPadded(mode);
        // Index 3 is the value 4 bit: mode "4" gives "000100" and opens FingerprintActivity, while
        // a missing mode makes parseInt throw before this point.
        boolean  flagBit3 = ModeBits.isBit3(modeBinary);
        if(flagBit3 ){
            Intent intent = new Intent(context, FingerprintActivity.class);
            // Needed because context may not be an Activity, and starting an activity from one
            // without this flag throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else {
            Msg msg = new Msg();
            msg.setStatus("0000000");
            cb.onMsgReceived(msg);
        }
    }
    public static void startPasswordAuth(Context context, Bundle optParams,Callback cb){
        String mode = optParams.getString("mode");
        String modeBinary = ModeBits.toBinaryPadded(mode);
        boolean flagBit2 = ModeBits.isBit2(modeBinary);
        if(flagBit2){

            IdentityRouter.callback = cb;
            Intent intent = new Intent(context, PasswordActivity.class);
            // Resets the shared liveness limit to 3 on every launch, whatever an earlier run left
            // there.
            LivenessController.maxLivenessCount = 3;
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else {
            Msg msg = new Msg();
            msg.setStatus("0000000");
            cb.onMsgReceived(msg);
        }
    }
    public static void startCameraAuth(Context context, Bundle optParams,Callback cb){
        String mode = optParams.getString("mode");
        int strategy = optParams.getInt("strategy");
        String modeBinary = ModeBits.toBinaryPadded(mode);
        boolean flagBit5 = ModeBits.isBit5(modeBinary);
        boolean flagBit0 = ModeBits.isBit0(modeBinary);
        // Index 0 is the value 32 bit and index 5 the value 1 bit, so modes 1 and 32 both open the
        // camera.
        if(flagBit5 || flagBit0){
            IdentityRouter.callback = cb;
            Intent intent = new Intent(context, CameraActivity.class);
            LivenessController.maxLivenessCount = 3;
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("mode",modeBinary);
            context.startActivity(intent);
        }else {
            // A missing strategy reads as 0 and takes the error branch: mode "2" with no strategy
            // reports 0000025.
            if(4==strategy || 3==strategy){
                Msg msg = new Msg();
                msg.setStatus("0000000");
                cb.onMsgReceived(msg);
            }else{
                cb.onError("0000025","mode必须包含刷脸选项");
            }
        }
    }
    public static void startFastEid(final Context context, Bundle optParams,FastEidSDK.FastEidCallback cb){
        String mode = optParams.getString("mode");
        int strategy = optParams.getInt("strategy");
        String modeBinary = ModeBits.toBinaryPadded(mode);
        Intent intent = new Intent();
        UPLog.w("strategy:"+strategy);
        UPLog.w("binaryMode:"+modeBinary);
        // Bit 4 (value 2) wins over bit 1 (value 16): mode 18 gives "010010" and opens
        // ReadCardActivity.
        if(ModeBits.isBit4(modeBinary)){
            intent.setClass(context, ReadCardActivity.class);
        }else if (ModeBits.isBit1(modeBinary)){
            intent.setClass(context, OCRPhotographActivity.class);
        }else {
            EquipmentInformation equipmentInformation = new EquipmentInformation();
            // With neither bit set, no activity starts and the callback gets the validator's
            // verdict synchronously.
            if(ApiConfig.ModeValidator.validate(strategy,modeBinary)){
                equipmentInformation.setResMsg("");
                cb.onResult("0000",equipmentInformation);
            }else{
                equipmentInformation.setResMsg("mode校验未通过");
                cb.onResult("0000025",equipmentInformation);
            }
            return;
        }
        // The callback reaches the SDK singleton only on the launch path.
        FastEidSDK.getInstance().setEidCallback(cb);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }
}
