/*
 * Represents a width:height ratio reduced to lowest terms, with one shared instance per reduced
 * pair handed out by of from a two-level cache. Instances order by numeric value and hash by a
 * rotated numerator. They travel through a Parcel as their two ints, and reading rebuilds them
 * through of, so the cached instance comes back.
 */
package com.pelmeria.camera;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SparseArrayCompat;

/* 摄像头宽高比 宽 ：高
 */

public class AspectRatio implements Parcelable, Comparable {

    /**
     * 分子
     */
    private final int numerator;

    /**
     * 分母
     */
    private final int denominator;

    /**
     * Keyed by reduced numerator, then by reduced denominator; entries are never removed.
     */
    private static final SparseArrayCompat<SparseArrayCompat<AspectRatio>> ratioCache = new SparseArrayCompat<>(16);

    /**
     * 将给定的x，y值转换为视频的宽高比
     */
    public static AspectRatio of(int x, int y) {
        //最大公约数
        int gcd = gcd(x, y);
        // Reducing first makes 1920x1080 and 16x9 share one key: gcd is 120, giving 16 and 9, so
        // equal ratios return the same object.
        x = x / gcd;
        y = y / gcd;
        SparseArrayCompat<AspectRatio> arrayForX = ratioCache.get(x);
        AspectRatio ratio;
        if (arrayForX == null) {
            ratio = new AspectRatio(x, y);
            arrayForX = new SparseArrayCompat<>();
            arrayForX.put(y, ratio);
            ratioCache.put(x, arrayForX);
        } else {
            ratio = arrayForX.get(y);
            if (ratio == null) {
                ratio = new AspectRatio(x, y);
                arrayForX.put(y, ratio);
            }
        }
        return ratio;
    }

    /**
     * 使用给定的x及y构造实例
     */
    private AspectRatio(int x, int y) {

        numerator = x;
        denominator = y;
    }

    /**
     * @return {@code true} if {@code obj} is an {@link AspectRatio} representing the same
     * aspect ratio (the result of {@link #getValue()}) as this instance.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (this == obj) {
            return true;
        } else if (obj instanceof AspectRatio) {
            AspectRatio another = (AspectRatio) obj;
            return numerator == another.numerator && denominator == another.denominator;
        }
        return false;
    }

    @Override
    public String toString() {
        return numerator + ":" + denominator;
    }

    public float getValue() {
        return (float) numerator / denominator;
    }

    /**
     * Swaps the numerator's 16-bit halves and xors in the denominator: 16:9 gives (16 << 16) ^ 9 =
     * 1048585.
     */
    @Override
    public int hashCode() {
        // assuming most sizes are <2^16, doing a rotate will give us perfect hashing
        return denominator ^ ((numerator << (Integer.SIZE / 2)) | (numerator >>> (Integer.SIZE / 2)));
    }

    /**
     * 比较两个AspectRatios
     */
    public int compareRatio(AspectRatio another) {
        // Equal ratios give 0; otherwise the sign comes from the float values, so 16:9 (about
        // 1.78) against 4:3 (about 1.33) gives 1.
        if (equals(another)) {
            return 0;
        } else if ((getValue() -another.getValue() )> 0) {
            return 1;
        }
        return -1;
    }

    /**
     * Euclid's algorithm: gcd(1920, 1080) steps through (1080, 840), (840, 240), (240, 120), (120,
     * 0) and returns 120.
     */
    private static int gcd(int a, int b) {
        while (b != 0) {
            int c = b;
            b = a % b;
            a = c;
        }
        return a;
    }
    @Override
    public int compareTo(Object o) {
        return compareRatio((AspectRatio) o);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // Numerator goes first; readFromParcel reads the two ints back in the same order.
        out.writeInt(numerator);
        out.writeInt(denominator);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AspectRatio> CREATOR
            = new Parcelable.Creator<AspectRatio>() {

        @Override
        public AspectRatio createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        public AspectRatio readFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first int read becomes the numerator.
            return AspectRatio.of(in.readInt(), in.readInt());
        }


        @Override
        public AspectRatio[] newArray(int size) {
            return newRatioArray(size);
        }

        public AspectRatio[] newRatioArray(int size) {
            return new AspectRatio[size];
        }
    };
}
