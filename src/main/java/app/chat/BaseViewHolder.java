/*
 * Abstract RecyclerView holder base; its constructor only hands the row view upward.
 */
package app.chat;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<DATA> extends RecyclerView.ViewHolder {

	public BaseViewHolder (View itemView) {
		super(itemView);
	}
}
