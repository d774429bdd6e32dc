/*
 * Holds the SQL that builds a relational schema (SQLite-style AUTOINCREMENT keys) as numbered
 * batches of statements, published through allTableBatches. Most tables share one shape: an
 * auto-increment id, an organisation_id, usually a feature_id, and a NOT NULL value column, with
 * per-user tables adding item_id, user_id and a dirty column. Later batches depend on earlier
 * ones: some drop and recreate tables or add columns to tables an earlier batch created. The
 * statements carry no IF EXISTS or IF NOT EXISTS guards, so each batch must run once, in list
 * order, after all batches before it.
 */
package io.aida.plato.repository;

import java.util.Arrays;
import java.util.List;

/**
 * Holds only static data and has no methods, so whatever runs the statements decides how many
 * batches to apply and when.
 */
public class DatabaseSchema {
    /**
     * The first batch, 27 statements, lays down the base schema; later batches DROP or ALTER
     * organisation_connect_group_users, organisation_posts, organisation_user_conversations and
     * organisation_user_post_likes, all of which it creates. users.user_id,
     * organisations.organisation_id and organisation_all_users.organisation_id are UNIQUE, so a
     * second row with the same key is rejected by the database. organisation_connect_group_users
     * also starts with a UNIQUE integer organisation_id, a constraint that batch four removes.
     * organisation_posts has no feature_id column here.
     */
    private static List<String> usersAndOrganisationTables = Arrays.asList(
            "CREATE TABLE users (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, user_id TEXT NOT NULL UNIQUE,value TEXT NOT NULL)",
            "CREATE TABLE organisations (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, value TEXT NOT NULL,domain_id TEXT,organisation_id INTEGER NOT NULL UNIQUE)",
            "CREATE TABLE organisation_all_users (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, value TEXT NOT NULL,feature_id TEXT NOT NULL,organisation_id INTEGER NOT NULL UNIQUE)",
            "CREATE TABLE organisation_connect_group_users (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, value TEXT NOT NULL,feature_id TEXT NOT NULL,item_id TEXT NOT NULL,organisation_id INTEGER NOT NULL UNIQUE)",
            "CREATE TABLE organisation_infos (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,value TEXT NOT NULL)",
            "CREATE TABLE organisation_connects (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,value TEXT NOT NULL)",
            "CREATE TABLE organisation_faqs (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,value TEXT NOT NULL)",
            "CREATE TABLE organisation_helplines (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,value TEXT NOT NULL)",
            "CREATE TABLE organisation_web_views (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,value TEXT NOT NULL)",
            "CREATE TABLE organisation_albums (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,value TEXT NOT NULL)",
            "CREATE TABLE organisation_exhibitors (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,value TEXT NOT NULL)",
            "CREATE TABLE organisation_exhibitor_categories (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,value TEXT NOT NULL)",
            "CREATE TABLE organisation_posts (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,value TEXT NOT NULL)",
            "CREATE TABLE organisation_polls (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,value TEXT NOT NULL)",
            "CREATE TABLE organisation_sessions (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,value TEXT NOT NULL)",
            "CREATE TABLE organisation_events (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,value TEXT NOT NULL)",
            "CREATE TABLE organisation_blog_categories (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,value TEXT NOT NULL)",
            "CREATE TABLE organisation_sponsor_categories (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,value TEXT NOT NULL)",
            "CREATE TABLE organisation_local_user_images (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,user_id TEXT NOT NULL,path TEXT NOT NULL,caption TEXT NOT NULL,identity TEXT NOT NULL,date TEXT NOT NULL,dirty TEXT NOT NULL)",
            "CREATE TABLE organisation_user_interests (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,user_id TEXT NOT NULL,value TEXT NOT NULL,dirty TEXT NOT NULL)",
            "CREATE TABLE organisation_user_poll_answers (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,item_id TEXT NOT NULL,user_id TEXT NOT NULL,value TEXT NOT NULL,dirty TEXT NOT NULL)",
            "CREATE TABLE organisation_user_session_ratings (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,item_id TEXT NOT NULL,user_id TEXT NOT NULL,value TEXT NOT NULL,dirty TEXT NOT NULL)",
            "CREATE TABLE organisation_session_questions (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,item_id TEXT NOT NULL,value TEXT NOT NULL)",
            "CREATE TABLE organisation_user_session_rsvps (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,item_id TEXT NOT NULL,user_id TEXT NOT NULL,value TEXT NOT NULL,dirty TEXT NOT NULL)",
            "CREATE TABLE organisation_user_session_notes (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,item_id TEXT NOT NULL,user_id TEXT NOT NULL,value TEXT NOT NULL,dirty TEXT NOT NULL)",
            "CREATE TABLE organisation_timeline_items (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,value TEXT NOT NULL)",
            "CREATE TABLE organisation_user_post_likes (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,item_id TEXT NOT NULL,user_id TEXT NOT NULL,value TEXT NOT NULL,dirty TEXT NOT NULL)"

    );

