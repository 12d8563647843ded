/*
 * Binds a list of Videos to dashboard cards in a RecyclerView, loading each thumbnail with Picasso
 * and showing its title. Taps on a card go to the supplied OnItemClickListener with the card's
 * position, so the list and the listener must index the same data. A footer layout exists
 * alongside the card layout, and onCreateViewHolder picks between them using the type from
 * getItemViewType.
 */
package dordeno.com.hennastylesdesigns.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import dordeno.com.hennastylesdesigns.R;
import dordeno.com.hennastylesdesigns.dao.Videos;
import dordeno.com.hennastylesdesigns.listeners.OnItemClickListener;

public class DashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for the footer row. It differs from the default type 0 that super.getItemViewType
     * returns for cards.
     */
    private static final int FOOTER_VIEW = 1;
    private List<Videos> videoItems;
    private OnItemClickListener onClickListener;
    private Context mContext;

    public DashboardAdapter(Context mContext, List<Videos> videoItems, OnItemClickListener onClickListener) {
        try {
            this.mContext = mContext;
            this.videoItems = videoItems;
            this.onClickListener = onClickListener;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Caches the card's views once per inflated row, so binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageViewThumbnail;
        public TextView txtName;
        public CardView cardView;

        public ViewHolder(View v) {
            super(v);
            cardView = (CardView) v.findViewById(R.id.cardView);
            imageViewThumbnail = (ImageView) v.findViewById(R.id.imgViewThumbnail);
            txtName = (TextView) v.findViewById(R.id.txtViewName);
        }
    }

    /**
     * Holds the footer layout. Its fields are not looked up here and stay null.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public RelativeLayout relativeLayoutLoad;

        public FooterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Inflates the footer layout for FOOTER_VIEW and the dashboard card layout for every other
     * type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        RecyclerView.ViewHolder viewHolder;
        if (viewType == FOOTER_VIEW) {

            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_footerview, parent, false);
            viewHolder = new DashboardAdapter.FooterViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_card_dashboard, parent, false);
            viewHolder = new ViewHolder(v);
        }

        return viewHolder;
    }

    /**
     * Picasso shows the loading placeholder until the image arrives and the error drawable if the
     * load fails.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolderTemp, final int position) {

        final ViewHolder viewHolder = (ViewHolder) viewHolderTemp;

        final Videos video = videoItems.get(position);

        // image
        Picasso.with(mContext).load(video.getImageURL())
                .error(R.drawable.placeholder_error)
                .placeholder(R.drawable.placeholder_loading)
                .into(viewHolder.imageViewThumbnail);

        // text
        viewHolder.txtName.setText(video.getTitle());

        // The position is the one captured at bind time. After the list changes, the adapter's
        // notify calls must trigger a rebind, or taps report stale indexes.
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.OnItemClick(v, position);
            }
        });
    }

    /**
     * One row per video, so an empty list gives zero rows.
     */
    @Override
    public int getItemCount() {
        return videoItems.size();
    }

    /**
     * Returns FOOTER_VIEW only for the index one past the last video; every other index gets the
     * default type.
     */
    @Override
    public int getItemViewType(int position) {

        if (position == videoItems.size()) {
            return FOOTER_VIEW;
        }
        return super.getItemViewType(position);
    }
}
