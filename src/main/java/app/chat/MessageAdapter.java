/*
 * Feeds paged chat messages to a RecyclerView and adds multi-select on top of them. Rows are
 * diffed by message id and content, then typed, created and bound through MessageViewFactory. A
 * SelectionTracker shared with that factory keeps the selected ids across binds and saved state. A
 * row click toggles selection while tracking is on and otherwise reaches the action listener. Copy
 * and lookup methods scan the current paging snapshot, so they only see loaded messages.
 */
package app.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import chat.model.ChatMessage;

import androidx.paging.PagingDataAdapter;

public class MessageAdapter extends PagingDataAdapter<ChatMessage, BaseViewHolder<?>> {

	public interface OnActionListener {
		void onAction (View view, ChatMessage item);
	}

	private final MessageViewFactory viewHolderFactory;
	/**
	 * Listeners keyed by view id; every bind wires each id found in a message row to its listener.
	 */
	private final SparseArray<OnActionListener> actionViews = new SparseArray<>();
	private OnActionListener actionListener;
	private final SelectionTracker selectionTracker = new SelectionTracker();

	public MessageAdapter (String ownerUserId, ChatOptions options, Bundle inState) {
		// DiffUtil treats the same message id as the same row, and equal content then decides
		// whether that row is rebound.
		super(new DiffUtil.ItemCallback<>() {
			@Override
			public boolean areContentsTheSame (ChatMessage oldItem, ChatMessage newItem) {
				return newItem.hasSameContent(oldItem);
			}

			@Override
			public boolean areItemsTheSame (ChatMessage oldItem, ChatMessage newItem) {
				return oldItem.getMessageId().equals(newItem.getMessageId());
			}
		});

		this.viewHolderFactory = new MessageViewFactory(ownerUserId, selectionTracker);
		// Restoring brings back the selected ids and turns tracking on when any exist, before any
		// row is bound.
		if (inState != null) {
			selectionTracker.restoreState(inState);
		}
	}

	private void copyToClipboard (final Context context, final String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text doubles as the clip label.
		ClipData clip = ClipData.newPlainText(text, text);
		clipboard.setPrimaryClip(clip);
	}

	private View.OnClickListener createClickListener (ChatMessage item) {
		return view -> onItemClicked(item, view);
	}

	private void onItemClicked (ChatMessage item, View view) {
		if (selectionTracker.isTracking()) {
			selectionTracker.toggleSelection(item.getMessageId());
			// Only this row is redrawn so its selected look follows the toggle; the position comes
			// from a scan of the loaded snapshot.
			notifyItemChanged(findPositionByKey(item.getMessageId()));
		}
		else {
			onItemPressed(item);
			notifyActionListener(view, item);
		}
	}

	private void onItemPressed (ChatMessage item) {

	}

	private void notifyActionListener (View actionView, ChatMessage item) {
		if (actionListener != null) {
			actionListener.onAction(actionView, item);
		}
	}

	/**
	 * With sorted true the list is reversed from adapter order. With no message selected, an
	 * empty text is copied.
	 */
	public int copyMessages (Context context, boolean sorted) {
		StringBuilder stringBuilder = new StringBuilder();
		ArrayList<ChatMessage> selectedMessages = getSelectedMessages();

		if (sorted) {
			Collections.reverse(selectedMessages);
		}

		for (ChatMessage selectedMessage : selectedMessages) {
			stringBuilder.append(selectedMessage.toString());
			stringBuilder.append("\n\n");
		}

		// Each message is followed by a blank line and the last separator is cut, so messages A
		// and B give A, a blank line, then B.
		if (stringBuilder.length() > 0) {
			stringBuilder.replace(stringBuilder.length() - 2, stringBuilder.length(), "");
		}
		copyToClipboard(context, stringBuilder.toString());
		// Returns how many messages were copied; date separators are never counted.
		return selectedMessages.size();
	}

	public void refreshSelectedItems () {
		// The live key collection is taken before clearing, and clearSelection swaps in a new list
		// instead of emptying this one, so these keys still name the rows to redraw.
		var selectedKeys = selectionTracker.getSelectedKeys();
		var messages = snapshot().getItems();
		selectionTracker.clearSelection();
		for (int i = 0; i < messages.size(); i++) {
			if (selectedKeys.contains(messages.get(i).getMessageId())) {
				notifyItemChanged(i);
			}
		}
	}

	public int findPositionByKey (String key) {
		var messages = snapshot().getItems();
		for (int i = 0; i < messages.size(); i++) {
			// Linear scan by id over the loaded items; a message not yet loaded yields
			// NO_POSITION.
			if (messages.get(i).getMessageId().contentEquals(key)) {
				return i;
			}
		}
		return RecyclerView.NO_POSITION;
	}

	public ArrayList<ChatMessage> getSelectedMessages () {
		final ArrayList<ChatMessage> messages = new ArrayList<>();
		for (final ChatMessage message : snapshot().getItems()) {
			// Date separators are skipped and the result keeps snapshot order, so ids that are
			// selected but not loaded are left out.
			if (ChatMessage.ItemType.MESSAGE == message.getType() && selectionTracker.isSelected(message.getMessageId())) {
				messages.add(message);
			}
		}
		return messages;
	}

	@Override
	public void onBindViewHolder (BaseViewHolder<?> viewHolder, int position) {
		ChatMessage item = getItem(position);
		// A new click listener is built on each bind so it carries the item now shown in this row.
		viewHolderFactory.bindViewHolder(
				viewHolder, item, selectionTracker.isSelected(item.getMessageId()),
				null, createClickListener(item), actionViews
		);
	}

	@Override
	public BaseViewHolder<?> onCreateViewHolder (ViewGroup parent, int viewType) {
		return viewHolderFactory.createViewHolder(parent, viewType);
	}

	public void saveState (Bundle outState) {
		selectionTracker.saveState(outState);
	}

	/**
	 * The helper watches this adapter's inserts.
	 */
	public void setScrollHelper (ScrollToBottomHelper helper) {
		registerAdapterDataObserver(helper);
	}

	/**
	 * Hears clicks on rows while no selection is tracked.
	 */
	public void setActionListener (OnActionListener listener) {
		actionListener = listener;
	}

	/**
	 * Hears clicks on the view with this id in each message row that holds one.
	 */
	public void addActionView (int viewId, OnActionListener listener) {
		actionViews.put(viewId, listener);
	}

	public void setSelectionListener (SelectionTracker.OnSelectionCountListener listener) {
		selectionTracker.setListener(listener);
	}

	@Override
	public int getItemViewType (int position) {
		ChatMessage item = getItem(position);

		return viewHolderFactory.getViewType(item);
	}
}
