/*
 * An empty holder class with no members or behavior.
 */
package com.tortetor.jokes;

public final class _Notes_for_Updates {
}
