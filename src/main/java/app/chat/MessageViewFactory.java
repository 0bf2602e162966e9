/*
 * Maps chat items to row layouts and fills them. getViewType gives each item a code,
 * createViewHolder inflates the matching layout and holder for that code, and bindViewHolder casts
 * the holder back by item type, so all three must agree on codes and classes. Message holders form
 * a chain: MessageViewHolder shows the quote, the incoming branch adds sender name and time, the
 * outgoing branch adds time and delivery status, and leaf classes add bubble text or an image
 * overlay with its selected state. The shared SelectionTracker decides how long presses behave and
 * whether links in text react to touches.
 */
package app.chat;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdero.allavel.AppUtils;
import com.obdero.allavel.AppUtils.DateFormat;
import com.obdero.allavel.AppUtils.DateUtils;
import com.obdero.allavel.components.QuoteView;
import com.obdero.allavel.components.RoundedImageView;

import java.time.LocalDateTime;

import app.chat2.ColorIds;
import app.chat2.DimenIds;
import app.chat2.DrawableIds;
import app.chat2.LayoutIds;
import app.chat2.StringIds;
import app.chat2.ViewIds;

import chat.model.ChatMessage;
import chat.model.MessageAuthor;
import chat.model.MessagePayload;
import chat.model.MessageStatus;

class MessageViewFactory {

	/**
	 * Shared with the adapter; text holders read it on every touch.
	 */
	private final SelectionTracker selectionTracker;
	/**
	 * Compared with author ids to pick the outgoing layouts, and passed to holders for quotes.
	 */
	private final String currentUserId;

	public MessageViewFactory (String currentUserId, SelectionTracker selectionTracker) {
		this.currentUserId = currentUserId;
		this.selectionTracker = selectionTracker;
	}

	private static void dispatchViewClick (
			SparseArray<MessageAdapter.OnActionListener> actions, int viewId, View view, ChatMessage item, View actionView
	) {
		// The listener is looked up by id at click time, so replacing the entry for an id changes
		// what an already bound row calls.
		MessageAdapter.OnActionListener listener = actions.get(viewId);
		listener.onAction(view, item);
	}

	private boolean onLongClick (View view) {
		//Start selection tracking, then handle it like a regular click
		selectionTracker.startTracking();
		// performClick runs the adapter's listener, which now sees tracking on and toggles this
		// message, so a long press selects it; the returned result consumes the long press.
		return view.performClick();
	}

	protected void bindViewHolder (
			BaseViewHolder<?> viewHolder, ChatMessage item, boolean isSelected,
			ChatOptions options, View.OnClickListener listener, SparseArray<MessageAdapter.OnActionListener> actions
	) {
		final ChatMessage.ItemType itemType = item.getType();
		if (itemType == ChatMessage.ItemType.MESSAGE) {
			MessageViewHolder messageVH = (MessageViewHolder) viewHolder;
			// Stored on the holder before bind so subclasses can read it through isSelected.
			messageVH.selected = isSelected;

			//Long click starts tracking for selection
			viewHolder.itemView.setOnLongClickListener(this::onLongClick);
			viewHolder.itemView.setOnClickListener(listener);

			// Ids with no matching view in this layout are skipped; matching views are rewired on
			// every bind and still react while selection is being tracked.
			for (int i = 0; i < actions.size(); i++) {
				int viewId = actions.keyAt(i);
				View button = viewHolder.itemView.findViewById(viewId);
				if (button != null) {
					button.setOnClickListener(view -> dispatchViewClick(actions, viewId, button, item, view));
				}
			}
			messageVH.bind(item);

		}
		else if (itemType == ChatMessage.ItemType.DATE_SEPARATOR) {
			// The cast holds because createViewHolder chose the holder class from the code that
			// getViewType gave this item.
			DateSeparatorViewHolder dateSeparatorVH = (DateSeparatorViewHolder) viewHolder;
			dateSeparatorVH.bindDate(item.getTimestamp());
		}
	}