    /**
     * Besides the speakers table, this batch creates a notification-likes table shaped like the
     * other per-user tables. Like organisation_user_post_likes in the first batch, it has item_id
     * and user_id but no feature_id column.
     */
    private static List<String> speakerTables = Arrays.asList(
            "CREATE TABLE organisation_speakers (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,value TEXT NOT NULL)",
            "CREATE TABLE organisation_user_notification_likes (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,item_id TEXT NOT NULL,user_id TEXT NOT NULL,value TEXT NOT NULL,dirty TEXT NOT NULL)"
    );

    /**
     * Within this batch, the blog-likes and document-downloads tables both keep item_id and
     * user_id plus dirty. Their column order differs (item_id before feature_id in one, after it
     * in the other), which only matters to code that reads columns by position rather than by
     * name.
     */
    private static List<String> blogTables = Arrays.asList(
            "CREATE TABLE organisation_blogs (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,value TEXT NOT NULL)",
            "CREATE TABLE organisation_user_blog_likes (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,item_id TEXT NOT NULL,feature_id TEXT NOT NULL,user_id TEXT NOT NULL,value TEXT NOT NULL,dirty TEXT NOT NULL)",
            "CREATE TABLE organisation_catalogues (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,value TEXT NOT NULL)",
            "CREATE TABLE organisation_user_document_downloads (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,item_id TEXT NOT NULL,user_id TEXT NOT NULL,value TEXT NOT NULL,dirty TEXT NOT NULL)"
    );

    /**
     * The DROP must come after the first batch has created organisation_connect_group_users, and
     * the CREATE right after it must follow the DROP, or the CREATE fails because the table still
     * exists. The rebuild loses every row the old table held. It changes organisation_id from a
     * UNIQUE INTEGER to a TEXT column with no UNIQUE constraint, so one organisation can then own
     * many rows. authors.author_id is UNIQUE, mirroring users.user_id.
     */
    private static List<String> privateMessageTables = Arrays.asList(
            "CREATE TABLE organisation_user_private_messages (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,user_id TEXT NOT NULL,value TEXT NOT NULL,dirty TEXT NOT NULL)",
            "CREATE TABLE authors (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, author_id TEXT NOT NULL UNIQUE,value TEXT NOT NULL)",
            "DROP TABLE organisation_connect_group_users",
            "CREATE TABLE organisation_connect_group_users (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, value TEXT NOT NULL,feature_id TEXT NOT NULL,item_id TEXT NOT NULL,organisation_id TEXT NOT NULL)"
    );

    /**
     * The organisation_user_conversations table created here is short-lived: the next batch drops
     * it and builds a different column set. Any data written between these two batches is lost.
     * organisation_user_conversation_messages is untouched by the rebuild.
     */
    private static List<String> conversationTables = Arrays.asList(
            "CREATE TABLE organisation_user_conversations (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,user_id TEXT NOT NULL,value TEXT NOT NULL)",
            "CREATE TABLE organisation_user_conversation_messages (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, value TEXT NOT NULL,user_id TEXT NOT NULL,feature_id TEXT NOT NULL,item_id TEXT NOT NULL,organisation_id TEXT NOT NULL,dirty TEXT NOT NULL)"
    );

