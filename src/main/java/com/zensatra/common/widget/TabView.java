/*
 * Tab strip that places inflated item views side by side in one TableRow and tracks which one is
 * selected. Each public addItem variant inflates a layout and hands the view to the private
 * addItem(View), which tags it with its index in the row and wires this class as its click
 * handler; the variant then fills in text and image. A click, or setSelection, reads that index
 * tag. A new index updates m_focusedItem, switches a bound ViewAnimator and notifies the focus
 * listener, while a repeat click on the focused item goes to the item click listener.
 */
package com.zensatra.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.util.Vector;

public class TabView extends TableLayout implements View.OnClickListener {
	private OnTabFocusChangedListener m_tabFocusChangedlistener;
	private OnTabItemClickListener m_tabItemClickedListener;

	/**
	 * Single row that holds every item; a view's child index here is stored as its tag and used as
	 * the tab index.
	 */
	private TableRow m_container;

	/**
	 * Item views in the order they were added; the contains checks in each addItem keep one entry
	 * per view, and setEnabled walks this list.
	 */
	private Vector<View> m_items;

	/**
	 * Index of the selected item, or -1 until the first click or setSelection.
	 */
	private int m_focusedItem;
	// Top Header
	private int m_layoutHeader;
	// the display layout shared by all items
	private int m_itemLayout;
	// the display text view id in item layout
	private int m_textId;
	// the display image view id in item layout
	private int m_imageId;
	// the background color resource id of the container
	private int m_backgroundColor;

	// Bottom Footer
	private int m_layoutFooter;
	/**
	 * Layout used for items between the first and last one in the addItems overloads; only read
	 * when m_layoutHeader is nonzero.
	 */
	private int m_layoutBody;

	/**
	 * When set, its displayed child follows the selected tab index, so its children must be in the
	 * same order as the tabs.
	 */
	private ViewAnimator m_bindingView;

	/**
	 * Tab Item定义：<br>
	 * <SPAN style="COLOR:red">本组件只支持表格布局<br>
	 */
	public TabView(Context context, AttributeSet attrs) {
		// Constructor used for XML inflation; every other constructor chains here, so the row and
		// the item list exist before any add.
		super(context, attrs);
		m_focusedItem = -1;
		m_container = new TableRow(context);
		this.addView(m_container);
		m_items = new Vector<View>();
	}

	public TabView(Context context, AttributeSet attrs, int layout,
			int textId, int imageId, int backgroundColor) {
		this(context, attrs);
		m_itemLayout = layout;
		m_textId = textId;
		m_imageId = imageId;
		this.m_backgroundColor = backgroundColor;
	}

	public TabView(Context context, AttributeSet attrs, int layout,
			int textId, int imageId) {
		// A background of 0 leaves the row background untouched in addItem(View).
		this(context, attrs, layout, textId, imageId, 0);
	}

	public TabView(Context context, AttributeSet attrs, int layout,
			int textId) {
		// An image id of 0 makes addItem(int, int) skip setting the image.
		this(context, attrs, layout, textId, 0);
	}

	/**
	 * 设置显示参数：<br>
	 * 1.显示布局itemLayout <br>
	 * 2.显示布局中的文本控件ID<br>
	 * 3.显示布局中的图片控件ID<br>
	 * 4.显示布局中的背景颜色ID<br>
	 * 
	 * @param layout
	 * @param textId
	 * @param imageId
	 * @param background
	 */
	public void setView(int layout, int textId, int imageId, int background) {
		// Affects only items added afterwards; existing items keep the layout they were inflated
		// from.
		m_itemLayout = layout;
		m_textId = textId;
		m_imageId = imageId;
		m_backgroundColor = background;
	}

	public void setView(int layout, int textId, int imageId) {
		setView(layout, textId, imageId, 0);
	}

	/**
	 * 设置分块显示的Layout:<br>
	 * 1.Header布局<br>
	 * 2.Body布局<br>
	 * 3.Footer布局<br>
	 * 
	 * @param header
	 * @param body
	 * @param footer
	 */
	public void setViewLayouts(int header, int body, int footer) {
		m_layoutHeader = header;
		m_layoutBody = body;
		m_layoutFooter = footer;
	}

	public View getViewByPosition(int position) {
		// Vector.get throws ArrayIndexOutOfBoundsException for a position outside the added items.
		return m_items != null ? m_items.get(position) : null;
	}

