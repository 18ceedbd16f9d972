/*
 * A seven-column GridView whose adapter shows each emoji string from EmoticonUtil as a centred
 * 24sp TextView, followed by one extra delete cell. Item clicks call the listener: an emoji cell
 * passes its index and string, and the last cell calls onEmojiDelClick.
 */
package net.nordetec.tule.activity.tab.message.emoji;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

/**
 * A grid of the emoji from EmoticonUtil followed by a delete cell; taps go to the listener.
 */
public class EmojiGrid extends GridView {

	public interface OnEmojiItemClickListener {
		void onEmojiItemClick(int emojiid, String emojiName);

		void onEmojiDelClick();
	}

	/**
	 * The shared list from EmoticonUtil, built on first access. It holds 56 entries (0x1F600 to
	 * 0x1F637), so with 7 columns the emoji fill 8 rows and the delete cell sits alone on a ninth.
	 */
	private final List<String> emojis = EmoticonUtil.getEmojis();
	private OnEmojiItemClickListener listener;

	public EmojiGrid(Context context) {
		super(context);
		setNumColumns(7);
		setGravity(Gravity.CENTER);
		setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// One extra cell for delete. With 56 emoji there are 57 cells, and delete is at
				// position 56.
				return emojis.size() + 1;
			}

			@Override
			public Object getItem(int position) {
				// The delete cell has no item and returns null.
				return position < emojis.size() ? emojis.get(position) : null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled TextView may come from any position, so gravity, size and text are
				// set again every time.
				TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
				// U+232B is the "erase to the left" sign
				tv.setText(position < emojis.size() ? emojis.get(position) : "\u232B");
				return tv;
			}
		});
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored until a listener is set.
				if (listener == null) {
					return;
				}
				// The position doubles as the emoji index passed to onEmojiItemClick.
				if (position < emojis.size()) {
					listener.onEmojiItemClick(position, emojis.get(position));
				} else {
					listener.onEmojiDelClick();
				}
			}
		});
	}

	public void setOnEmojiItemClickListener(OnEmojiItemClickListener listener) {
		this.listener = listener;
	}
}