	// View types: 130 date separator, 131 text, 132 image; negative for the current user's own messages
	protected BaseViewHolder<?> createViewHolder (ViewGroup parent, int viewType) {

		BaseViewHolder<?> vh;

		if (viewType == 130) {
			var view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.dateSeparator, parent, false);
			vh = new DateSeparatorViewHolder(view);
		}
		else if (viewType == 131) {
			var view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.incomingTextMessage, parent, false);
			// Tracking is read at each touch, so links follow the selection mode as it toggles.
			vh = new SelectableTextViewHolder(view, currentUserId, selectionTracker);
		}
		else if (viewType == -131) {
			var view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.outgoingTextMessage, parent, false);
			vh = new SelectableTimedTextViewHolder(view, currentUserId, selectionTracker);
		}
		else if (viewType == 132) {
			var view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.incomingImageMessage, parent, false);
			vh = new ImageViewHolder(view, currentUserId);
		}
		else if (viewType == -132) {
			var view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.outgoingImageMessage, parent, false);
			vh = new TimedImageViewHolder(view, currentUserId);
		}
		else {
			// An unknown code throws, so a new row type needs both a branch here and a code from
			// getViewType.
			throw new IllegalStateException("Wrong message view type.");
		}

		return vh;
	}

	protected int getViewType (ChatMessage item) {
		final ChatMessage.ItemType itemType = item.getType();
		// Every item that is not a message counts as a date separator here.
		int type = itemType == ChatMessage.ItemType.MESSAGE ? 131 : 130;
		if (itemType == ChatMessage.ItemType.MESSAGE && item.getAuthor().getId().contentEquals(currentUserId)) {
			// Own messages flip the sign: a message by the current user gives 131 * -1 = -131,
			// which createViewHolder maps to the outgoing text layout.
			type = type * -1;
		}
		return type;
	}

	private static class DateSeparatorViewHolder extends BaseViewHolder<LocalDateTime> {

		private final TextView dateText;
		private final DateFormat dayFormat;

		public DateSeparatorViewHolder (View itemView) {
			super(itemView);
			dateText = itemView.findViewById(ViewIds.text);
			dayFormat = DateFormat.DAY_MONTH_YEAR_TEXT;
		}

		public void bindDate (LocalDateTime date) {
			if (dateText != null) {
				// Today and yesterday are shown as words; any other date uses the day-month-year
				// text format.
				if (DateUtils.isToday(date)) {
					dateText.setText(StringIds.today);
				}
				else if (DateUtils.isYesterday(date)) {
					dateText.setText(StringIds.yesterday);
				}
				else {
					dateText.setText(DateUtils.formatDateTime(date, dayFormat));
				}
			}
		}
	}

	private static class SelectableTextViewHolder extends TextMessageViewHolder {

		protected ViewGroup bubble;
		protected TextView textView;

		public SelectableTextViewHolder (View itemView, String currentUserId, SelectionTracker tracker) {
			super(itemView, currentUserId);
			// The text and bubble views are looked up after the super constructor has already
			// found the quote, time and sender views.
			bindViews(itemView, tracker);
		}

		private void bindViews (View itemView, SelectionTracker tracker) {
			bubble = itemView.findViewById(ViewIds.bubble);
			textView = itemView.findViewById(ViewIds.text);
			setupTextLinks(textView, tracker);
		}

		@Override
		public void bind (ChatMessage item) {
			super.bind(item);

			if (bubble != null) {
				// Mirrors the row's selection on the bubble view.
				bubble.setSelected(isSelected());
			}

			if (textView != null) {
				textView.setText(item.getText());
			}
		}
	}

	private static class SelectableTimedTextViewHolder extends TimedTextViewHolder {
		protected ViewGroup bubble;
		protected TextView textView;

		public SelectableTimedTextViewHolder (View itemView, String currentUserId, SelectionTracker tracker) {
			super(itemView, currentUserId);
			// Same text and bubble handling as the incoming holder, layered on the time and status
			// chain.
			bindViews(itemView, tracker);
		}

		private void bindViews (View itemView, SelectionTracker tracker) {
			bubble = itemView.findViewById(ViewIds.bubble);
			textView = itemView.findViewById(ViewIds.text);
			setupTextLinks(textView, tracker);
		}

		@Override
		public void bind (ChatMessage item) {
			super.bind(item);

			if (bubble != null) {
				bubble.setSelected(isSelected());
			}

			if (textView != null) {
				textView.setText(item.getText());
			}
		}
	}

	private static class ImageViewHolder extends TextMessageViewHolder {

		protected ImageView imageView;
		protected View overlayView;

		public ImageViewHolder (View itemView, String currentUserId) {
			super(itemView, currentUserId);
			bindViews(itemView);
		}

		private void bindViews (View itemView) {
			imageView = itemView.findViewById(ViewIds.image);
			overlayView = itemView.findViewById(ViewIds.overlay);
			// Only a RoundedImageView gets its corners set; here the fourth corner argument is
			// zero, while the outgoing holder zeroes the third.
			if (imageView instanceof RoundedImageView) {
				((RoundedImageView) imageView).setCornerRadii(DimenIds.cornerRadius, DimenIds.cornerRadius, DimenIds.cornerRadius, 0);
			}
		}

		@Override
		public void bind (ChatMessage item) {
			super.bind(item);
			if (overlayView != null) {
				// Selection is shown on the overlay view rather than on a bubble.
				overlayView.setSelected(isSelected());
			}
		}
	}

	private static class TimedImageViewHolder extends TimedTextViewHolder {

		protected ImageView imageView;
		protected View overlayView;

		public TimedImageViewHolder (View itemView, String currentUserId) {
			super(itemView, currentUserId);
			bindViews(itemView);
		}

		private void bindViews (View itemView) {
			imageView = itemView.findViewById(ViewIds.image);
			overlayView = itemView.findViewById(ViewIds.overlay);
			if (imageView instanceof RoundedImageView) {
				((RoundedImageView) imageView).setCornerRadii(DimenIds.cornerRadius, DimenIds.cornerRadius, 0, DimenIds.cornerRadius);
			}
		}

		@Override
		public void bind (ChatMessage item) {
			super.bind(item);
			if (overlayView != null) {
				overlayView.setSelected(isSelected());
			}
		}
	}

	private static class MessageViewHolder extends BaseViewHolder<ChatMessage> {

		String currentUserId;
		QuoteView quoteView;
		/**
		 * Set by the factory on each bind, before bind runs.
		 */
		boolean selected;

		public MessageViewHolder (View itemView, String currentUserId) {
			super(itemView);
			this.currentUserId = currentUserId;
			// bind uses this without a null check, so every message layout needs a ViewIds.quote
			// view.
			quoteView = itemView.findViewById(ViewIds.quote);
		}

		protected void setupTextLinks (TextView textView, SelectionTracker tracker) {
			textView.setLinksClickable(false);
			textView.setMovementMethod(new LinkMovementMethod() {
				@Override
				public boolean onTouchEvent (TextView widget, Spannable buffer, MotionEvent event) {
					// While tracking, link handling is skipped, so a tap on a link toggles
					// selection instead of following the link.
					boolean result = false;
					if (!tracker.isTracking()) {
						result = super.onTouchEvent(widget, buffer, event);
					}
					// Every touch is also passed to the row itself, so the row's click and
					// long-click listeners fire on touches over the text.
					itemView.onTouchEvent(event);
					return result;
				}
			});
		}

		protected boolean isSelected () {
			return selected;
		}

		public void bind (ChatMessage item) {
			MessagePayload replyPayload = item.getPayload();
			// A payload marks a reply and shows the quoted message; otherwise the quote is hidden
			// so a recycled row drops an old quote.
			if (replyPayload != null) {
				quoteView.setQuote(replyPayload, currentUserId);
				quoteView.setVisibility(View.VISIBLE);
			}
			else {
				quoteView.setVisibility(View.GONE);
			}

		}
	}

	private static class TimedTextViewHolder extends MessageViewHolder {

		protected TextView timeView;

		public TimedTextViewHolder (View itemView, String currentUserId) {
			super(itemView, currentUserId);
			timeView = itemView.findViewById(ViewIds.time);
		}

		@Override
		public void bind (ChatMessage item) {
			super.bind(item);

			if (timeView != null) {
				// Outgoing rows show the time plus a status icon at the end of the time text.
				timeView.setText(DateUtils.formatDateTime(item.getTimestamp(), DateFormat.TIME));

				MessageStatus status = item.getStatus();

				// Statuses without a case leave the previous icon in place on a recycled view.
				// Each icon sits at the end, in right-to-left layouts too.
				switch (status) {
					case DELIVERED:
						timeView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, DrawableIds.statusDelivered, 0);
						break;
					case SENT:
						timeView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, DrawableIds.statusSent, 0);
						break;
					case PENDING:
						timeView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, DrawableIds.statusPending, 0);
						break;
				}
			}
		}
	}

	private static class TextMessageViewHolder extends MessageViewHolder {
		protected TextView timeView;
		protected TextView senderNameView;

		public TextMessageViewHolder (View itemView, String currentUserId) {
			super(itemView, currentUserId);
			bindViews(itemView);
		}

		private void bindViews (View itemView) {
			timeView = itemView.findViewById(ViewIds.time);
			senderNameView = itemView.findViewById(ViewIds.senderName);
		}

		@Override
		public void bind (ChatMessage item) {
			super.bind(item);

			if (timeView != null) {
				timeView.setText(DateUtils.formatDateTime(item.getTimestamp(), DateFormat.TIME));
			}

			if (senderNameView != null) {
				MessageAuthor author = item.getAuthor();
				String userId = author.getId();
				// A null id falls back to a default sender color resource; any other id is turned
				// into a color by parseColorFromString.
				int userColor = AppUtils.isNullUuid(userId) ? itemView.getContext().getColor(ColorIds.defaultSender) : AppUtils.parseColorFromString(userId);
				senderNameView.setTextColor(userColor);
				senderNameView.setText(author.getName());
			}
		}
	}
}
