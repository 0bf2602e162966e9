/*
 * Turns a list of conversation messages into one Android notification. Callers set the messages,
 * optionally mark the notification as a group summary, and then call build. build applies the
 * shared settings, attaches an open intent for the first message and a dismiss intent carrying
 * every message id, and then chooses the style. The messaging style takes its quote from the first
 * message, so its list is expected to share one quote.
 */
package notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.Person;

import app.chat.db.ConversationMessage;
import app.chat2.BoolIds;
import app.chat2.ColorIds;
import app.chat2.DrawableIds;
import app.chat2.StringIds;
import app.allavel.ReplyNotificationChannel;
import chat.model.MessagePayload;
import chat.model.MessageAuthor;

import com.obdero.allavel.AppUtils;
import com.obdero.allavel.WallActivity;
import com.obdero.allavel.notification.DismissNotificationReceiver;

import java.util.Arrays;
import java.util.List;

/**
 * Builds a reply notification from a non-empty message list. The layout depends on the platform
 * version, the message count and the flag set through setGroupSummary.
 */
public class ReplyNotificationBuilder extends NotificationCompat.Builder {

    private final Context context;
    private List<ConversationMessage> messages;
    /**
     * Set only through the setGroupSummary override; on Nougat and later, build reads it to choose
     * the inbox layout.
     */
    private boolean groupSummary;

    public ReplyNotificationBuilder(Context context, String channelId) {
        super(context, channelId);
        this.context = context;
        groupSummary = false;
    }

    private void buildInboxStyle() {
        int count = messages.size();
        // The quantity resource gets the count twice, once to pick the plural form and once as its
        // format argument. The result serves as both the expanded title and the collapsed text.
        String title = context.getResources().getQuantityString(BoolIds.reply_count, count, count);

        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle().setBigContentTitle(title);

        for (ConversationMessage message : messages) {
            style.addLine(formatLine(message.user, message.text));
        }

        setContentTitle(context.getString(StringIds.replies_title));
        setContentText(title);
        setStyle(style);
    }

    private void buildMessagingStyle() {
        MessagePayload quote = messages.get(0).quote;

        // The conversation owner is keyed by the quoted message's id.
        Person person = new Person.Builder().setKey(quote.getId()).setName("You").build();
        NotificationCompat.MessagingStyle style = new NotificationCompat.MessagingStyle(person);

        // The quoted text comes first, with time 0 and no sender, ahead of the replies, which
        // follow in list order.
        style.addMessage(quote.getText(), 0, (Person) null);

        for (ConversationMessage conversationMessage : messages) {
            style.addMessage(conversationMessage.text, conversationMessage.timestamp, buildPerson(conversationMessage.user));
        }

        // The notification is marked as a group conversation only when there are several replies.
        style.setGroupConversation(messages.size() > 1);
        setStyle(style);
    }

    private void buildSingleMessage() {
        ConversationMessage message = messages.get(0);

        String sender = message.user.getName();
        setContentTitle(context.getString(StringIds.reply_from, sender));
        setContentText(message.text);
    }


    private PendingIntent createDismissIntent() {
        // Collects every message id in list order for the dismiss receiver. Example: ids [a, b]
        // and [b, a] give different request codes, because Arrays.hashCode depends on order.
        String[] keys = new String[messages.size()];

        for (int i = 0; i < messages.size(); ++i) {
            keys[i] = messages.get(i).id;
        }

        Intent intent = new Intent(context, DismissNotificationReceiver.class);
        intent.setAction(DismissNotificationReceiver.ACTION_DISMISS);
        intent.putExtra(DismissNotificationReceiver.EXTRA_KEYS, keys);

        // Request codes keep the intents of several shown notifications apart.
        return PendingIntent.getBroadcast(context, Arrays.hashCode(keys), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private Person buildPerson(MessageAuthor user) {
        return new Person.Builder()
                .setKey(user.getId())
                .setName(context.getString(StringIds.sender_name, user.getName()))
                .build();
    }

    private CharSequence formatLine(MessageAuthor user, CharSequence text) {
        SpannableStringBuilder line = new SpannableStringBuilder();
        // The bold sender label from sender_name is placed directly before the text, with nothing
        // added between them.
        CharSequence sender = AppUtils.boldText(context.getString(StringIds.sender_name, user.getName()));

        line.append(sender);
        line.append(text);

        return line;
    }

    private PendingIntent createContentIntent() {
        ConversationMessage message = messages.get(0);
        Intent intent = new Intent(context, WallActivity.class);

        intent.putExtra("notification.message_key", message.id);

        // Tag and location extras are added only when present, so the activity must treat them as
        // optional; message.tag must be non-null.
        if(!message.tag.isEmpty()) {
            intent.putExtra("notification.message_tag", message.tag);
        }

        if(message.location != null) {
            intent.putExtra("notification.message_location", message.location);
        }

        // CLEAR_TOP together with SINGLE_TOP reuses a running WallActivity and delivers the intent
        // to it instead of stacking a copy; NEW_TASK allows the start from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // One request code per message: a summary opening its first message shares it with that
        // message's own notification, with the same extras.
        return PendingIntent.getActivity(context, message.id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Stores the list reference itself, so changes made to the list before build show up in the
     * result.
     */
    public ReplyNotificationBuilder setMessages(List<ConversationMessage> messages) {
        this.messages = messages;
        return this;
    }

    @Override
    public Notification build() {

        // build must not run before setMessages, or with an empty list.
        if(messages == null || messages.size() == 0) {
            throw new IllegalStateException("No notification to display.");
        }

        setColor(context.getColor(ColorIds.notification_color));
        setSmallIcon(DrawableIds.notification_icon);
        setAutoCancel(true);
        // Every repost alerts again, not only the first one.
        setOnlyAlertOnce(false);
        setDefaults(Notification.DEFAULT_ALL);
        setContentIntent(createContentIntent());
        setDeleteIntent(createDismissIntent());
        setPriority(NotificationCompat.PRIORITY_HIGH);
        setShowWhen(true);
        // The shown time is the first message's timestamp.
        setWhen(messages.get(0).timestamp);

        // Example: three messages on Nougat or later get the messaging style unless this is a
        // summary. On older versions they get the inbox list, while a single message gets a plain
        // title and text.
        if(ReplyNotificationChannel.isNougatOrLater()) {
           if(groupSummary) {
                buildInboxStyle();
            } else {
                buildMessagingStyle();
            }
        } else if(messages.size() == 1) {
            buildSingleMessage();
        } else {
            buildInboxStyle();
        }

        return super.build();
    }


    @Override
    public NotificationCompat.Builder setGroupSummary(boolean groupSummary) {
        // Must be called before build, since build reads the flag.
        this.groupSummary = groupSummary;
        return super.setGroupSummary(groupSummary);
    }
}
