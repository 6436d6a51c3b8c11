/*
 * Adds, multiplies and divides doubles through BigDecimal, then returns the decimal result as a
 * double.
 */
package ccpg.android.yyzg.utils;

import java.math.BigDecimal;

/**
 * 金额的精确运算(按十进制计算, 避免 double 的误差)
 */
public class Arith {

    //加
    public static double add(double v1, double v2) {
        // Double.toString keeps the printed decimal, so add(0.1, 0.2) gives 0.3 instead of
        // 0.30000000000000004. NaN or infinite input makes the BigDecimal constructor throw
        // NumberFormatException.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    //乘
    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    //除, scale 为保留的小数位数(四舍五入)
    public static double div(double v1, double v2, int scale) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Throws ArithmeticException when v2 is zero. For example, div(2, 3, 2) rounds 0.666… half
        // up to 0.67.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
