/*
 * Checks that PayResult.parseResult finds the resultStatus value whether it leads the string or
 * follows memo. The status stays null when the key is absent or the input is null.
 */
package cn.pritenia.Meiye.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PayResultTest {

    @Test
    public void readsTheStatusWhereverItStands() {
        assertEquals("9000", status("resultStatus={9000};memo={};result={partner=\"1\"&success=\"true\"}"));
        assertEquals("6001", status("memo={用户取消};resultStatus={6001};result={}"));
        assertNull(status("memo={}"));
        assertNull(status(null));
    }

    private static String status(String raw) {
        PayResult result = new PayResult(raw);
        result.parseResult();
        return result.getResultStatus();
    }
}