	private void addItem(View v) {

		// The tag is the child count before the add, so the first item gets 0 and the second gets
		// 1; onClick relies on this to find the index.
		v.setTag(m_container.getChildCount());
		m_container.addView(v);

		// The colour is a resource id resolved through Resources and is reapplied to the whole row
		// on each add.
		if (this.m_backgroundColor != 0) {
			Resources resource = getResources();
			m_container.setBackgroundColor(resource
					.getColor(m_backgroundColor));
		}

		v.setOnClickListener(this);

		if (!m_items.contains(v)) {
			m_items.add(v);
		}

	}

	/**
	 * 添加新条目
	 * 
	 * @param text
	 */
	public View addItem(String text) {

		View v = null;
		// Returns null without adding anything when no item layout was set through a constructor
		// or setView.
		if (m_itemLayout != 0) {
			v = LayoutInflater.from(getContext()).inflate(m_itemLayout,
					m_container, false);

			addItem(v);

			// With no text id, the text is set only if the inflated root itself is a TextView.
			if (m_textId != 0) {
				((TextView) v.findViewById(m_textId)).setText(text);
			} else if (v instanceof TextView) {
				((TextView) v).setText(text);
			}

			if (!m_items.contains(v)) {
				m_items.add(v);
			}
		}
		return v;
	}

	/**
	 * 添加项目
	 * 
	 * @param textResId
	 */
	public View addItem(int textResId) {

		// Resolves the string resource and reuses the text overload, so the same null return
		// applies.
		return addItem(getContext().getString(textResId));
	}

	/**
	 * 添加项目
	 * 
	 * @param textResId
	 * @param imageResId
	 */
	public View addItem(int textResId, int imageResId) {

		View v = addItem(textResId);
		// The image is set only for a non-null item and a configured image id, and the view with
		// that id must be an ImageView.
		if (v != null && m_imageId != 0) {
			ImageView iv = (ImageView) v.findViewById(m_imageId);
			iv.setImageResource(imageResId);
		}

		if (v != null && !m_items.contains(v)) {
			m_items.add(v);
		}

		return v;
	}

	/**
	 * 批量添加项目
	 * 
	 * @param textIds
	 */
	public void addItems(int[] textIds) {
		// With a header layout set, the first id uses the header layout, the last uses the footer
		// and any in between use the body layout, each with the root view as the TextView.
		// Example: three ids give header, body, footer; two give header and footer; one gives only
		// a header. The array must hold at least one entry here.
		if (m_layoutHeader != 0) {
			addItem(m_layoutHeader, 0, textIds[0]);

			for (int i = 1; i < textIds.length - 1; i++) {
				addItem(m_layoutBody, 0, textIds[i]);
			}
			if (textIds.length > 1) {
				addItem(m_layoutFooter, 0, textIds[textIds.length - 1]);
			}
		} else {
			// Without a header layout, every entry goes through addItem(int), which uses
			// m_itemLayout and m_textId.
			for (int i = 0; i < textIds.length; i++) {
				addItem(textIds[i]);
			}
		}
	}

	/**
	 * 批量添加文本项
	 * 
	 * @param texts
	 */
	public void addItems(String[] texts) {
		// Same header, body and footer split as the int[] overload, with literal strings.
		if (m_layoutHeader != 0) {
			addItem(m_layoutHeader, 0, texts[0]);

			for (int i = 1; i < texts.length - 1; i++) {
				addItem(m_layoutBody, 0, texts[i]);
			}
			if (texts.length > 1) {
				addItem(m_layoutFooter, 0, texts[texts.length - 1]);
			}

		} else {
			for (int i = 0; i < texts.length; i++) {
				addItem(texts[i]);
			}
		}
	}

	/**
	 * 批量添加文字和图标
	 * 
	 * @param textId
	 * @param textResIds
	 * @param imgId
	 * @param imgResIds
	 */
	public void addItems(int textId, int[] textResIds, int imgId,
			int[] imgResIds) {
		// imgResIds is indexed in step with textResIds, so it must be at least as long; the
		// caller's textId and imgId apply to every layout used.
		if (m_layoutHeader != 0) {
			addItem(m_layoutHeader, textId, textResIds[0], imgId, imgResIds[0]);

			for (int i = 1; i < textResIds.length - 1; i++) {
				addItem(m_layoutBody, textId, textResIds[i], imgId, imgResIds[i]);
			}
			if (textResIds.length > 1) {
				addItem(m_layoutFooter, textId, textResIds[textResIds.length - 1], imgId, imgResIds[textResIds.length - 1]);
			}
		} else {
			// Without a header, m_itemLayout is used with the given ids rather than m_textId and
			// m_imageId.
			for (int i = 0; i < textResIds.length; i++) {
				addItem(m_itemLayout, textId, textResIds[i], imgId, imgResIds[i]);
			}
		}
	}

