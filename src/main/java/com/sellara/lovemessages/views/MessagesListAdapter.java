/*
 * Binds a list of TextMessage objects to list rows. Each row is inflated once, and its four
 * subviews are cached in a holder stored as the view tag, so recycled rows skip the lookups. Each
 * bind picks the row text by the withAuthor flag, shows a day/month sent date and the sent colour
 * for used messages, and toggles the favorite marker.
 */
package com.sellara.lovemessages.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellara.lovemessages.R;
import com.sellara.lovemessages.models.beans.TextMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessagesListAdapter extends BaseAdapter {
    /**
     * Defaults to true. withAuthor() only changes this field, so rows already on screen keep their
     * text until the adapter rebinds them.
     */
    private boolean withAuthor = true;
    private List<TextMessage> textMessages;
    private Context myContext;
    private SimpleDateFormat sdf;

    public MessagesListAdapter(List<TextMessage> textMessages, Context context) {
        this.textMessages = textMessages;
        this.myContext = context;

        // Formats day and month only, using the configuration locale; a timestamp falling on 5
        // March prints as 05/03.
        sdf = new SimpleDateFormat("dd/MM", context.getResources().getConfiguration().locale);
    }

    @Override
    public int getCount() {
        return textMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return textMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void withAuthor(boolean withAuthor) {
        this.withAuthor = withAuthor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        MessageBoxViewHolder viewHolder;

        if (convertView == null) {
            // The context must be an Activity, or this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity) myContext).getLayoutInflater();

            view = inflater.inflate(R.layout.messages_list_item, parent, false);
            viewHolder = new MessageBoxViewHolder(
                    (TextView) view.findViewById(R.id.message_text_view),
                    (TextView) view.findViewById(R.id.sent_date_text_view),
                    view.findViewById(R.id.sent_flag),
                    view.findViewById(R.id.favorite_flag)
            );

            view.setTag(viewHolder);
        } else {
            view = convertView;
            // A recycled row always carries a holder, because every inflated view gets one before
            // it is returned.
            viewHolder = (MessageBoxViewHolder) view.getTag();
        }

        TextMessage textMessage = textMessages.get(position);

        if (withAuthor) {
            viewHolder.messageView.setText(textMessage.toString());
        } else {
            viewHolder.messageView.setText(textMessage.getText());
        }

        if (textMessage.wasUsed()) {
            viewHolder.sentDate.setVisibility(TextView.VISIBLE);
            // Date reads getTimestamp() as epoch milliseconds, and the formatted day/month is
            // inserted into the sent_date string resource.
            viewHolder.sentDate.setText(myContext.getString(R.string.sent_date, sdf.format(new Date(textMessage.getTimestamp()))));
            viewHolder.sentFlag.setBackgroundColor(myContext.getResources().getColor(R.color.sent_flag));
        } else {
            // Both branches set visibility and colour because a recycled row may still show the
            // previous message's state. GONE here frees the date's space, while the favorite
            // marker below uses INVISIBLE and keeps its space.
            viewHolder.sentDate.setVisibility(TextView.GONE);
            viewHolder.sentFlag.setBackgroundColor(myContext.getResources().getColor(R.color.not_sent_flag));
        }

        if (textMessage.isFavorite()) {
            viewHolder.favoriteFlag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.favoriteFlag.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    private static class MessageBoxViewHolder{
        public final TextView messageView;
        public final TextView sentDate;
        public final View sentFlag;
        public final View favoriteFlag;

        public MessageBoxViewHolder(TextView message, TextView sentDate, View sentFlag, View favoriteFlag) {
            this.messageView = message;
            this.sentDate = sentDate;
            this.sentFlag = sentFlag;
            this.favoriteFlag = favoriteFlag;
        }
    }
}