    /**
     * This batch must follow conversationTables, since the DROP fails if
     * organisation_user_conversations does not exist yet. The new table adds item_id, unread and
     * muted, and no longer has a dirty or feature_id column. unread and muted are INTEGER DEFAULT
     * 0, so an INSERT that names only value, user_id, item_id and organisation_id stores 0 in
     * both. The data-points table is created alongside the rebuild and follows the per-user shape
     * with item_id, user_id and dirty.
     */
    private static List<String> conversationRebuildTables = Arrays.asList(
            "DROP TABLE organisation_user_conversations",
            "CREATE TABLE organisation_user_conversations (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, value TEXT NOT NULL,user_id TEXT NOT NULL,item_id TEXT NOT NULL,unread INTEGER DEFAULT 0,muted INTEGER DEFAULT 0,organisation_id TEXT NOT NULL)",
            "CREATE TABLE organisation_user_data_points (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,item_id TEXT NOT NULL,user_id TEXT NOT NULL,value TEXT NOT NULL,dirty TEXT NOT NULL)"
    );

    /**
     * A content table plus a per-user table keyed by organisation_id, feature_id, item_id and
     * user_id, with a dirty column, following the pattern used for answers and ratings elsewhere
     * in this class.
     */
    private static List<String> spinWheelTables = Arrays.asList(
            "CREATE TABLE organisation_spin_wheels (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,value TEXT NOT NULL)",
            "CREATE TABLE organisation_user_spinwheel_leads (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,item_id TEXT NOT NULL,user_id TEXT NOT NULL,value TEXT NOT NULL,dirty TEXT NOT NULL)"
    );

    /**
     * A single content table of the common four-column shape: id, organisation_id, feature_id,
     * value.
     */
    private static List<String> greatHuntTables = Arrays.asList(
            "CREATE TABLE organisation_great_hunts (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,value TEXT NOT NULL)"
    );

    /**
     * Pairs a quiz content table with a per-user answers table; the answers table carries item_id
     * and user_id so each stored row is tied to one item and one user within an organisation and
     * feature.
     */
    private static List<String> quizTables = Arrays.asList(
            "CREATE TABLE organisation_quizzes (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,value TEXT NOT NULL)",
            "CREATE TABLE organisation_user_quiz_answers (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,item_id TEXT NOT NULL,user_id TEXT NOT NULL,value TEXT NOT NULL,dirty TEXT NOT NULL)"
    );

    /**
     * The calendar table stores content; the questions table has item_id but no user_id or dirty,
     * while the notes, ratings and rsvps tables all carry user_id and dirty. This repeats the
     * session tables from the first batch under separate names, so the two sets share no rows.
     */
    private static List<String> eventTables = Arrays.asList(
            "CREATE TABLE organisation_event_calendars (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,value TEXT NOT NULL)",
            "CREATE TABLE organisation_event_questions (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,item_id TEXT NOT NULL,value TEXT NOT NULL)",
            "CREATE TABLE organisation_user_event_notes (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,item_id TEXT NOT NULL,user_id TEXT NOT NULL,value TEXT NOT NULL,dirty TEXT NOT NULL)",
            "CREATE TABLE organisation_user_event_ratings (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,item_id TEXT NOT NULL,user_id TEXT NOT NULL,value TEXT NOT NULL,dirty TEXT NOT NULL)",
            "CREATE TABLE organisation_user_event_rsvps (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,item_id TEXT NOT NULL,user_id TEXT NOT NULL,value TEXT NOT NULL,dirty TEXT NOT NULL)"
    );

    /**
     * Three of these tables use the four-column content shape; only slot requests carries item_id,
     * user_id and dirty. organisation_social_feed is singular while its neighbours are plural, and
     * queries must use the name exactly as created here.
     */
    private static List<String> socialTables = Arrays.asList(
            "CREATE TABLE organisation_user_slot_requests (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,item_id TEXT NOT NULL,user_id TEXT NOT NULL,value TEXT NOT NULL,dirty TEXT NOT NULL)",
            "CREATE TABLE organisation_social_tags (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,value TEXT NOT NULL)",
            "CREATE TABLE organisation_social_feed (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,value TEXT NOT NULL)",
            "CREATE TABLE organisation_galleries (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,value TEXT NOT NULL)"
    );

