/*
 * List adapter over a Mail list that builds each row in code and reuses rows through a ViewHolder
 * tag. Each row is a RelativeLayout with the read label pinned to the right and the title filling
 * the space to its left. getView binds the title as HTML and switches the label and the background
 * by isRead.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row per mail: the title, and the "read" label once the mail has been opened; read and
 * unread rows have their own background.
 */
public class MailAdapter extends AbsBaseAdapter {
	/**
	 * A fixed view id lets the title be laid out LEFT_OF the state label; it only has to be unique
	 * within a row.
	 */
	private static final int ID_STATE = 0x3000 + 41;
	private ArrayList<Mail> mailList = null;
	private String labReadied = "";

	public MailAdapter(Context context, ArrayList<Mail> mailList) {
		super(context);
		this.mailList = mailList;
		// Read once here, so every row shows the same label text.
		labReadied = Res.getString(context, Res.string.lab_readied);
	}

	@Override
	public int getCount() {
		// A null list gives an empty list view instead of an error.
		return mailList == null ? 0 : mailList.size();
	}

	@Override
	public Object getItem(int position) {
		return mailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the server's mail id.
		return mailList.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			RelativeLayout row = new RelativeLayout(mContext);
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			row.setPadding(adapterWidth(40), adapterWidth(40), adapterWidth(40), adapterWidth(40));

			holder.tvState = new TextView(mContext);
			holder.tvState.setId(ID_STATE);
			holder.tvState.setTextColor(Color.WHITE);
			holder.tvState.setTextSize(14);
			holder.tvState.setText(labReadied);
			RelativeLayout.LayoutParams stateParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			stateParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			stateParams.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.tvState.setLayoutParams(stateParams);

			holder.tvTitle = new TextView(mContext);
			holder.tvTitle.setTextColor(Color.WHITE);
			holder.tvTitle.setTextSize(16);
			holder.tvTitle.setSingleLine(true);
			holder.tvTitle.setEllipsize(TextUtils.TruncateAt.END);
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// LEFT_OF together with MATCH_PARENT width makes the title take all the space left of
			// the label. The single line with an end ellipsis cuts long titles before they reach
			// the label.
			titleParams.addRule(RelativeLayout.LEFT_OF, ID_STATE);
			titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.tvTitle.setLayoutParams(titleParams);

			row.addView(holder.tvState);
			row.addView(holder.tvTitle);
			row.setTag(holder);
			convertView = row;
		} else {
			// A recycled row still shows the previous mail, so every view is rebound below.
			holder = (ViewHolder) convertView.getTag();
		}

		Mail mail = mailList.get(position);
		// Titles may carry HTML markup, which fromHtml renders as styled text.
		holder.tvTitle.setText(Html.fromHtml(mail.title));
		boolean read = mail.isRead == 1;
		// INVISIBLE, not GONE, keeps the label's space, so the title gets the same width in read
		// and unread rows.
		holder.tvState.setVisibility(read ? View.VISIBLE : View.INVISIBLE);
		// Set on every bind, because a recycled row may have shown the other state.
		convertView.setBackgroundDrawable(util.getDrawable(read ? Res.drawable.draw_mail_item_read_bg_landscape
				: Res.drawable.draw_mail_item_bg_landscape));
		return convertView;
	}

	private static class ViewHolder {
		TextView tvTitle;
		TextView tvState;
	}
}
