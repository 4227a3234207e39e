/*
 * Expects CalculateUtils.jiSu to give two-decimal strings that keep a leading zero below one, as
 * "0.50" for 500, and jiSu2(500) to give "500.50".
 */
package com.telnonix.app;

import static org.junit.Assert.assertEquals;

import com.telnonix.app.utils.CalculateUtils;

import org.junit.Test;

/** CalculateUtils rounding faults. */
public class CalculateRulesTest {

    @Test
    public void calculatorFiguresUnderOneKeepTheirLeadingZero() {
        assertEquals("0.50", CalculateUtils.jiSu(500));
        assertEquals("0.00", CalculateUtils.jiSu(0));
        assertEquals("1.50", CalculateUtils.jiSu(1500));
        assertEquals("500.50", CalculateUtils.jiSu2(500));
    }
}
