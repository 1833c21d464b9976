/*
 * Checks how PayResult splits an Alipay result string into resultStatus and memo. It covers a full
 * string, an empty memo, a string without a result part, and input with no fields or null, where
 * both getters give null.
 */
package com.zensatra.sdk.core;

import com.zensatra.sdk.SdkHost;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PayResultTest extends SdkHost {

    @Test
    public void alipayResultStringIsSplitIntoStatusAndMemo() {
        PayResult paid = new PayResult("resultStatus={9000};memo={支付成功};result={\"trade_no\":\"T1\"}");
        assertEquals("9000 支付成功", paid.getResultStatus() + " " + paid.getMemo());
        PayResult cancelled = new PayResult("resultStatus={6001};memo={};result={}");
        // Empty braces give an empty memo, not null, so the joined text ends in a space.
        assertEquals("6001 ", cancelled.getResultStatus() + " " + cancelled.getMemo());
        assertEquals("处理中", new PayResult("resultStatus={8000};memo={处理中}").getMemo());
        PayResult unknown = new PayResult("not a result");
        assertNull(unknown.getResultStatus());
        assertNull(unknown.getMemo());
        assertNull(new PayResult(null).getResultStatus());
    }
}
