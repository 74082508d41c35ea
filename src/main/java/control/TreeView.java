/*
 * Shows a tree of titled elements as a flat, indented Android list in which branches expand and
 * collapse on tap and leaves report taps to a callback. The callback supplies the root elements
 * when setAdapter is called, and the static createElement helpers build nodes and link them to
 * their parents. TreeAdapter flattens the roots depth first into the visible rows, descending only
 * into expanded branches, and rebuilds that list after each expand, collapse or tag selection.
 * setAdapter must run before setSelectedItemByTag, which uses the adapter it creates.
 */
package control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnero.multisendingsms.R;

import java.util.ArrayList;
import java.util.List;

public class TreeView extends ListView {
	private final int SELECT_TOP = 150;
	private ListTreeCallBack callBack;
	/**
	 * Row index, in the flattened list, of the last selected element met during a rebuild; -1
	 * until one is found.
	 */
	private int selectedPosiont = -1;
	private Context context;
	private TreeAdapter adapter;

	public TreeView(Context context) {
		super(context);
		this.context = context;
		this.setCacheColorHint(Color.parseColor("#000000"));
		this.setVerticalFadingEdgeEnabled(false);
	}

	public TreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setCacheColorHint(Color.parseColor("#000000"));
		this.setVerticalFadingEdgeEnabled(false);
	}

	/**
	 * Unlike the other constructors, this one requires a callback and throws NullPointerException
	 * when it is null.
	 */
	public TreeView(Context context, AttributeSet attrs, ListTreeCallBack c) {
		super(context, attrs);
		this.context = context;
		this.callBack = c;
		if (callBack == null)
			throw new NullPointerException("callback is null");
		this.setCacheColorHint(Color.parseColor("#000000"));
		this.setVerticalFadingEdgeEnabled(false);
	}

	public void setCallBack(ListTreeCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Needs a callback already set, because the root elements come from callBack.createElements().
	 */
	public void setAdapter() {
		adapter = new TreeAdapter(callBack.createElements(), context);
		super.setAdapter(adapter);
	}

	public static ListTreeElement createElement(String title) {
		return new ListTreeElement(title, null);
	}

	public static ListTreeElement createElement(String title, Object tag) {
		return new ListTreeElement(title, tag);
	}

	/**
	 * A null parent yields a root; otherwise addChild appends the node and sets its parent
	 * pointer, which getLevel and ancestor expansion rely on.
	 */
	public static ListTreeElement createElement(String title, Object tag,
			ListTreeElement parent) {
		ListTreeElement e = new ListTreeElement(title, tag);
		if (parent != null)
			parent.addChild(e);
		return e;

	}

	public static ListTreeElement createElement(String title,
			ListTreeElement parent) {
		return createElement(title, null, parent);
	}

	/**
	 * Marks every leaf whose tag matches, expands its ancestors, then rebuilds the rows into a new
	 * list, because createItems only appends.
	 */
	public void setSelectedItemByTag(Object tag) {
		checkedItemByTag(adapter.elements, tag);
		adapter.items = new ArrayList<TreeView.ListTreeElement>();
		adapter.createItems(adapter.elements);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Only leaves are compared and marked; branches are recursed into and keep their own selected
	 * flag, so several matching leaves can all end up selected.
	 */
	private void checkedItemByTag(List<ListTreeElement> es, Object tag) {
		for (ListTreeElement e : es) {
			if (e.hasChildren()) {
				checkedItemByTag(e.getChildren(), tag);
			} else {
				if (callBack.equalByTag(tag, e.getTag())) {
					if (e.parent != null)
						setParentExpend(e.parent);
					e.setSelected(true);
				} else
					e.setSelected(false);
			}
		}
	}

	/**
	 * Expands each ancestor up to the root so that the selected leaf appears among the flattened
	 * rows.
	 */
	private void setParentExpend(ListTreeElement e) {
		e.setExpanded(true);
		if (e.getParent() != null) {
			setParentExpend(e.getParent());
		}
	}

	/**
	 * createElements gives the root list, equalByTag decides tag matches, and elementSelected
	 * receives taps on leaves.
	 */
	public interface ListTreeCallBack {
		public List<ListTreeElement> createElements();

		public boolean equalByTag(Object t1, Object t2);

		public void elementSelected(ListTreeElement e);
	}

	public static class ListTreeElement {
		private String title;
		private Object tag;
		private ListTreeElement parent;
		private boolean expanded = false;
		private boolean selected;
		private int level;
		private List<ListTreeElement> children = new ArrayList<ListTreeElement>();

		protected ListTreeElement(String title, Object tag) {
			this.title = title;
			this.tag = tag;
		}

		public void addChild(ListTreeElement child) {
			children.add(child);
			child.setParent(this);
		}

		public int childCount() {
			return children.size();
		}

		public boolean hasChildren() {
			return children.size() > 0;
		}

		/**
		 * Returns null rather than throwing for an index outside 0 to childCount() - 1.
		 */
		public ListTreeElement getChild(int position) {
			return (position >= 0 && position <= childCount() - 1) ? children
					.get(position) : null;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		/**
		 * Counts the parent chain on each call, with a root at 1: a node whose parent has a root
		 * parent walks two steps and returns 3.
		 */
		public int getLevel() {
			level = 1;
			ListTreeElement parent = this.getParent();
			while (parent != null) {
				parent = parent.getParent();
				level++;
			}
			return level;
		}

		public ListTreeElement getParent() {
			return parent;
		}

		public void setParent(ListTreeElement parent) {
			this.parent = parent;
		}

		public boolean isExpanded() {
			return expanded;
		}

		public void setExpanded(boolean expanded) {
			this.expanded = expanded;
		}

		public Object getTag() {
			return tag;
		}

		public void setTag(Object tag) {
			this.tag = tag;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public List<ListTreeElement> getChildren() {
			return children;
		}

		/**
		 * Unlike addChild, this leaves the parent pointers of the given children unchanged.
		 */
		public void setChildren(List<ListTreeElement> children) {
			this.children = children;
		}
	}

	public class TreeAdapter extends BaseAdapter {
		/**
		 * Root elements from the callback; items holds the rows currently visible.
		 */
		private List<ListTreeElement> elements;
		private Bitmap mIconCollapse;
		private Bitmap mIconExpand;
		private List<ListTreeElement> items;
		private Context context;

		public TreeAdapter(List<ListTreeElement> elements, Context context) {
			this.elements = elements;
			this.context = context;
			mIconCollapse = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.ritem_tree_view);
			mIconExpand = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ditem_tree_view);
			items = new ArrayList<ListTreeElement>();
			createItems(elements);
		}

		/**
		 * The row's tag holds its element. A branch collapses together with all its descendant
		 * branches, or expands only itself, then the rows are rebuilt; a leaf goes to the
		 * callback.
		 */
		private OnClickListener itemOnClick = new OnClickListener() {

			@Override
			public void onClick(View v) {
				ListTreeElement element = (ListTreeElement) v.getTag();
				if (element.hasChildren()) {
					if (element.isExpanded())
						clearExpand(element);
					else
						element.setExpanded(true);
					items = new ArrayList<ListTreeElement>();
					createItems(elements);
					notifyDataSetChanged();
				} else {
					callBack.elementSelected(element);
				}
			};
		};

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, so a background set for a selected row never
			// carries over to another row.
			View view = LayoutInflater.from(context).inflate(
					R.layout.ctrl_item_tree_view, null);
			view.setOnClickListener(itemOnClick);
			view.setTag(items.get(position));
			if (items.get(position).isSelected())
				view.setBackgroundColor(Color.parseColor("#FFFF33"));
			ImageView icon = (ImageView) view
					.findViewById(R.id.img_item_tree_view);
			TextView text = (TextView) view
					.findViewById(R.id.title_item_tree_view);
			int level = items.get(position).getLevel();
			// Indents by level: a level-3 element gets 75 pixels of left padding.
			icon.setPadding(level * 25, 0, 0, 0);
			text.setText(items.get(position).getTitle());
			text.setPadding(0, 10, 0, 10);
			// Collapsed branches get mIconCollapse and expanded ones mIconExpand; leaves keep an
			// invisible icon so their titles line up with branch titles.
			if (items.get(position).hasChildren()
					&& !items.get(position).isExpanded()) {
				icon.setImageBitmap(mIconCollapse);
			} else if (items.get(position).hasChildren()
					&& items.get(position).isExpanded()) {
				icon.setImageBitmap(mIconExpand);
			} else if (!items.get(position).hasChildren()) {
				icon.setImageBitmap(mIconCollapse);
				icon.setVisibility(View.INVISIBLE);
			}
			return view;
		}

		/**
		 * Collapsing every descendant branch means that expanding this element again shows only
		 * its direct children.
		 */
		private void clearExpand(ListTreeElement element) {
			element.setExpanded(false);
			if (element.hasChildren()) {
				for (int j = 0; j < element.childCount(); j++) {
					if (element.getChild(j).hasChildren())
						clearExpand(element.getChild(j));
				}
			} else
				return;
		}

		private void createItems(List<ListTreeElement> elements) {
			for (ListTreeElement e : elements) {
				addItem(e);
			}
		}

		/**
		 * Preorder: the element is added before its children, which are added only when it is
		 * expanded.
		 */
		private void addItem(ListTreeElement element) {
			items.add(element);
			if (element.isSelected())
				selectedPosiont = items.size() - 1;
			if (element.hasChildren() && element.isExpanded()) {
				createItems(element.getChildren());
			}
		}
	}
}
