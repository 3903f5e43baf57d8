/*
 * Checks that an OrderInfo built with every one of its sixteen arguments counts as complete and
 * returns its amount as text, while a null currency or an empty extra-data string alone makes it
 * incomplete.
 */
package com.welnemex.sdk.frame.info;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Currency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderInfoTest {

    /**
     * Every other argument is a fixed non-empty value, so each case changes only the currency or
     * the extra data.
     */
    private static OrderInfo order(Currency currency, String extData) {
        return new OrderInfo(6.0, currency, "game", "s1", "server", "r1", "role", 3, "g1", "gem",
                "60 gems", "p1", "gem", "inapp", "cp1", extData);
    }

    @Test
    public void orderIsCompleteOnlyWithEveryField() {
        assertFalse(order(Currency.getInstance("USD"), "x").isIncomplete());
        assertEquals("6.0", order(Currency.getInstance("USD"), "x").getAmount());
        assertTrue(order(null, "x").isIncomplete());
        assertTrue(order(Currency.getInstance("USD"), "").isIncomplete());
    }
}
