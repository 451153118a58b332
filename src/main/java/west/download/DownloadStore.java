/*
 * One process-wide SQLiteOpenHelper, reached through getInstance, holds two unrelated tables:
 * records, with one row per scene keyed by its id, and posts, with one row per post keyed by its
 * id. Writers build ContentValues by column name and insert with a conflict rule. Readers query a
 * fixed column array and read each cursor column by its index in that array, so the array and the
 * read order must change together. Every query closes its cursor in a finally block.
 */
package west.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import west.data.entity.PostItem;
import west.download.model.DownloadRecord;

/**
 * The scenes on this device and the posts the user made, in a small SQLite database.
 */
public class DownloadStore extends SQLiteOpenHelper {

    private static final String RECORDS = "records";
    private static final String POSTS = "posts";
    /**
     * queryRecords reads these by index, from 0 for id through 17 for path, so reordering this
     * array breaks the reads.
     */
    private static final String[] RECORD_COLUMNS = {"id", "name", "cover_url", "icon_url", "width",
            "height", "image_width", "image_height", "type", "frame_x", "frame_y", "frame_width",
            "frame_height", "rotation", "file_size", "sort_order", "state", "path"};
    /**
     * Indexes 0 to 6 feed the PostItem constructor arguments in getPosts in this order.
     */
    private static final String[] POST_COLUMNS = {"id", "topic_id", "content", "image_url",
            "share_link", "create_time", "mine"};

    private static DownloadStore instance;

