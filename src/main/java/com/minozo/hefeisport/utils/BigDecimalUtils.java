package com.minozo.hefeisport.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 描述: BigDecimal数据处理工具类
 *
 */
public class BigDecimalUtils {

    /**
     * These shared DecimalFormat instances are not thread-safe, so use them from one thread at a
     * time. They round HALF_EVEN, e.g. 2.345 and 2.335 both become "2.34". Output uses a dot as
     * the decimal separator whatever the default locale, so new BigDecimal can parse it.
     */
    public static DecimalFormat format1 = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ROOT));
    public static DecimalFormat doubleFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
    public static DecimalFormat threeFormat = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT));
    public static DecimalFormat intFormat = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ROOT));
    public static DecimalFormat sixFormat = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.ROOT));

    /**
     * 相加
     *
     * @param obj1      obj1
     * @param obj2      obj2
     * @param isFormate isFormate
     * @return ret
     */
    public static BigDecimal add(BigDecimal obj1, BigDecimal obj2, boolean isFormate) {
        // With isFormate the exact sum is rounded to two decimals half-even, e.g. 1.234 + 1.001 =
        // 2.235 gives 2.24. Without it the sum keeps the larger input scale.
        if (isFormate) {
            return new BigDecimal(doubleFormat.format(obj1.add(obj2)));
        } else {
            return obj1.add(obj2);
        }

    }

    /**
     * 相减
     *
     * @param obj1      obj1
     * @param obj2      obj2
     * @param isFormate isFormate
     * @return ret
     */
    public static BigDecimal sub(BigDecimal obj1, BigDecimal obj2, boolean isFormate) {
        if (isFormate) {
            return new BigDecimal(doubleFormat.format(obj1.subtract(obj2)));
        } else {
            return obj1.subtract(obj2);
        }

    }

    /**
     * 相乘
     *
     * @param obj1      obj1
     * @param obj2      obj2
     * @param isFormate isFormate
     * @return ret
     */
    public static BigDecimal mul(BigDecimal obj1, BigDecimal obj2, boolean isFormate) {
        // The raw product's scale is the sum of the input scales. For 1.25 × 1.3 that is 1.625
        // unformatted and 1.62 formatted, because half-even rounds toward the even digit.
        if (isFormate) {
            return new BigDecimal(doubleFormat.format(obj1.multiply(obj2)));
        } else {
            return obj1.multiply(obj2);
        }
    }

    /**
     * 相乘保留小数3位
     *
     * @param obj1      obj1
     * @param obj2      obj2
     * @param isFormate isFormate
     * @return ret
     */
    public static BigDecimal mulThree(BigDecimal obj1, BigDecimal obj2, boolean isFormate) {
        // Same as mul, but rounded to three decimals with threeFormat.
        if (isFormate) {
            return new BigDecimal(threeFormat.format(obj1.multiply(obj2)));
        } else {
            return obj1.multiply(obj2);
        }
    }

    /**
     * format object
     *
     * @param obj obj
     * @return ret
     */
    public static BigDecimal formatDouble(BigDecimal obj, boolean isFormate) {
        // Returns null when formatting or parsing throws, e.g. for a null obj. The String
        // overloads below then fail on toString.
        if (isFormate) {
            BigDecimal b = null;
            try {
                b = new BigDecimal(doubleFormat.format(obj));
            } catch (Exception e) {

            }

            return b;
        } else {
            return obj;
        }

    }

    /**
     * format object
     *
     * @param obj obj
     * @return ret
     */
    public static String formatDouble(BigDecimal obj) {
        // The result always shows two decimals, e.g. 3 gives "3.00".
        return formatDouble(obj, true).toString();
    }


    /**
     * The float is widened to double and keeps its exact binary value. 0.1f becomes
     * 0.100000001490116…, which still rounds to "0.10".
     */
    public static String formatDouble(float obj) {
        return formatDouble(new BigDecimal(obj), true).toString();
    }


    /**
     * A non-numeric string throws NumberFormatException in the BigDecimal constructor, before the
     * try/catch is reached.
     */
    public static String formatDouble(String obj) {
        return formatDouble(new BigDecimal(obj), true).toString();
    }

    /**
     * format object
     *
     * @param obj obj
     * @return ret
     */
    public static String formatDouble(double obj) {
        // new BigDecimal(double) keeps the binary value. 2.675 is stored just below 2.675, so it
        // gives "2.67".
        return formatDouble(new BigDecimal(obj), true).toString();
    }

    /**
     * format object
     *
     * @param obj obj
     * @return ret
     */
    public static BigDecimal formatThree(BigDecimal obj, boolean isFormate) {
        if (isFormate) {
            BigDecimal b = null;
            try {
                b = new BigDecimal(threeFormat.format(obj));
            } catch (Exception e) {

            }

            return b;
        } else {
            return obj;
        }
    }

    /**
     * format object
     *
     * @param obj obj
     * @return ret
     */
    public static String formatThree(BigDecimal obj) {
        return formatThree(obj, true).toString();
    }

    public static String formatThree(float obj) {
        return formatThree(new BigDecimal(obj), true).toString();
    }

    public static String formatThree(String obj) {
        return formatThree(new BigDecimal(obj), true).toString();
    }

    /**
     * format object
     *
     * @param obj obj
     * @return ret
     */
    public static String formatThree(double obj) {
        return formatThree(new BigDecimal(obj), true).toString();
    }

    /**
     * The three-decimal result is turned back into the nearest float, which may not hold those
     * decimals exactly.
     */
    public static float forThree(float obj) {

        return formatThree(new BigDecimal(obj), true).floatValue();
    }

    /**
     * format object
     *
     * @param obj obj
     * @return ret
     */
    public static BigDecimal formatSix(BigDecimal obj, boolean isFormate) {
        if (isFormate) {
            // Unlike formatDouble and formatThree, a failure here propagates to the caller.
            return new BigDecimal(sixFormat.format(obj));
        } else {
            return obj;
        }
    }

    /**
     * format object
     *
     * @param obj obj
     * @return ret
     */
    public static double formatSix(double obj) {
        return formatSix(new BigDecimal(obj), true).doubleValue();
    }


    /**
     * format object
     *
     * @param obj obj
     * @return ret
     */
    public static BigDecimal format1(BigDecimal obj) {
        return new BigDecimal(format1.format(obj));
    }


    /**
     * format object
     *
     * @param obj obj
     * @return ret
     */
    public static BigDecimal format1(double obj) {
        return format1(new BigDecimal(obj));
    }

    /**
     * format object
     *
     * @param obj obj
     * @return ret
     */
    public static BigDecimal formatInt(BigDecimal obj) {
        // Drops the fraction half-even: 2.5 gives 2 and 3.5 gives 4.
        return new BigDecimal(intFormat.format(obj));
    }

    /**
     * 除法运算
     *
     * @param obj1 obj1
     * @param obj2 obj2
     * @return ret
     */
    public static BigDecimal div(BigDecimal obj1, BigDecimal obj2, boolean isFormate) {

        // An explicit scale keeps non-terminating quotients such as 1/3 from throwing; they become
        // 0.33, or 0.33333 without isFormate. A zero divisor throws ArithmeticException. This
        // rounds HALF_UP, unlike the format methods.
        if (isFormate) {
            return obj1.divide(obj2, 2, BigDecimal.ROUND_HALF_UP);
        } else {
            return obj1.divide(obj2, 5, BigDecimal.ROUND_HALF_UP);
        }
    }

    /**
     * 除法运算(保留3位小数)
     *
     * @param obj1 obj1
     * @param obj2 obj2
     * @return ret
     */
    public static BigDecimal divThirdFormat(BigDecimal obj1, BigDecimal obj2, boolean isFormate) {

        if (isFormate) {
            return obj1.divide(obj2, 3, BigDecimal.ROUND_HALF_UP);
        } else {
            return obj1.divide(obj2, 5, BigDecimal.ROUND_HALF_UP);
        }
    }

    /**
     * @param obj1      obj1
     * @param isFormate isFormate
     * @return ret
     */
    public static BigDecimal abs(BigDecimal obj1, boolean isFormate) {
        if (isFormate) {
            return new BigDecimal(doubleFormat.format(obj1.abs()));
        } else {
            return obj1.abs();

        }
    }

    /**
     * @param obj1 obj1
     * @param obj2 obj2
     * @return ret
     */
    public static boolean compare(BigDecimal obj1, BigDecimal obj2) {

        // True only when obj1 is numerically greater; scale is ignored, so 2.0 vs 2.00 gives
        // false.
        return obj1.compareTo(obj2) == 1 ? true : false;
    }

    public static BigDecimal formatValue(double value, int newScale, RoundingMode mode) {
        // Rounds the exact binary value of the double, so 2.675 at scale 2 HALF_UP gives 2.67.
        return new BigDecimal(value).setScale(newScale, mode);
    }

    public static BigDecimal[] remainder(BigDecimal obj1, BigDecimal obj2) {
        // Returns {integer quotient, remainder}; e.g. 7.5 and 2 give quotient 3 and remainder 1.5.
        return obj1.divideAndRemainder(obj2);
    }

    public static BigDecimal isNull(BigDecimal obj) {
        if (obj == null) {
            return new BigDecimal(0);
        }

        return obj;
    }

    public static String setViewDecimalFormat(Object value) {
        if (value == null) return "0";
        if (value instanceof String) {
            String str = (String) value;
            if (TextUtils.isEmpty(str) || "null".equals(str))
                return "0";
            // Only the part before the last dot gets grouping, and the fraction is appended
            // unchanged: "1234567.891" gives "1,234,567.891". That part must parse as an int, so
            // ".5" or values beyond int range throw NumberFormatException. The sign is kept apart,
            // so "-0.5" stays negative.
            if (str.contains(".")) {
                int index = str.lastIndexOf(".");
                String beforeStr = str.substring(0, index);
                String afterStr = str.substring(index, str.length());
                String sign = beforeStr.startsWith("-") ? "-" : "";
                return sign + setDecimalFormat(Math.abs(Integer.valueOf(beforeStr))) + afterStr;
            } else {
                return setDecimalFormat(Integer.valueOf(str));
            }
        }else if(value instanceof Integer){
            return setDecimalFormat((Integer) value);
        }

        // Any other type, e.g. Long or Double, yields "0".
        return "0";
    }

    /**
     * 每三位数字加逗号隔开
     * @param source
     * @return
     */
    public static String setDecimalFormat(final int source) {
        // Uses the default locale's grouping separator, e.g. 1234567 gives "1,234,567" where that
        // is a comma.
        String style = "#,###";
        DecimalFormat format = new DecimalFormat(style);
        return format.format(source);
    }

}
