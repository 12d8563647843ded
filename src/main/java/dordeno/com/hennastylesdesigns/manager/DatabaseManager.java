/*
 * Stores videos and favourites through greenDAO. Every query goes through getSession, which opens
 * the writable database and a DaoSession on first use and keeps them until closeDbConnections;
 * dropDatabase closes them before deleting the file. Lookups that may match several rows use
 * limit(1) before unique, and the delete methods report whether anything matched.
 */
package dordeno.com.hennastylesdesigns.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import dordeno.com.hennastylesdesigns.dao.DaoMaster;
import dordeno.com.hennastylesdesigns.dao.DaoSession;
import dordeno.com.hennastylesdesigns.dao.Favourites;
import dordeno.com.hennastylesdesigns.dao.FavouritesDao;
import dordeno.com.hennastylesdesigns.dao.Videos;
import dordeno.com.hennastylesdesigns.dao.VideosDao;

/**
 * IDatabaseManager on the app's greenDAO database. Each instance opens its own connection on first
 * use and closeDbConnections closes it; a later call opens it again.
 */
public class DatabaseManager implements IDatabaseManager {
    private static final String DATABASE_NAME = "hennastylesdesigns-db";

    private final Context mContext;
    private final DaoMaster.DevOpenHelper mHelper;
    /**
     * Created lazily by getSession and set back to null by closeDbConnections, both under this
     * object's lock.
     */
    private DaoSession mDaoSession;

    public DatabaseManager(Context context) {
        mContext = context.getApplicationContext();
        mHelper = new DaoMaster.DevOpenHelper(mContext, DATABASE_NAME, null);
    }

    private synchronized DaoSession getSession() {
        if (mDaoSession == null) {
            SQLiteDatabase database = mHelper.getWritableDatabase();
            mDaoSession = new DaoMaster(database).newSession();
        }
        return mDaoSession;
    }

    @Override
    public synchronized void closeDbConnections() {
        if (mDaoSession != null) {
            // clear empties the session's identity scope, so no cached entity outlives the closed
            // connection.
            mDaoSession.clear();
            mDaoSession = null;
        }
        mHelper.close();
    }

    @Override
    public synchronized void dropDatabase() {
        closeDbConnections();
        // Closing first means the file is not held open while it is deleted; the next query
        // creates an empty database through the helper.
        mContext.deleteDatabase(DATABASE_NAME);
    }

    @Override
    public ArrayList<Videos> listVideos() {
        // Copied into an ArrayList because the interface returns that type.
        return new ArrayList<>(getSession().getVideosDao().loadAll());
    }

    @Override
    public ArrayList<Videos> listVideosWhereIsFavourite() {
        return new ArrayList<>(getSession().getVideosDao().queryBuilder()
                .where(VideosDao.Properties.IsFavourite.eq(true)).list());
    }

    @Override
    public Videos insertVideo(Videos videos) {
        // insertOrReplace overwrites a row with the same key instead of failing on the duplicate.
        getSession().getVideosDao().insertOrReplace(videos);
        return videos;
    }

    @Override
    public void updateVideo(Videos videos) {
        getSession().getVideosDao().update(videos);
    }

    @Override
    public boolean deleteVideoById(Long id) {
        VideosDao videosDao = getSession().getVideosDao();
        // Loading first is what tells a missing id apart; the delete runs only when the row
        // exists.
        if (videosDao.load(id) == null) {
            return false;
        }
        videosDao.deleteByKey(id);
        return true;
    }

    @Override
    public void deleteVideos() {
        getSession().getVideosDao().deleteAll();
    }

    @Override
    public Videos isFavouriteVideoExist(String videoId) {
        // Matches on VideoID only, whatever the row's IsFavourite value; limit(1) keeps unique
        // from failing when the id appears twice.
        return getSession().getVideosDao().queryBuilder()
                .where(VideosDao.Properties.VideoID.eq(videoId)).limit(1).unique();
    }

    @Override
    public ArrayList<Favourites> listFavourite() {
        return new ArrayList<>(getSession().getFavouritesDao().loadAll());
    }

    @Override
    public Favourites getFavouriteById(Long createdOn) {
        return getSession().getFavouritesDao().queryBuilder()
                .where(FavouritesDao.Properties.CreatedOn.eq(createdOn)).limit(1).unique();
    }

    @Override
    public Favourites insertFavourite(Favourites favourites) {
        getSession().getFavouritesDao().insertOrReplace(favourites);
        return favourites;
    }

    @Override
    public void updateFavourite(Favourites favourites) {
        getSession().getFavouritesDao().update(favourites);
    }

    @Override
    public boolean deleteFavouriteById(Long createdOn) {
        List<Favourites> favourites = getSession().getFavouritesDao().queryBuilder()
                .where(FavouritesDao.Properties.CreatedOn.eq(createdOn)).list();
        // The result tells whether any row carried this CreatedOn; an empty list deletes nothing.
        getSession().getFavouritesDao().deleteInTx(favourites);
        return !favourites.isEmpty();
    }

    /**
     * A favourite video is stored as a Videos row marked favourite, so this removes those rows
     * together with any Favourites rows of the same video.
     */
    @Override
    public boolean deleteFavouriteByVideoId(String id) {
        DaoSession session = getSession();
        List<Favourites> favourites = session.getFavouritesDao().queryBuilder()
                .where(FavouritesDao.Properties.VideoId.eq(id)).list();
        // Every Videos row with this VideoID is selected, favourite or not.
        List<Videos> videos = session.getVideosDao().queryBuilder()
                .where(VideosDao.Properties.VideoID.eq(id)).list();
        session.getFavouritesDao().deleteInTx(favourites);
        session.getVideosDao().deleteInTx(videos);
        return !favourites.isEmpty() || !videos.isEmpty();
    }

    @Override
    public void deleteFavourites() {
        getSession().getFavouritesDao().deleteAll();
    }

    @Override
    public long getLastVideoPosition() {
        // Rows with a null Position are skipped and the highest Position comes first; with
        // positions 0, 1 and 2 the result is 2.
        Videos last = getSession().getVideosDao().queryBuilder()
                .where(VideosDao.Properties.Position.isNotNull())
                .orderDesc(VideosDao.Properties.Position).limit(1).unique();
        // An empty table gives 0, the same as a table whose highest position is 0.
        return last == null ? 0 : last.getPosition();
    }
}
