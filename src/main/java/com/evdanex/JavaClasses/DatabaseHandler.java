/*
 * Keeps the offline data in one SQLite file through a single shared instance. Boards are stored
 * per class; subjects and past papers are stored per class, board and medium. Every read binds its
 * values as arguments through query, which turns any null value into an empty result. Storing a
 * past paper reports the table's new row count to the listener last registered through
 * getInstance.
 */
package com.evdanex.JavaClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evdanex.dataModels.DBPastPaperDM;
import com.evdanex.dataModels.GroupsDM;
import com.evdanex.dataModels.InstituteDM;
import com.evdanex.dataModels.SubjectListDM;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The offline store: boards per class, subjects per class/board/medium, and downloaded past papers. */
public class DatabaseHandler extends SQLiteOpenHelper {

    /** The listener last handed in is told of each past paper stored: the papers stored in all, that paper's year, the current year. */
    public interface DownloadPastPaperStatus {
        void paperStatus(int size, String paperYear, int currentYear);
    }

    private static final String BOARDS = "boards", SUBJECTS = "subjects", PAST_PAPERS = "past_papers";
    /** A subject's rows for a medium, class and board, in the subject and past paper tables. */
    private static final String SUBJECT_KEY = "subject_id=? AND medium_id=? AND class_id=? AND board_id=?";
    /**
     * Created on the first getInstance call and shared by every caller for the life of the
     * process.
     */
    private static DatabaseHandler instance;
    private DownloadPastPaperStatus downloadPastPaperStatus;

    private DatabaseHandler(Context context) {
        // Version 1 of "pastpapers.db"; SQLiteOpenHelper calls onCreate only when the file does
        // not exist yet.
        super(context, "pastpapers.db", null, 1);
    }

