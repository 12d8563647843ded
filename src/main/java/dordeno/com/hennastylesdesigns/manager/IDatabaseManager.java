/*
 * Contract for the local store of video records and favourites: listing, inserting, updating and
 * deleting each kind, plus lookups by id and a last-position query. Callers hold it as
 * IDatabaseManager, so any implementation can back it.
 */
package dordeno.com.hennastylesdesigns.manager;

import java.util.ArrayList;

import dordeno.com.hennastylesdesigns.dao.Favourites;
import dordeno.com.hennastylesdesigns.dao.Videos;

public interface IDatabaseManager {

    void closeDbConnections();
    void dropDatabase();

    //YOUTUBE VIDEOS
    ArrayList<Videos> listVideos();
    ArrayList<Videos> listVideosWhereIsFavourite();
    Videos insertVideo(Videos videos);
    void updateVideo(Videos videos);
    boolean deleteVideoById(Long id);
    void deleteVideos();
    Videos isFavouriteVideoExist(String videoId);

    //FAVOURITES
    ArrayList<Favourites> listFavourite();
    /**
     * Favourites are fetched and deleted by a Long named createdOn, while deleteFavouriteByVideoId
     * keys on a video's string id.
     */
    Favourites getFavouriteById(Long createdOn);
    Favourites insertFavourite(Favourites favourites);
    void updateFavourite(Favourites favourites);
    boolean deleteFavouriteById(Long createdOn);
    boolean deleteFavouriteByVideoId(String id);
    void deleteFavourites();
    long getLastVideoPosition();

}
