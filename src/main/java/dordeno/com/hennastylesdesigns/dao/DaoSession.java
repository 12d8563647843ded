/*
 * Builds a greenDAO session over one SQLiteDatabase holding two DAOs, one for favourites and one
 * for videos. The constructor copies each DAO's config from the supplied map, gives each copy an
 * identity scope of the requested type, builds the DAOs on those copies and registers them by
 * entity class. clear() empties both scopes, and the getters return the same DAO instances for the
 * session's whole life.
 */
package dordeno.com.hennastylesdesigns.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig favouritesDaoConfig;
    private final DaoConfig videosDaoConfig;

    private final FavouritesDao favouritesDao;
    private final VideosDao videosDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned before its identity scope is set, so this session gets its own
        // scope rather than one stored in the shared map entry.
        favouritesDaoConfig = daoConfigMap.get(FavouritesDao.class).clone();
        favouritesDaoConfig.initIdentityScope(type);

        videosDaoConfig = daoConfigMap.get(VideosDao.class).clone();
        videosDaoConfig.initIdentityScope(type);

        favouritesDao = new FavouritesDao(favouritesDaoConfig, this);
        videosDao = new VideosDao(videosDaoConfig, this);

        registerDao(Favourites.class, favouritesDao);
        registerDao(Videos.class, videosDao);
    }
    
    /**
     * Drops every cached entity from both identity scopes, so later loads go back to the database
     * instead of returning cached instances.
     */
    public void clear() {
        favouritesDaoConfig.getIdentityScope().clear();
        videosDaoConfig.getIdentityScope().clear();
    }

    public FavouritesDao getFavouritesDao() {
        return favouritesDao;
    }

    public VideosDao getVideosDao() {
        return videosDao;
    }

}
