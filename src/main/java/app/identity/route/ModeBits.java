/*
 * Reads a decimal mode as six binary digits and tests, compares or merges them. toBinaryPadded
 * produces the string every other method indexes, and isBitN checks the character at index N, so
 * index 0 is the most significant digit (value 32) and index 5 the least (value 1).
 */
package app.identity.route;

import com.sdk.interaction.interactionidentity.utils.UPLog;

import java.text.NumberFormat;
import java.util.Locale;

public class ModeBits {
    /**
     * Each check needs a string of at least six characters, as toBinaryPadded returns; a shorter
     * one throws StringIndexOutOfBoundsException.
     */
    public static boolean isBit5(String binaryMode){
        return binaryMode.substring(5,6).equals("1");
    }

    public static boolean isBit4(String binaryMode){
        return binaryMode.substring(4,5).equals("1");
    }

    public static boolean isBit3(String binaryMode){
        return binaryMode.substring(3,4).equals("1");
    }

    public static boolean isBit2(String binaryMode){
        return binaryMode.substring(2,3).equals("1");
    }

    public static boolean isBit1(String binaryMode){
        return binaryMode.substring(1,2).equals("1");
    }

    public static boolean isBit0(String binaryMode){
        return binaryMode.substring(0,1).equals("1");
    }

    /**
     * The binary digits are read back as a decimal number so NumberFormat can zero-pad them: 5
     * becomes "101", then 101, then "000101" (ASCII digits whatever the device locale). Modes of 1024 or more overflow int at that step and
     * throw, and negative modes throw too.
     */
    public static String toBinaryPadded( String mode) {
        String modeBinary = Integer.toBinaryString(Integer.parseInt(mode));
        NumberFormat binaryFormat = NumberFormat.getInstance(Locale.US);
        binaryFormat.setMinimumIntegerDigits(6);
        // Keeps only the six lowest digits, so modes 64 to 1023 lose their high bits: 64 gives
        // 1000000 and formats as "000000".
        binaryFormat.setMaximumIntegerDigits(6);
        binaryFormat.setGroupingUsed(false);
        modeBinary = binaryFormat.format(Integer.valueOf(modeBinary));
        return modeBinary;
    }

    public static boolean isModeMatch(String usrMode,String sendMode){
        String usrModeBin = toBinaryPadded(usrMode);
        String sendModeBin = toBinaryPadded(sendMode);
        UPLog.w("usrModeBin:"+usrModeBin);
        UPLog.w("sendModeBin:"+sendModeBin);
        // Only a password or fingerprint demand that the user side lacks causes a mismatch: user
        // "0" against send "8" ("001000") returns false, while extra user bits never do.
        if(!ModeBits.isBit2(usrModeBin) && ModeBits.isBit2(sendModeBin)){ // 不接受密码，但是发送消息的时候要求得有
            return false;
        }
        if(!ModeBits.isBit3(usrModeBin) && ModeBits.isBit3(sendModeBin)){ // 不接受指纹，但是发送消息的时候要求得有
            return false;
        }
        return true;
    }

    // 合并两个mode：多数位取并集；bit1与bit4在发送方只有其一时以发送方为准，否则取用户方
    public static String combineModes(String usrMode,String sendMode){
        String usrModeBin = toBinaryPadded(usrMode);
        String sendModeBin = toBinaryPadded(sendMode);
        StringBuilder unionMode = new StringBuilder();
        if(ModeBits.isBit0(sendModeBin) || ModeBits.isBit0(usrModeBin)){
            unionMode.append("1");
        }else {
            unionMode.append("0");
        }
        // Example: user 2 ("000010") and send 16 ("010000") give bit1 = 1 here and bit4 = 0 below,
        // so the user's bit4 is dropped and the result is 16.
        if(ModeBits.isBit1(sendModeBin) && !ModeBits.isBit4(sendModeBin)
                ){
            unionMode.append("1");
        }else if(!ModeBits.isBit1(sendModeBin) && ModeBits.isBit4(sendModeBin)){
            unionMode.append("0");
        }else{
            unionMode.append(ModeBits.isBit1(usrModeBin)?"1":"0");
        }
        if(ModeBits.isBit2(sendModeBin)||ModeBits.isBit2(usrModeBin)){
            unionMode.append("1");
        }else {
            unionMode.append("0");
        }
        if(ModeBits.isBit3(sendModeBin) || ModeBits.isBit3(usrModeBin)){
            unionMode.append("1");
        }else {
            unionMode.append("0");
        }
        if(ModeBits.isBit4(sendModeBin) && !ModeBits.isBit1(sendModeBin)){
            unionMode.append("1");
        }else if(!ModeBits.isBit4(sendModeBin) && ModeBits.isBit1(sendModeBin)) {
            unionMode.append("0");
        }else{
            unionMode.append(ModeBits.isBit4(usrModeBin)?"1":"0");
        }
        if(ModeBits.isBit5(sendModeBin) || ModeBits.isBit5(usrModeBin)){
            unionMode.append("1");
        }else {
            unionMode.append("0");
        }
        // Parses the six digits as base 2 and returns the decimal string, so the result can be fed
        // back into toBinaryPadded.
        return Integer.valueOf(unionMode.toString(), 2).toString();

    }
}