    /**
     * synchronized so that concurrent first calls create only one helper. Keeping the application
     * context stops the singleton from holding on to an activity.
     */
    public static synchronized DownloadStore getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadStore(context.getApplicationContext());
        }
        return instance;
    }

    private DownloadStore(Context context) {
        super(context, "download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs this only when download.db does not exist yet.
        db.execSQL("CREATE TABLE " + RECORDS + " (id INTEGER PRIMARY KEY, name TEXT, cover_url TEXT,"
                + " icon_url TEXT, width INTEGER, height INTEGER, image_width INTEGER,"
                + " image_height INTEGER, type INTEGER, frame_x INTEGER, frame_y INTEGER,"
                + " frame_width INTEGER, frame_height INTEGER, rotation REAL, file_size INTEGER,"
                + " sort_order INTEGER, state INTEGER, path TEXT)");
        db.execSQL("CREATE TABLE " + POSTS + " (id INTEGER PRIMARY KEY, topic_id INTEGER,"
                + " content TEXT, image_url TEXT, share_link TEXT, create_time INTEGER, mine INTEGER)");
    }

    /**
     * Empty, so a higher version number leaves the existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Adds a scene unless one with its id is already recorded (the preset scenes).
     */
    public void insert(DownloadRecord record) {
        // CONFLICT_IGNORE leaves an existing row with the same id untouched, including its state
        // and path.
        put(record, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Records a downloaded scene, replacing an earlier record of the same id.
     */
    public void add(DownloadRecord record) {
        // CONFLICT_REPLACE removes the old row and writes this record whole.
        put(record, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private void put(DownloadRecord r, int conflict) {
        ContentValues v = new ContentValues();
        v.put("id", r.getId());
        v.put("name", r.getName());
        v.put("cover_url", r.getCoverUrl());
        v.put("icon_url", r.getIconUrl());
        v.put("width", r.getWidth());
        v.put("height", r.getHeight());
        v.put("image_width", r.getImageWidth());
        v.put("image_height", r.getImageHeight());
        v.put("type", r.getType());
        v.put("frame_x", r.getFrameX());
        v.put("frame_y", r.getFrameY());
        v.put("frame_width", r.getFrameWidth());
        v.put("frame_height", r.getFrameHeight());
        v.put("rotation", r.getRotation());
        v.put("file_size", r.getFileSize());
        v.put("sort_order", r.getSortOrder());
        // state is stored as given; nothing in this class interprets it.
        v.put("state", r.getState());
        // The value of getDirPath goes into the path column and comes back through setPath in
        // queryRecords.
        v.put("path", r.getDirPath());
        getWritableDatabase().insertWithOnConflict(RECORDS, null, v, conflict);
    }

    /**
     * The scene recorded under id, or null.
     */
    public DownloadRecord getRecord(long id) {
        // The id is bound as text, and the INTEGER primary key still matches it as a number.
        List<DownloadRecord> records = queryRecords("id = ?", new String[] {String.valueOf(id)});
        // id is the primary key, so at most one row can match.
        return records.isEmpty() ? null : records.get(0);
    }

    /**
     * Every recorded scene, in sort order.
     */
    public List<DownloadRecord> getRecords() {
        return queryRecords(null, null);
    }

    /**
     * Reads only the id column, which is cheaper than getRecords when only membership matters.
     */
    public HashSet<Long> getDownloadedIds() {
        HashSet<Long> ids = new HashSet<>();
        Cursor c = getReadableDatabase().query(RECORDS, new String[] {"id"}, null, null, null, null, null);
        try {
            // An empty table gives an empty set, never null.
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        } finally {
            c.close();
        }
        return ids;
    }

    private List<DownloadRecord> queryRecords(String selection, String[] args) {
        List<DownloadRecord> records = new ArrayList<>();
        // Ties on sort_order fall back to ascending id. For example, ids 5 and 2 that both have
        // sort 0 come back as 2 and then 5.
        Cursor c = getReadableDatabase().query(RECORDS, RECORD_COLUMNS, selection, args, null, null,
                "sort_order, id");
        try {
            while (c.moveToNext()) {
                DownloadRecord r = new DownloadRecord();
                r.setId(c.getLong(0));
                r.setName(c.getString(1));
                r.setCoverUrl(c.getString(2));
                r.setIconUrl(c.getString(3));
                r.setWidth(c.getInt(4));
                r.setHeight(c.getInt(5));
                r.setImageWidth(c.getInt(6));
                r.setImageHeight(c.getInt(7));
                r.setType(c.getInt(8));
                r.setFrameX(c.getInt(9));
                r.setFrameY(c.getInt(10));
                r.setFrameWidth(c.getInt(11));
                r.setFrameHeight(c.getInt(12));
                // rotation is stored as REAL and read back as a float.
                r.setRotation(c.getFloat(13));
                r.setFileSize(c.getLong(14));
                r.setSortOrder(c.getLong(15));
                r.setState(c.getInt(16));
                r.setPath(c.getString(17));
                records.add(r);
            }
        } finally {
            c.close();
        }
        return records;
    }

    /**
     * Keeps a post, replacing an earlier copy of the same id.
     */
    public void save(PostItem post) {
        ContentValues v = new ContentValues();
        v.put("id", post.getId());
        v.put("topic_id", post.getTopicId());
        v.put("content", post.getContent());
        v.put("image_url", post.getImageUrl());
        v.put("share_link", post.getShareLink());
        v.put("create_time", post.getCreateTime());
        // The boolean is stored as 1 or 0, and getPosts treats any value other than 1 as false.
        v.put("mine", post.isMine() ? 1 : 0);
        // Replaces by id, so saving the same post again updates its row instead of adding a second
        // one.
        getWritableDatabase().insertWithOnConflict(POSTS, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The posts of a topic, newest first.
     */
    public List<PostItem> getPosts(int topicId) {
        List<PostItem> posts = new ArrayList<>();
        // topic_id is bound as text, and the INTEGER column compares it as a number. Posts with
        // the same create_time come back with the higher id first.
        Cursor c = getReadableDatabase().query(POSTS, POST_COLUMNS, "topic_id = ?",
                new String[] {String.valueOf(topicId)}, null, null, "create_time DESC, id DESC");
        try {
            while (c.moveToNext()) {
                posts.add(new PostItem(c.getLong(0), c.getInt(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getLong(5), c.getInt(6) == 1));
            }
        } finally {
            c.close();
        }
        return posts;
    }
}