	/**
	 * 批量添加文字和图标
	 * 
	 * @param textId
	 * @param texts
	 * @param imgId
	 * @param imgResIds
	 */
	public void addItems(int textId, String[] texts, int imgId,
			int[] imgResIds) {

		if (m_layoutHeader != 0) {
			addItem(m_layoutHeader, textId, texts[0], imgId, imgResIds[0]);

			for (int i = 1; i < texts.length - 1; i++) {
				addItem(m_layoutBody, textId, texts[i], imgId, imgResIds[i]);
			}
			if (texts.length > 1) {
				addItem(m_layoutFooter, textId, texts[texts.length - 1], imgId, imgResIds[texts.length - 1]);
			}
		} else {
			for (int i = 0; i < texts.length; i++) {
				addItem(m_itemLayout, textId, texts[i], imgId, imgResIds[i]);
			}
		}
	}

	/**
	 * 批量添加文字和图标
	 * 
	 * @param texts
	 * @param imgResIds
	 */
	public void addItems(String[] texts, int[] imgResIds) {

		// Uses m_itemLayout, m_textId and m_imageId for each entry; the header, body and footer
		// layouts play no part here.
		for (int i = 0; i < texts.length; i++) {
			addItem(m_itemLayout, m_textId, texts[i], m_imageId,
					imgResIds[i]);
		}

	}

	/**
	 * 批量添加文字和图标
	 * 
	 * @param textResIds
	 * @param imgResIds
	 */
	public void addItems(int[] textResIds, int[] imgResIds) {

		for (int i = 0; i < textResIds.length; i++) {
			addItem(m_itemLayout, m_textId, textResIds[i], m_imageId,
					imgResIds[i]);
		}
	}

	/**
	 * 添加项
	 * 
	 * @param layout
	 * @param textId
	 * @param textResId
	 */
	public View addItem(int layout, int textId, int textResId) {

		// The layout comes from the caller, not m_itemLayout; the view is placed in the row and
		// tagged before its text is set.
		View v = LayoutInflater.from(getContext()).inflate(layout,
				m_container, false);

		// add new item to container
		addItem(v);

		TextView tv;
		// A textId of 0 means the inflated root must itself be a TextView, or the cast throws
		// ClassCastException.
		if (textId == 0) {
			tv = (TextView) v;
		} else {
			tv = (TextView) v.findViewById(textId);
		}
		// setting text
		tv.setText(textResId);

		if (!m_items.contains(v)) {
			m_items.add(v);
		}

		return v;
	}

	/**
	 * 添加项
	 * 
	 * @param layout
	 * @param textId
	 * @param text
	 */
	public View addItem(int layout, int textId, String text) {

		View v = LayoutInflater.from(getContext()).inflate(layout,
				m_container, false);

		// add new item to container
		addItem(v);

		TextView tv;
		if (textId == 0) {
			tv = (TextView) v;
		} else {
			tv = (TextView) v.findViewById(textId);
		}
		// setting text
		tv.setText(text);

		if (!m_items.contains(v)) {
			m_items.add(v);
		}

		return v;
	}

	/**
	 * 添加元素
	 * 
	 * @param layout
	 * @param textId
	 * @param textResId
	 * @param imgId
	 * @param imgResId
	 */
	public View addItem(int layout, int textId, int textResId, int imgId,
			int imgResId) {

		// inflate layout from xml
		View v = LayoutInflater.from(getContext()).inflate(layout,
				m_container, false);

		// add new item to container
		addItem(v);

		// setting text
		if (textResId != 0) {

			// Reached only for a nonzero textResId, so an item can carry just an image.
			TextView tv;
			// Without a textId the root is used as the TextView.
			if (textId == 0) {
				tv = (TextView) v;
			} else {
				tv = (TextView) v.findViewById(textId);
			}

			tv.setText(textResId);
		}

		// setting image
		if (imgId != 0 && imgResId != 0) {
			// Both the view id and the drawable id must be nonzero for the image to be set.
			ImageView iv = (ImageView) v.findViewById(imgId);
			iv.setImageResource(imgResId);
		}

		if (!m_items.contains(v)) {
			m_items.add(v);
		}

		return v;
	}

