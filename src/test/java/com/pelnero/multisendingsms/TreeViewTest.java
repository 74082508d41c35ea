/*
 * Builds a two-level tree of customer groups in a plain activity and checks what TreeView shows.
 * Clicking a group row toggles its children among the visible rows. setSelectedItemByTag opens the
 * path to the tagged element and marks it selected. Only the final leaf click reaches
 * elementSelected; the earlier group clicks leave the list empty.
 */
package com.pelnero.multisendingsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import control.TreeView;
import control.TreeView.ListTreeElement;

public class TreeViewTest extends AppTestCase {

	@Test
	public void expandsCollapsesSelectsByTagAndReportsLeafClicks() throws Exception {
		final ListTreeElement customers = TreeView.createElement("客户", "g1");
		ListTreeElement vip = TreeView.createElement("VIP客户", "g11", customers);
		TreeView.createElement("张三", "p1", vip);
		ListTreeElement others = TreeView.createElement("普通客户", "g12", customers);
		ListTreeElement lisi = TreeView.createElement("李四", "p2", others);
		final List<ListTreeElement> clicked = new ArrayList<ListTreeElement>();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TreeView tree = new TreeView(activity, null, new TreeView.ListTreeCallBack() {
			public List<ListTreeElement> createElements() {
				return Collections.singletonList(customers);
			}

			public boolean equalByTag(Object t1, Object t2) {
				// Tags are compared with equals, so a String tag such as p2 matches by value.
				return t1.equals(t2);
			}

			public void elementSelected(ListTreeElement e) {
				clicked.add(e);
			}
		});
		tree.setAdapter();
		activity.setContentView(tree);
		assertEquals(1, tree.getCount());

		row(tree, 0).performClick();
		// Opening 客户 shows its two groups, 1 + 2 = 3 rows; opening VIP客户 then adds 张三 as row 2,
		// making 4.
		assertEquals(3, tree.getCount());
		row(tree, 1).performClick();
		assertEquals(4, tree.getCount());
		assertEquals("张三", text(row(tree, 2), R.id.title_item_tree_view));
		row(tree, 0).performClick();
		assertEquals(1, tree.getCount());
		// Reopening the root shows only its direct children, so VIP客户's open state is not kept
		// across the collapse.
		row(tree, 0).performClick();
		assertEquals(3, tree.getCount());

		tree.setSelectedItemByTag("p2");
		// Selecting p2 opens 普通客户, which puts 李四 at row 3 of 4.
		assertEquals(4, tree.getCount());
		assertTrue(lisi.isSelected());
		row(tree, 3).performClick();
		assertEquals(Collections.singletonList(lisi), clicked);
	}
}
