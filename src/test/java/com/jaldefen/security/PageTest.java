/*
 * Checks that a new Page describes nothing, that setDim(20) makes it report 20, 10 and 1, and that
 * setPage then replaces all three values in order.
 */
package com.jaldefen.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

class PageTest {

	@Test
	void describesThePageOnceItsSizeIsSet() throws Exception {
		IPage page = new Page();
		assertNull(page.getPage());
		page.setDim(20);
		assertEquals(List.of(20, 10, 1), page.getPage());
		page.setPage(50, 4, 3);
		assertEquals(List.of(50, 4, 3), page.getPage());
	}
}
