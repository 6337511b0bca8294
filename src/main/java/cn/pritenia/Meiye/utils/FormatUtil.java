/*
 * Validates entered email, password and mobile strings with regular expressions, and formats money
 * for display as a currency symbol plus a two-decimal amount built by formartBigDecimal.
 */
package cn.pritenia.Meiye.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 格式化工具类
 */
public class FormatUtil {
    public static boolean isEmail(String Email) {
        Pattern pattern = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
        Matcher mc = pattern.matcher(Email);
        return mc.find();
    }

    public static boolean isPassword(String password) {
        // Length 6 to 20 is checked first, so the regex's * cannot admit an empty string; the
        // regex then allows only letters, digits, @, dot, underscore and hyphen.
        if (!(password.length() >= 6 && password.length() <= 20)) {
            return false;
        }

        Pattern pattern = Pattern.compile("^[@A-Z0-9\\._-]*$", Pattern.CASE_INSENSITIVE);
        Matcher mc = pattern.matcher(password);
        return mc.find();
    }

    public static boolean isMobile(String mobile) {
        if (!mobile.startsWith("1")) {
            return false;
        }

        Pattern pattern = Pattern.compile("^\\d{11}$", Pattern.CASE_INSENSITIVE);
        Matcher mc = pattern.matcher(mobile);
        return mc.find();
    }

    /**
     * 保留两位小数, 数值round
     */
    public static String formartBigDecimal(double amount) {
        String ret = "";
        try {
            ret = String.format("%.2f", amount);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ret;
    }

    public static String formartCurrencyCodeAndAmount(String currencyCode, BigDecimal amount) {
        String ret;
        Currency currency;
        if (TextUtils.isEmpty(currencyCode)) {
            currency = Currency.getInstance(Locale.CHINA);
        } else {
            currency = Currency.getInstance(currencyCode);
        }

        // The amount is in hundredths, so 12345 becomes 123.45 and then "123.45" after the symbol;
        // an empty code falls back to the China locale's currency.
        ret = currency.getSymbol() + formartBigDecimal(amount.divide(new BigDecimal(100)).doubleValue());

        return ret;
    }
}
