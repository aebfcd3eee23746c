/*
 * Binds a list of Aye entries to RecyclerView rows, each row holding a plain text layout and a
 * card. Only the row whose position equals the static selectedItem shows its card, and binding
 * that row pauses and then plays its audio through the onItemSelected listener. A tap on a row
 * reports its position to the listener, then either opens the card at once when nothing is
 * selected yet, or triggers a full rebind so the card moves to the new row. playPrevious and
 * playNext step selectedItem and rebind in the same way, so audio follows the selection.
 */
package com.lanvinor.ziaratealeyasin.Adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvinor.ziaratealeyasin.Entity.Aye;
import com.lanvinor.ziaratealeyasin.R;
import com.lanvinor.ziaratealeyasin.Util.Utils;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>
{
    private static final String TAG = "RecyclerViewAdapter";
    private List<Aye> list=new ArrayList<>();
    private Context mContext;
    private onItemSelected selectionListener = null;
    /**
     * Static, so the selection is shared by every adapter instance and outlives any one of them;
     * -1 means no row is selected.
     */
    private static int selectedItem = -1;

    public RecyclerViewAdapter(Context context, List<Aye> _list, onItemSelected _listener)
    {
        mContext = context;
        list = _list;
        selectionListener = _listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_view, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position)
    {
      setText(viewHolder, position);

        // Runs on every bind, so each rebind of the selected row, such as after playNext, restarts
        // its audio with a pause followed by a play.
        if (position == selectedItem)
        {
            viewHolder.relativeLayout.setVisibility(View.GONE);
            setCardText(viewHolder, position);
            viewHolder.cardView.setVisibility(View.VISIBLE);
            selectionListener.pauseAudio();
            selectionListener.playAudio(selectedItem);
        }
        else
        {
            viewHolder.relativeLayout.setVisibility(View.VISIBLE);
            viewHolder.cardView.setVisibility(View.GONE);
        }

        // position is captured at bind time; the listener is replaced on each rebind, so it
        // matches the row's current position after notifyDataSetChanged.
        viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectionListener.getPos(position);
                selectionListener.goToPosition();
                Log.i(TAG, "I IS " + position + " selected item is " + getSelectedItem());
                // With no selection yet, this row is switched to its card directly, without a
                // rebind, and playback starts here instead of in onBindViewHolder.
                if (selectedItem == -1)
                {
                    viewHolder.relativeLayout.setVisibility(View.GONE);
                    setCardText(viewHolder, position);
                    viewHolder.cardView.setVisibility(View.VISIBLE);
                    selectionListener.playAudio(position);
                }
                else if (selectedItem != position)
                {
                    // The rebind runs on a later layout pass, after setSelectedItem below has
                    // stored the tapped position, so onBindViewHolder shows the card and starts
                    // audio for the tapped row.
                    notifyDataSetChanged();
                }
                setSelectedItem(position);
            }
        });
    }

    @Override
    public long getItemId(int position)
    {
        return super.getItemId(position);
    }
    @Override
    public int getItemCount()
    {
        return list.size();
    }

    private void setText(ViewHolder viewHolder, int position)
    {
        viewHolder.arabicTV.setText(list.get(position).getArabic());
        // The last entry never shows its Farsi text: with 5 entries, position 4 gets an empty
        // string.
        if (position == (list.size() - 1))
            viewHolder.farsiTV.setText("");
        else
            viewHolder.farsiTV.setText(list.get(position).getFarsi());
        Utils.setFont(mContext, viewHolder.arabicTV);
        Utils.setFont(mContext, viewHolder.farsiTV);
    }

    private void setCardText(ViewHolder viewHolder, int position)
    {
        viewHolder.arabicCardText.setText(list.get(position).getArabic());
        if (position == (list.size() - 1))
            viewHolder.farsiCardText.setText("");
        else
            viewHolder.farsiCardText.setText(list.get(position).getFarsi());
        Utils.setFont(mContext, viewHolder.arabicCardText);
        Utils.setFont(mContext, viewHolder.farsiCardText);
    }

    public void playPrevious()
    {
        // At the first entry the selection stays where it is and no rebind happens, so nothing
        // replays.
        if (selectedItem != 0)
        {
            selectedItem--;
            notifyDataSetChanged();
        }
        setSelectedItem(selectedItem);
    }
    public void playNext()
    {
        // Wraps around: with 5 entries, selectedItem 4 becomes 0, and any other value advances by
        // one; the rebind then starts the new row's audio.
        if (selectedItem != (list.size() - 1))
        {
            selectedItem++;
            notifyDataSetChanged();
        }
        else if (selectedItem == (list.size() - 1))
        {
            selectedItem = 0;
            notifyDataSetChanged();
        }
        setSelectedItem(selectedItem);
    }

    public static int getSelectedItem()
    {
        return selectedItem;
    }
    public static void setSelectedItem(int _selectedItem)
    {
        selectedItem = _selectedItem;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView arabicTV;
        TextView farsiTV;
        TextView arabicCardText;
        TextView farsiCardText;
        RelativeLayout relativeLayout;
        CardView cardView;

        public ViewHolder(View itemView)
        {
            super(itemView);
            arabicTV = itemView.findViewById(R.id.arabic_text);
            farsiTV = itemView.findViewById(R.id.farsi_text);
            arabicCardText = itemView.findViewById(R.id.arabic_card_text);
            farsiCardText = itemView.findViewById(R.id.farsi_card_text);
            relativeLayout = itemView.findViewById(R.id.layout_text_container);
            cardView = itemView.findViewById(R.id.card_view);
            // The card starts hidden; onBindViewHolder sets both visibilities on every bind, so a
            // recycled holder doesn't keep a card from an earlier row.
            cardView.setVisibility(View.GONE);
        }
    }

    /**
     * Callbacks supplied by the host: playAudio and pauseAudio drive playback, while getPos
     * receives the tapped position and goToPosition is called right after it, both before the
     * selection changes.
     */
    public interface onItemSelected
    {
        void playAudio(int _pos);
        void pauseAudio();
        void getPos(int _pos);
        void goToPosition();
    }
}
