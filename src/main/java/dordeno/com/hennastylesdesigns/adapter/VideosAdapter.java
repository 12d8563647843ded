/*
 * Lists Videos as favourite-aware cards followed by one footer row with a clickable area that also
 * reports to the listener. The footer sits at index videoItems.size() and its card is hidden once
 * that count equals the total stored under the TOTAL_VIDEO preference. Card binding checks
 * DatabaseManager for each video's favourite state. The heart, the card and the footer area all
 * forward taps to the same OnItemClickListener with their position.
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
import dordeno.com.hennastylesdesigns.manager.DatabaseManager;
import dordeno.com.hennastylesdesigns.preferences.Preferences;
import dordeno.com.hennastylesdesigns.services.AppElements;

public class VideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int FOOTER_VIEW = 1;
    private List<Videos> videoItems;
    private OnItemClickListener onClickListener;
    private Context mContext;
    private DatabaseManager mDatabaseManager;
    /**
     * Total read once from the TOTAL_VIDEO preference at construction, 0 when absent. A later
     * change to that preference is not seen by this adapter.
     */
    private int mMaxVideosSize;

    public VideosAdapter(Context mContext, List<Videos> videoItems, OnItemClickListener onClickListener) {
        try {
            this.mContext = mContext;
            this.videoItems = videoItems;
            this.onClickListener = onClickListener;
            this.mDatabaseManager = new DatabaseManager(mContext);
            this.mMaxVideosSize = Preferences.getSharedPreferencesInt(mContext, AppElements.TOTAL_VIDEO, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageViewThumbnail;
        public TextView txtName;
        public ImageView imageViewFavourite;
        public CardView cardView;

        public ViewHolder(View v) {
            super(v);
            cardView = (CardView) v.findViewById(R.id.cardView);
            imageViewThumbnail = (ImageView) v.findViewById(R.id.imgViewThumbnail);
            imageViewFavourite = (ImageView) v.findViewById(R.id.imgViewFavourite);
            txtName = (TextView) v.findViewById(R.id.txtViewName);
        }
    }

    /**
     * Holds the footer's card and its clickable area, relativeButtonMain, from
     * recycler_footerview.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public RelativeLayout relativeLayoutLoad;

        public FooterViewHolder(View v) {
            super(v);
            if (v != null) {
                cardView = (CardView) v.findViewById(R.id.cardView);
                relativeLayoutLoad = (RelativeLayout) v.findViewById(R.id.relativeButtonMain);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        RecyclerView.ViewHolder viewHolder;
        // Footer layout for FOOTER_VIEW and card layout for all other types, matching
        // getItemViewType.
        if (viewType == FOOTER_VIEW) {

            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_footerview, parent, false);
            viewHolder = new FooterViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.anime_card, parent, false);
            viewHolder = new ViewHolder(v);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolderTemp, final int position) {

        // Holders are told apart by class, not by position, so this branch runs for whichever
        // holder onCreateViewHolder built for FOOTER_VIEW.
        if (viewHolderTemp instanceof FooterViewHolder) {
            FooterViewHolder viewHolderFooter = (FooterViewHolder) viewHolderTemp;
            // The footer passes its own position, which equals videoItems.size(), so the listener
            // can tell it from a card tap.
            viewHolderFooter.relativeLayoutLoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.OnItemClick(v, position);
                }
            });

            // The footer card is hidden once the listed count reaches the stored total. With
            // mMaxVideosSize 25, the footer sits at index 25 and disappears when 25 videos are
            // listed, but shows when 20 are listed. If the preference was never set (0) and the
            // list is empty, the lone footer at index 0 is hidden.
            if (position == mMaxVideosSize) {
                viewHolderFooter.cardView.setVisibility(View.GONE);
            } else {
                viewHolderFooter.cardView.setVisibility(View.VISIBLE);
            }
        } else {

            final ViewHolder viewHolder = (ViewHolder) viewHolderTemp;

            Videos video = videoItems.get(position);

            // Only raises the flag to true, writing it into the Videos object in the caller's
            // list. A flag that is already true is kept even when no favourite record is found.
            Videos favouriteVideo = mDatabaseManager.isFavouriteVideoExist(video.getVideoID());
            if (favouriteVideo != null && favouriteVideo.getIsFavourite()) {
                video.setIsFavourite(true);
            }

            // image
            Picasso.with(mContext).load(video.getImageURL())
                    .error(R.drawable.placeholder_error)
                    .placeholder(R.drawable.placeholder_loading)
                    .into(viewHolder.imageViewThumbnail);

            // text
            viewHolder.txtName.setText(video.getTitle());

            // Both branches set the icon because a recycled row may still carry the previous
            // video's icon.
            if (video.getIsFavourite()) {
                viewHolder.imageViewFavourite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.favrt_filled));
            } else {
                viewHolder.imageViewFavourite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.favrt_trans));
            }

            viewHolder.imageViewFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.OnItemClick(v, position);
                }
            });

            // Card and heart send the same position, and the listener separates them by the View
            // passed in.
            viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.OnItemClick(v, position);
                }
            });
        }
    }

    /**
     * A null list gives no rows; otherwise there is one row per video plus the footer. An empty
     * list shows the footer alone, and 10 videos give 11 rows with the footer at index 10.
     */
    @Override
    public int getItemCount() {
        return videoItems == null ? 0 : videoItems.size() == 0 ? 1 : videoItems.size() + 1;
    }

    /**
     * The footer is the index equal to videoItems.size(), which is index 0 for an empty list.
     */
    @Override
    public int getItemViewType(int position) {

        if (position == videoItems.size()) {
            return FOOTER_VIEW;
        }

        return super.getItemViewType(position);
    }
}
