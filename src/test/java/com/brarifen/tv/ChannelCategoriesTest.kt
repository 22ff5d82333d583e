/*
 * Unit tests of ChannelCategories: groups are semicolon-separated and matched ignoring case and
 * spaces, a blank id matches all, unknown entries are dropped and a group with none known counts
 * as Undefined, and descriptions join only the first two names with a bullet.
 */
package com.brarifen.tv

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ChannelCategoriesTest {
    @Test
    fun groupsMatchIgnoringCaseAndSpaces() {
        assertTrue(ChannelCategories.matches(" news ;KIDS", "Kids"))
        assertFalse(ChannelCategories.matches("News", "Kids"))
        assertTrue(ChannelCategories.matches("anything", ""))
    }

    @Test
    fun unknownEntriesAreDroppedAndNoneLeftIsUndefined() {
        assertEquals(setOf("News"), ChannelCategories.ids("Foo;news"))
        assertTrue(ChannelCategories.matches("Foo;Bar", "Undefined"))
        assertEquals("Uncategorized", ChannelCategories.description("", true))
    }

    @Test
    fun descriptionNamesOnlyTheFirstTwo() {
        assertEquals("Sports • News", ChannelCategories.description("Sports;News;Kids", true))
        assertEquals("ترفيه • مسلسلات", ChannelCategories.description("Entertainment;Series;Family", false))
    }
}