    /**
     * ALTER TABLE ... ADD COLUMN fails if the table is missing or the column already exists, so
     * this batch needs the first batch applied and must not run twice. The new feature_id columns
     * are nullable TEXT, so rows that existed before this batch read back NULL for them. These two
     * statements end with a semicolon, unlike the rest of the class. The third statement creates a
     * separate likes table that has feature_id from the start.
     */
    private static List<String> postAlterTables = Arrays.asList(
            "ALTER TABLE organisation_posts ADD COLUMN feature_id TEXT;",
            "ALTER TABLE organisation_user_post_likes ADD COLUMN feature_id TEXT;",
            "CREATE TABLE organisation_user_private_messages_likes (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,item_id TEXT NOT NULL,feature_id TEXT NOT NULL,user_id TEXT NOT NULL,value TEXT NOT NULL,dirty TEXT NOT NULL)"
    );

    /**
     * organisation_deleted_posts has feature_id NOT NULL from the outset, unlike
     * organisation_posts, whose feature_id was added later as a nullable column.
     */
    private static List<String> deletedPostTables = Arrays.asList(
            "CREATE TABLE organisation_deleted_posts (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,value TEXT NOT NULL)"
    );

    /**
     * Assessment content and per-user answers, keyed like the quiz and survey pairs: the answers
     * table adds item_id, user_id and dirty to the common columns.
     */
    private static List<String> assessmentTables = Arrays.asList(
            "CREATE TABLE organisation_assessments (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,value TEXT NOT NULL)",
            "CREATE TABLE organisation_user_assessment_answers (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,item_id TEXT NOT NULL,user_id TEXT NOT NULL,value TEXT NOT NULL,dirty TEXT NOT NULL)"
    );

    /**
     * One content table of the shared four-column shape; no per-user table goes with it.
     */
    private static List<String> leaderboardTables = Arrays.asList(
            "CREATE TABLE organisation_leaderboards (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,value TEXT NOT NULL)"
    );

    /**
     * This per-user table differs from most others: it links to an assessment through
     * assessment_id instead of item_id, and it has no dirty column.
     */
    private static List<String> assessmentQuestionTables = Arrays.asList(
            "CREATE TABLE organisation_user_assessment_questions (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,user_id TEXT NOT NULL,assessment_id TEXT NOT NULL,value TEXT NOT NULL)"
    );

    /**
     * Same two-table layout as the quiz and assessment batches, with a content table and a
     * per-user answers table carrying item_id, user_id and dirty.
     */
    private static List<String> surveyTables = Arrays.asList(
            "CREATE TABLE organisation_surveys (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,value TEXT NOT NULL)",
            "CREATE TABLE organisation_user_survey_answers (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,item_id TEXT NOT NULL,user_id TEXT NOT NULL,value TEXT NOT NULL,dirty TEXT NOT NULL)"
    );


    /**
     * The likes table lists item_id before feature_id, matching the blog-likes and
     * private-message-likes tables rather than the answer tables.
     */
    private static List<String> presentationTables = Arrays.asList(
            "CREATE TABLE organisation_presentations (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,value TEXT NOT NULL)",
            "CREATE TABLE organisation_user_presentation_likes (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,item_id TEXT NOT NULL,feature_id TEXT NOT NULL,user_id TEXT NOT NULL,value TEXT NOT NULL,dirty TEXT NOT NULL)"
    );

    /**
     * All three per-user tables carry item_id, feature_id, user_id and dirty. The
     * video-completions table adds a NOT NULL album_id, so any insert into it must supply one
     * alongside item_id.
     */
    private static List<String> blogViewTables = Arrays.asList(
            "CREATE TABLE organisation_user_blog_views (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,item_id TEXT NOT NULL,feature_id TEXT NOT NULL,user_id TEXT NOT NULL,value TEXT NOT NULL,dirty TEXT NOT NULL)",
            "CREATE TABLE organisation_user_video_completions (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,item_id TEXT NOT NULL,album_id TEXT NOT NULL,feature_id TEXT NOT NULL,user_id TEXT NOT NULL,value TEXT NOT NULL,dirty TEXT NOT NULL)",
            "CREATE TABLE organisation_user_presentation_completions (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,item_id TEXT NOT NULL,feature_id TEXT NOT NULL,user_id TEXT NOT NULL,value TEXT NOT NULL,dirty TEXT NOT NULL)"
    );

