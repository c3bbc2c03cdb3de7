package com.parse;

/** Parse keeps static state between tests in one sandbox: each test starts Parse anew. */
public final class ParseReset {
	/**
	 * Runs after every test through AppTest, whether or not that test started Parse.
	 */
	public static void destroy() {
		try {
			Parse.destroy();
		} catch (RuntimeException e) {
			// not initialized by this test
		}
	}
}