	/**
	 * 添加元素
	 * 
	 * @param layout
	 * @param textId
	 * @param text
	 * @param imgId
	 * @param imgResId
	 */
	public View addItem(int layout, int textId, String text, int imgId,
			int imgResId) {

		View v = LayoutInflater.from(getContext()).inflate(layout,
				m_container, false);

		// add new item to container
		addItem(v);

		// setting text
		if (!TextUtils.isEmpty(text)) {

			// Reached only for non-empty text; null or empty text leaves the text view as
			// inflated.
			TextView tv;
			if (textId == 0) {
				tv = (TextView) v;
			} else {
				tv = (TextView) v.findViewById(textId);
			}

			tv.setText(text);
		}

		// setting image
		if (imgId != 0 && imgResId != 0) {
			ImageView iv = (ImageView) v.findViewById(imgId);
			iv.setImageResource(imgResId);
		}

		if (!m_items.contains(v)) {
			m_items.add(v);
		}

		return v;
	}

	public void setOnTabFocusChangedListener(OnTabFocusChangedListener listener) {
		m_tabFocusChangedlistener = listener;
	}

	public void setOnTabItemClickListener(OnTabItemClickListener listener) {
		m_tabItemClickedListener = listener;
	}

	public void bindView(ViewAnimator v) {
		m_bindingView = v;
	}

	/**
	 * Goes through onClick just as a tap would, so listeners fire; selecting the index that is
	 * already focused calls the item click listener instead.
	 */
	public void setSelection(int position) {
		this.onClick(m_container.getChildAt(position));
	}

	public int getSelection() {
		return m_focusedItem;
	}

	private void changeFocus(View focusedView) {

		// Marks only the clicked child selected and clears every other one.
		int len = m_container.getChildCount();
		for (int i = 0; i < len; i++) {
			View v = m_container.getChildAt(i);
			v.setSelected(v == focusedView);
		}
	}

	@Override
	public void onClick(View v) {

		// Checked first, so neither the selection state nor any listener changes while the strip
		// is disabled.
		if (!isEnabled())
			return;

		changeFocus(v);

		Object tag = v.getTag();
		// A view without an Integer tag still had its selected state updated above but triggers no
		// listener. Example: with focus 0, a click on the item tagged 2 sets m_focusedItem to 2
		// and calls notifyTabFocusChanged(v, 2, 0).
		if (tag != null && tag instanceof Integer) {
			int focus = (Integer) tag;
			if (m_focusedItem != focus) {
				int oldFocus = m_focusedItem;
				m_focusedItem = focus;

				// changed
				notifyTabFocusChanged(v, focus, oldFocus);

			} else if (m_tabItemClickedListener != null) {

				// no changed
				m_tabItemClickedListener.onTabItemClicked(this, v, focus);
			}
		}
	}

	private void notifyTabFocusChanged(View v, int newFocus, int oldFocus) {
		// The animator switches before the listener runs, so the listener already sees the new
		// page shown.
		if (m_bindingView != null) {
			m_bindingView.setDisplayedChild(newFocus);
		}

		if (m_tabFocusChangedlistener != null) {
			m_tabFocusChangedlistener.onTabFocusChanged(this, v, newFocus,
					oldFocus);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		// Removing the click listener on disable and restoring this class on enable keeps disabled
		// items from reaching onClick.
		int len = m_items.size();
		for (int i = 0; i < len; i++) {
			View v = m_items.get(i);
			v.setEnabled(enabled);

			v.setOnClickListener(enabled ? this : null);
		}
	}

	/**
	 * newId and oldId are item indices; oldId is -1 on the first selection.
	 */
	public interface OnTabFocusChangedListener {
		void onTabFocusChanged(TabView tabView, View v, int newId, int oldId);
	}

	/**
	 * Called only when the item that already has focus is clicked again.
	 */
	public interface OnTabItemClickListener {
		void onTabItemClicked(TabView tabView, View v, int index);
	}
}
