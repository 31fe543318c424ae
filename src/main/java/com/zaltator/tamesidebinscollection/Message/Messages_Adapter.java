/*
 * Feeds the message ListView straight from the ManagerMessage singleton. getCount reads
 * getMessagesForAdapter while getItem reads getMessages, so both must describe the same list. Each
 * row shows a message's date and text, and shows an arrow only for messages that carry a system
 * id.
 */
package com.zaltator.tamesidebinscollection.Message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zaltator.tamesidebinscollection.Misc.Message_TextView;
import com.zaltator.tamesidebinscollection.R;

public class Messages_Adapter extends BaseAdapter {

  private LayoutInflater mInflater;
  private Context mContext;
  private ViewGroup mContainer;

  public Messages_Adapter(Context mContext) {

    mInflater = LayoutInflater.from(mContext);

    this.mContext = mContext;
  }

  @Override
  public int getCount() {

    // A null record set or null list counts as zero rows, which lets the list show its empty view.
    Messages_Items messageRecords = ManagerMessage.getInstance().getMessagesForAdapter();

    if (messageRecords != null && messageRecords.messages != null) {
      return messageRecords.messages.size();
    }
    return 0;
  }

  @Override
  public Object getItem(int position) {
    return ManagerMessage.getInstance().getMessages().messages.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    final Message_TextView txtDate;
    final Message_TextView txtMessage;
    final ImageView imgMore;

    // A new row is inflated on every call, so an arrow hidden for one message never carries over
    // to another row.
    View vi = mInflater.inflate(R.layout.messages_item, parent, false);
    txtDate = (Message_TextView) vi.findViewById(R.id.txtDate);
    txtMessage = (Message_TextView) vi.findViewById(R.id.txtMessage);
    imgMore = (ImageView) vi.findViewById(R.id.imgMore);

    Messages_Item record = (Messages_Item) getItem(position);

    txtDate.setText(record.date);
    txtMessage.setText(record.message);

    // Same test as the click handler in Messages: a null or empty systemId means tapping the row
    // does nothing.
    Boolean notActionable = (record.systemId == null || record.systemId.length() <= 0);

    if(notActionable) {
      // INVISIBLE keeps the arrow's space, so row layout is the same for every message.
      imgMore.setVisibility(View.INVISIBLE);
    }

    return vi;
  }
}
