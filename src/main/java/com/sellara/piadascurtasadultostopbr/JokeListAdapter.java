/*
 * Binds a list of TextMessage objects to rows inflated from messages_list_item, each showing
 * title, text, a sent flag with its sent date, and a favorite flag. Recycled rows keep their child
 * views in a holder stored as the row's tag, so lookups happen once per row. The list is kept by
 * reference, so changes made to its items appear once the adapter is told the data changed. The
 * context must be an Activity, because its layout inflater is used.
 */
package com.sellara.piadascurtasadultostopbr;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellara.lovemessages.models.beans.TextMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class JokeListAdapter extends BaseAdapter {
	private List<TextMessage> textMessages = null;
	private Context myContext = null;
	private SimpleDateFormat sdf;

	public JokeListAdapter(List<TextMessage> textMessages, Context context) {
		this.textMessages = textMessages;
		this.myContext = context;
		// Formats day and month only, two digits each, in the context's configured locale.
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
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageBoxViewHolder viewHolder;
		// New rows are inflated without being attached to the parent, and their child views are
		// captured once in the holder.
		if (convertView == null) {
			convertView = ((Activity) myContext).getLayoutInflater().inflate(
					R.layout.messages_list_item, parent, false);

			viewHolder = new MessageBoxViewHolder(
					(TextView) convertView.findViewById(R.id.title_text_view),
					(TextView) convertView
							.findViewById(R.id.message_text_view), convertView
							.findViewById(R.id.sent_flag), convertView
							.findViewById(R.id.favorite_flag),
					(TextView) convertView.findViewById(R.id.sent_date_text_view));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MessageBoxViewHolder) convertView.getTag();
		}

		TextMessage textMessage = textMessages.get(position);
		
		viewHolder.messageView.setText(textMessage.getText());
		
		viewHolder.titleView.setText(textMessage.getTitle());
		
		// Both branches set visibility and colour, because a recycled row may still show the
		// previous item's state.
		if (textMessage.wasUsed()) {
			viewHolder.sentDate.setVisibility(View.VISIBLE);
			viewHolder.sentDate.setText(myContext.getString(R.string.sent_date, 
					sdf.format(new Date(textMessage.getTimestamp().longValue()))));
			viewHolder.sentFlag.setBackgroundColor(myContext.getResources()
					.getColor(R.color.sent_flag));
		} else {
			viewHolder.sentDate.setVisibility(View.GONE);	
			viewHolder.sentFlag.setBackgroundColor(myContext.getResources()
					.getColor(R.color.not_sent_flag));
		}
		
		// Reads the message's own favorite field, which JokesListActivity updates after
		// JokeActivity returns.
		if (textMessage.isFavorite()) {
			viewHolder.favoriteFlag.setVisibility(View.VISIBLE);
		} else {
			viewHolder.favoriteFlag.setVisibility(View.GONE);
		}
			
		return convertView;
	}

	private static class MessageBoxViewHolder {
		public final TextView titleView;
		public final TextView messageView;
		public final View sentFlag;
		public final View favoriteFlag;
		public final TextView sentDate;

		public MessageBoxViewHolder(final TextView titleView,
				final TextView messageView, final View sentFlag,
				final View favoriteFlag, final TextView sentDate) {
			this.titleView = titleView;
			this.messageView = messageView;
			this.sentFlag = sentFlag;
			this.favoriteFlag = favoriteFlag;
			this.sentDate = sentDate;
		}
	}
}
