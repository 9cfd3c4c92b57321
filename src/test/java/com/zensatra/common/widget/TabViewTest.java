/*
 * Exercises a TabView built with two text tabs and with listeners that append each focus change
 * and item click to seen, so the list's string form shows the exact order of events. The tests
 * cover selection by clicks, adding tabs from other layouts, and a disabled view ignoring input.
 */
package com.zensatra.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabViewTest {

    private final List<String> seen = new ArrayList<>();
    private TabView tabs;

    @Before
    public void twoTabs() {
        tabs = new TabView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        tabs.setView(android.R.layout.simple_list_item_1, android.R.id.text1, 0);
        tabs.addItems(new String[]{"a", "b"});
        tabs.setOnTabFocusChangedListener((t, v, newId, oldId) -> seen.add("focus " + newId + " " + oldId));
        tabs.setOnTabItemClickListener((t, v, index) -> seen.add("click " + index));
    }

    @Test
    public void newTabChangesFocusFocusedTabReportsClick() {
        // The first click moves focus from -1, meaning no tab selected, to 0; the second moves it
        // from 0 to 1; clicking the focused tab again reports a click instead of a focus change.
        tabs.getViewByPosition(0).performClick();
        tabs.getViewByPosition(1).performClick();
        tabs.getViewByPosition(1).performClick();
        assertEquals("[focus 0 -1, focus 1 0, click 1]", seen.toString());
        assertTrue(tabs.getViewByPosition(1).isSelected());
    }

    @Test
    public void itemsWithoutImageFindTheirTextById() {
        // The text is found by the given text id inside the item layout, whether it is passed as a
        // string or as a string resource id.
        tabs.addItem(android.R.layout.simple_list_item_2, android.R.id.text1, "c", 0, 0);
        tabs.addItem(android.R.layout.simple_list_item_2, android.R.id.text1, android.R.string.ok, 0, 0);
        assertEquals("c", ((TextView) tabs.getViewByPosition(2).findViewById(android.R.id.text1)).getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(android.R.string.ok),
                ((TextView) tabs.getViewByPosition(3).findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void disabledTabsIgnoreClicks() {
        tabs.setEnabled(false);
        tabs.getViewByPosition(0).performClick();
        // setSelection is ignored while disabled too: no focus event fires, and the selection
        // stays -1.
        tabs.setSelection(1);
        assertEquals("[]", seen.toString());
        assertEquals(-1, tabs.getSelection());
    }
}