    public static synchronized DatabaseHandler getInstance(Context context, DownloadPastPaperStatus status) {
        if (instance == null) {
            // The application context is kept, so the singleton does not hold on to whichever
            // activity asked first.
            instance = new DatabaseHandler(context.getApplicationContext());
        }
        // A null status leaves the current listener in place, so callers that pass null, such as
        // SplashActivity and CustomDialogClass, do not unregister it.
        if (status != null) {
            instance.downloadPastPaperStatus = status;
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No table has a key or a unique constraint, so storing the same board, subject or paper
        // twice keeps two rows, and every read returns both.
        db.execSQL("CREATE TABLE " + BOARDS + " (class_id TEXT, board_id TEXT, name TEXT)");
        db.execSQL("CREATE TABLE " + SUBJECTS + " (class_id TEXT, board_id TEXT, medium_id TEXT, subject_id TEXT,"
                + " name TEXT, url TEXT, image_path TEXT, downloaded INTEGER)");
        db.execSQL("CREATE TABLE " + PAST_PAPERS + " (class_id TEXT, board_id TEXT, medium_id TEXT, subject_id TEXT,"
                + " year TEXT, image_url TEXT, paper_id TEXT, past_paper_type TEXT, question_type TEXT,"
                + " type_name TEXT, image_path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<InstituteDM> readDataFromBoardTableClassID(String classId) {
        List<InstituteDM> boards = new ArrayList<>();
        // Each row is read as id then name, in the order of the SELECT columns.
        try (Cursor c = query("SELECT board_id, name FROM " + BOARDS + " WHERE class_id=?", classId)) {
            while (c.moveToNext()) {
                boards.add(new InstituteDM(c.getString(0), c.getString(1)));
            }
        }
        return boards;
    }

    public void addDataToBoardTable(InstituteDM board, String classId) {
        ContentValues values = new ContentValues();
        values.put("class_id", classId);
        values.put("board_id", board.getID());
        values.put("name", board.getName());
        getWritableDatabase().insert(BOARDS, null, values);
    }

    public List<SubjectListDM> readDataFromSubjectTableOnBoardIdClassId(String classId, String boardId, String mediumId) {
        List<SubjectListDM> subjects = new ArrayList<>();
        try (Cursor c = query("SELECT subject_id, name, url, image_path, downloaded FROM " + SUBJECTS
                + " WHERE class_id=? AND board_id=? AND medium_id=?", classId, boardId, mediumId)) {
            while (c.moveToNext()) {
                // downloaded is stored as 1 or 0, and only 1 reads back as true.
                subjects.add(new SubjectListDM(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getInt(4) == 1));
            }
        }
        return subjects;
    }

    public void addDataToSubjectTable(SubjectListDM subject, String classId, String boardId, String mediumId) {
        // subjectValues supplies image_path and downloaded first, so a new row starts with the
        // same two columns that updateSubjectTable later rewrites.
        ContentValues values = subjectValues(subject);
        values.put("class_id", classId);
        values.put("board_id", boardId);
        values.put("medium_id", mediumId);
        values.put("subject_id", subject.getID());
        values.put("name", subject.getName());
        values.put("url", subject.getUrl());
        getWritableDatabase().insert(SUBJECTS, null, values);
    }

    /** Persists the downloaded flag and the picture's local path of that subject's row. */
    public void updateSubjectTable(SubjectListDM subject, String classId, String boardId, String mediumId) {
        String[] args = {subject.getID(), mediumId, classId, boardId};
        // If any key value is null the update is skipped without notice, since a null bound to
        // "=?" can never match a stored row.
        if (!anyNull(args)) {
            getWritableDatabase().update(SUBJECTS, subjectValues(subject), SUBJECT_KEY, args);
        }
    }

    /** Stores one downloaded past paper (its page saved at group.getImagePath()) of a subject. */
    public void addDataToPastPaperTable(GroupsDM group, String year, SubjectListDM subject, String mediumId,
                                        String classId, String boardId) {
        ContentValues values = new ContentValues();
        values.put("class_id", classId);
        values.put("board_id", boardId);
        values.put("medium_id", mediumId);
        values.put("subject_id", subject.getID());
        values.put("year", year);
        // image_url holds the page's web address (the group's imageName) and image_path holds the
        // local copy, so both are kept.
        values.put("image_url", group.getImageName());
        values.put("paper_id", group.getPastPaperId());
        values.put("past_paper_type", group.getPastPaperType());
        values.put("question_type", group.getQuestionType());
        values.put("type_name", group.getTypeName());
        values.put("image_path", group.getImagePath());
        SQLiteDatabase db = getWritableDatabase();
        db.insert(PAST_PAPERS, null, values);
        if (downloadPastPaperStatus != null) {
            // The count covers the whole past paper table, every subject included, and the long
            // from queryNumEntries is cast to int; the last value is the current year from the
            // device clock.
            downloadPastPaperStatus.paperStatus((int) DatabaseUtils.queryNumEntries(db, PAST_PAPERS), year,
                    Calendar.getInstance().get(Calendar.YEAR));
        }
    }

    public List<DBPastPaperDM> getDataListFromPastPaperOnSubjectId(SubjectListDM subject, String mediumId,
                                                                   String classId, String instituteId) {
        // instituteId is the board id; the arguments follow SUBJECT_KEY's order: subject, medium,
        // class, board.
        return pastPapers(SUBJECT_KEY, subject.getID(), mediumId, classId, instituteId);
    }

    public List<DBPastPaperDM> getDataListFromPastPaperOnYear(SubjectListDM subject, String year, String mediumId,
                                                              String classId, String instituteId) {
        // The year placeholder goes last, matching the year argument added after the four key
        // values; for example, year "2018" narrows the subject's papers to that one year.
        return pastPapers(SUBJECT_KEY + " AND year=?", subject.getID(), mediumId, classId, instituteId, year);
    }

    private List<DBPastPaperDM> pastPapers(String where, String... args) {
        List<DBPastPaperDM> papers = new ArrayList<>();
        // This column order fixes the DBPastPaperDM constructor order.
        try (Cursor c = query("SELECT year, image_url, paper_id, past_paper_type, question_type, type_name, image_path FROM "
                + PAST_PAPERS + " WHERE " + where, args)) {
            while (c.moveToNext()) {
                papers.add(new DBPastPaperDM(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5), c.getString(6)));
            }
        }
        return papers;
    }

    private static ContentValues subjectValues(SubjectListDM subject) {
        ContentValues values = new ContentValues();
        values.put("image_path", subject.getImagePath());
        // A boolean becomes 1 or 0 because SQLite has no boolean type.
        values.put("downloaded", subject.isBoolDownloadImage() ? 1 : 0);
        return values;
    }

    /** A value that was never saved (null) matches no row. */
    private Cursor query(String sql, String... args) {
        boolean missing = anyNull(args);
        // With a null argument the SQL gets " AND 0" appended and no arguments, so the WHERE is
        // always false; for example, reading subjects with a null medium returns an empty list
        // instead of binding null.
        return getReadableDatabase().rawQuery(missing ? sql + " AND 0" : sql, missing ? null : args);
    }

    /**
     * Returns true as soon as one element is null; an empty array gives false.
     */
    private static boolean anyNull(String[] args) {
        for (String arg : args) {
            if (arg == null) {
                return true;
            }
        }
        return false;
    }
}