    /**
     * Like the video-completions table in the previous batch, this table adds one extra NOT NULL
     * parent key, here slideshow_id, that every insert must supply.
     */
    private static List<String> slideViewTables = Arrays.asList(
            "CREATE TABLE organisation_user_slide_views (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,item_id TEXT NOT NULL,slideshow_id TEXT NOT NULL,feature_id TEXT NOT NULL,user_id TEXT NOT NULL,value TEXT NOT NULL,dirty TEXT NOT NULL)"
    );

    /**
     * A single per-user table that uses the likes layout: item_id, feature_id, user_id, value and
     * dirty.
     */
    private static List<String> presentationScheduleTables = Arrays.asList(
            "CREATE TABLE organisation_user_presentation_schedules (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,item_id TEXT NOT NULL,feature_id TEXT NOT NULL,user_id TEXT NOT NULL,value TEXT NOT NULL,dirty TEXT NOT NULL)"
    );

    /**
     * One content table of the common four-column shape.
     */
    private static List<String> lessonTables = Arrays.asList(
            "CREATE TABLE organisation_lessons (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,value TEXT NOT NULL)"
    );

    /**
     * Of the four job tables, only organisation_job_category_job has an item_id column; none of
     * them has user_id or dirty. The organisation_jobs table itself is created only in the last
     * batch.
     */
    private static List<String> jobTables = Arrays.asList(
            "CREATE TABLE organisation_job_categories (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,value TEXT NOT NULL)",
            "CREATE TABLE organisation_job_states (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,value TEXT NOT NULL)",
            "CREATE TABLE organisation_job_category_job (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,item_id TEXT NOT NULL,value TEXT NOT NULL)",
            "CREATE TABLE organisation_job_configuration (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,value TEXT NOT NULL)"

    );

    /**
     * A per-user ratings table in the answer layout, with feature_id before item_id.
     */
    private static List<String> jobRatingTables = Arrays.asList(
            "CREATE TABLE organisation_user_job_customer_ratings (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,item_id TEXT NOT NULL,user_id TEXT NOT NULL,value TEXT NOT NULL,dirty TEXT NOT NULL)"

    );

    /**
     * A per-user table in the likes layout, with item_id before feature_id, matching the
     * presentation and blog per-user tables.
     */
    private static List<String> jobWorkerCallTables = Arrays.asList(
            "CREATE TABLE organisation_user_job_worker_calls (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,item_id TEXT NOT NULL,feature_id TEXT NOT NULL,user_id TEXT NOT NULL,value TEXT NOT NULL,dirty TEXT NOT NULL)"
    );


    /**
     * Tables that JobCache and PrivateMessageCache use and no earlier batch made.
     */
    private static List<String> jobAndPrivateMessageTables = Arrays.asList(
            "CREATE TABLE organisation_jobs (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,feature_id TEXT NOT NULL,value TEXT NOT NULL)",
            "CREATE TABLE organisation_private_messages (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, organisation_id TEXT NOT NULL,user_id TEXT NOT NULL,value TEXT NOT NULL)"
    );

    /**
     * Gathers all 26 batches in the order their statements must run; each one depends on the
     * tables the earlier ones leave behind, for example batch six dropping a table that batch five
     * created. Arrays.asList gives a fixed-size list, so add or remove on it throws
     * UnsupportedOperationException. A new batch goes into this source list, and placing it last
     * keeps every existing DROP and ALTER after the CREATE it relies on. The last batch's
     * organisation_private_messages is a separate table from organisation_user_private_messages
     * created in batch four, and it has no dirty column.
     */
    public static List<List<String>> allTableBatches = Arrays.asList(
            usersAndOrganisationTables,
            speakerTables,
            blogTables,
            privateMessageTables,
            conversationTables,
            conversationRebuildTables,
            spinWheelTables,
            greatHuntTables,
            quizTables,
            eventTables,
            socialTables,
            postAlterTables,
            deletedPostTables,
            assessmentTables,
            leaderboardTables,
            assessmentQuestionTables,
            surveyTables,
            presentationTables,
            blogViewTables,
            slideViewTables,
            presentationScheduleTables,
            lessonTables,
            jobTables,
            jobRatingTables,
            jobWorkerCallTables,
            jobAndPrivateMessageTables
    );
}
