package dradelia.helper;

import java.math.BigDecimal;

public class DoubleHelper {

    /**
     * Reads a typed number into [0, 1) by moving its decimal point left of its integer digits:
     * 5 gives 0.5, 25 gives 0.25, 1 gives 0.1 and 0.3 stays. Empty or unreadable text gives 0.
     */
    public static double NormalizeZeroToOne(String text) {
        try {
            BigDecimal value = new BigDecimal(text.trim());
            // Counts the digits left of the point. For 25, precision 2 minus scale 0 gives 2. For
            // 0.05, precision 1 minus scale 2 gives -1, so the value is kept as is.
            int integerDigits = value.precision() - value.scale();
            return integerDigits > 0 ? value.movePointLeft(integerDigits).doubleValue() : value.doubleValue();
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    /**
     * True when both values are the same once rounded to that many decimal places.
     */
    public static boolean Equals(double a, double b, int decimals) {
        // With 2 decimals, 0.304 and 0.296 both scale to 30 and compare equal.
        double scale = Math.pow(10, decimals);
        return Math.round(a * scale) == Math.round(b * scale);
    }

    public static double ParseDouble(String text) {
        return Double.parseDouble(text);
    }

}
